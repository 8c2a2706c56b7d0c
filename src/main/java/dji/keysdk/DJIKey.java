/*
 * Base class for all key types; it holds one final DJISDKCacheKey and bases hashCode, equals and
 * toString on it. Subclasses only choose how the cache key is built, and getCacheKey is
 * package-private, so the wrapped key is reachable only inside this package.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class DJIKey {
    static final int MAX_COMPONENT_INDEX = 10;
    public static final String FIRMWARE_VERSION = e.b("");
    public static final String CONNECTION = e.b("");
    public static final String SERIAL_NUMBER = e.b("");

    private final DJISDKCacheKey cacheKey;

    @Retention(RetentionPolicy.CLASS)
    @interface DJIParamKey {
    }

    DJIKey(DJISDKCacheKey cacheKey) {
        this.cacheKey = cacheKey;
    }

    DJISDKCacheKey getCacheKey() {
        return this.cacheKey;
    }

    /**
     * Returns 0 when there is no cache key; otherwise it returns the cache key's hash, matching
     * equals so keys work in hash-based collections.
     */
    public int hashCode() {
        int result = 0;
        if (getCacheKey() != null) {
            result = getCacheKey().hashCode();
        }
        return result;
    }

    /**
     * Equality ignores the subclass: an AirLinkKey and a BatteryKey compare equal if their cache
     * keys are equal.
     */
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // Comparing a key with an object of another type is treated as a programming error.
        if (!(that instanceof DJIKey)) {
            throw new RuntimeException(e.b("") + that.getClass().getSimpleName());
        } else if (getCacheKey().equals(((DJIKey) that).getCacheKey())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The text shown is whatever the wrapped cache key reports.
     */
    public String toString() {
        return getCacheKey().toString();
    }
}
