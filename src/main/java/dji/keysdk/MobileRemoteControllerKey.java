/*
 * A key type whose package-private constructor, its only member, hands the cache key to DJIKey.
 */
package dji.keysdk;

import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

/**
 * MobileRemoteController Key
 */
public class MobileRemoteControllerKey extends DJIKey {

    MobileRemoteControllerKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }
}
