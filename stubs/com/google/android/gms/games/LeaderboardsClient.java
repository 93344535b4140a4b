/*
 * Stand-in for Play Games Services' LeaderboardsClient: gives the Intent that shows a leaderboard
 * and keeps the scores submitted to each leaderboard.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {
    /** Action of the Intent from getLeaderboardIntent. */
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    /** Extra of that Intent holding the leaderboard id. */
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private static final Map<String, List<Long>> scores = new HashMap<>();

    LeaderboardsClient() {
    }

    /**
     * Test-facing: the scores submitted to a leaderboard, oldest first.
     */
    public static synchronized List<Long> getTestSubmittedScores(String leaderboardId) {
        final List<Long> kept = scores.get(leaderboardId);
        return kept == null ? new ArrayList<>() : new ArrayList<>(kept);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    /**
     * Scores stay in process memory only; unlike the library, nothing reaches a server.
     */
    public void submitScore(String leaderboardId, long score) {
        synchronized (LeaderboardsClient.class) {
            List<Long> kept = scores.get(leaderboardId);
            if (kept == null) {
                kept = new ArrayList<>();
                scores.put(leaderboardId, kept);
            }
            kept.add(score);
        }
    }
}
