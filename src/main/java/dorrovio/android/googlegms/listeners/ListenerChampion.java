/*
 * Receives the leaderboard's best entry as three plain values rather than as one score object.
 */
package dorrovio.android.googlegms.listeners;

/**
 * Hears the best score of a leaderboard: its player's name, the raw score and the address of the
 * player's picture (null if none).
 */
public interface ListenerChampion {
    void onScoreResult(String nick, long score, String imageUrl);
}
