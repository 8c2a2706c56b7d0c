/*
 * Builds key objects for diagnostics parameters by wrapping the DJISDKCacheKey that KeyHelper
 * derives from a fixed component name, a component index and a parameter name.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DiagnosticsKey extends DJIKey {
    public static final String PRE_FLIGHT_STATUS = e.b("");

    @Retention(RetentionPolicy.CLASS)
    @interface DiagnosticsParamKey {
    }

    private DiagnosticsKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    public static DiagnosticsKey create(@DiagnosticsParamKey String paramKey) {
        // Uses component index 0; call the two-argument form to address another component.
        return create(paramKey, 0);
    }

    /**
     * componentIndex is forwarded unchecked to KeyHelper.get.
     */
    public static DiagnosticsKey create(@DiagnosticsParamKey String paramKey, int componentIndex) {
        return createWithCacheKey(KeyHelper.get(e.b(""), componentIndex, paramKey));
    }

    private static DiagnosticsKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new DiagnosticsKey(cacheKey);
    }
}
