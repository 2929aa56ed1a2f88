/*
 * Holds the helpers that the activity bases delegate to. The constructor records, from the saved
 * state, whether the activity is being re-created. checkUpdateAndDisplayAlertBox sends one POST to
 * the game server and reads the first JSON row of the answer. It shows the update alert only when
 * that row's versionCode beats the installed code and the activity is still open. Every failure
 * ends quietly, with a log line at most.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.listeners.ListenerAlertBox;

/**
 * Work shared by the activity bases, bound to one activity and its saved state: whether the
 * activity is being re-created, and the update check against the game server.
 */
public class FunctionsActivity {

    private final Activity mActivity;
    private final boolean mAlreadyCreated;

    public FunctionsActivity(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        // Any non-null bundle counts, even an empty one; a first launch passes null.
        mAlreadyCreated = savedInstanceState != null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** True when the activity is re-created from a saved state. */
    public boolean isActivityAlreadyCreated() {
        return mAlreadyCreated;
    }

    /**
     * Asks the game server for the newest version code of this app (apps/getAppInfos.php). When
     * it is higher than the installed one, an alert offers to open the app's store page. The
     * listener only marks who asked; it may be null.
     */
    public void checkUpdateAndDisplayAlertBox(ListenerCheckUpdate listener) {
        // The request carries the standard infos built for this activity. The callback keeps a
        // reference to this object, and so to mActivity, until the answer arrives.
        HttpRequestHelper.POSTAndGetResponseToString(HttpRequestHelper.infosToAddAtRequest(mActivity, null),
                Url.WEBSITE_APPS() + "apps/getAppInfos.php", new ListenerHttpStringResult() {
                    @Override
                    public void onSuccess(String result) {
                        ArrayList<HashMap<String, String>> rows = JsonHelper.jsonToHashMapList(result);
                        // An empty answer gives no version to compare, so nothing is shown.
                        if (rows.isEmpty())
                            return;
                        int serverVersionCode;
                        try {
                            // A missing key gives null, and parseInt throws NumberFormatException
                            // for null as it does for a non-numeric value; both end the check
                            // without an alert.
                            serverVersionCode = Integer.parseInt(rows.get(0).get("versionCode"));
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The server code must be strictly higher: server 12 against installed 11
                        // shows the alert, but 11 against 11 does not. The isFinishing test keeps
                        // the dialog off an activity that is closing.
                        if (serverVersionCode > CheckAppInfos.getInstance(mActivity).getVersionCode()
                                && !mActivity.isFinishing())
                            displayUpdateAlert();
                    }

                    @Override
                    public void onError(String message, int statusCode) {
                        // The error is only logged; the player sees nothing.
                        MyLog.error("Update check failed: " + message + " (" + statusCode + ")");
                    }
                });
    }

    private void displayUpdateAlert() {
        // Only the positive button is given an action, which opens the app's store page.
        final AlertBox alert = new AlertBox(mActivity);
        alert.displayAlertBox(alert.getString(R.string.lib_update_title), alert.getString(R.string.lib_update_message),
                alert.getString(android.R.string.yes), alert.getString(android.R.string.no), null, null, true,
                new ListenerAlertBox() {
                    @Override
                    public void onPositiveButton() {
                        new InternetTools(mActivity).openIntent(Url.APP_MARKET_LINK_HTTPS());
                    }
                });
    }
}
