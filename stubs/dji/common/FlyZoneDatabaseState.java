// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common;

public enum FlyZoneDatabaseState {
    INITIALIZING, UP_TO_DATE, OUT_OF_DATE, UNKNOWN;

    public int value() {
        return ordinal();
    }
}
