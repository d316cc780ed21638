/*
 * Stand-in for Google Play Games' leaderboards API (not served): keeps each player's best score
 * per leaderboard id in memory and answers with them ranked, highest first. Only the all-time
 * public list is held, so span and collection are not read.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {

    /**
     * Best score of each player name, per leaderboard id.
     */
    private static final Map<String, Map<String, Long>> sScores = new HashMap<>();

    public static class LoadPlayerScoreResult implements Result {
        private final LeaderboardScore mScore;

        LoadPlayerScoreResult(LeaderboardScore score) {
            mScore = score;
        }

        public LeaderboardScore getScore() {
            return mScore;
        }
    }

    public static class LoadScoresResult implements Result {
        private final LeaderboardScoreBuffer mScores;

        LoadScoresResult(LeaderboardScoreBuffer scores) {
            mScores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }
    }

    public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        String player = playerOf(apiClient);
        Map<String, Long> scores = sScores.get(leaderboardId);
        if (scores == null) {
            scores = new LinkedHashMap<>();
            sScores.put(leaderboardId, scores);
        }
        Long best = scores.get(player);
        if (best == null || score > best) {
            scores.put(player, score);
        }
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient apiClient,
            String leaderboardId, int span, int collection) {
        String player = playerOf(apiClient);
        LeaderboardScore playerScore = null;
        for (LeaderboardScore score : ranked(leaderboardId)) {
            if (score.getScoreHolderDisplayName().equals(player)) {
                playerScore = score;
            }
        }
        return new PendingResult<>(new LoadPlayerScoreResult(playerScore));
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient apiClient, String leaderboardId,
            int span, int collection, int maxResults) {
        playerOf(apiClient);
        List<LeaderboardScore> scores = ranked(leaderboardId);
        if (scores.size() > maxResults) {
            scores = scores.subList(0, maxResults);
        }
        return new PendingResult<>(new LoadScoresResult(new LeaderboardScoreBuffer(scores)));
    }

    /**
     * The signed-in player of the client; like the real API, a client that is not connected fails.
     */
    private static String playerOf(GoogleApiClient apiClient) {
        if (!apiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return apiClient.getPlayerName();
    }

    /**
     * The leaderboard's scores, highest first and ranked 1..n; equal scores keep submission order.
     */
    private static List<LeaderboardScore> ranked(String leaderboardId) {
        List<Map.Entry<String, Long>> entries = new ArrayList<>();
        if (sScores.containsKey(leaderboardId)) {
            entries.addAll(sScores.get(leaderboardId).entrySet());
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            ranked.add(new LeaderboardScore(i + 1, entries.get(i).getKey(), entries.get(i).getValue()));
        }
        return ranked;
    }
}
