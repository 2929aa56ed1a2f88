/*
 * Static checks of Build.VERSION.SDK_INT against the level where each feature appeared, plus a
 * bundle reader that turns a null bundle into the default.
 */
package dorrovio.android.utils;

import android.os.Build;
import android.os.Bundle;

/**
 * Checks of the Android API level for features missing on old devices, and a Bundle reader that
 * accepts a null bundle.
 */
public class ApiTools {

    /** The string stored under key, or defaultValue when the bundle is null or has no such key. */
    public static String getStringFromBundle(Bundle bundle, String key, String defaultValue) {
        if (bundle == null)
            return defaultValue;
        // Bundle.getString also returns the default when the key holds null.
        return bundle.getString(key, defaultValue);
    }

    /** Action bar items with icons (API 11). */
    public static boolean isActionBarCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** View.setAlpha (API 11). */
    public static boolean isAlphaCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** View.setBackground (API 16). */
    public static boolean isBackgroundCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** View.setSystemUiVisibility (API 11). */
    public static boolean isSystemUIVisibility() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
