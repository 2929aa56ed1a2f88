package dorrovio.android.libgdx.core.net.listeners;

/**
 * Marks the object that follows an update check of the app. It has no method of its own.
 */
public interface ListenerCheckUpdate {
}
