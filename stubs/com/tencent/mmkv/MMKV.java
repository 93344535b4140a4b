/*
 * Stand-in for Tencent's MMKV key-value store, whose native library cannot load on a JVM. It keeps
 * the values for real in the app's private SharedPreferences, with only the members the SDK calls.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * @return the root directory of the store
     */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getDir("mmkv", Context.MODE_PRIVATE).getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * @return the number of stored keys
     */
    public long count() {
        return preferences.getAll().size();
    }

    /**
     * Writes the store out to disk.
     */
    public void sync() {
        preferences.edit().commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates memory at once but writes to disk later, unlike MMKV, whose writes land
        // in its mapped file straight away.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
