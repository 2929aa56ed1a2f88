/*
 * Holds a shared random generator and a name-based resource id lookup that other utilities, such
 * as the flag lookup, build on.
 */
package dorrovio.android.libgdx.core.utils;

import android.content.Context;

import java.util.Random;

import dorrovio.android.libgdx.core.convert.TypesVar;

/**
 * Random numbers and the lookup of resources by name.
 */
public class Functions {

    private static final Random RANDOM = new Random();

    /** A random integer from min to max, both included. */
    public static int randomBetween(int min, int max) {
        // nextInt(max - min + 1) gives 0 to max - min, so min 3 and max 5 yield 3, 4 or 5. max
        // must not be below min, or nextInt throws.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** The id of the app's resource of this name and type, 0 if there is none. */
    public static int getResourceIdWithString(Context context, String name, TypesVar.TypeR type) {
        // getIdentifier returns 0 when the app package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type.resourceType, context.getPackageName());
    }
}
