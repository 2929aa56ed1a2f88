/*
 * Holds two achievement tables: one keyed by the number of offline games played, the other by
 * leaderboard rank bracket, both filled in the constructor with string keys. offlineSuccess and
 * onlineSuccess look up a key, call achieve() on the entry found and show a reward popup through
 * popupSuccess. Coins are credited only when the user presses OK on that popup, just after the
 * caller's listener is told. achievementsGoogle separately unlocks Google Play Games achievements
 * from the rank. The Activity passed to the constructor supplies strings, popups and coin storage.
 */
package bramevel.calculmental.tools;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.user.success.Success;
import dorrovio.android.libgdx.core.user.success.Successes;
import dorrovio.android.utils.UiThreadTools;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.AlertBoxExtends;
import bramevel.calculmental.objects.PopupCustom;

public class SuccessTools {

    Successes mSuccessesOffline;
    Successes mSuccessesOnline;
    AlertBoxExtends allSuccess;
    Activity mActivity;
    int icon = R.drawable.achievement;
    String message;
    private PopupCustom.ListenerPopup listener;

    /**
     * Keys are the string form of each threshold, so a later lookup built as number + "" finds an
     * entry only on an exact match.
     */
    public SuccessTools(Activity activity, PopupCustom.ListenerPopup listener) {
        mActivity = activity;
        this.listener = listener;

        allSuccess = new AlertBoxExtends(activity);

        mSuccessesOffline = new Successes(activity);
        mSuccessesOnline = new Successes(activity);

        // Defining all available successes
        mSuccessesOffline.add(new Success(activity, "1", true)
                .define("", mActivity.getString(R.string.firstGame), 1, 1L));
        mSuccessesOffline.add(new Success(activity, "10", true)
                .define("", mActivity.getString(R.string.tenOfflineGames), 2, 20L));
        mSuccessesOffline.add(new Success(activity, "20", true)
                .define("", mActivity.getString(R.string.twentyOflineGames), 3, 50L));
        mSuccessesOffline.add(new Success(activity, "50", true)
                .define("", mActivity.getString(R.string.fiftyOfflineGames), 4, 100L));
        mSuccessesOffline.add(new Success(activity, "100", true)
                .define("", mActivity.getString(R.string.hundredOfflineGames), 5, 500L));
        mSuccessesOffline.add(new Success(activity, "200", true)
                .define("", mActivity.getString(R.string.twoHundredOfflineGames), 6, 1000L));
        mSuccessesOffline.add(new Success(activity, "500", true)
                .define("", mActivity.getString(R.string.fiveHundredOfflineGames), 7, 2500L));
        // Online keys must match the bracket values computed in onlineSuccess; each entry carries
        // its trophy icon, which is passed on to the popup.
        mSuccessesOnline.add(new Success(activity, "1", true)
                .define("", mActivity.getString(R.string.beTheFirst), 1, 200L).setIcon(R.drawable.goldtrophy));
        mSuccessesOnline.add(new Success(activity, "10", true)
                .define("", mActivity.getString(R.string.topTen), 2, 50L).setIcon(R.drawable.goldtrophy));
        mSuccessesOnline.add(new Success(activity, "20", true)
                .define("", mActivity.getString(R.string.topTwenty), 3, 35L).setIcon(R.drawable.silvertrophy));
        mSuccessesOnline.add(new Success(activity, "50", true)
                .define("", mActivity.getString(R.string.topFifty), 4, 20L).setIcon(R.drawable.bronzetrophy));
        mSuccessesOnline.add(new Success(activity, "100", true)
                .define("", mActivity.getString(R.string.topHundred), 5, 10L).setIcon(R.drawable.bronzetrophy));

    }

    /**
     * @param totalNumberGames - number of played games
     * @return true and launch popup if the user got a new offline success, else false
     */
    public boolean offlineSuccess(long totalNumberGames) {
        // A lookup hits only when totalNumberGames equals one of 1, 10, 20, 50, 100, 200 or 500;
        // for example, 15 games finds no entry and the method returns false.
        Success s = mSuccessesOffline.get(totalNumberGames + "");
        if (s != null && s.achieve()) {
            // Offline rewards always show the star icon rather than the entry's own icon.
            popupSuccess(s.value, R.drawable.star, s.description);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param rank - current user rank online leaderboard
     * @return true and launch popup if the use rank got a new online success, else false
     */
    public boolean onlineSuccess(int rank) {
        // Maps a rank to its table key: 1 stays 1, 2 to 9 become 10, 10 to 19 become 20, 20 to 49
        // become 50, 50 to 99 become 100, and anything else keeps its own value. For example, rank
        // 7 looks up "10" and rank 100 looks up "100", while rank 150 looks up "150", finds
        // nothing and falls to the toast branch.
        int bracket;
        if (rank == 1) bracket = rank;
        else if (rank < 10) bracket = 10;
        else if (rank < 20) bracket = 20;
        else if (rank < 50) bracket = 50;
        else if (rank < 100) bracket = 100;
        else bracket = rank;

        Success s = mSuccessesOnline.get(bracket + "");
        if (s != null) {
            // When an entry exists, a popup is shown either way: with the entry's value if
            // achieve() returns true, otherwise with a fixed 10 coins, and the method returns true
            // in both cases.
            boolean success = s.achieve();
            if (success)
                popupSuccess(s.value, s.icon, mActivity.getString(R.string.youAreThe) + " <b>#" + rank + "</b> !<br><br>" + s.description);
            else
                popupSuccess(10, s.icon, mActivity.getString(R.string.youAreThe) + " <b>#" + rank + "</b> !<br><br>" + s.description);
            return true;
        } else {
            // Without a matching entry there is no reward, only a short toast with the rank, shown
            // when the rank is below the limit given by TypesVar.intValue.
            if (rank < TypesVar.intValue("102"))
                UiThreadTools.toastSimple(mActivity, mActivity.getString(R.string.youAreThe) + " #" + rank + " !");
            return false;
        }
    }

    /**
     * Give google achievements in function of google ranking
     *
     * @param mGoogleApiClient
     * @param rank             - game ranking
     */
    public void achievementsGoogle(GoogleApiClient mGoogleApiClient, int rank) {
        // Any exception thrown while unlocking is caught and dropped, so this method never throws.
        try {
            // Rank 1 unlocks both "be the first" and "top 10", 2 to 10 unlock only "top 10", 11 to
            // 20 "top 20", 21 to 50 "top 50", and higher ranks unlock nothing.
            if (rank < 11) {
                if (rank == 1)
                    GoogleTools.unlockAchievement(mGoogleApiClient, mActivity.getString(R.string.achievement_be_the_first));
                GoogleTools.unlockAchievement(mGoogleApiClient, mActivity.getString(R.string.achievement_top_10));
            } else {
                if (rank > 10 && rank < 21)
                    GoogleTools.unlockAchievement(mGoogleApiClient, mActivity.getString(R.string.achievement_top_20));
                if (rank > 20 && rank < 51)
                    GoogleTools.unlockAchievement(mGoogleApiClient, mActivity.getString(R.string.achievement_top_50));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The popup shows the balance after the reward: with 120 coins and a value of 50 it reads "170
     * (+50)", but the coins are only stored when OK is pressed.
     */
    private void popupSuccess(final long value, int icon, String description) {
        new PopupCustom(mActivity).createPopupSuccess(icon, description, "" + (CoinsTools.getCoins(mActivity) + value) + " (+" + value + ")",
                new PopupCustom.ListenerPopup() {
                    @Override
                    public void onClickOK() {
                        // The caller's listener runs before the coins are incremented.
                        if (listener != null) listener.onClickOK();
                        CoinsTools.incrementCoins(mActivity, value);
                    }
                });
    }

}
