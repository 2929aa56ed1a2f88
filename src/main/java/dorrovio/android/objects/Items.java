/*
 * Keeps ownership flags in a private SharedPreferences file. Buying sets a product's flag and
 * consuming removes it, so it reads as not owned again.
 */
package dorrovio.android.objects;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The items the player owns: one boolean per product id in the preferences file named when it is
 * built.
 */
public class Items {

    private final SharedPreferences mPreferences;

    public Items(Context context, String preferencesName) {
        mPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public void buy(String productId) {
        // apply writes to disk in the background, while the in-memory value is visible at once to
        // isBought.
        mPreferences.edit().putBoolean(productId, true).apply();
    }

    public void consume(String productId) {
        mPreferences.edit().remove(productId).apply();
    }

    public boolean isBought(String productId) {
        // A product that was never bought, or was consumed, reads as false.
        return mPreferences.getBoolean(productId, false);
    }
}
