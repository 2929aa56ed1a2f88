/*
 * Uses Android's SparseArray, an int-keyed map, so a score is looked up by its rank without boxing
 * the keys.
 */
package dorrovio.android.googlegms.listeners;

import android.util.SparseArray;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

/**
 * Hears the best scores of a leaderboard, keyed 0, 1, 2... from the best.
 */
public interface ListenerScoresArray {
    void onScoreResult(SparseArray<LeaderboardScore> scoreResult);
}
