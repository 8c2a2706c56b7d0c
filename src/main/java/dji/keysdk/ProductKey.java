/*
 * Builds ProductKey instances. create(paramName) uses index 0 and reaches the private create. That
 * method combines COMPONENT_KEY, the index and the name through KeyHelper.get and wraps the
 * resulting DJISDKCacheKey via the private constructor.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ProductKey represents the collection of keys related to the product.
 */
public class ProductKey extends DJIKey {
    /**
     * Used as the component argument of KeyHelper.get in every key this class creates.
     */
    public static final String COMPONENT_KEY = e.b("");
    public static final String FIRMWARE_PACKAGE_VERSION = e.b("");
    public static final String MODEL_NAME = e.b("");
    public static final String IS_OSMO = e.b("");
    /**
     * product connection
     */
    public static final String CONNECTION = e.b("");

    /**
     * Check if the product has a remote controller attached.
     */
    public static final String HAS_REMOTE_CONTROLLER = e.b("");

    @Retention(RetentionPolicy.CLASS)
    @interface ProductParamKey {

    }

    private ProductKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    public static ProductKey create(String paramName) {
        return create(paramName, 0);
    }

    /**
     * Private, so callers outside the class get only index 0, through create(paramName).
     */
    private static ProductKey create(String paramName, int index) {
        return createWithCacheKey(KeyHelper.get(COMPONENT_KEY, index, paramName));
    }

    private static ProductKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new ProductKey(cacheKey);
    }
}
