// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.mission.waypoint;

import dji.common.error.DJIError;

// Never sent: the stand-in downloads no missions.
public class WaypointMissionDownloadEvent extends WaypointMissionEvent {
    public WaypointMissionDownloadEvent(DJIError error) {
        super(error);
    }
}
