/*
 * Describes one achievement and records it as a boolean in its own preferences file. define and
 * setIcon return the object, so a Success can be built in one chained expression. achieve builds
 * the stored key from key, level and value, so define must run before achieve; otherwise the key
 * uses level 0 and value 0.
 */
package dorrovio.android.libgdx.core.user.success;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * An achievement: its key, title, description, level, reward value and icon. Whether it has been
 * achieved is kept in the preferences file "SUCCESS", under its key, level and value together
 * (the app uses the same keys in two sets, told apart by level and value).
 */
public class Success {

    private static final String PREFERENCES = "SUCCESS";

    public String key;
    public boolean once;
    public String title = "";
    public String description = "";
    public int level;
    public long value;
    public int icon;

    private final SharedPreferences mPrefs;

    /**
     * @param key  the key the achievement is found by
     * @param once true if it can be achieved only once
     */
    public Success(Context context, String key, boolean once) {
        this.key = key;
        this.once = once;
        mPrefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public Success define(String title, String description, int level, long value) {
        this.title = title;
        this.description = description;
        this.level = level;
        this.value = value;
        return this;
    }

    public Success setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Marks it achieved. Returns true if that is new (always true for one that can be achieved
     * more than once), false if it was already achieved.
     */
    public boolean achieve() {
        // For example, key "score", level 2 and value 500 give "score_2_500"; changing the level
        // or value later points to a different entry that is not yet achieved.
        String prefKey = key + "_" + level + "_" + value;
        // Repeatable achievements skip this check and write true again on each call.
        if (once && mPrefs.getBoolean(prefKey, false))
            return false;
        mPrefs.edit().putBoolean(prefKey, true).apply();
        return true;
    }
}
