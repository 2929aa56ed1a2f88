/*
 * Single callback that shows the app's reminder notification.
 */
package dorrovio.android.objects.listeners;

/**
 * Shows the app's local notification when the app has not been opened for a while.
 */
public interface ListenerLocalNotification {

    void onNotif();
}
