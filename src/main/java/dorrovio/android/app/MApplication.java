/*
 * Holds process-wide state in static fields that onCreate resets, so everything here assumes the
 * application has been created first. Beyond the lazily built user and the NavigationHelper
 * registered for every activity, it offers two independent helpers. updateLanguage rewrites the
 * locale of a context and of the application. initializeAds fetches the ad settings, feeds
 * AdsToolsValues and then tells the listener.
 */
package dorrovio.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import dorrovio.android.activities.NavigationHelper;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.listeners.ListenerAdsAllInfos;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.listeners.ListenerLocalNotification;

/**
 * The library's application: it keeps the process-wide current user, tracks the running screens
 * for the NavigationHelper, applies the app language, loads the ad settings from the game server
 * and holds the listener of the "come back" local notification (see LocalNotificationReceiver).
 */
public class MApplication extends Application {

    /**
     * Set in onCreate and null before it.
     */
    private static Context sAppContext;
    private static UserGamer sCurrentUser;
    private static NavigationHelper sNavigationHelper;
    private static ListenerLocalNotification sLocalNotificationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // A new application starts with the user read again from its preferences.
        sAppContext = getApplicationContext();
        // Cleared so that getCurrentUser builds the user afresh on its first call in this process.
        sCurrentUser = null;
        sNavigationHelper = new NavigationHelper();
        // Registered once per process, so it sees every activity, not only MActivity subclasses.
        registerActivityLifecycleCallbacks(sNavigationHelper);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /** The user of this device, the same object for the whole process. */
    public static synchronized UserGamer getCurrentUser(Context context) {
        // Synchronized, so two threads asking at once still share one user. The application
        // context is passed so the user does not hold on to a screen.
        if (sCurrentUser == null)
            sCurrentUser = new UserGamer(context.getApplicationContext());
        return sCurrentUser;
    }

    public static NavigationHelper getNavigationHelper() {
        return sNavigationHelper;
    }

    /**
     * Shows the app in the given language (e.g. "fr") from now on, in this context and in the
     * application's. A null or empty code changes nothing.
     */
    public static void updateLanguage(Context context, String languageCode) {
        if (languageCode == null || languageCode.isEmpty())
            return;
        Locale locale = new Locale(languageCode);
        // The default locale also changes formatting done with Locale.getDefault(), such as number
        // formats.
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        // The application's resources are separate from an activity's, so both sets are updated.
        applyLocale(context.getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        // Works on a copy, so the resources' own configuration object is not edited in place
        // before updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Asks the game server for this app's ad settings (ads/getAdsInfos.php), stores them into
     * AdsToolsValues, then tells the listener, which may be null.
     */
    public static void initializeAds(final Activity activity, final ListenerAdsAllInfos listener) {
        HttpRequestHelper.POSTAndGetResponseToString(HttpRequestHelper.infosToAddAtRequest(activity, null),
                Url.WEBSITE_APPS() + "ads/getAdsInfos.php", new ListenerHttpStringResult() {
                    @Override
                    public void onSuccess(String result) {
                        ArrayList<HashMap<String, String>> rows = JsonHelper.jsonToHashMapList(result);
                        // With no row, AdsToolsValues keeps its values and the listener is not
                        // told.
                        if (rows.isEmpty())
                            return;
                        // Only the first row is used.
                        AdsToolsValues.getInstance(activity).setFromServer(rows.get(0));
                        if (listener != null)
                            listener.onAllInfosLoaded();
                    }

                    @Override
                    public void onError(String message, int statusCode) {
                        // A failed request is only logged and the listener is not called, so
                        // callers must not wait on it.
                        MyLog.error("Ads settings not loaded: " + message + " (" + statusCode + ")");
                    }
                });
    }

    /** Sets what the "come back" notification shows, see LocalNotificationReceiver. */
    public void setLocalNotificationListener(ListenerLocalNotification listener) {
        // An instance method that writes a static field: the value outlives this object and the
        // receiver reads it from any context.
        sLocalNotificationListener = listener;
    }

    /**
     * Package-private so LocalNotificationReceiver can read it; null until set.
     */
    static ListenerLocalNotification getLocalNotificationListener() {
        return sLocalNotificationListener;
    }
}
