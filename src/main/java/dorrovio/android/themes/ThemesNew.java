/*
 * Static window settings applied to an activity: status bar through the window's full-screen flag,
 * navigation bar through system-UI visibility flags, requested orientation, and the action bar.
 * AppCompatActivity keeps its bar in the support action bar, so every action-bar method tests for
 * AppCompatActivity first and uses the framework bar otherwise. A missing bar, as with a
 * no-action-bar theme, is silently skipped. setFullScreenPortaitActionBar chains three of these
 * setters in one call.
 */
package dorrovio.android.themes;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

/**
 * Window and action-bar settings of a screen: full screen, hidden system bars (immersive mode),
 * orientation and action bar, for AppCompat activities and plain ones alike.
 */
public class ThemesNew {

    /**
     * System-UI flags that hide the navigation bar until the user swipes. The status bar is hidden
     * by the window's full-screen flag (setFullScreen), so the action bar stays.
     */
    public static int getVisibilityForImmersive() {
        // The LAYOUT_ flags lay content out as if the bars were absent, so the layout does not
        // jump when they hide or show. STICKY means a swipe shows the bars only for a moment, then
        // they hide again.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /** Hides the navigation bar of the activity (again). */
    public static void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(getVisibilityForImmersive());
    }

    /** Hides or shows the status bar. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Full screen, locked in portrait if asked, with or without the action bar. */
    public static void setFullScreenPortaitActionBar(Activity activity, boolean portrait, boolean actionBar) {
        setFullScreen(activity, true);
        // Landscape is passed as false, so portrait false leaves the orientation unspecified
        // instead of locking it to landscape.
        setOrientation(activity, portrait, false);
        showActionBar(activity, actionBar);
    }

    /** Locks the screen in portrait or in landscape; neither lets it turn freely. */
    public static void setOrientation(Activity activity, boolean portrait, boolean landscape) {
        // Portrait is checked first, so passing both true locks the screen in portrait.
        if (portrait)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (landscape)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static void showActionBar(Activity activity, boolean show) {
        // Only AppCompatActivity has getSupportActionBar, which is why the cast comes after the
        // type test.
        if (activity instanceof AppCompatActivity) {
            android.support.v7.app.ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                if (show)
                    bar.show();
                else
                    bar.hide();
            }
        } else {
            // Plain activities use the framework bar, which is null when the theme has none, hence
            // the check.
            ActionBar bar = activity.getActionBar();
            if (bar != null) {
                if (show)
                    bar.show();
                else
                    bar.hide();
            }
        }
    }

    /** Shows or hides the "up" arrow of the action bar. */
    public static void setActionBarBackArrow(Activity activity, boolean show) {
        if (activity instanceof AppCompatActivity) {
            android.support.v7.app.ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null)
                bar.setDisplayHomeAsUpEnabled(show);
        } else {
            ActionBar bar = activity.getActionBar();
            if (bar != null)
                bar.setDisplayHomeAsUpEnabled(show);
        }
    }
}
