/*
 * Receives the result of one download on the main thread: a bitmap or an error message, never
 * both.
 */
package dorrovio.android.views.listeners;

import android.graphics.Bitmap;

/**
 * Result of ImageTools.getBitmapFromUrl, delivered on the main thread.
 */
public interface ListenerLoadBitmapFromWeb {
    void onBitmapLoaded(Bitmap bitmap);

    void onError(String errorMessage);
}
