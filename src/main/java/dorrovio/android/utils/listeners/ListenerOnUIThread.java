/*
 * Holds one task that UiThreadTools runs on the main thread.
 */
package dorrovio.android.utils.listeners;

/**
 * Work to run on the main (UI) thread, handed to UiThreadTools.runOnUIThread.
 */
public interface ListenerOnUIThread {
    void runOnUIThread();
}
