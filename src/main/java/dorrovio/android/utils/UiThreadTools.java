/*
 * Static helpers that run a task or a single view change on the main thread from any caller
 * thread. The private run() runs the task at once when already on the main looper, and otherwise
 * posts it to a shared main-looper Handler. Posted tasks run in the order they were posted. A call
 * made on the main thread runs right away, so it can happen before tasks posted earlier from
 * worker threads.
 */
package dorrovio.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dorrovio.android.utils.listeners.ListenerOnUIThread;

/**
 * Runs work and view changes on the main (UI) thread, so they can be called from any thread. On
 * the main thread the work runs at once; from another thread it is posted to the main looper.
 */
public class UiThreadTools {

    /**
     * One handler for the whole class, bound to the main looper so every posted task runs on the
     * UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(final ListenerOnUIThread listener) {
        run(new Runnable() {
            @Override
            public void run() {
                listener.runOnUIThread();
            }
        });
    }

    /**
     * Activity.runOnUiThread also runs at once on the UI thread and posts otherwise, so this
     * matches the first overload but uses the activity's queue.
     */
    public static void runOnUIThread(Activity act, final ListenerOnUIThread listener) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.runOnUIThread();
            }
        });
    }

    /** Shows a dialog with a title, a message and an OK button. */
    public static void alertBoxSimple(final Activity act, final String title, final String message) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null listener on the OK button only closes the dialog.
                new AlertDialog.Builder(act)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    public static void toastSimple(final Activity act, final String message) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is the toast's context; LENGTH_SHORT is the shorter of the two
                // fixed toast durations.
                Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void setAlpha(final View view, final float alpha) {
        run(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(alpha);
            }
        });
    }

    public static void setImage(final ImageView view, final int drawableId) {
        run(new Runnable() {
            @Override
            public void run() {
                view.setImageResource(drawableId);
            }
        });
    }

    public static void setImage(final ImageView view, final Bitmap bitmap) {
        run(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
            }
        });
    }

    public static void setText(final TextView view, final String text) {
        run(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }

    public static void setVisibility(final View view, final int visibility) {
        run(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    /**
     * Compares loopers instead of thread ids; a worker thread with no looper gets null and so
     * posts.
     */
    private static void run(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            MAIN_HANDLER.post(r);
    }
}
