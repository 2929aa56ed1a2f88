/*
 * Stand-in for Google Play Games' LeaderboardScore (one ranked entry of a leaderboard), which
 * cannot be had here. Made by PlayGamesStandIn when a leaderboard is read.
 */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long mRank;
    private final long mRawScore;
    private final String mScoreHolderDisplayName;

    public LeaderboardScore(long rank, long rawScore, String scoreHolderDisplayName) {
        mRank = rank;
        mRawScore = rawScore;
        mScoreHolderDisplayName = scoreHolderDisplayName;
    }

    /** 1 for the best entry. */
    public long getRank() {
        return mRank;
    }

    public long getRawScore() {
        return mRawScore;
    }

    /** The score as the leaderboard shows it: the plain number. */
    public String getDisplayScore() {
        // Always the plain number here, while the real LeaderboardScore formats the display score
        // by the leaderboard's settings, such as a time or a unit.
        return String.valueOf(mRawScore);
    }

    public String getScoreHolderDisplayName() {
        return mScoreHolderDisplayName;
    }

    /** Players on this machine have no picture, so there is no image address. */
    public String getScoreHolderIconImageUrl() {
        return null;
    }
}
