/*
 * Image helpers built on the main-looper handler. getBitmapFromUrl downloads on a new thread,
 * because network use on the main thread throws on Android. It then posts exactly one result,
 * bitmap or error, back to the main thread. setImageFromUrl builds on it. doWhenReady uses a
 * one-time layout listener to wait until a view has a size.
 */
package dorrovio.android.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import dorrovio.android.views.listeners.ListenerLoadBitmapFromWeb;
import dorrovio.android.views.listeners.ListenerWhenReady;

/**
 * Image helpers: downloads a bitmap from a web address on a background thread (results on the
 * main thread), reads a drawable from the resources, and waits for a view's first layout.
 */
public class ImageTools {

    /**
     * Shared main-looper handler that carries download results back to the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /** Downloads and decodes the image at url, then calls the listener on the main thread. */
    public static void getBitmapFromUrl(final String url, final ListenerLoadBitmapFromWeb listener) {
        // Each call starts its own thread, so many calls at once run in parallel downloads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        InputStream in = connection.getInputStream();
                        // decodeStream returns null instead of throwing when the bytes are not an
                        // image it can read.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } finally {
                        connection.disconnect();
                    }
                    // A download that succeeded but decoded to nothing still counts as an error,
                    // with its own message.
                    if (bitmap == null)
                        error = "Not an image: " + url;
                } catch (Exception e) {
                    // Catches everything from a bad address to a network or HTTP failure. The
                    // message ends with the exception's text, and bitmap stays null so the error
                    // path is taken.
                    error = "Cannot load " + url + ": " + e;
                }

                final Bitmap result = bitmap;
                final String errorMessage = error;
                // Exactly one of the two callbacks runs, always on the main thread, so the
                // listener may touch views.
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null)
                            listener.onBitmapLoaded(result);
                        else
                            listener.onError(errorMessage);
                    }
                });
            }
        }).start();
    }

    /** Shows the image at url in the view once it is downloaded; on failure the view is left as it is. */
    public static void setImageFromUrl(final ImageView view, String url) {
        // Errors are ignored, so a failed download leaves the previous image in place. Use
        // getBitmapFromUrl directly to react to failures.
        getBitmapFromUrl(url, new ListenerLoadBitmapFromWeb() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /** The drawable with this id, or null for the id 0 (no resource). */
    public static Drawable getDrawableFromResources(Activity act, int drawableId) {
        if (drawableId == 0)
            return null;
        return ContextCompat.getDrawable(act, drawableId);
    }

    /** Calls the listener once, after the view's next layout pass. */
    public static void doWhenReady(final View view, final ListenerWhenReady listener) {
        // A global layout fires after the next measure and layout pass, when getWidth and
        // getHeight hold real values.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener before calling back keeps it to one call, even if the
                // listener triggers another layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onReady();
            }
        });
    }
}
