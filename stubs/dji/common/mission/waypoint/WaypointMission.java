// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.mission.waypoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaypointMission {
    private final float autoFlightSpeed;
    private final float maxFlightSpeed;
    private final WaypointMissionFinishedAction finishedAction;
    private final WaypointMissionHeadingMode headingMode;
    private final WaypointMissionFlightPathMode flightPathMode;
    private final WaypointMissionGotoWaypointMode gotoFirstWaypointMode;
    private final boolean exitMissionOnRCSignalLostEnabled;
    private final List<Waypoint> waypointList;

    private WaypointMission(Builder b) {
        autoFlightSpeed = b.autoFlightSpeed;
        maxFlightSpeed = b.maxFlightSpeed;
        finishedAction = b.finishedAction;
        headingMode = b.headingMode;
        flightPathMode = b.flightPathMode;
        gotoFirstWaypointMode = b.gotoFirstWaypointMode;
        exitMissionOnRCSignalLostEnabled = b.exitMissionOnRCSignalLostEnabled;
        waypointList = Collections.unmodifiableList(new ArrayList<>(b.waypointList));
    }

    public float getAutoFlightSpeed() { return autoFlightSpeed; }
    public float getMaxFlightSpeed() { return maxFlightSpeed; }
    public WaypointMissionFinishedAction getFinishedAction() { return finishedAction; }
    public WaypointMissionHeadingMode getHeadingMode() { return headingMode; }
    public WaypointMissionFlightPathMode getFlightPathMode() { return flightPathMode; }
    public WaypointMissionGotoWaypointMode getGotoFirstWaypointMode() { return gotoFirstWaypointMode; }
    public boolean isExitMissionOnRCSignalLostEnabled() { return exitMissionOnRCSignalLostEnabled; }
    public List<Waypoint> getWaypointList() { return waypointList; }
    public int getWaypointCount() { return waypointList.size(); }

    public static class Builder {
        private float autoFlightSpeed;
        private float maxFlightSpeed;
        private WaypointMissionFinishedAction finishedAction = WaypointMissionFinishedAction.NO_ACTION;
        private WaypointMissionHeadingMode headingMode = WaypointMissionHeadingMode.AUTO;
        private WaypointMissionFlightPathMode flightPathMode = WaypointMissionFlightPathMode.NORMAL;
        private WaypointMissionGotoWaypointMode gotoFirstWaypointMode = WaypointMissionGotoWaypointMode.SAFELY;
        private boolean exitMissionOnRCSignalLostEnabled;
        private final List<Waypoint> waypointList = new ArrayList<>();

        public Builder autoFlightSpeed(float speed) { autoFlightSpeed = speed; return this; }
        public Builder maxFlightSpeed(float speed) { maxFlightSpeed = speed; return this; }
        public Builder finishedAction(WaypointMissionFinishedAction action) { finishedAction = action; return this; }
        public Builder headingMode(WaypointMissionHeadingMode mode) { headingMode = mode; return this; }
        public Builder flightPathMode(WaypointMissionFlightPathMode mode) { flightPathMode = mode; return this; }
        public Builder gotoFirstWaypointMode(WaypointMissionGotoWaypointMode mode) { gotoFirstWaypointMode = mode; return this; }
        public Builder setExitMissionOnRCSignalLostEnabled(boolean enabled) { exitMissionOnRCSignalLostEnabled = enabled; return this; }
        public Builder addWaypoint(Waypoint waypoint) { waypointList.add(waypoint); return this; }

        public float getAutoFlightSpeed() { return autoFlightSpeed; }
        public float getMaxFlightSpeed() { return maxFlightSpeed; }
        public WaypointMissionFinishedAction getFinishedAction() { return finishedAction; }
        public WaypointMissionHeadingMode getHeadingMode() { return headingMode; }
        public WaypointMissionFlightPathMode getFlightPathMode() { return flightPathMode; }
        public WaypointMissionGotoWaypointMode getGotoFirstWaypointMode() { return gotoFirstWaypointMode; }
        public boolean isExitMissionOnRCSignalLostEnabled() { return exitMissionOnRCSignalLostEnabled; }
        public List<Waypoint> getWaypointList() { return waypointList; }

        public WaypointMission build() {
            return new WaypointMission(this);
        }
    }
}
