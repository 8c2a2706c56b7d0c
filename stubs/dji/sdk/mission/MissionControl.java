// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.mission;

import dji.sdk.mission.waypoint.WaypointMissionOperator;

public class MissionControl {
    private final WaypointMissionOperator waypointMissionOperator = new WaypointMissionOperator();

    public WaypointMissionOperator getWaypointMissionOperator() {
        return waypointMissionOperator;
    }
}
