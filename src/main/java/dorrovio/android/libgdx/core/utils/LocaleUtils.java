/*
 * Maps language codes to Locale objects, one for one.
 */
package dorrovio.android.libgdx.core.utils;

import java.util.Locale;

/**
 * Builds locales from language codes.
 */
public class LocaleUtils {

    /** One locale per language code, in the same order. */
    public static Locale[] getLocalesArray(String... languageCodes) {
        Locale[] locales = new Locale[languageCodes.length];
        // Each code becomes a language-only locale with no country. An empty argument list gives
        // an empty array.
        for (int i = 0; i < languageCodes.length; i++)
            locales[i] = new Locale(languageCodes[i]);
        return locales;
    }
}
