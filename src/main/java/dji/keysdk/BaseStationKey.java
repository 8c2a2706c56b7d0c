/*
 * Builds key objects for base-station parameters by wrapping the DJISDKCacheKey that KeyHelper
 * returns for a fixed component name and a given parameter name.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseStationKey extends DJIKey {
    public static final String BASE_STATION_STATE = e.b("");
    public static final String BASE_STATION_BATTERY_STATE = e.b("");
    public static final String BASE_STATION_REFERENCING_LOCATION = e.b("");
    public static final String RESET_BASE_STATION_REFERENCING_LOCATION = e.b("");

    @Retention(RetentionPolicy.CLASS)
    @interface BaseStationParamKey {
    }

    private BaseStationKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    /**
     * Unlike the other key classes, this uses the two-argument KeyHelper.get with no component
     * index, so callers cannot pick an index.
     */
    public static BaseStationKey create(@BaseStationParamKey String paramKey) {
        return createWithCacheKey(KeyHelper.get(e.b(""), paramKey));
    }

    private static BaseStationKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new BaseStationKey(cacheKey);
    }
}
