/*
 * Tracks the Play Games sign-in of one screen with two flags. mSignInPending runs from a user
 * request until the client connects. mSignInReported runs from the first result of a start until
 * onStop. onStart reports at most once per start, and a connection reported by onConnected counts
 * as that report. The connect call is posted to a main-thread Handler and removed in onDestroy, so
 * a queued connect does not run after the screen is destroyed.
 */
package dorrovio.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import dorrovio.android.activities.listeners.ListenerConnectGMS;

/**
 * An MActivity signed in to Google Play Games through its GoogleApiClient. A sign-in asked by the
 * user connects the client after the current work on the main thread, then calls
 * onSignInSucceeded(). Each time the screen starts, it reports the player's state as a games base
 * reconnecting would: onSignInSucceeded() when signed in, onSignInFailed() when not, unless a
 * sign-in is under way or was already reported since this start. Both forward to the
 * ListenerConnectGMS, if one is set.
 */
public class MBaseGameActivity extends MActivity {

    /** Where sign-in results given to onActivityResult would go; the stand-in sign-in needs none. */
    public static class GameHelper {
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }

    private GoogleApiClient mApiClient;
    private final GameHelper mGameHelper = new GameHelper();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ListenerConnectGMS mListenerConnectGMS;
    /**
     * Set by beginUserInitiatedSignIn and cleared only by onConnected. While it is true, onStart
     * reports nothing and further sign-in requests are ignored.
     */
    private boolean mSignInPending = false;
    /**
     * Cleared in onStop, so each new start reports once again.
     */
    private boolean mSignInReported = false;

    private final Runnable mConnect = new Runnable() {
        @Override
        public void run() {
            mApiClient.connect();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks are built here, after super.onCreate, and capture this screen; a suspended
        // connection changes neither flag.
        mApiClient = new GoogleApiClient(this, new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                mSignInPending = false;
                mSignInReported = true;
                onSignInSucceeded();
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: a start with no sign-in under way and the client not connected calls
        // onSignInFailed. After the player asks to sign in, onConnected reports success, and a
        // start before the next stop reports nothing more.
        if (mSignInPending || mSignInReported)
            return;
        mSignInReported = true;
        if (mApiClient.isConnected())
            onSignInSucceeded();
        else
            onSignInFailed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSignInReported = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a connect still queued by beginUserInitiatedSignIn.
        mHandler.removeCallbacks(mConnect);
    }

    public GoogleApiClient getApiClient() {
        return mApiClient;
    }

    public GameHelper getGameHelper() {
        return mGameHelper;
    }

    public void setListenerConnectGMS(ListenerConnectGMS listener) {
        mListenerConnectGMS = listener;
    }

    /** Signs the player in; onSignInSucceeded() follows once connected. */
    public void beginUserInitiatedSignIn() {
        if (mSignInPending)
            return;
        mSignInPending = true;
        // Posting instead of connecting at once lets the current main-thread work, such as a click
        // handler, finish first.
        mHandler.post(mConnect);
    }

    public void signOut() {
        mApiClient.disconnect();
    }

    /** Why the player is not signed in, or null when signed in. */
    public String getSignInError() {
        // Only the connection state is checked, so every unconnected client gives the same text.
        return mApiClient.isConnected() ? null : "not signed in to Google Play Games";
    }

    public void showAlert(String title, String message) {
        mAlert.alertSimple(title, message);
    }

    /**
     * Public so subclasses can override it; with no listener set, nothing happens.
     */
    public void onSignInSucceeded() {
        if (mListenerConnectGMS != null)
            mListenerConnectGMS.onSignInSuccess();
    }

    public void onSignInFailed() {
        if (mListenerConnectGMS != null)
            mListenerConnectGMS.onSignFail();
    }
}
