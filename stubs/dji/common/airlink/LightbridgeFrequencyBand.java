// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.airlink;

public enum LightbridgeFrequencyBand {
    FREQUENCY_BAND_2_DOT_4_GHZ, FREQUENCY_BAND_5_DOT_7_GHZ, FREQUENCY_BAND_5_DOT_8_GHZ, UNKNOWN
}
