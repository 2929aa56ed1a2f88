/*
 * Answers from the preferences at once and refreshes them from the server afterwards, so each read
 * returns what the previous request stored. The first call ever gives null fields, and the
 * server's answer to it appears only on a later call.
 */
package dorrovio.android.autopromotion;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;

/**
 * Suggests another app to the player. The last app the game server suggested
 * (autopromotion/getSimilarApp.php) is kept in the preferences, so it can be read at once; each
 * read also asks the server again in the background, for the next read.
 */
public class AutoPromotionTools {

    private static final String PREFERENCES = "AUTOPROMOTION";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_URL_ICON = "urlIcon";

    /** The last suggested app loaded; its fields are null when none is known yet. */
    public static AutoPromotionAppInfos getLastSimilarAppLoaded(Context context) {
        // Final so the callback can write through it after this method has returned.
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Built from the stored values before the request is sent, so this call's result never
        // includes the answer to its own request.
        AutoPromotionAppInfos infos = new AutoPromotionAppInfos();
        infos.mAssociatedPackage = prefs.getString(KEY_PACKAGE, null);
        infos.mUrlIcon = prefs.getString(KEY_URL_ICON, null);

        HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(context, null);
        HttpRequestHelper.POSTAndGetResponseToString(params, Url.WEBSITE_APPS() + "autopromotion/getSimilarApp.php",
                new ListenerHttpStringResult() {
                    @Override
                    public void onSuccess(String result) {
                        ArrayList<HashMap<String, String>> apps = JsonHelper.jsonToHashMapList(result);
                        // An empty list: the server knows no other app any more.
                        if (apps.isEmpty()) {
                            // Clearing both keys makes later reads give null fields again.
                            prefs.edit().remove(KEY_PACKAGE).remove(KEY_URL_ICON).apply();
                        } else {
                            // Only the first app of the list is kept, replacing the stored one.
                            prefs.edit()
                                    .putString(KEY_PACKAGE, apps.get(0).get("package"))
                                    .putString(KEY_URL_ICON, apps.get(0).get("urlIcon"))
                                    .apply();
                        }
                    }

                    @Override
                    public void onError(String message, int statusCode) {
                        // The last app loaded is kept.
                    }
                });
        // Returned right away; the request carries on without the caller.
        return infos;
    }
}
