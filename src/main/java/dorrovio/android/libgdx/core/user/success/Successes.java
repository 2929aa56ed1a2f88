/*
 * Keeps achievements in a map keyed by their key field, so adding a second one with the same key
 * replaces the first. The constructor ignores its context.
 */
package dorrovio.android.libgdx.core.user.success;

import android.content.Context;

import java.util.HashMap;

/**
 * A set of achievements found by their key.
 */
public class Successes {

    private final HashMap<String, Success> mSuccesses = new HashMap<String, Success>();

    public Successes(Context context) {
    }

    public void add(Success success) {
        mSuccesses.put(success.key, success);
    }

    /** The achievement with this key, null if there is none. */
    public Success get(String key) {
        return mSuccesses.get(key);
    }
}
