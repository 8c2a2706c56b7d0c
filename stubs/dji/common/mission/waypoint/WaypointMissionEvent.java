// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

public abstract class WaypointMissionEvent {
    private final DJIError error;

    public WaypointMissionEvent(DJIError error) {
        this.error = error;
    }

    public DJIError getError() {
        return error;
    }
}
