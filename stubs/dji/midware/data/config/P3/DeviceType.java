// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.config.P3;

// Devices of the drone's link, numbered in order.
public enum DeviceType {
    APP, CAMERA, FLYC, GIMBAL, BATTERY, RC;

    public static DeviceType find(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
