package dorrovio.android.activities.listeners;

import android.app.Activity;

/**
 * One callback per activity lifecycle event, each given the activity concerned.
 */
public interface ListenerActivities {
	/** If the activity is created */
	public void onCreated(Activity act);
    public void onSavedInstanceState(Activity act);
    public void onNewIntented(Activity act);
	/** If the activity is started */
	public void onStarted(Activity act);
	/** If the activity is stopped */
	public void onStopped(Activity act);
	/** If the activity is paused */
	public void onPaused(Activity act);
	/** If the activity is resumed */
	public void onResumed(Activity act);
	/** If the activity is destroyed */
	public void onDestroyed(Activity act);
}
