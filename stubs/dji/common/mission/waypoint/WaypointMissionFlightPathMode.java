// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.mission.waypoint;

public enum WaypointMissionFlightPathMode {
    NORMAL, CURVED
}
