// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller.flyzone;

public enum FlyZoneCategory {
    WARNING, ENHANCED_WARNING, AUTHORIZATION, RESTRICTED, UNKNOWN
}
