package dorrovio.android.activities.listeners;

import android.app.Activity;
import android.os.Bundle;

/**
 * Called when the activity is created, with its saved instance state.
 */
public interface ListenerInvisibleActivity {
    /**
     * Implementations should accept a null savedInstanceState, as Android passes on a fresh start.
     */
    public void onCreated(Activity activity, Bundle savedInstanceState);
}
