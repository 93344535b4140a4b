/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig: the server holds only the values a
 * test put there with setServerValue; fetchAndActivate makes them the active values, which the
 * getters answer from, with 0, 0.0, false and "" for a key that has no usable value. Fetches are
 * not throttled by the minimum fetch interval.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final Map<String, String> serverValues = new HashMap<>();
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activeValues = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    /**
     * Test-facing: the value the server sends for a key from now on; null takes the key away.
     */
    public static synchronized void setServerValue(String key, String value) {
        if (value == null) {
            serverValues.remove(key);
        } else {
            serverValues.put(key, value);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are ignored here; the library holds later fetches to the minimum interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * @return a task with true when the fetched values were activated, false when they were the
     * active ones already
     */
    public Task<Boolean> fetchAndActivate() {
        synchronized (FirebaseRemoteConfig.class) {
            synchronized (this) {
                final boolean changed = !activeValues.equals(serverValues);
                activeValues.clear();
                activeValues.putAll(serverValues);
                return Tasks.forResult(changed);
            }
        }
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        final Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : activeValues.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }

    public synchronized long getLong(String key) {
        try {
            return new FirebaseRemoteConfigValue(activeValues.get(key)).asLong();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public synchronized double getDouble(String key) {
        try {
            return new FirebaseRemoteConfigValue(activeValues.get(key)).asDouble();
        } catch (IllegalArgumentException e) {
            return 0.0;
        }
    }

    public synchronized boolean getBoolean(String key) {
        try {
            return new FirebaseRemoteConfigValue(activeValues.get(key)).asBoolean();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public synchronized String getString(String key) {
        return new FirebaseRemoteConfigValue(activeValues.get(key)).asString();
    }
}
