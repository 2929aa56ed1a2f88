/*
 * Gives every screen of the library the same setup. onCreate must run before the helpers are used,
 * because it builds the FunctionsActivity from the saved state and the AlertBox. The other methods
 * are thin wrappers over the action bar, ContextCompat, MyLog, MApplication and that
 * FunctionsActivity, so subclasses reach them all through one base.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.google.android.gms.ads.AdView;

import dorrovio.android.app.LocalNotificationReceiver;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.AlertBox;

/**
 * Base of the library's screens. After onCreate it holds its FunctionsActivity and an AlertBox;
 * it keeps the options menu once created, hands out the current user, re-reads a new intent
 * (getIntent() returns it after onNewIntent) and, at each start, schedules the "come back"
 * notification (see LocalNotificationReceiver).
 */
public class MActivity extends AppCompatActivity {

    /**
     * Null until onCreate has run; isActivityAlreadyCreated and checkUpdateAndDisplayAlertBox
     * dereference it.
     */
    protected FunctionsActivity mFunctionsActivity;
    protected AlertBox mAlert;
    /** The banner of the screen, if it shows one. */
    protected AdView adView;
    private Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate and from the same bundle, so the re-creation flag matches the
        // state the framework restores.
        mFunctionsActivity = new FunctionsActivity(this, savedInstanceState);
        mAlert = new AlertBox(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start, not only the first, pushes the come-back alarm further away. The
        // notification therefore needs the app to stay unopened for the whole delay.
        LocalNotificationReceiver.schedule(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the intent that first started the activity.
        setIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public Activity getActivity() {
        return this;
    }

    /** The options menu, or null before it is created. */
    public Menu getMenu() {
        return mMenu;
    }

    /** Shows the drawable as the action-bar icon. */
    public void setIcon(int drawableRes) {
        // The action bar is null when the theme has none, and the icon is then silently skipped.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(true);
            bar.setIcon(drawableRes);
        }
    }

    public UserGamer getCurrentUser() {
        // Every screen of the process gets the same object; see MApplication.getCurrentUser.
        return MApplication.getCurrentUser(this);
    }

    public int getColorCompatible(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public Drawable getDrawableCompatible(int drawableRes) {
        return ContextCompat.getDrawable(this, drawableRes);
    }

    public void log(String message) {
        // The simple class name prefixes the text; for example, a call from Credits logs "Credits
        // : started".
        MyLog.log(getClass().getSimpleName() + " : " + message);
    }

    /** True when this activity is re-created from a saved state. */
    public boolean isActivityAlreadyCreated() {
        return mFunctionsActivity.isActivityAlreadyCreated();
    }

    /** See FunctionsActivity.checkUpdateAndDisplayAlertBox; the listener may be null. */
    public void checkUpdateAndDisplayAlertBox(ListenerCheckUpdate listener) {
        mFunctionsActivity.checkUpdateAndDisplayAlertBox(listener);
    }
}
