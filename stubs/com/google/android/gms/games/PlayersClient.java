/*
 * Stand-in for Play Games Services' PlayersClient: gives the signed-in player's id.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    PlayersClient() {
    }

    /**
     * Fails when nobody is signed in.
     */
    public Task<String> getCurrentPlayerId() {
        final String playerId = GamesSignInClient.signedInPlayerId();
        if (playerId == null) {
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        return Tasks.forResult(playerId);
    }
}
