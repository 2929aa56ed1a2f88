/*
 * Extends the shared Url class with app-wide constants: contact and asset locations, score limits,
 * storage key names and the server endpoints for scores, coins, champion, auto-correction and
 * in-app consumption.
 */
package app;

import dorrovio.android.libgdx.core.app.Url;

public class UrlExtends extends Url{

    public static final String MAIL = "YOUR EMAIL HERE";

    /**
     * Unlike its neighbours, this flag is not final, so code can switch it at runtime.
     */
    public static boolean APPODEAL_ACTIVATED = true;

    public static final String TABLES_HTML_FILE = "file:///android_asset/tables_full.html";

    public static final int SCORE_RALLY_MAX = 300;
    public static final int SCORE_SPRINT_MIN = 3000;

    /**
     * These limit and date values are kept as text, unlike the int caps around them.
     */
    public static final String LIMIT_SCORES_ONLINE = "30";
    public static final int NB_SCORES_MAX_TO_SAVE = 50;
    public static final String DATE_RALLY = "20";
    public static final String DATE_SPRINT = "20";
    public static final String DATE_COINS = "30";

    public static final String ITEMS_BOUGHT = "ITEMS_BOUGHT";

    /* SQL */
    public static final String SQL_NICKNAME_AND_COUNTRY = "nicknameAndCountry";
    public static final String SQL_ID_USER_SELECTED = "idUserSelected";
    public static final String SQL_TYPEGAME = "typeGame";
    public static final String SQL_DIFFICULTY = "difficulty";
    public static final String SQL_SERIE = "serie";
    public static final String SQL_POSITION = "position";
    public static final String SQL_SCORE = "score";
    public static final String SQL_RANKING = "ranking";
    public static final String SQL_UPDATEDONE = "updateDone";
    public static final String SQL_NEWSCORE = "newScore";


    public static final String SETTINGS_PREFERENCE = "Settings";

    /**
     * This is a compile-time false, so any code that branches on it is fixed for this build.
     */
    public static final boolean TEST_VERSION = false;

    /**
     * Endpoint URLs are built once, when the class initialises, from WEBSITE_APPS() plus a fixed
     * path, so the base address is read only at that moment.
     */
    public static final String SCORES = WEBSITE_APPS() + "games/bramevel.calculmental/getScores.php";

    public static final String RANKING_COINS = WEBSITE_APPS() + "games/bramevel.calculmental/getCoins.php";
    public static final String ADD_SCORE = WEBSITE_APPS() + "games/bramevel.calculmental/addScore.php";
    public static final String CHAMPION = WEBSITE_APPS() + "games/bramevel.calculmental/getChampion.php";
    public static final String USER_SCORES = WEBSITE_APPS() + "games/bramevel.calculmental/getUserScores.php";

    public static final String AUTO_CORRECTION = WEBSITE_APPS() + "games/bramevel.calculmental/getAutoCorrection.php";

    public static final String IN_APP_CONSUME = WEBSITE_APPS() + "games/bramevel.calculmental/inAppConsume.php";
}
