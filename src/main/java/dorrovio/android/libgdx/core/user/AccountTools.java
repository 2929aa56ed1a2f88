/*
 * Reads device facts, stores per-install flags in one preferences file and uploads them to the
 * game server. scheduleSendAccount waits on the main looper; sendAccount then takes the common
 * fields from HttpRequestHelper, adds the e-mail, the device name and the two flags, and POSTs
 * them, only logging the answer. HttpRequestHelper also uses getAndroidId as the id of every
 * request, so the fallback id has to stay the same across calls.
 */
package dorrovio.android.libgdx.core.user;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * The device's account: its id, e-mail, model and language, and what the player did for the app
 * (reviewed it, liked its social pages), kept in the preferences file "ACCOUNT". The account is
 * sent to the game server a while after it is scheduled.
 */
public class AccountTools {

    public static final String PREFERENCES = "ACCOUNT";
    public static final String KEY_ANDROID_ID = "androidId";
    public static final String KEY_HAS_REVIEWED = "hasReviewed";
    public static final String KEY_LIKED_ALL_SOCIAL_WEBSITES = "likedAllSocialWebsites";
    public static final String KEY_MAX_VIDEOS = "maxVideosByTime";
    public static final String KEY_MAX_VIDEOS_TIME = "maxVideosTime";

    /** Delay between scheduleSendAccount and the sending. */
    public static final long SEND_ACCOUNT_DELAY_MS = 10000;

    /**
     * The system's ANDROID_ID, or when the system has none a random id made once and kept in
     * the preferences.
     */
    public static String getAndroidId(Context ctx) {
        // When the system gives no ANDROID_ID, a stored id takes its place.
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null)
            return id;
        SharedPreferences prefs = getPreferences(ctx);
        id = prefs.getString(KEY_ANDROID_ID, null);
        if (id == null) {
            // A random UUID without its dashes, 32 hex characters. It is made once and stored, so
            // every later call and every request returns the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ANDROID_ID, id).apply();
        }
        return id;
    }

    /** The first Google account's e-mail this app may see, "" if none. */
    public static String getEmailAccount(Context ctx) {
        try {
            // Reading accounts can need a permission; without it the SecurityException is caught
            // and the e-mail is empty, just as when no Google account exists.
            Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The maker and model of the device, e.g. "samsung SM-G991B". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The English name of the device's language (e.g. "French"), whatever language the app shows. */
    public static String getCurrentLanguageName() {
        // Resources.getSystem() reflects the device configuration and not a locale set by the app,
        // which is why this names the device's language.
        return Resources.getSystem().getConfiguration().locale.getDisplayLanguage(Locale.ENGLISH);
    }

    public static boolean hasReviewed(Context ctx) {
        return getPreferences(ctx).getBoolean(KEY_HAS_REVIEWED, false);
    }

    public static void setHasReviewed(Context ctx, boolean hasReviewed) {
        getPreferences(ctx).edit().putBoolean(KEY_HAS_REVIEWED, hasReviewed).apply();
    }

    public static boolean hasLikedAllSocialWebsites(Context ctx) {
        return getPreferences(ctx).getBoolean(KEY_LIKED_ALL_SOCIAL_WEBSITES, false);
    }

    public static void setHasLikedAllSocialWebsites(Context ctx, boolean hasLiked) {
        getPreferences(ctx).edit().putBoolean(KEY_LIKED_ALL_SOCIAL_WEBSITES, hasLiked).apply();
    }

    /** Keeps the most rewarded videos this account may watch within the given hours. */
    public static void setMaxVideosByTimeByAccount(Context ctx, int maxVideos, float hours) {
        // Both values go in one edit and one apply, so they are written together.
        getPreferences(ctx).edit().putInt(KEY_MAX_VIDEOS, maxVideos).putFloat(KEY_MAX_VIDEOS_TIME, hours).apply();
    }

    /** Sends the account to the game server (users/sendAccount.php) SEND_ACCOUNT_DELAY_MS later. */
    public static void scheduleSendAccount(Context ctx) {
        // The application context is captured so the task, run 10 seconds later, holds no
        // activity. Each call posts its own task, so two calls send the account twice.
        final Context appContext = ctx.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                sendAccount(appContext);
            }
        }, SEND_ACCOUNT_DELAY_MS);
    }

    private static void sendAccount(Context ctx) {
        // Starts from the common fields. The four keys added after them are different names, so
        // none of the common values is replaced.
        HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(ctx, null);
        params.put("email", getEmailAccount(ctx));
        params.put("deviceName", getDeviceName());
        // Booleans are sent as the text "true" or "false".
        params.put("hasReviewed", String.valueOf(hasReviewed(ctx)));
        params.put("hasLikedAllSocialWebsites", String.valueOf(hasLikedAllSocialWebsites(ctx)));
        // The answer is only logged; a failed send is not retried and changes nothing in the
        // preferences.
        HttpRequestHelper.POSTAndGetResponseToString(params, Url.WEBSITE_APPS() + "users/sendAccount.php",
                new ListenerHttpStringResult() {
                    @Override
                    public void onSuccess(String result) {
                        MyLog.debug("sendAccount: " + result);
                    }

                    @Override
                    public void onError(String message, int statusCode) {
                        MyLog.error("sendAccount: " + message + " - statusCode=" + statusCode);
                    }
                });
    }

    /**
     * Opens the file by name on every call; within one process the system returns the same shared
     * instance for the same name.
     */
    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
