package dorrovio.android.activities.main;

import android.app.Activity;
import android.os.Bundle;

import dorrovio.android.activities.FunctionsActivity;
import dorrovio.android.activities.MActivity;
import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.ads.AdsTimer;
import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsAllInfos;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.net.listeners.ListenerCheckUpdate;
import dorrovio.android.libgdx.core.user.AccountTools;

/**
 * Main activity that runs the one-time startup work on create and sends the current user on
 * destroy. The other main variants delegate to the same static methods.
 */
public class MMainActivity extends MActivity {

    /**
     * Used by the overloads that take no listeners. Set them before the activity is created, or
     * null is passed on.
     */
    static ListenerAdsAllInfos mListenerAdsInfos = null;
    static ListenerCheckUpdate mListenerUpdate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initializeMainActivity(mFunctionsActivity);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Runs on every destroy, so the user is sent each time this activity is torn down.
        MMainActivity.onDestroy(this);
	}

    /** save accounts on the server */
    public static void onDestroy(Activity act) {
        MApplication.getCurrentUser(act).send();
    }

    /** Initialize all elements to start an MainActivity Component :
     * Check internet for Ads updates and update info of the application
     *
     * Ads will be initialized then.
     * @see {@link MApplication#initializeAds(Activity, ListenerAdsAllInfos)}
     *
     * @param act the main activity
     * @param savedInstanceState the saved instance state of the activity
     */
    public static FunctionsActivity initializeMainActivity(Activity act, Bundle savedInstanceState) {
        // Wraps the activity in a new FunctionsActivity and uses the static listeners.
        return MMainActivity.initializeMainActivity(new FunctionsActivity(act, savedInstanceState),
                mListenerAdsInfos, mListenerUpdate);
    }

    /** Initialize all elements to start an MainActivity Component :
     * Check internet for Ads updates and update info of the application
     *
     * @param act the main activity
     * @param savedInstanceState the saved instance state of the activity
     * @param listenerAdsAllInfos
     */
    public static FunctionsActivity initializeMainActivity(Activity act, Bundle savedInstanceState,
                                              ListenerAdsAllInfos listenerAdsAllInfos,
                                              ListenerCheckUpdate listenerUpdate) {
        return initializeMainActivity(new FunctionsActivity(act, savedInstanceState),
                listenerAdsAllInfos, listenerUpdate);
    }

    public static FunctionsActivity initializeMainActivity(FunctionsActivity functionsActivity) {
        return initializeMainActivity(functionsActivity,
                mListenerAdsInfos, mListenerUpdate);
    }

    public static FunctionsActivity initializeMainActivity(FunctionsActivity functionsActivity,
                                                           ListenerAdsAllInfos listenerAdsAllInfos,
                                                           ListenerCheckUpdate listenerUpdate) {
        final Activity act = functionsActivity.getActivity();
        // All startup work is skipped when isActivityAlreadyCreated() is true. The same
        // FunctionsActivity is returned either way.
        if(!functionsActivity.isActivityAlreadyCreated()) {
            // set the actual time in millis as last ads displayed
            AdsTimer.getInstance(act).setLastAdsDisplayedTime();
            // Check Ads Info
            MApplication.initializeAds(act,listenerAdsAllInfos);
            // Check Application Update
            functionsActivity.checkUpdateAndDisplayAlertBox(listenerUpdate);


            // Send the new current user to the server
            if(MApplication.getCurrentUser(act).isNewUser()) {
                // WE SEND THE USER ONLY ONE TIME PER INSTALL
                MApplication.getCurrentUser(act).createUser(act);
                // WE SAVE AS USER WITHOUT ADS REMOVED
                MApplication.getCurrentUser(act).setAdsRemoved(false);
            }

            // Send the current user again when the Application is just updated
            if(CheckAppInfos.getInstance(act).isNewVersionCodeInstalled()) {
                // schedule to send the user data after a given time
                AccountTools.scheduleSendAccount(act);
                // update the info to know that we already send this info
                CheckAppInfos.getInstance(act).updateLastInstalledVersionCode();
            }
        }

        return functionsActivity;
    }

    /**
     * Sets the ads info listener used by the initialization methods
     * that don't take one as parameter.
     *
     * @param mListenerAdsInfos
     */
    public static void setListenerAdsAllInfos(ListenerAdsAllInfos mListenerAdsInfos) {
        MMainActivity.mListenerAdsInfos = mListenerAdsInfos;
    }

    /**
     * Sets the update listener used by the initialization methods
     * that don't take one as parameter.
     *
     * @param mListenerUpdate
     */
    public static void setListenerUpdate(ListenerCheckUpdate mListenerUpdate) {
        MMainActivity.mListenerUpdate = mListenerUpdate;
    }
}
