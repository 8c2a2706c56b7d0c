// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller.flyzone;

public enum FlyZoneShape {
    CYLINDER, CONE
}
