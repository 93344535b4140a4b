/*
 * Stand-in for Play Games Services' GamesSignInClient: the player is not signed in until signIn()
 * is called, and stays signed in for the process after it.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Random;

public class GamesSignInClient {
    private static boolean authenticated = false;
    private static String playerId;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        synchronized (GamesSignInClient.class) {
            return Tasks.forResult(new AuthenticationResult(authenticated));
        }
    }

    /**
     * Always succeeds at once with no sign-in UI, unlike the library.
     */
    public Task<AuthenticationResult> signIn() {
        synchronized (GamesSignInClient.class) {
            authenticated = true;
            if (playerId == null) {
                playerId = String.valueOf(Math.abs(new Random().nextLong()));
            }
            return Tasks.forResult(new AuthenticationResult(true));
        }
    }

    /**
     * @return the signed-in player's id, or null when nobody is signed in
     */
    static synchronized String signedInPlayerId() {
        return authenticated ? playerId : null;
    }
}
