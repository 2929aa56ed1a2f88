/*
 * Keeps the player's profile as SharedPreferences entries that every getter reads again, so values
 * persist with no in-memory copy. Country and language getters fall back to the device's locale
 * until a value is stored. createUser and send both build their POST fields through getUserFields,
 * which subclasses extend, and go through HttpRequestHelper, whose listener runs on the main
 * thread. createUser clears the new-user flag only once the server answers with at least one
 * record. setValue and getValue give callers a typed store for their own keys in the same file.
 */
package dorrovio.android.libgdx.core.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

/**
 * The player of this device: nickname, country, languages, coins, ads removal and free key/value
 * pairs, all kept in the preferences file "USER" so they survive restarts. The user is created on
 * the game server once per install and sent to it again on request.
 */
public class User {

    public static final String PREFERENCES = "USER";

    /** The shortest nickname accepted for online scores. */
    public static final int MIN_CHARACTERS_NICKNAME = 3;

    protected static final String KEY_NICKNAME = "nickname";
    protected static final String KEY_COUNTRY = "country";
    protected static final String KEY_COUNTRY_CODE = "countryCode";
    protected static final String KEY_COUNTRY_AND_CODE = "countryAndCode";
    protected static final String KEY_COUNTRY_CODE_ISO_3166_2 = "countryCodeISO_3166_2";
    protected static final String KEY_APP_LANGUAGE = "appLanguage";
    protected static final String KEY_COINS = "coins";
    protected static final String KEY_ADS_REMOVED = "adsRemoved";
    protected static final String KEY_NEW_USER = "newUser";
    /**
     * A prefix: the flag for the key "tutorial" is stored as "firstTime_tutorial", which keeps it
     * apart from the fixed keys above.
     */
    protected static final String KEY_FIRST_TIME = "firstTime_";
    protected static final String KEY_MAX_VIDEOS = "maxVideosByTime";
    protected static final String KEY_MAX_VIDEOS_TIME = "maxVideosTime";

    protected final Context mContext;
    /**
     * Opened once from the application context; every getter and setter goes through it.
     */
    protected final SharedPreferences mPrefs;

    public User(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Keeps the most rewarded videos this user may watch within the given hours. */
    public static void setMaxVideosByTimeByUser(Context ctx, int maxVideos, float hours) {
        // Static so it can be called without a User instance; it writes the same file that
        // instances read.
        ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(KEY_MAX_VIDEOS, maxVideos).putFloat(KEY_MAX_VIDEOS_TIME, hours).apply();
    }

    /** The value kept under the key (a String, Boolean, Integer, Long or Float), or the default. */
    public Object getValue(String key, Object defaultValue) {
        // getAll returns each entry with the type it was stored with, so a caller expecting an
        // Integer gets a Long if a Long was stored under that key.
        Object value = mPrefs.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    /** Keeps a String, Boolean, Integer, Long or Float value under the key (other values as text). */
    public void setValue(String key, Object value) {
        SharedPreferences.Editor editor = mPrefs.edit();
        // Each supported type goes to its own put, so getValue returns it with that type. For
        // example, setValue("k", 3) stores an Integer and getValue("k", 0) returns 3. A null value
        // deletes the key, after which getValue returns the default.
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value == null)
            editor.remove(key);
        else
            editor.putString(key, value.toString());
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getValue right after this sees the new value.
        editor.apply();
    }

    /** True the first time it is asked for this key, false ever after. */
    public boolean isFirstTime(Context ctx, String key) {
        // A missing flag reads as true, so the first call for a key passes and stores false. For
        // example, isFirstTime(ctx, "a") gives true once and false on every later call, while "b"
        // still gives true on its first call.
        if (!mPrefs.getBoolean(KEY_FIRST_TIME + key, true))
            return false;
        mPrefs.edit().putBoolean(KEY_FIRST_TIME + key, false).apply();
        return true;
    }

    public String getNickname() {
        return mPrefs.getString(KEY_NICKNAME, "");
    }

    public void setNickname(String nickname) {
        mPrefs.edit().putString(KEY_NICKNAME, nickname).apply();
    }

    /** The country's name, by default the device's. */
    public String getUserCountry() {
        // The default is only used when no country is stored; getDisplayCountry names the country
        // in the language of the default locale.
        return mPrefs.getString(KEY_COUNTRY, deviceLocale().getDisplayCountry());
    }

    public void setUserCountry(String country) {
        mPrefs.edit().putString(KEY_COUNTRY, country).apply();
    }

    /** The country's three-letter code (e.g. "FRA"), by default the device's. */
    public String getUserCountryCode() {
        // Any stored code wins; the device is asked only when none is stored.
        String code = mPrefs.getString(KEY_COUNTRY_CODE, null);
        if (code != null)
            return code;
        try {
            // getISO3Country throws MissingResourceException when the country has no three-letter
            // code, and that case returns an empty string.
            return deviceLocale().getISO3Country();
        } catch (MissingResourceException e) {
            return "";
        }
    }

    public void setUserCountryCode(String countryCode) {
        mPrefs.edit().putString(KEY_COUNTRY_CODE, countryCode).apply();
    }

    public void setUserCountryAndCode(String countryAndCode) {
        mPrefs.edit().putString(KEY_COUNTRY_AND_CODE, countryAndCode).apply();
    }

    public void setUserCountryCodeISO_3166_2(String countryCode) {
        mPrefs.edit().putString(KEY_COUNTRY_CODE_ISO_3166_2, countryCode).apply();
    }

    /** The language code of the device (two or three letters, e.g. "fr"). */
    public String getUserLanguageCode2Or3Char() {
        return deviceLocale().getLanguage();
    }

    /** The language the app is shown in, by default the device's. */
    public String getAppLanguage() {
        // Until setAppLanguage is called, this follows the device's language and changes with it.
        return mPrefs.getString(KEY_APP_LANGUAGE, deviceLocale().getLanguage());
    }

    public void setAppLanguage(String languageCode) {
        mPrefs.edit().putString(KEY_APP_LANGUAGE, languageCode).apply();
    }

    public long getCoins() {
        return mPrefs.getLong(KEY_COINS, 0);
    }

    /** Adds the coins (a negative number spends them). */
    public void incrementCoins(long coins) {
        // The stored total is read and rewritten with no bound, so a negative sum is kept as it
        // is: 5 coins plus -8 gives -3.
        mPrefs.edit().putLong(KEY_COINS, getCoins() + coins).apply();
    }

    public boolean isAdsRemoved() {
        return mPrefs.getBoolean(KEY_ADS_REMOVED, false);
    }

    public void setAdsRemoved(boolean adsRemoved) {
        mPrefs.edit().putBoolean(KEY_ADS_REMOVED, adsRemoved).apply();
    }

    /** True until the game server has created this user. */
    public boolean isNewUser() {
        // Defaults to true, so a fresh install counts as new until createUser succeeds.
        return mPrefs.getBoolean(KEY_NEW_USER, true);
    }

    /** Creates the user on the game server (users/createUser.php); once done it is no longer new. */
    public void createUser(Context ctx) {
        // getUserFields may be overridden, so a subclass's fields reach the server too.
        HttpRequestHelper.POSTAndGetResponseToString(getUserFields(null), Url.WEBSITE_APPS() + "users/createUser.php",
                new ListenerHttpStringResult() {
                    @Override
                    public void onSuccess(String result) {
                        // Any non-empty JSON array marks the user as created. An error answer, an
                        // empty array or unreadable text leaves the flag true, so a later
                        // createUser call can try again.
                        if (!JsonHelper.jsonToHashMapList(result).isEmpty())
                            mPrefs.edit().putBoolean(KEY_NEW_USER, false).apply();
                    }

                    @Override
                    public void onError(String message, int statusCode) {
                        MyLog.error("createUser: " + message + " - statusCode=" + statusCode);
                    }
                });
    }

    /** Sends the user to the game server (users/sendUser.php). */
    public void send() {
        send(null, null);
    }

    /** Sends the user, with the extra fields if any, and tells the listener if any. */
    public void send(HashMap<String, String> extraFields, ListenerHttpStringResult listener) {
        // Without a listener, errors are still logged and a success is ignored.
        if (listener == null) {
            listener = new ListenerHttpStringResult() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(String message, int statusCode) {
                    MyLog.error("sendUser: " + message + " - statusCode=" + statusCode);
                }
            };
        }
        HttpRequestHelper.POSTAndGetResponseToString(getUserFields(extraFields), Url.WEBSITE_APPS() + "users/sendUser.php",
                listener);
    }

    /** The request fields describing the user, then the extra fields if any. */
    protected HashMap<String, String> getUserFields(HashMap<String, String> extraFields) {
        // Common fields come first, then the profile, then the extras last, so an extra field
        // replaces either; an extra "nickname" overrides the stored nickname.
        HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(mContext, null);
        params.put("nickname", getNickname());
        params.put("country", getUserCountry());
        params.put("countryCode", getUserCountryCode());
        params.put("coins", String.valueOf(getCoins()));
        params.put("appLanguage", getAppLanguage());
        if (extraFields != null)
            params.putAll(extraFields);
        return params;
    }

    /** The device's locale, whatever language the app is shown in. */
    protected static Locale deviceLocale() {
        // Resources.getSystem() ignores locale changes made inside the app, so this is the
        // device's own locale.
        return Resources.getSystem().getConfiguration().locale;
    }
}
