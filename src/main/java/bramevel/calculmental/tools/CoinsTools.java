/*
 * Manages the user's coin balance, capped at COINS_MAX, pushes it to a leaderboard and fetches an
 * online coin ranking. Local changes go through incrementCoins, which checks the cap via getCoins
 * before writing to the current user and showing a toast. getOnlineCoins sets
 * threadCoinsRankingIsRunning and resets the shared static ranking counter before numbering each
 * returned row, and both callback paths clear the flag.
 */
package bramevel.calculmental.tools;

import android.app.Activity;
import android.content.Context;

import app.UrlExtends;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.app.MApplication;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.AlertBox;

import bramevel.calculmental.R;

public class CoinsTools {

	public static final int	COINS_MAX				= 50000;
	public static final int	COINS_WHEN_COME_BACK	= 1000;
	public long				nbCoins					= 0;
	public static boolean	threadCoinsRankingIsRunning	= false;

	public static int ranking = 0;
	
	
	public static boolean incrementCoins(Activity act, long nb) {
		// A change that would pass the cap is refused whole. For example, 49990 held plus 20 gives
		// 50010, so the method returns false and adds no coins.
		if (getCoins(act) + nb > COINS_MAX) {
			new AlertBox(act).toastSimpleLong(act.getString(R.string.nbCoinsMaxReached));
			return false;
		}
		if (nb != 0) {
			MApplication.getCurrentUser(act).incrementCoins(nb);
			// The text is built from the sign and count: 1 gives +1 coin, 5 gives +5 coins, and -3
			// gives -3 coins, since negative counts take the plural.
			new AlertBox(act).toastSimple((nb < 0 ? "" : "+") + nb + " " + act.getString(((nb <= 1) && (nb >= 0) ? R.string.coin : R.string.coins)).toLowerCase());
			if (SettingsActivity.isSoundActive(act))
				SoundToolsExtends.playSound(act, R.raw.encaisser);
		}
		return true;
	}

	public static long getCoins(Context context) {
		long nbCoins = MApplication.getCurrentUser(context).getCoins();
		// Stored values above the cap read back as COINS_MAX.
		if (nbCoins > COINS_MAX)
			return COINS_MAX;
		else return nbCoins;
	}

	public static void updateCoinsOnGoogle(GoogleApiClient googleClient, Context ctx) {
		if (googleClient == null)
			return;

		GoogleTools.submitScore(googleClient, ctx.getString(R.string.leaderboard_coins), getCoins(ctx));
	}
	
	
	public static void getOnlineCoins(final Context ctx, String date, final ScoresTools.ListenerScoresResultsHashMap listener) {
		threadCoinsRankingIsRunning = true;
		ranking = 0;
		HashMap<String, String> map = HttpRequestHelper.infosToAddAtRequest(ctx, null);
		map.put("date", date);

		HttpRequestHelper.POSTAndGetResponseToString(map, UrlExtends.RANKING_COINS, new ListenerHttpStringResult() {

			@Override
			public void onSuccess(String result) {
				ArrayList<HashMap<String, String>> scoresList = JsonHelper.jsonToHashMapList(result);
				if (scoresList.size() > 0) {
					for (HashMap<String, String> row : scoresList) {
						// The counter is static and restarts at zero on each request, so rows are
						// numbered 1 to n in reply order.
						ranking++;
						row.put("ranking", ranking + "");
						// Appends the country in brackets, or [###] when it is missing or empty;
						// for example, nick with FR becomes nick[FR].
						row.put("nickname", row.get("nickname") + (row.get("country") == null || row.get("country").length() < 1 ? "[###]" : "[" + row.get("country") + "]"));
						row.put("coins", row.get("coins"));
						row.put("id", row.get("id"));

						for (Map.Entry<String, String> entry : row.entrySet()) {
							MyLog.log(MyLog.Type.INFO, "Coins : " + entry.getKey() + " - " + entry.getValue());
						}
					}
					listener.onSucces(scoresList);
				} else listener.onError(ctx.getString(R.string.notAvailable));
				threadCoinsRankingIsRunning = false;
			}

			@Override
			public void onError(String message, int codeError) {
				listener.onError(ctx.getString(R.string.notAvailable));
				threadCoinsRankingIsRunning = false;
			}
		});
	}

}
