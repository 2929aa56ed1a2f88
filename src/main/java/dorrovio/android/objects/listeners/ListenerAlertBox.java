/*
 * Base listener for AlertBox dialogs whose three callbacks are empty, so subclasses override only
 * the events they need.
 */
package dorrovio.android.objects.listeners;

/**
 * Hears the buttons and the closing of an AlertBox dialog. Every method does nothing by default,
 * so a listener overrides only the ones it needs.
 */
public abstract class ListenerAlertBox {

    public void onPositiveButton() {
    }

    public void onNegativeButton() {
    }

    /** The dialog was closed, whatever closed it (a button, cancel or dismiss). */
    public void onDismiss() {
    }
}
