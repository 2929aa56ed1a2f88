/*
 * Reads leaderboards through one private helper, loadTopScores, which gives an empty list when the
 * client is not connected. The two public readers then differ only in how they treat that empty
 * list. Scores are submitted through GoogleTools.
 */
package dorrovio.android.googlegms;

import android.util.SparseArray;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.PlayGamesStandIn;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

import java.util.ArrayList;

import dorrovio.android.googlegms.listeners.ListenerChampion;
import dorrovio.android.googlegms.listeners.ListenerScoresArray;

/**
 * Reads and writes Google Play Games leaderboards, with a connected client. getScores answers only
 * a non-empty result; getChampion answers an empty leaderboard with no name, no picture and 0.
 */
public class GoogleScores {
    /** Time spans of a leaderboard read. */
    public static final int DAY = PlayGamesStandIn.TIME_SPAN_DAILY;
    public static final int WEEK = PlayGamesStandIn.TIME_SPAN_WEEKLY;
    public static final int ALL = PlayGamesStandIn.TIME_SPAN_ALL_TIME;

    public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        GoogleTools.submitScore(client, leaderboardId, score);
    }

    /**
     * The best maxResults scores of the time span, keyed 0, 1, 2... from the best.
     *
     * @param forceReload ask the service rather than a cache (this service keeps no cache)
     */
    public static void getScores(GoogleApiClient client, String leaderboardId, int timeSpan, int maxResults, boolean forceReload, ListenerScoresArray listener) {
        // The listener is called at most once, synchronously. A disconnected client and an empty
        // leaderboard both end here without calling it.
        ArrayList<LeaderboardScore> top = loadTopScores(client, leaderboardId, timeSpan, maxResults);
        if (top.isEmpty())
            return;
        SparseArray<LeaderboardScore> scores = new SparseArray<LeaderboardScore>();
        // Keys follow rank: three scores give keys 0, 1 and 2, with 0 the best.
        for (int i = 0; i < top.size(); i++)
            scores.put(i, top.get(i));
        listener.onScoreResult(scores);
    }

    /** The best score of the time span, with its player's name and picture address. */
    public static void getChampion(GoogleApiClient client, String leaderboardId, int timeSpan, ListenerChampion listener) {
        // Asks for one score only, the best of the time span.
        ArrayList<LeaderboardScore> top = loadTopScores(client, leaderboardId, timeSpan, 1);
        if (top.isEmpty()) {
            // A disconnected client also lands here, so the listener cannot tell it from an empty
            // leaderboard; the listener must not be null.
            listener.onScoreResult(null, 0, null);
            return;
        }
        LeaderboardScore champion = top.get(0);
        listener.onScoreResult(champion.getScoreHolderDisplayName(), champion.getRawScore(), champion.getScoreHolderIconImageUrl());
    }

    private static ArrayList<LeaderboardScore> loadTopScores(GoogleApiClient client, String leaderboardId, int timeSpan, int maxResults) {
        // The connection is checked here, so both readers get the same answer when disconnected.
        if (!GoogleTools.isConnected(client))
            return new ArrayList<LeaderboardScore>();
        return PlayGamesStandIn.loadTopScores(client, leaderboardId, timeSpan, maxResults);
    }
}
