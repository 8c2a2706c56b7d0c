// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller;

public enum SmartRTHState {
    IDLE, COUNTING_DOWN
}
