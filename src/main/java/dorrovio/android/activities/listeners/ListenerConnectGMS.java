/*
 * Callbacks reporting whether a sign-in attempt succeeded or failed.
 */
package dorrovio.android.activities.listeners;

public interface ListenerConnectGMS {
    public void onSignInSuccess();
    public void onSignFail();
}
