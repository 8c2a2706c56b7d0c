// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.remotecontroller;

public enum GimbalAxis {
    PITCH, ROLL, YAW
}
