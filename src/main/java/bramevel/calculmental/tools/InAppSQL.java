/*
 * Reports consumption of an in-app item to the server, and consumes it locally only when the
 * server confirms the update. Nickname and item are encrypted, the IV is sent beside them, and
 * game context and positions go in plain text. The parsed reply is stored in static fields shared
 * by all calls before the listener receives it.
 */
package bramevel.calculmental.tools;

import android.content.Context;
import android.util.Log;

import app.App;
import app.UrlExtends;

import java.util.ArrayList;
import java.util.HashMap;

import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.utils.MyLog;

import bramevel.calculmental.shop.ItemsExtends;

public class InAppSQL {

	public interface ListenerRequestResultInAppItem {
		/**
		 * Receives the new score and position taken from the server reply.
		 */
		public abstract void onSucces(String newScore, String position);

		public abstract void onErrorNoUpdateDone(String updateDone);

		public abstract void onErrorNetwork();
	}

	/**
	 * These hold the last server reply; when a reply has no rows, they keep the values from an
	 * earlier call.
	 */
	static String	newScore	= "";
	static String	position	= "";
	static String	updateDone	= "";

	public static String	BUY_COINS	= "BUY:COINS";
	public static String	BUY_MONEY	= "BUY:MONEY";

	public static String	NEW_POSITION	= "newPositioon";
	public static String	LAST_POSITION	= "lastPosition";

	public static void consumeInAppItem(final Context ctx, final String nicknameAndCountry, final String inAppItem, final String serie, final String difficulty, final String date, String typeGame, String lastPosition, String newPosition, final ListenerRequestResultInAppItem listener) {

		MyLog.log(MyLog.Type.ERROR, nicknameAndCountry + "-" + inAppItem + "-" + serie + "-" + difficulty + "-" + date + "-" + typeGame);

		final HashMap<String, String> map = HttpRequestHelper.infosToAddAtRequest(ctx, null);
		map.put("nicknameAndCountry", App.getEncryptToolsForScores().encryptMessage(nicknameAndCountry));
		map.put("item", App.getEncryptToolsForScores().encryptMessage(inAppItem));
		// The IV is read after both encryptions, so it is the one current at that point.
		map.put("iv", App.getEncryptToolsForScores().getCurrentIv());
		map.put("serie", serie);
		map.put("difficulty", difficulty);
		map.put("date", date);
		map.put("typeGame", typeGame);
		map.put(LAST_POSITION, lastPosition);
		map.put(NEW_POSITION, newPosition);
		HttpRequestHelper.POSTAndGetResponseToString(map, UrlExtends.IN_APP_CONSUME, new ListenerHttpStringResult() {

			@Override
			public void onSuccess(String result) {
				MyLog.log(MyLog.Type.DEBUG, "consumeInAppItem result: " + result);
				ArrayList<HashMap<String, String>> scoresList = JsonHelper.jsonToHashMapList(result);
				if (scoresList.size() > 0) {
					// Only the first row of the reply is used.
					HashMap<String, String> row = scoresList.get(0);
					newScore = row.get("newScore");
					position = row.get("position");
					updateDone = row.get("updateDone");
				}

				// Any value other than "1", including null, skips consumption and reports
				// onErrorNoUpdateDone.
				if ("1".equals(updateDone)) { // On consomme l'objet que si
												// l'update est faite
					new ItemsExtends(ctx).consume((String) inAppItem);
					if (listener != null)
						listener.onSucces(newScore, position);
				} else {
					Log.e("UPDATE PROBLEM 0", updateDone);
					if (listener != null)
						listener.onErrorNoUpdateDone(updateDone);
				}
				MyLog.log(MyLog.Type.DEBUG, "newScore : " + newScore + " - position : " + position + " - updateDone : " + updateDone);
			}

			@Override
			public void onError(String message, int codeError) {
				// A network failure leaves the item unconsumed and the static fields unchanged.
				if (listener != null)
					listener.onErrorNetwork();
			}
		});
	}

}
