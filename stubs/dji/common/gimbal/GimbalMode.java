// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.gimbal;

public enum GimbalMode {
    FREE, FPV, YAW_FOLLOW, UNKNOWN
}
