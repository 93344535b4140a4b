/*
 * Stand-in for Play Games Services' PlayGamesSdk: must be initialized before PlayGames hands out
 * clients.
 */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private static volatile boolean initialized = false;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        initialized = true;
    }

    static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize() must be called first");
        }
    }
}
