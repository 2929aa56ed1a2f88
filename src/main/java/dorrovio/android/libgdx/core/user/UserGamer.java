/*
 * Adds win, defeat and streak counters to the user. Each counter lives in a public field loaded at
 * construction and is written back to the preferences on every change. Each increment updates the
 * field first and then stores it, so the field and the file agree once apply runs. getUserFields
 * adds the counters to what createUser and send upload. The in-session flag lives only in memory
 * and starts false with each new instance.
 */
package dorrovio.android.libgdx.core.user;

import android.content.Context;

import java.util.HashMap;

/**
 * The player of this device with their game record: games played, wins, defeats and wins in a
 * row, kept in the preferences file "USER" like the rest of the user. The public fields always
 * hold the current values. Whether a game was played since the process started is kept in memory.
 */
public class UserGamer extends User {

    private static final String KEY_WINS = "wins";
    private static final String KEY_DEFEATS = "defeats";
    private static final String KEY_ROW_WINS = "rowWins";
    private static final String KEY_GAMES_PLAYED = "gamesPlayed";

    /**
     * Assigning these fields directly changes what is read and sent, but not the stored value,
     * until the next increment or reset stores it.
     */
    public int wins;
    public int defeats;
    public int rowWins;
    public int gamesPlayed;

    private boolean playedDuringThisSession = false;

    public UserGamer(Context context) {
        super(context);
        // Counters start from the stored values, or 0 on a fresh install.
        wins = mPrefs.getInt(KEY_WINS, 0);
        defeats = mPrefs.getInt(KEY_DEFEATS, 0);
        rowWins = mPrefs.getInt(KEY_ROW_WINS, 0);
        gamesPlayed = mPrefs.getInt(KEY_GAMES_PLAYED, 0);
    }

    /** Counts a win and returns the number of wins. */
    public long incrementWins() {
        wins++;
        mPrefs.edit().putInt(KEY_WINS, wins).apply();
        return wins;
    }

    public void incrementDefeats() {
        defeats++;
        mPrefs.edit().putInt(KEY_DEFEATS, defeats).apply();
    }

    public int getRowWins() {
        return rowWins;
    }

    public void incrementRowWins() {
        rowWins++;
        mPrefs.edit().putInt(KEY_ROW_WINS, rowWins).apply();
    }

    /**
     * Stored at once, so a streak broken just before the app closes still reads 0 at the next
     * start.
     */
    public void resetRowWins() {
        rowWins = 0;
        mPrefs.edit().putInt(KEY_ROW_WINS, rowWins).apply();
    }

    public long getGamesPlayed() {
        return gamesPlayed;
    }

    /** Counts a game played, and marks that a game was played during this session. */
    public void incrementGamesPlayed() {
        gamesPlayed++;
        mPrefs.edit().putInt(KEY_GAMES_PLAYED, gamesPlayed).apply();
        playedDuringThisSession = true;
    }

    /** True until the first game has been played. */
    public boolean isFirstGame() {
        return gamesPlayed == 0;
    }

    /** True once a game has been played since the app process started. */
    public boolean hasPlayedDuringThisSession() {
        return playedDuringThisSession;
    }

    /** The user's fields plus the game record (gamesPlayed, wins, defeats). */
    @Override
    protected HashMap<String, String> getUserFields(HashMap<String, String> extraFields) {
        // The counters go into a map first and any extras after them, so an extra "wins" replaces
        // the counter. The parent adds this map last, over its own fields.
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("gamesPlayed", String.valueOf(gamesPlayed));
        fields.put("wins", String.valueOf(wins));
        fields.put("defeats", String.valueOf(defeats));
        if (extraFields != null)
            fields.putAll(extraFields);
        return super.getUserFields(fields);
    }
}
