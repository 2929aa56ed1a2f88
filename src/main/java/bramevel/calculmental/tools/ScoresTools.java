/*
 * Keeps game scores in two places: local SharedPreferences files, one per series, and a remote
 * score server reached by HTTP POST. Each online method starts from the common request parameters
 * given by HttpRequestHelper.infosToAddAtRequest and adds the series fields. It posts to a
 * UrlExtends endpoint, parses the JSON reply into a list of string maps and reports through one of
 * the three listener interfaces. Locally, saveScore shifts the score history down one slot and
 * updates the best score and its date. getAverageScores, getLastScores and getBestScore read these
 * values back. The preference file name comes from the series string, so saving and reading must
 * use the same string.
 */
package bramevel.calculmental.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.App;
import app.UrlExtends;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.net.HttpRequestHelper;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.objects.AlertBox;

import bramevel.calculmental.R;
import bramevel.calculmental.objects.PopupCustom;

/**
 * Gestion du ScoresTools avec shared preferences
 * 
 */
public class ScoresTools {

	public final static String	INFO_SERIE		= "infoSerie";
	public final static String	POSITION_MIN	= "102";

	public final static int		RALLY_IMPROVED_POINT	= 1;
	public final static int		SPRINT_IMPROVED_MS		= 100;

	// SHARED PREFERENCES LIST
	public final static String	SCORE				= "score";
	public final static String	SCORE_SENT			= "scoreSent";
	/**
	 * Sentinel passed to onSucces by getUserScores when the server returns no rows;
	 * getUserScoresInPopup compares against it to show a toast instead of the popup.
	 */
	public final static String	SCORE_NULL_NO_DATA	= "score_null";
	public final static String	BEST_SCORE_BEATEN	= "bestScoreBeaten";
	/**
	 * Key for the best score inside the series preference file; BEST_SCORE_DATE holds the date it
	 * was set, and saveBestScoreIfBestScore writes both together.
	 */
	public final static String	BEST_SCORE			= "bestScore";
	public final static String	LAST_SCORES			= "lastScores";
	public final static String	BEST_SCORE_DATE		= "bestScoreDate";

	private AlertBox						mAlert;
	public PopupCustom	mPopupCustom;
	Context				mContext;
	/**
	 * Rebuilt on every saveScore call; it holds the new score at index 0 followed by the
	 * previously stored history.
	 */
	ArrayList<String>	lastScores;
	String				lastScoresString	= "";
	String				bestScore			= "";
	String				bestScoreDate		= "";
	/**
	 * Static, so shared by all instances: true from the start of getUserScores until its request
	 * answers, on success or on error.
	 */
	public static boolean gettingUserScores;

	public interface ListenerScoresResults {
		public void onSucces(String result);
		public void onError(String result);
	}
	
	public interface ListenerScoreChampion {
		public void onSucces(String id, String nickname, String score, String date);
		public void onError(String result);
	}
	
	public interface ListenerScoresResultsHashMap {
		public void onSucces(ArrayList<HashMap<String, String>> result);
		public void onError(String result);
	}

	/**
	 * The context is cast to Activity for the popup, so passing any other Context fails here with
	 * a ClassCastException.
	 */
	public ScoresTools(Context context) {
		mContext = context;
		mAlert = new AlertBox(mContext);

		mPopupCustom = new PopupCustom((Activity) mContext);
	}

	/**
	 * Envoi et récupération des Scores Online ici
	 */
	public void getOnlineScores(String typeGame, String serie, String difficulty, String period, String limit, final ListenerScoresResults listener) {
		// Android id of this device, compared with each row's "id" to highlight the current user's
		// own line.
		final String userId = AccountTools.getAndroidId(mContext);

		HashMap<String, String> params = HttpRequestHelper
				.infosToAddAtRequest(mContext, null);

		params.put("serie", serie);
		params.put("difficulty", difficulty);
		params.put("typeGame", typeGame.toLowerCase());
		params.put("date", period);
		params.put("limit", limit);
		
		HttpRequestHelper.POSTAndGetResponseToString(params, UrlExtends.SCORES,
				new ListenerHttpStringResult() {

					@Override
					public void onSuccess(String result) {
						String resultOK = "";
						ArrayList<HashMap<String,String>> listScores = JsonHelper.jsonToHashMapList(result);
						// An empty list is answered as an error, and nothing is logged.
						if(listScores.size() > 0){
							// Ranks are 1-based and follow the server's row order, e.g. the second
							// row becomes "2. 45 - Bob<br>".
							int i = 0;
							for (HashMap<String, String> map : listScores) {
								i++;
								// The current user's row is wrapped in bold white font tags; score
								// and nickname are HTML-escaped in both branches so that server
								// text cannot inject markup.
								if(userId != null && userId.equals(map.get("id")))
									resultOK += "<b><font color='#FFFFFF'>" + i + ". " + htmlText(map.get("score")) + " - " + htmlText(map.get("nickname")) + "</font></b><br>";
								else
									resultOK += i + ". " + htmlText(map.get("score")) + " - " + htmlText(map.get("nickname")) + "<br>";
							}
							if(listener != null) listener.onSucces(resultOK);
							MyLog.log(MyLog.Type.INFO,"getOnlineScores " + typeGame + " - " + serie + " - " + difficulty + " - " + period + "- Scores: " + resultOK + " - " + UrlExtends.SCORES 
									);
						}else
							if(listener != null) listener.onError(mContext.getString(R.string.tryagain));
					}

					@Override
					public void onError(String error, int statusCode) {
						// Unlike the other online calls, the raw error text and HTTP status are
						// passed on rather than the generic "try again" string.
						if(listener != null) listener.onError("Error : " + error + " - statusCode="+statusCode);
					}
				});
	}
	
	/**
	 * Renvoi les scores sous forme de ListHashMap, avec leur classement
	 */
	public void getOnlineScores(String typeGame, String serie, String difficulty, String typePeriod, final ListenerScoresResultsHashMap listener) {
		// Same request as the HTML variant but without a limit parameter; rows are returned as
		// maps so the caller can lay them out.
		HashMap<String, String> params = HttpRequestHelper
				.infosToAddAtRequest(mContext, null);

		params.put("serie", serie);
		params.put("difficulty", difficulty);
		params.put("typeGame", typeGame.toLowerCase());
		params.put("date", typePeriod);

		HttpRequestHelper.POSTAndGetResponseToString(params, UrlExtends.SCORES,
				new ListenerHttpStringResult() {

					@Override
					public void onSuccess(String result) {
						ArrayList<HashMap<String,String>> listScores = JsonHelper.jsonToHashMapList(result);
						if(listScores.size() > 0){
							int i = 0;
							for (HashMap<String, String> map : listScores) {
								i++;
								// Adds a 1-based "ranking" key taken from the row's position,
								// overwriting any "ranking" the server sent.
								map.put("ranking", String.valueOf(i));
							}
							if(listener != null) listener.onSucces(listScores);
						}else
							if(listener != null) listener.onError(mContext.getString(R.string.tryagain));
					}

					@Override
					public void onError(String error, int statusCode) {
						// Every network failure is reduced to the localized "try again" message,
						// so the status code is lost.
						if(listener != null) listener.onError(mContext.getString(R.string.tryagain));
					}
				});
	}
	
	/**
	 * Récupère le meilleur score (champion) pour la série donnée
	 */
	public void getChampion(String typeGame, String serie, String difficulty, String typePeriod, final ListenerScoreChampion listener) {
		HashMap<String, String> params = HttpRequestHelper
				.infosToAddAtRequest(mContext, null);

		params.put("serie", serie);
		params.put("difficulty", difficulty);
		params.put("typeGame", typeGame.toLowerCase());
		params.put("date", typePeriod);

		HttpRequestHelper.POSTAndGetResponseToString(params, UrlExtends.CHAMPION,
				new ListenerHttpStringResult() {

					@Override
					public void onSuccess(String result) {
						ArrayList<HashMap<String,String>> listScores = JsonHelper.jsonToHashMapList(result);
						if(listScores.size() > 0){
							// Only the first row is used. An empty list is answered as an error.
							HashMap<String, String> champion = listScores.get(0);
							String id 		= champion.get("id");
							String nickname = champion.get("nickname");
							String score 	= champion.get("score");
							String date 	= champion.get("date");
							if(listener != null) listener.onSucces(id, nickname, score, date);
						}else
							if(listener != null) listener.onError(mContext.getString(R.string.tryagain));
					}

					@Override
					public void onError(String error, int statusCode) {
						if(listener != null) listener.onError(mContext.getString(R.string.tryagain));
					}
				});
	}

	/**
	 * Fetches every score of one user and formats them as HTML lines, one per row that has a
	 * "ranking" value.
	 */
	public void getUserScores(String idUserSelected, final String nickname, final ListenerScoresResults listener) {
		gettingUserScores = true;
		
		HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(mContext, null);

		params.put("idUserSelected", idUserSelected);
		params.put("nickname", nickname);

		HttpRequestHelper.POSTAndGetResponseToString(params, UrlExtends.USER_SCORES,
				new ListenerHttpStringResult() {

					@Override
					public void onSuccess(String result) {
						MyLog.log("RESULT GET USER SCORES id : " + idUserSelected + "- result: " + result);
						ArrayList<HashMap<String,String>> listScores = JsonHelper.jsonToHashMapList(result);
						// An empty reply is reported as success carrying SCORE_NULL_NO_DATA, not
						// as an error.
						if(listScores.size() > 0){
							int i = 0; String resultOK = "";
							for (HashMap<String, String> map : listScores) {
								// The line break goes before each entry after the first one kept,
								// so the text neither starts nor ends with one.
								if(i!=0)resultOK += "<br>";
								if(map.get("ranking") != null){
									// The ranking string must be at least four characters long.
									// Example: "sprint2010" gives "Sprint" (first letter raised,
									// up to four characters from the end), then " 20" (the two
									// characters before the last two).
									resultOK += " - " + htmlText(map.get("ranking").substring(0, 1).toUpperCase() + map.get("ranking").substring(1, map.get("ranking").length()-4));
									resultOK += " " + htmlText(map.get("ranking").substring(map.get("ranking").length()-4, map.get("ranking").length()-2));
									// The last two characters select the difficulty label: "10"
									// easy, "20" medium, "50" hard; any other suffix adds no
									// label.
									if(map.get("ranking").substring(map.get("ranking").length()-2).equals("10"))
										resultOK += " " + mContext.getString(R.string.easy);
									else if(map.get("ranking").substring(map.get("ranking").length()-2).equals("20"))
										resultOK += " " + mContext.getString(R.string.medium);
									else if(map.get("ranking").substring(map.get("ranking").length()-2).equals("50"))
										resultOK += " " + mContext.getString(R.string.hard);
									
									resultOK += " : \t<b>" + htmlText(map.get("score")) + "</b>";
									i++;
								}
							}
							if(listener != null) listener.onSucces(resultOK);
						} else
							if(listener != null) listener.onSucces(ScoresTools.SCORE_NULL_NO_DATA);
						gettingUserScores = false;
					}

					@Override
					public void onError(String error, int statusCode) {
						gettingUserScores = false;
						if(listener != null) listener.onError(error);
					}
				});
	}

	/**
	 * Wraps getUserScores and shows the result: a toast when there is no data or on error,
	 * otherwise a scores popup.
	 */
	public void getUserScoresInPopup(final Activity parentActivity, String idUserSelected, final String nickname, final ListenerScoresResults listener) {
		getUserScores(idUserSelected, nickname, new ListenerScoresResults() {
			
			@Override
			public void onSucces(String result) {
				// The caller's listener is told first; the UI work below runs afterwards.
				if(listener != null) listener.onSucces(result);
				
				// Cancelling the previous toast stops repeated taps from stacking messages.
				mAlert.cancelToast();
				// For the popup title the nickname gets spaces around its brackets, e.g. "Bob[FR]"
				// becomes "Bob [FR] ".
				if(ScoresTools.SCORE_NULL_NO_DATA.equals(result))
					mAlert.toastSimple(mContext.getString(R.string.noScoreFoundForThisUser));
				else
					mPopupCustom.createPopupUserScores(parentActivity.getString(R.string.scores), nickname.replace("[", " [").replace("]", "] "), result, new PopupCustom.ListenerPopup() {
						
						@Override
						public void onClickOK() {
						}
					});
			}
			
			@Override
			public void onError(String result) {
				if(listener != null) listener.onError(result);
				mAlert.cancelToast();
				mAlert.toastSimple(mContext.getString(R.string.notAvailable));
			}
		});
	}

	/**
	 * Envoi du Score en HTTP
	 */
	public void sendScore(String typeGame, String score, String nickname, String countryCode, String difficulty, String serie, String typePeriod, final ListenerScoresResults listener) {
		HashMap<String, String> params = HttpRequestHelper.infosToAddAtRequest(mContext, null);

		// Score and nickname are encrypted with the shared score encryption tool; the other fields
		// are sent in plain text.
		params.put("score"												, App.getEncryptToolsForScores().encryptMessage(score));
		params.put("nickname"											, App.getEncryptToolsForScores().encryptMessage(nickname));
		// The IV is read from the same tool after both encryptions and sent next to them.
		params.put("iv" 												, App.getEncryptToolsForScores().getCurrentIv());
		params.put("countryCode"										, countryCode);
		params.put("serie"												, serie);
		params.put("difficulty"											, difficulty);
		params.put("typeGame"											, typeGame.toLowerCase());
		params.put("date"												, typePeriod);

		HttpRequestHelper.POSTAndGetResponseToString(params, UrlExtends.ADD_SCORE,
				new ListenerHttpStringResult() {
			@Override
			public void onError(String error, int statusCode) {
				if(listener != null) listener.onError(mContext.getString(R.string.tryagain));
			}

			@Override
			public void onSuccess(String result) {
				MyLog.log("sendScore result " + result);
				
				// The server's "position" from the first row is returned, or "" when the reply has
				// no rows; both cases go to onSucces.
				String position = "";
				ArrayList<HashMap<String,String>> listPosition = JsonHelper.jsonToHashMapList(result);
				if(listPosition.size() > 0){
					position = listPosition.get(0).get("position");
				}
				if(listener != null) listener.onSucces(position);
			}
		});
	}

	/**
	 * Averages the stored history of one series: Rally values as integer points, others as
	 * milliseconds.
	 */
	public String getAverageScores(boolean isRally, String infoSerie) {

		SharedPreferences prefs = mContext.getSharedPreferences(formatInfoSerie(infoSerie), Context.MODE_PRIVATE);
		long totalScoresMs = 0;
		int i = 0, nbScores = 0;
		String value;
		// Reads keys score0 to score50 and skips missing or empty ones, so gaps in the history do
		// not count toward the average.
		for(i=0;i<=50;i++){
			value = prefs.getString(String.valueOf(SCORE + i), null);
			// Rally scores are integer points. Other scores are time strings converted to
			// milliseconds.
			if(value != null && value.length() > 0)
				totalScoresMs += (isRally ? TypesVar.integerValue(value) : TypesVar.formatScoreInMs(value));
			else
				continue;
			nbScores++;
		}
		// With no stored scores the average is 0.
		double average = nbScores == 0 ? 0 : totalScoresMs / (double)nbScores;
		MyLog.log("getAverageScores totalScoresMs: " + totalScoresMs + " - nbScores: " + nbScores + " - average: " + average);
		
		// One decimal digit for Rally, e.g. scores 10, 12 and 15 average 12.333 and show as
		// "12.3"; time averages are truncated to whole milliseconds and formatted as a time.
		if(isRally)
			return new DecimalFormat("##.#").format(average);
		else
			return TypesVar.formatScoreInTime((long) average);
	}

	/**
	 * Inserts a new score at the top of the series history and updates the best score if this one
	 * beats it.
	 */
	public void saveScore(boolean isRally, String infoSerie, String score) {
		SharedPreferences prefs = mContext.getSharedPreferences(formatInfoSerie(infoSerie), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		lastScores = new ArrayList<String>();
		// The new score takes slot 0, so it is written under score1 and every older score moves
		// one key down.
		lastScores.add(0, score);
		String value;
		// Tous les scores de shared preferences précédents dans ArrayList
		for (int i = 1; i <= 50; i++) {
			value = prefs.getString(String.valueOf(SCORE + i), null);
			if(value != null && value.length() > 0)
				lastScores.add(i, value);
			else
				continue;
		}
		// Runs before the history is written; it uses its own editor and commits on its own.
		saveBestScoreIfBestScore(isRally, infoSerie, score);

		// Tous les scores d'ArrayList dans ShareDPreferences
		for (int i = 1; i <= lastScores.size(); i++) {
			// Example: stored score1="5", score2="3"; saving "7" writes score1="7", score2="5",
			// score3="3".
			editor.putString(String.valueOf(SCORE + i), lastScores.get(i - 1));
		}

		editor.commit();
	}

	/**
	 * quand la série est jouée, si le score = best score, l'écrit en tant que BestScore, dans les SharedPreferences dédiés
	 */
	private void saveBestScoreIfBestScore(boolean isRally, String infoSerie, String score) {
		// Records the date only when the best score actually changes, so the date always belongs
		// to the stored best.
		boolean change = false;
		SharedPreferences prefs 	= mContext.getSharedPreferences(formatInfoSerie(infoSerie), Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();

		bestScore 	 = prefs.getString(BEST_SCORE, "");
		bestScoreDate= prefs.getString(BEST_SCORE_DATE, "");
		Log.e("BEST SCORE", bestScore);
		// With no best score yet, the first score played becomes the best.
		if(bestScore.length() < 1){
			bestScore 	= score;
			change 		= true;
		}else if(isRally){
			// In Rally a higher integer score wins; an equal score does not replace the best or
			// its date.
			if(Integer.valueOf(score) > Integer.valueOf(bestScore)) {
				bestScore 	= score;
				change 		= true;
			}
		}else {
			// For timed games a shorter time in milliseconds wins.
			if(TypesVar.formatScoreInMs(score) < TypesVar.formatScoreInMs(bestScore)) {
				bestScore 	= score;
				change 		= true;
			}
		}

		if(change){
			// Date
			bestScoreDate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
			// Drops the text after the last space of the locale's date-time string.
			bestScoreDate = bestScoreDate.substring(0, bestScoreDate.lastIndexOf(" "));
			
			ed.putString(BEST_SCORE, bestScore);
			ed.putString(BEST_SCORE_DATE, bestScoreDate);
		}
		// Committed even when nothing changed; in that case the editor holds no edits.
		ed.commit();
	}

	/**
	 * Returns "" when the series has no best score yet; getBestScoreDate behaves the same way.
	 */
	public String getBestScore(String infoSerie) {
		return  mContext.getSharedPreferences(formatInfoSerie(infoSerie), Context.MODE_PRIVATE).getString(BEST_SCORE, "");
	}
	
	public String getBestScoreDate(String infoSerie) {
		return  mContext.getSharedPreferences(formatInfoSerie(infoSerie), Context.MODE_PRIVATE).getString(BEST_SCORE_DATE, "");
	}

	/**
	 * limité à 50 scores enregistrés
	 */
	public String getLastScores(String infoSerie) {
		// Reset on each call, so the field only ever holds the result of the latest call.
		lastScoresString = "";

		// Lowercases but does not trim. This name matches formatInfoSerie only when infoSerie has no
		// surrounding spaces.
		SharedPreferences prefs = mContext.getSharedPreferences(infoSerie.toLowerCase(), Context.MODE_PRIVATE);
		// Joins the non-empty keys score0 to score50 in key order, newest first, each followed by
		// a newline.
		for (int i = 0; i <= 50; i++) {
			String value = prefs.getString(String.valueOf(SCORE + i), null);
			if(value != null && value.length() > 0){
				lastScoresString += prefs.getString(String.valueOf(SCORE + i), "") + "\n";
				Log.e("lastScoresString", prefs.getString(String.valueOf(SCORE + i), ""));
			}
			else
				continue;
		}
		return lastScoresString;
	}

	/**
	 * pour les graphs
	 */
	public Number[] getLastScores(String typeGame, String difficulty, String serie, boolean addition, boolean soustraction, boolean multiplication, boolean division, boolean racine) {
		String value = "";
		Number[] scoreValues;
		boolean rallyMode;
		// The name must match the one the scores were saved under. Example: typeGame "Rally",
		// difficulty "10", serie "20" and all flags false give
		// "rally_10_20_falsefalsefalsefalsefalse".
		String infoSerie = difficulty + "_" + serie + "_" + addition + soustraction + multiplication + division + racine;
		infoSerie = typeGame + "_" + infoSerie;
		infoSerie = formatInfoSerie(infoSerie);
		MyLog.log("getLastScores [] nomPref :" + infoSerie);
		
		ArrayList<Number> scoresValuesSec 	= new ArrayList<Number>();
		ArrayList<Number> scoresValuesPoint = new ArrayList<Number>();

		// Matches "rally" anywhere in the name, including inside difficulty or serie.
		if(infoSerie.indexOf("rally") > -1)
			rallyMode = true;
		else
			rallyMode = false;
		
		try{
			SharedPreferences prefs = mContext.getSharedPreferences(infoSerie, Context.MODE_PRIVATE);
			// Runs from score50 down to score0 so the oldest score comes first on the graph.
			for (int i = 50; i >= 0; i--) {
				if(rallyMode){
					value = prefs.getString(String.valueOf(SCORE + i), "");
					// Rally points are kept only when non-empty and free of ':', so time strings
					// in the same file are ignored.
					if(!value.isEmpty() && TypesVar.stringOccur(value, ":") < 1)
						scoresValuesPoint.add(Integer.valueOf(value));
				}else{
					value = prefs.getString(String.valueOf(SCORE + i), "");
					// A time is kept only with exactly two ':' separators, and the zero time
					// "0:00:000" is dropped.
					if(TypesVar.stringOccur(value, ":") == 2 && ! value.equals("0:00:000"))
						scoresValuesSec.add(TypesVar.formatScoreInSec(value));
				}
			}
		}catch(Exception e){
		}
		
		// An empty history still yields one 0 value, so the graph always has a point to draw.
		if(rallyMode){
			if(scoresValuesPoint.size() == 0)// assure un affichage minimum
				scoresValuesPoint.add(0);
			scoreValues = scoresValuesPoint.toArray(new Number[scoresValuesPoint.size()]);
		}else{
			if(scoresValuesSec.size() == 0)// assure un affichage minimum
				scoresValuesSec.add(0.00);
			scoreValues = scoresValuesSec.toArray(new Number[scoresValuesSec.size()]);
		}
		return scoreValues;
	}

	// UTILS PRIVATE
	// ---------------------------------------------------------------------------------------------------------------------------
	/**
	 * enlève les espaces au debut et la fin, et converti toute la chaine en minuscule<p>Utilisé pour le nom de la préférence
	 */
	private static String formatInfoSerie(String infoSerie){
		// Used for every preference file name, so " Rally_10 " and "rally_10" open the same file.
		return infoSerie.trim().toLowerCase();
	}

	/**
	 * encode le texte pour l'insérer dans du HTML
	 */
	private static String htmlText(String text){
		// String.valueOf turns a null value into the text "null" before escaping, so missing
		// fields show as "null" rather than failing.
		return TextUtils.htmlEncode(String.valueOf(text));
	}
}
