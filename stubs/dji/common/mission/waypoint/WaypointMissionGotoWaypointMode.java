// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.mission.waypoint;

public enum WaypointMissionGotoWaypointMode {
    SAFELY, POINT_TO_POINT
}
