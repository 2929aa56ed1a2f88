/*
 * Loads the font file from assets once and keeps it in a static instance that every caller shares.
 */
package dorrovio.android.typefaces;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The bold Caviar Dreams font, loaded once from the assets file "CaviarDreamsB.ttf".
 */
public class TypeFaceCaviarDreamsBold {

    private static TypeFaceCaviarDreamsBold mInstance;

    private final Typeface mTypeface;

    private TypeFaceCaviarDreamsBold(Context context) {
        mTypeface = Typeface.createFromAsset(context.getAssets(), "CaviarDreamsB.ttf");
    }

    public static TypeFaceCaviarDreamsBold getInstance(Context context) {
        // The application context is used, so the static instance holds no activity. The first
        // call's context builds the font, and later calls get the same instance whatever context
        // they pass.
        if (mInstance == null)
            mInstance = new TypeFaceCaviarDreamsBold(context.getApplicationContext());
        return mInstance;
    }

    public Typeface getTypeFace() {
        return mTypeface;
    }
}
