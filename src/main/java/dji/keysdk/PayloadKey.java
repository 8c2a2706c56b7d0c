package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * PayloadKey represents the collection of keys related to the Payload.
 */
public class PayloadKey extends DJIKey {
    /**
     * Payload connection
     */
    public static final String CONNECTION = e.b("");
    /**
     * Payload name
     */
    public static final String PAYLOAD_PRODUCT_NAME = e.b("");
    /**
     * Get data from payload
     */
    public static final String GET_DATA_FROM_PAYLOAD = e.b("");
    /**
     * Get widgets from payload
     */
    public static final String GET_WIDGETS = e.b("");
    /**
     * Get widget from payload
     */
    public static final String GET_WIDGET = e.b("");
    /**
     * Configure a widget value
     */
    public static final String CONFIGURE_WIDGET_VALUE = e.b("");
    /**
     * Send data to payload
     */
    public static final String SEND_DATA_TO_PAYLOAD = e.b("");
    /**
     * Get hint message
     */
    public static final String HINT_MESSAGE = e.b("");
    /**
     * UpStream Bandwidth
     */
    public static final String GET_UPSTREAM_BANDWIDTH = e.b("");

    @Retention(RetentionPolicy.CLASS)
    @interface PayloadParamKey {

    }

    private PayloadKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    public static PayloadKey create (String paramName) {
        return create(paramName, 0);
    }

    public static PayloadKey create(String paramName, int index) {
        return createWithCacheKey(KeyHelper.get(e.b(""), index, paramName));
    }

    private static PayloadKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new PayloadKey(cacheKey);
    }
}
