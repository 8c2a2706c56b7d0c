// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.airlink;

public enum PhysicalSource {
    EXT, LB, HDMI, AV, MAIN_CAM, FPV_CAM, UNKNOWN
}
