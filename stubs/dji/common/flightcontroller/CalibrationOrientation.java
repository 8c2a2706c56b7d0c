// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller;

public enum CalibrationOrientation {
    NOSE_DOWN, TAIL_DOWN, RIGHT_DOWN, LEFT_DOWN, BOTTOM_DOWN, TOP_DOWN
}
