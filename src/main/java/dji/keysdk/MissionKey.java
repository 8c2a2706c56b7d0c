/*
 * A key type whose only member hands its cache key to DJIKey.
 */
package dji.keysdk;

import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

/**
 * Mission Key
 */
public class MissionKey extends DJIKey {

    MissionKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }
}
