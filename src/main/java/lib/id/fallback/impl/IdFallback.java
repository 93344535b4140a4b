package lib.id.fallback.impl;

import com.aventrix.jnanoid.jnanoid.NanoIdUtils;

/**
 * Generates the random id used when no device id can be had.
 */
public class IdFallback {
    public static String generateId() {
        return NanoIdUtils.randomNanoId();
    }
}
