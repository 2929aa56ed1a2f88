/*
 * Builds a parameter map from the shared request helper and adds the product and payment kind. It
 * then posts the map asynchronously to the server page. The outcome is only logged; callers get no
 * result back, and nothing here retries a failed post.
 */
package dorrovio.android.net;

import android.content.Context;

import java.util.HashMap;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * Records purchases on the game server (page inapp/buy.php), in the background.
 */
public class InAppToolsSQL {

    /**
     * @param productId the item bought
     * @param paid      true when bought with money, false when bought with coins
     */
    public static void buy(Context context, final String productId, boolean paid) {
        // The helper supplies the common request fields. The two purchase fields are added on top,
        // so they overwrite any helper entries with the same names.
        HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(context, null);
        params.put("productId", productId);
        // Sent as the text "true" or "false".
        params.put("paid", String.valueOf(paid));
        // productId is final so the anonymous listener can put it in the log lines.
        HttpRequestHelper.POSTAndGetResponseToString(params, Url.WEBSITE_APPS() + "inapp/buy.php", new ListenerHttpStringResult() {
            @Override
            public void onSuccess(String result) {
                MyLog.log(MyLog.Type.DEBUG, "buy " + productId + " recorded: " + result);
            }

            @Override
            public void onError(String message, int statusCode) {
                MyLog.log(MyLog.Type.ERROR, "buy " + productId + " not recorded: " + statusCode + " " + message);
            }
        });
    }
}
