/*
 * Stand-in for Play Games Services' PlayGames: hands out the clients of the games services.
 */
package com.google.android.gms.games;

import android.app.Activity;

/**
 * Each getter ignores its activity and returns a new client, whereas the library ties clients to
 * that activity.
 */
public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        PlayGamesSdk.checkInitialized();
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        PlayGamesSdk.checkInitialized();
        return new PlayersClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        PlayGamesSdk.checkInitialized();
        return new SnapshotsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        PlayGamesSdk.checkInitialized();
        return new LeaderboardsClient();
    }
}
