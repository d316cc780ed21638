/*
 * Stand-in for Google Play Games' LeaderboardScore (not served): one player's ranked score.
 */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {

    private final long mRank;
    private final String mPlayerName;
    private final long mScore;

    LeaderboardScore(long rank, String playerName, long score) {
        mRank = rank;
        mPlayerName = playerName;
        mScore = score;
    }

    public String getDisplayRank() {
        return String.valueOf(mRank);
    }

    public String getScoreHolderDisplayName() {
        return mPlayerName;
    }

    /**
     * This stub gives plain digits, unlike Play Games, which formats the score as its leaderboard
     * is configured.
     */
    public String getDisplayScore() {
        return String.valueOf(mScore);
    }
}
