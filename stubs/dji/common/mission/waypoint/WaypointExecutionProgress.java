// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.mission.waypoint;

public class WaypointExecutionProgress {
    public int targetWaypointIndex;
    public WaypointMissionExecuteState executeState;

    public WaypointExecutionProgress(WaypointMissionExecuteState executeState, int targetWaypointIndex) {
        this.executeState = executeState;
        this.targetWaypointIndex = targetWaypointIndex;
    }
}
