// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common.mobilenetwork;

public enum MobileNetworkGeneration {
    NONE, MOBILE_NETWORK_2G, MOBILE_NETWORK_3G, MOBILE_NETWORK_4G, UNKNOWN
}
