/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics: records what it is given in fields a test can
 * read, in place of sending it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Logged events in order: name and a copy of the parameters (null when none). */
    public final List<Pair<String, Bundle>> loggedEvents = new ArrayList<>();
    /** Null when none are set. */
    public Bundle defaultEventParameters;
    /** Null when none is set. */
    public String userId;
    public final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Any name is recorded here; the library drops events whose names are invalid or reserved.
        loggedEvents.add(new Pair<>(name, params == null ? null : new Bundle(params)));
    }

    /**
     * A null bundle clears them.
     */
    public synchronized void setDefaultEventParameters(Bundle parameters) {
        defaultEventParameters = parameters == null ? null : new Bundle(parameters);
    }

    /**
     * A null id clears it.
     */
    public synchronized void setUserId(String id) {
        userId = id;
    }

    /**
     * A null value removes the property.
     */
    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }
}
