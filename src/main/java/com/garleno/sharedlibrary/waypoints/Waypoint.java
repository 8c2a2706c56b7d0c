package com.garleno.sharedlibrary.waypoints;

import com.garleno.sharedlibrary.maps.LatLng;

/**
 * Execution handle of one planned waypoint, handed to Drone.startWaypoints. The notify methods
 * update the planned waypoint (so the map shows the progress) and return this for chaining.
 */
public class Waypoint {
    public final LatLng position;
    /** Metres above the reference (take-off) location. */
    public final double altitude;
    final WaypointInfo info;
    private final WaypointsManager manager;

    Waypoint(WaypointsManager manager, WaypointInfo info) {
        this.manager = manager;
        this.info = info;
        position = info.position;
        altitude = info.altitude;
    }

    public boolean reached() {
        return info.reached;
    }

    public Waypoint notifyStarting() {
        info.starting = true;
        return this;
    }

    public Waypoint notifyNotStarting() {
        info.starting = false;
        return this;
    }

    public Waypoint notifyExecuting() {
        info.executing = true;
        return this;
    }

    /** The mission ended: a waypoint it reached leaves the plan. */
    public Waypoint notifyNotExecuting() {
        info.executing = false;
        if (info.reached) manager.removeFlownWaypoint(info);
        return this;
    }

    public Waypoint notifyReached() {
        info.reached = true;
        return this;
    }
}
