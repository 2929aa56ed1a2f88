/*
 * Sends the player to a store page once for any social sites asked for, and records it in private
 * shared preferences. Every instance is new and holds only the activity; the record lives in
 * preferences, so all instances see it. hasLikedAllSocialWebsites reads back the single flag that
 * likeUsOnSocialWebsites writes.
 */
package dorrovio.android.user;

import android.app.Activity;
import android.content.Context;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.net.InternetTools;

/**
 * Invites the player to like the app on social websites: opens the page of each site asked for,
 * and remembers that it was done (preferences file "HAS_LIKED"). No page address is known for any
 * site, so each one opens the developer's page on the store, once.
 */
public class HasLiked {

    private static final String PREFERENCES = "HAS_LIKED";
    private static final String KEY_LIKED_ALL = "likedAllSocialWebsites";

    private final Activity mActivity;

    private HasLiked(Activity act) {
        mActivity = act;
    }

    /**
     * A new object each time; nothing is cached between calls.
     */
    public static HasLiked getInstance(Activity act) {
        return new HasLiked(act);
    }

    /**
     * Opens the page of the sites asked for (none when all are false), records that they were
     * liked, then runs listenerOrNull (when not null).
     */
    public void likeUsOnSocialWebsites(boolean facebook, boolean twitter, boolean googlePlus, boolean youtube,
            boolean instagram, Runnable listenerOrNull) {
        // With no site asked for, nothing is opened, recorded or called back, and the listener is
        // not run.
        if (!(facebook || twitter || googlePlus || youtube || instagram))
            return;

        // The same page stands for every site asked for, so it is opened once.
        new InternetTools(mActivity).openIntent(Url.DEV_MARKET_LINK_HTTPS());

        // One flag stands for all sites, so asking for one site sets the same flag as asking for
        // all five. apply() writes to disk in the background, but later reads through the same
        // preferences already see true.
        mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_LIKED_ALL, true).apply();
        if (listenerOrNull != null)
            listenerOrNull.run();
    }

    /** True once the player has been sent to the social websites asked for. */
    public boolean hasLikedAllSocialWebsites() {
        // False until likeUsOnSocialWebsites has run with at least one site asked for.
        return mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_LIKED_ALL, false);
    }
}
