// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.camera;

public enum ThermalMeasurementMode {
    DISABLED, SPOT_METERING, AREA_METERING, UNKNOWN
}
