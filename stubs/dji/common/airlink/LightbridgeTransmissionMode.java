// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.airlink;

public enum LightbridgeTransmissionMode {
    HIGH_QUALITY, LOW_LATENCY, UNKNOWN
}
