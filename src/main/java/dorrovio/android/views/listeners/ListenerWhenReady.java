/*
 * Receives a single call after a view's next layout.
 */
package dorrovio.android.views.listeners;

/**
 * Called by ImageTools.doWhenReady once the view has been laid out and its size is known.
 */
public interface ListenerWhenReady {
    void onReady();
}
