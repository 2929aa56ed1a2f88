/*
 * Receives one chosen country in four forms: name with code, name only, code only, and two-letter
 * code.
 */
package dorrovio.android.objects.listeners;

/**
 * Hears the country picked in AlertBox's country list, e.g. "France [FRA]", "France", "FRA" and
 * "FR".
 */
public interface ListenerCountry {

    void onCountryChosen(String userCountryAndCode, String userCountry, String userCountryCode,
                         String userCountryAndCode2Digits);
}
