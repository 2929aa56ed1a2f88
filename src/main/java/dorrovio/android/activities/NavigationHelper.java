/*
 * Keeps an ordered list of every activity in the process through the lifecycle callbacks. An
 * activity is added on creation, moved to the end on each resume and removed on destruction, so
 * the last entry is the screen resumed most recently. The instance methods read that list; the
 * static goTo does not use it.
 */
package dorrovio.android.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Moves between screens. The static goTo starts a screen from a given activity; the instance,
 * kept by MApplication and told of every activity's life, acts on the screens that are running:
 * its goTo starts from the screen on top (bringing an already running screen to the front) and
 * finish closes every running screen of a class.
 */
public class NavigationHelper implements Application.ActivityLifecycleCallbacks {

    /** The running screens, the one shown last at the end. */
    private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

    /** Starts the screen "to" from "from", with the extras (which may be null). */
    public static void goTo(Activity from, Class<?> to, Bundle extras) {
        Intent intent = new Intent(from, to);
        if (extras != null)
            intent.putExtras(extras);
        from.startActivity(intent);
    }

    /** Opens the screen "to" over the top screen, or brings it to the front if it runs. */
    public void goTo(Class<?> to, Bundle extras) {
        // Needs at least one created screen: with an empty list this is get(-1), which throws.
        Activity top = mActivities.get(mActivities.size() - 1);
        Intent intent = new Intent(top, to);
        if (extras != null)
            intent.putExtras(extras);
        // With this flag, an instance of "to" already in the task is moved to the front instead of
        // a second one being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        top.startActivity(intent);
    }

    /** Finishes every running screen of this class. */
    public void finish(Class<?> screen) {
        // Loops over a copy, because destruction callbacks remove entries from the list. The class
        // must match exactly, so a subclass of "screen" is not finished.
        for (Activity activity : new ArrayList<Activity>(mActivities))
            if (activity.getClass() == screen)
                activity.finish();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing first keeps each activity in the list only once while moving it to the end.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
