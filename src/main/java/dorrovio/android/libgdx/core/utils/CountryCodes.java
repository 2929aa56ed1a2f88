/*
 * Converts a two- or three-letter country code to the two-letter form by searching the JDK's
 * country list. It then turns that form into a flag drawable id, looked up by name at run time
 * through Functions, with a fallback icon when no such drawable exists.
 */
package dorrovio.android.libgdx.core.utils;

import android.content.Context;

import java.util.Locale;
import java.util.MissingResourceException;

import dorrovio.android.libgdx.core.convert.TypesVar;

/**
 * Country codes (ISO 3166-1, three or two letters) and their flags. A flag is the drawable
 * "flag_" + the two-letter code in lower case (e.g. flag_fr); a country without one gets the
 * framework's map icon.
 */
public class CountryCodes {

    /** The two-letter code (e.g. "FR") of a three-letter ("FRA") or two-letter code, null if unknown. */
    public static String getISO3166_2(String code) {
        // Trimming and upper-casing with Locale.US makes " fra " and "FRA" match. A null code
        // throws here.
        String upper = code.trim().toUpperCase(Locale.US);
        for (String country : Locale.getISOCountries()) {
            if (country.equals(upper))
                return country;
            try {
                // A two-letter match is checked first on each pass, so "FR" returns before any
                // three-letter lookup. "FRA" only matches once the loop reaches FR and its ISO3
                // code.
                if (new Locale("", country).getISO3Country().equals(upper))
                    return country;
            } catch (MissingResourceException e) {
                // This country has no three-letter code.
            }
        }
        return null;
    }

    /** The drawable of the flag of the country with this two-letter code. */
    public static int getCountryFlag(Context context, String iso3166_2) {
        // The code is lower-cased because resource names are lower case, so "FR" looks up flag_fr.
        int flag = Functions.getResourceIdWithString(context, "flag_" + iso3166_2.toLowerCase(Locale.US),
                TypesVar.TypeR.DRAWABLE);
        // Zero means no drawable of that name was found.
        return flag != 0 ? flag : android.R.drawable.ic_dialog_map;
    }
}
