/*
 * All state lives in one private preferences file: one counter per interstitial slot, and the flag
 * of a granted free removal. The three removal calls share request, which POSTs an action ("get",
 * "send" or "reset") together with the common request fields. Only "get" reads the reply; "send"
 * and "reset" just log it through logOnly. The reply callback updates the flag before it calls the
 * listener.
 */
package dorrovio.android.libgdx.core.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.libgdx.core.ads.listeners.ListenerRemoveAdForFree;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * When to show interstitials (every n-th chance, counted in the preferences file "ADS_TOOLS"), and
 * the free removal of ads, which the device asks for, checks and gives up on the game server
 * (ads/removeAdForFree.php). Whether the device already knew of a granted removal is kept in the
 * same file.
 */
public class AdsTools {

    private static final String PREFERENCES = "ADS_TOOLS";
    private static final String COUNT_INTERSTITIAL = "countInterstitial";
    private static final String COUNT_INTERSTITIAL_2 = "countInterstitial2";
    private static final String REMOVE_AD_FOR_FREE_GRANTED = "removeAdForFreeGranted";

    /** Counts a chance to show an interstitial; true on every frequence-th one. */
    public static boolean canDisplayInterstitial(Context ctx, int frequence) {
        // Each slot has its own key, so two placements keep independent counts.
        return countAndCheck(ctx, COUNT_INTERSTITIAL, frequence);
    }

    /** Same as canDisplayInterstitial, with a count of its own. */
    public static boolean canDisplayInterstitial2(Context ctx, int frequence) {
        return countAndCheck(ctx, COUNT_INTERSTITIAL_2, frequence);
    }

    /**
     * Asks the server whether the free removal is granted to this device. "granted" gives
     * onAdsRemoved the first time and onAdsAlreadyRemoved after; any other status gives
     * onAdsNotRemovedYet; no answer or an unreadable one gives onNetworkError.
     */
    public static void getRemoveAdForFreeRequest(Context ctx, final ListenerRemoveAdForFree listener) {
        // Fetched before the request, so the reply callback writes to this same file whenever it
        // runs.
        final SharedPreferences prefs = getPreferences(ctx);
        request(ctx, "get", new ListenerHttpStringResult() {
            @Override
            public void onSuccess(String result) {
                ArrayList<HashMap<String, String>> rows = JsonHelper.jsonToHashMapList(result);
                // A reply with no rows is reported like a failed connection.
                if (rows.isEmpty()) {
                    listener.onNetworkError();
                } else if ("granted".equals(rows.get(0).get("status"))) {
                    // The flag tells a repeat "granted" from the first one, so onAdsRemoved fires
                    // once per grant.
                    if (prefs.getBoolean(REMOVE_AD_FOR_FREE_GRANTED, false)) {
                        listener.onAdsAlreadyRemoved();
                    } else {
                        prefs.edit().putBoolean(REMOVE_AD_FOR_FREE_GRANTED, true).apply();
                        listener.onAdsRemoved();
                    }
                } else {
                    // Clearing the flag means a later grant is reported again as onAdsRemoved.
                    prefs.edit().putBoolean(REMOVE_AD_FOR_FREE_GRANTED, false).apply();
                    listener.onAdsNotRemovedYet();
                }
            }

            @Override
            public void onError(String message, int statusCode) {
                listener.onNetworkError();
            }
        });
    }

    /** Asks the server for the free removal of ads. */
    public static void sendRemoveAdForFreeRequest(Context ctx) {
        request(ctx, "send", logOnly("send"));
    }

    /** Gives the free removal up, on the server and on the device. */
    public static void resetRemoveAdForFreeRequest(Context ctx) {
        // Cleared on the device before the request and whatever the server replies, so the next
        // "granted" answer gives onAdsRemoved again.
        getPreferences(ctx).edit().putBoolean(REMOVE_AD_FOR_FREE_GRANTED, false).apply();
        request(ctx, "reset", logOnly("reset"));
    }

    private static void request(Context ctx, String action, ListenerHttpStringResult listener) {
        HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(ctx, null);
        // Put after the common fields, so it replaces any "action" entry they hold.
        params.put("action", action);
        // WEBSITE_APPS always ends with "/", so the path joins it with exactly one slash.
        HttpRequestHelper.POSTAndGetResponseToString(params, Url.WEBSITE_APPS() + "ads/removeAdForFree.php", listener);
    }

    private static ListenerHttpStringResult logOnly(final String action) {
        return new ListenerHttpStringResult() {
            @Override
            public void onSuccess(String result) {
                MyLog.debug("removeAdForFree " + action + ": " + result);
            }

            @Override
            public void onError(String message, int statusCode) {
                MyLog.error("removeAdForFree " + action + ": " + message + " - statusCode=" + statusCode);
            }
        };
    }

    private static boolean countAndCheck(Context ctx, String key, int frequence) {
        SharedPreferences prefs = getPreferences(ctx);
        // Counts before checking, and keeps the new count at once, so every call uses up one
        // chance.
        int count = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, count).apply();
        // Example with frequence 3: counts 1 and 2 give false, 3 gives true, then 6, 9 and so on.
        // With frequence 0 or below, max makes it 1, so every call gives true.
        return count % Math.max(1, frequence) == 0;
    }

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
