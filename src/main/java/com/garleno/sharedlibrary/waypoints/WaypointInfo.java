package com.garleno.sharedlibrary.waypoints;

import com.garleno.sharedlibrary.maps.LatLng;

/**
 * One planned waypoint. The planning fields are set when it is placed; starting, executing and
 * reached follow the mission through the Waypoint handles built from it.
 */
public class WaypointInfo {
    public final LatLng position;
    /** Metres above the reference (take-off) location. */
    public double altitude;
    /** Snap mode the altitude came from (0 above ground, 1 above take-off), -1 none; and the snap altitude then. */
    public int snapMode = -1;
    public double snapAltitude;
    /** The leg from this waypoint to the next one activates the payload. */
    public boolean active;
    /** On an active leg: the payload pauses while the drone is (nearly) stopped. */
    public boolean stopAndPause;
    /** On an active leg: the payload is on only while the drone is between the leg's two waypoints. */
    public boolean precision;
    public volatile boolean starting, executing, reached;

    public WaypointInfo(double latitude, double longitude, double altitude) {
        position = new LatLng(latitude, longitude);
        this.altitude = altitude;
    }

    /** A copy of the planning fields, not started. */
    public WaypointInfo copy() {
        WaypointInfo w = new WaypointInfo(position.latitude, position.longitude, altitude);
        w.snapMode = snapMode;
        w.snapAltitude = snapAltitude;
        w.active = active;
        w.stopAndPause = stopAndPause;
        w.precision = precision;
        return w;
    }
}
