/*
 * Keeps one instance, built on the application context so the singleton holds no activity. Every
 * getter reads the preferences at call time, so values stored by setFromServer show on the next
 * call. The second arguments of the getters are the values used until the server has sent its own.
 */
package dorrovio.android.libgdx.core.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The ad settings: interstitial frequency, lowest score (series length) for ads, banner position
 * (1 bottom, 2 middle, 3 top), and whether the free removal of ads and the similar app are
 * offered. They come from the game server (ads/getAdsInfos.php) and are kept in the preferences
 * file "ADS_VALUES"; the defaults are the server's.
 */
public class AdsToolsValues {

    private static final String PREFERENCES = "ADS_VALUES";
    private static final String INTERSTITIAL_FREQUENCE = "interstitialFrequence";
    private static final String SCORE_MIN_TO_DISPLAY_ADS = "scoreMinToDisplayAds";
    private static final String AD_VIEW_POSITION = "adViewPosition";
    private static final String REMOVE_ADS_FOR_FREE_ACTIVE = "removeAdsForFreeActive";
    private static final String SIMILAR_APP_ACTIVE = "similarAppActive";

    private static AdsToolsValues mInstance;

    private final SharedPreferences mPrefs;

    private AdsToolsValues(Context context) {
        mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static AdsToolsValues getInstance(Context context) {
        // Made on first use and shared; later calls ignore their context.
        if (mInstance == null)
            mInstance = new AdsToolsValues(context.getApplicationContext());
        return mInstance;
    }

    /** Keeps the settings found in a reply row of ads/getAdsInfos.php; missing fields stay as they are. */
    public void setFromServer(HashMap<String, String> row) {
        // The frequency goes through its setter to get the lower bound ("0" is stored as 1), and
        // that setter applies its own edit, separate from the batch below.
        if (row.get(INTERSTITIAL_FREQUENCE) != null)
            setInterstitialFrequence(parseInt(row.get(INTERSTITIAL_FREQUENCE), getInterstitialFrequence()));
        // The remaining fields share one editor, so they are stored together by a single apply.
        SharedPreferences.Editor editor = mPrefs.edit();
        if (row.get(SCORE_MIN_TO_DISPLAY_ADS) != null)
            editor.putInt(SCORE_MIN_TO_DISPLAY_ADS, parseInt(row.get(SCORE_MIN_TO_DISPLAY_ADS), getScoreMinToDisplayAds()));
        if (row.get(AD_VIEW_POSITION) != null)
            editor.putInt(AD_VIEW_POSITION, parseInt(row.get(AD_VIEW_POSITION), getAdViewPosition()));
        if (row.get(REMOVE_ADS_FOR_FREE_ACTIVE) != null)
            editor.putBoolean(REMOVE_ADS_FOR_FREE_ACTIVE, parseBoolean(row.get(REMOVE_ADS_FOR_FREE_ACTIVE)));
        if (row.get(SIMILAR_APP_ACTIVE) != null)
            editor.putBoolean(SIMILAR_APP_ACTIVE, parseBoolean(row.get(SIMILAR_APP_ACTIVE)));
        // Fields absent from the row are never put, so they keep their earlier stored values.
        editor.apply();
    }

    /** An interstitial is shown once in this many chances (at least 1). */
    public int getInterstitialFrequence() {
        // The default 3 gives an interstitial on every third chance.
        return mPrefs.getInt(INTERSTITIAL_FREQUENCE, 3);
    }

    /** Sets the frequency; a value below 1 counts as 1. */
    public void setInterstitialFrequence(int frequence) {
        mPrefs.edit().putInt(INTERSTITIAL_FREQUENCE, Math.max(1, frequence)).apply();
    }

    public int getScoreMinToDisplayAds() {
        return mPrefs.getInt(SCORE_MIN_TO_DISPLAY_ADS, 0);
    }

    public int getAdViewPosition() {
        return mPrefs.getInt(AD_VIEW_POSITION, 1);
    }

    public boolean isRemoveAdsForFreeActive() {
        return mPrefs.getBoolean(REMOVE_ADS_FOR_FREE_ACTIVE, true);
    }

    public boolean isSimilarAppActive() {
        return mPrefs.getBoolean(SIMILAR_APP_ACTIVE, true);
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            // Callers check for null first; trim lets " 5 " read as 5.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static boolean parseBoolean(String value) {
        // "1", "true" and "TRUE" give true; "0", "yes" and "" give false.
        return "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
    }
}
