// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller;

public enum GPSSignalLevel {
    LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, NONE;

    // The level's number; no signal ranks below every level.
    public int value() {
        return this == NONE ? -1 : ordinal();
    }
}
