// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.sdksharedlib.extension;

import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

// Builds cache keys by component; the named components are the stand-in's own.
public class KeyHelper {
    private static DJISDKCacheKey key(String component, int index, String sub, int subIndex, String param) {
        return new DJISDKCacheKey.a().b(component).b(index).c(sub, subIndex).d(param).a();
    }

    public static DJISDKCacheKey get(String component, int index, String param) {
        return key(component, index, "", 0, param);
    }

    public static DJISDKCacheKey get(String component, String param) {
        return get(component, 0, param);
    }

    public static DJISDKCacheKey getFlightControllerKey(String param) {
        return get("FlightController", 0, param);
    }

    public static DJISDKCacheKey getBatteryKey(int index, String param) {
        return get("Battery", index, param);
    }

    public static DJISDKCacheKey getBatteryAggregationKey(String param) {
        return get("BatteryAggregation", 0, param);
    }

    public static DJISDKCacheKey getCameraKey(int index, String param) {
        return get("Camera", index, param);
    }

    public static DJISDKCacheKey getRemoteControllerKey(String param) {
        return get("RemoteController", 0, param);
    }

    public static DJISDKCacheKey getIntelligentFlightAssistantKey(String param) {
        return key("FlightController", 0, "IntelligentFlightAssistant", 0, param);
    }

    public static DJISDKCacheKey getAccessLockerKey(String param) {
        return key("FlightController", 0, "AccessLocker", 0, param);
    }

    public static DJISDKCacheKey getRTKKey(String param) {
        return key("FlightController", 0, "RTK", 0, param);
    }

    public static DJISDKCacheKey getLightbridgeLinkKey(String param) {
        return getLightbridgeLinkKey(0, 0, param);
    }

    public static DJISDKCacheKey getOcuSyncLinkKey(String param) {
        return getOcuSyncLinkKey(0, 0, param);
    }

    public static DJISDKCacheKey getLightbridgeLinkKey(int index, int subIndex, String param) {
        return key("AirLink", index, "LightbridgeLink", subIndex, param);
    }

    public static DJISDKCacheKey getOcuSyncLinkKey(int index, int subIndex, String param) {
        return key("AirLink", index, "OcuSyncLink", subIndex, param);
    }

    public static DJISDKCacheKey getWiFiAirLinkKey(int index, int subIndex, String param) {
        return key("AirLink", index, "WiFiLink", subIndex, param);
    }

    public static DJISDKCacheKey getLteLinkKey(int index, int subIndex, String param) {
        return key("AirLink", index, "LteLink", subIndex, param);
    }

    public static DJISDKCacheKey getSpeakerKey(int index, int subIndex, String param) {
        return key("AccessoryAggregation", index, "Speaker", subIndex, param);
    }

    public static DJISDKCacheKey getSpotlightKey(int index, int subIndex, String param) {
        return key("AccessoryAggregation", index, "Spotlight", subIndex, param);
    }

    public static DJISDKCacheKey getBeaconKey(int index, int subIndex, String param) {
        return key("AccessoryAggregation", index, "Beacon", subIndex, param);
    }
}
