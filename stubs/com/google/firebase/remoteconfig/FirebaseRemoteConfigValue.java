/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue: one value, read as the type
 * asked for; a value that cannot be read as that type throws IllegalArgumentException.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    /**
     * @param value null for a key that has no value, which reads as 0, 0.0, false and ""
     */
    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public long asLong() {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
        }
    }

    public double asDouble() {
        if (value == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a double.", e);
        }
    }

    public boolean asBoolean() {
        if (value == null || value.equalsIgnoreCase("false")) {
            return false;
        }
        // The library also takes 1, yes, on as true and 0, no, off as false.
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
    }

    public String asString() {
        return value == null ? "" : value;
    }
}
