/*
 * InAppTools calls onConnected from connect, once per connect after construction or unbindService.
 */
package dorrovio.android.googlegms.inapp.listeners;

/**
 * Hears how the connection to Google Play billing went.
 */
public interface ListenerInAppConnected {
    void onConnected();

    void onDisconnected();

    void onInAppNotAvailable();
}
