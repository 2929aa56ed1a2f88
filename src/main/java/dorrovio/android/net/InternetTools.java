/*
 * Wraps a context to answer connectivity and sign-in questions and to launch view or mail intents.
 * Every launch goes through start, which adds the new-task flag for non-activity contexts and
 * shows a toast when no app can handle the intent.
 */
package dorrovio.android.net;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import dorrovio.android.R;

/**
 * Network helpers bound to a context: connection state, Google sign-in state, and opening web
 * pages or a new e-mail in the apps that handle them.
 */
public class InternetTools {

    private final Context mContext;

    public InternetTools(Context context) {
        mContext = context;
    }

    /** True when the device has a connected network. */
    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        // getActiveNetworkInfo returns null when there is no active network, hence the null check
        // below.
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** True when the player is signed in to Google Play Games through this client. */
    public boolean isLogged(GoogleApiClient client) {
        // A null client counts as signed out.
        return client != null && client.isConnected();
    }

    /** Opens the address (web page, store link) in the app that handles it. */
    public void openIntent(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens a new e-mail to the address, with the subject and body filled in. */
    public void sendMail(String to, String subject, String body) {
        // The mailto URI targets mail apps only, and the address also goes into EXTRA_EMAIL for
        // apps that read it from there.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(intent);
    }

    private void start(Intent intent) {
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(mContext instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, R.string.noAppToOpenThis, Toast.LENGTH_SHORT).show();
        }
    }
}
