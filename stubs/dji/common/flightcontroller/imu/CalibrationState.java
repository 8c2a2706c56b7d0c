// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller.imu;

public enum CalibrationState {
    NONE, CALIBRATING, SUCCESSFUL, FAILED
}
