/*
 * Shows a non-cancellable dialog with a spinner and a loading label over an activity, built once
 * in the constructor and reused for every show. showLoading and dismiss may be called from any
 * thread because both hand their work to the activity's UI thread. Each checks isShowing first, so
 * repeated calls of either are harmless.
 */
package dorrovio.android.objects;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dorrovio.android.R;
import dorrovio.android.themes.ResolutionNew;

/**
 * A "loading" dialog with a spinning progress bar, shown and dismissed on the main thread. It
 * cannot be cancelled by the user unless setCancelable(true) is called.
 */
public class ProgressAlertBox {

    private final Activity mActivity;
    private final AlertDialog mDialog;

    public ProgressAlertBox(Activity activity) {
        mActivity = activity;

        // Both paddings are 20 dp turned into pixels, e.g. 40 px at density 2.0. The label only
        // gets left padding, which spaces it from the spinner.
        int padding = ResolutionNew.dpToPx(20);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(R.string.lib_loading);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        // The dialog is created but not shown here; showLoading shows it.
        mDialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    /**
     * Posted through runOnUiThread, so a call from the main thread runs at once and a call from a
     * worker thread runs later.
     */
    public void showLoading() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing a dialog on a finishing activity fails with a window error, so nothing
                // is shown then; the isShowing check keeps a second call from stacking work on a
                // visible dialog.
                if (!mActivity.isFinishing() && !mDialog.isShowing())
                    mDialog.show();
            }
        });
    }

    public void dismiss() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a visible dialog is dismissed, so dismiss() before showLoading() does
                // nothing.
                if (mDialog.isShowing())
                    mDialog.dismiss();
            }
        });
    }
}
