/*
 * Receives one chosen language in four forms: name with code, name only, code only, and a code
 * with region.
 */
package dorrovio.android.objects.listeners;

/**
 * Hears the language picked in AlertBox's language list, e.g. "English (United States) [en]",
 * "English", "en" and "en_US".
 */
public interface ListenerLanguage {

    void onLanguageChosen(String userLanguageAndCode, String userLanguage, String userLanguageCode,
                          String userLanguageAndCode2Chars);
}
