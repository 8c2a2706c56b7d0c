/*
 * Builds final, non-subclassable key objects for air-link parameters, each wrapping a
 * DJISDKCacheKey produced by KeyHelper. One generic family goes through KeyHelper.get, and four
 * link-specific families (LTE, Lightbridge, OcuSync, WiFi) each go through their own KeyHelper
 * method. In every family the public factory takes only a parameter name and passes index 0 to a
 * private overload, so code outside this class cannot choose another index. All paths end in
 * createWithCacheKey and the private constructor, so these factories are the only way to obtain an
 * AirLinkKey.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AirLinkKey extends DJIKey {
    /**
     * Parameter-name constants, set once at class initialisation; pass the one matching a
     * factory's annotation, for example a WIFILinkParamKey name to createWiFiLinkKey.
     */
    public static final String UPLINK_SIGNAL_QUALITY = e.b("");
    public static final String DOWNLINK_SIGNAL_QUALITY = e.b("");
    public static final String IS_WIFI_LINK_SUPPORTED = e.b("");
    public static final String IS_LIGHTBRIDGE_LINK_SUPPORTED = e.b("");
    public static final String COUNTRY_CODE = e.b("");
    public static final String SELECTION_MODE = e.b("");
    public static final String REBOOT = e.b("");
    public static final String MAGNETIC_INTERFERENCE = e.b("");
    public static final String CHANNEL_INTERFERENCE = e.b("");
    public static final String CHANNEL_NUMBER = e.b("");
    public static final String AVAILABLE_CHANNEL_NUMBERS = e.b("");
    public static final String SSID = e.b("");
    public static final String PASSWORD = e.b("");
    public static final String WIFI_FREQUENCY_BAND = e.b("");
    public static final String DATA_RATE = e.b("");
    public static final String BANDWIDTH = e.b("");
    public static final String DYNAMIC_DATA_RATE = e.b("");
    public static final String FREQUENCY_POINT_INDEX = e.b("");
    public static final String FREQUENCY_POINT_INDEX_VALID_RANGE = e.b("");
    public static final String FREQUENCY_POINT_RSSIS = e.b("");
    public static final String WARNING_MESSAGES = e.b("");
    public static final String CHANNEL_SELECTION_MODE = e.b("");
    public static final String IS_DUAL_BAND_SUPPORTED = e.b("");
    public static final String OCUSYNC_FREQUENCY_BAND = e.b("");
    public static final String OCUSYNC_SUPPORTED_FREQUENCY_BANDS = e.b("");
    public static final String HD_DIST_OFFSET = e.b("");
    public static final String HD_OFFSET_PARAM_VALUES = e.b("");
    public static final String IS_5_DOT_7_G_SUPPORTED = e.b("");
    public static final String OCUSYNC_VIDEO_CAMERAS = e.b("");
    public static final String LTE_VIDEO_CAMERA = e.b("");
    public static final String ASSIGN_SOURCE_TO_PRIMARY_CHANNEL = e.b("");
    public static final String BANDWIDTH_ALLOCATION_FOR_PRIMARY_VIDEO = e.b("");
    public static final String MODULE_LTE_VIDEO_CAMERA = e.b("");
    public static final String SWITCH_LTE_VIDEO_CAMERA = e.b("");
    public static final String LTE_LINK_STATE = e.b("");
    public static final String LTE_TOKEN_MSG = e.b("");
    public static final String ENABLE_LTE_LINK = e.b("");
    public static final String BANDWIDTH_ALLOCATION_FOR_HDMI_VIDEO_INPUT_PORT = e.b("");
    public static final String IS_EXT_VIDEO_INPUT_PORT_ENABLED = e.b("");
    public static final String BANDWIDTH_ALLOCATION_FOR_LB_VIDEO_INPUT_PORT = e.b("");
    public static final String AIRCRAFT_ANTENNA_RSSI = e.b("");
    public static final String REMOTE_CONTROLLER_ANTENNA_RSSI = e.b("");
    public static final String CHANNEL_RANGE = e.b("");
    public static final String LB_SUPPORTED_FREQUENCY_BANDS = e.b("");
    public static final String TRANSMISSION_MODE = e.b("");
    public static final String LB_FREQUENCY_BAND = e.b("");
    public static final String BANDWIDTH_ALLOCATION_FOR_LEFT_CAMERA = e.b("");

    /**
     * These CLASS-retention annotations split the constants by the factory that accepts them; the
     * JVM does not see them at runtime, so a name passed to the wrong factory is not caught here.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface AirLinkParamKey {
    }

    @Retention(RetentionPolicy.CLASS)
    @interface WIFILinkParamKey {
    }

    @Retention(RetentionPolicy.CLASS)
    @interface OcuSyncLinkParamKey {
    }

    @Retention(RetentionPolicy.CLASS)
    @interface LteLinkParamKey {
    }

    @Retention(RetentionPolicy.CLASS)
    @interface LightbridgeLinkParamKey {
    }

    private AirLinkKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    /**
     * Private, unlike AccessoryAggregationKey.create with an index, so for air-link keys the
     * component index is fixed at 0 for outside callers.
     */
    private static AirLinkKey create(@AirLinkParamKey String paramKey, int componentIndex) {
        return createWithCacheKey(KeyHelper.get(e.b(""), componentIndex, paramKey));
    }

    /**
     * Equivalent to create(paramKey, 0); the component name comes from the e.b value in the
     * overload.
     */
    public static AirLinkKey create(@AirLinkParamKey String paramKey) {
        return create(paramKey, 0);
    }

    /**
     * Both index arguments to KeyHelper are 0 when reached from the public overload, because the
     * first is hard-coded and the second defaults to 0.
     */
    private static AirLinkKey createLteLinkKey(@LteLinkParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getLteLinkKey(0, index, paramKey));
    }

    public static AirLinkKey createLteLinkKey(@LteLinkParamKey String paramKey) {
        return createLteLinkKey(paramKey, 0);
    }

    /**
     * Same shape as the LTE factory, but KeyHelper.getLightbridgeLinkKey supplies the
     * Lightbridge-specific cache key.
     */
    private static AirLinkKey createLightbridgeLinkKey(@LightbridgeLinkParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getLightbridgeLinkKey(0, index, paramKey));
    }

    public static AirLinkKey createLightbridgeLinkKey(@LightbridgeLinkParamKey String paramKey) {
        return createLightbridgeLinkKey(paramKey, 0);
    }

    /**
     * OcuSync variant of the same two-index pattern; the first index stays 0 here too.
     */
    private static AirLinkKey createOcuSyncLinkKey(@OcuSyncLinkParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getOcuSyncLinkKey(0, index, paramKey));
    }

    public static AirLinkKey createOcuSyncLinkKey(@OcuSyncLinkParamKey String paramKey) {
        return createOcuSyncLinkKey(paramKey, 0);
    }

    /**
     * Calls KeyHelper.getWiFiAirLinkKey, so it pairs with createWiFiLinkKey's WIFILinkParamKey
     * names.
     */
    private static AirLinkKey createWiFiLinkKey(@WIFILinkParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getWiFiAirLinkKey(0, index, paramKey));
    }

    public static AirLinkKey createWiFiLinkKey(@WIFILinkParamKey String paramKey) {
        return createWiFiLinkKey(paramKey, 0);
    }

    /**
     * Every factory above ends here, so a change to how keys are built needs to be made in this
     * one place.
     */
    private static AirLinkKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new AirLinkKey(cacheKey);
    }
}
