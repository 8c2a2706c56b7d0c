/*
 * Keeps the app's own Waypoint objects in step with one DJI waypoint mission. The flow is: stage a
 * list, build and upload a mission from it, move the list to "executing" once the mission starts,
 * and then count waypoints as reached. The count advances on DJI progress reports and on a
 * nearness check. Expected call order is setWaypointsToStart, buildWaypointMission, then
 * waypointMissionSuccessfullyStarted or waypointMissionFailedToStart, then any number of execution
 * updates and nearness checks, and finally waypointMissionStoppedExecuting. Each Waypoint is
 * notified at every stage, and all state changes run under the object's monitor.
 */
package com.garleno.djisharedlibrary.dji;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.geometry2d.LineSegment;
import com.garleno.sharedlibrary.geometry2d.Point;
import com.garleno.sharedlibrary.logging.FlightLogger;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.preferences.Preferences;
import com.garleno.sharedlibrary.waypoints.Waypoint;

import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionFinishedAction;
import dji.common.mission.waypoint.WaypointMissionFlightPathMode;
import dji.common.mission.waypoint.WaypointMissionGotoWaypointMode;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class WaypointsExecutionStateManager {

    /**
     * Shared empty sentinel for both lists; waypointMissionSuccessfullyStarted compares against it
     * by identity, so it must never be replaced or filled.
     */
    private final ArrayList<Waypoint> emptyWaypointsArray = new ArrayList<Waypoint>();
    /**
     * Staged list, held by reference from setWaypointsToStart; buildWaypointMission removes
     * already-reached entries from it in place.
     */
    private ArrayList<Waypoint> waypointsToStart = emptyWaypointsArray;
    private ArrayList<Waypoint> waypointsExecuting = emptyWaypointsArray;
    /**
     * Wall-clock millis set only by waypointMissionStoppedExecuting; stays 0 until the first stop.
     */
    private long timeWaypointMissionEnded = 0;
    /**
     * Count of executing waypoints reached in list order, from 0 to waypointsExecuting.size(); it
     * is also the index of the next waypoint to reach.
     */
    private int numWaypointsReached = 0;
    /**
     * atAWaypoint from the previous update, so arrival logic runs only on the transition from
     * between waypoints to at a waypoint.
     */
    private boolean previouslyWasAtWaypoint = false;

    /**
     * Projection centred on the next waypoint; its x/y give the drone's metre offsets from that
     * waypoint. It is re-centred whenever numWaypointsReached changes or a mission starts.
     */
    private LatLngToMeters lltmAtNextWaypoint = new LatLngToMeters(0,0); // if at position close to this, and haven't been notified about waypoint being executed, just mark waypoint as executed
    /**
     * Set when the nearness check advanced the count, so the arrival fallback in
     * waypointMissionExecutionUpdate does not count the same waypoint again.
     */
    private boolean lastWaypointWasRemovedByCheckingNearness = false;

    private boolean waypointMissionExecuting = false;
    /**
     * Last between-waypoints count from DJI, after removing the lead-in offset; -1 means no such
     * report since the mission started or stopped.
     */
    private int previousDjiReportedNumWaypointsReachedBetweenWaypoints = -1; // used for error checking when a waypoint is removed because of nearness

    boolean isWaypointMissionExecuting() {
        return waypointMissionExecuting;
    }

    long getTimeWaypointMissionEnded() {
        return timeWaypointMissionEnded;
    }

    int getNumWaypointsReached() {
        return numWaypointsReached;
    }

    /**
     * False whenever no mission is executing, even when the executing list is empty.
     */
    synchronized boolean reachedLastWaypoint() {
        return waypointMissionExecuting && (numWaypointsReached == waypointsExecuting.size());
    }


    /*
    Can return null if all waypoints in waypointsToStart have already been reached
     */
    synchronized WaypointMission buildWaypointMission(double centerLat, double centerLng, double centerLatOffset, double centerLngOffset, float speed) {
        // first remove waypoints that have been reached
        for (int i = waypointsToStart.size() - 1; i >= 0; i--) {
            // Reached waypoints are notified and dropped; walking backwards keeps the remaining
            // indices valid while removing.
            if (waypointsToStart.get(i).reached()) {
                waypointsToStart.get(i).notifyNotStarting();
                waypointsToStart.remove(i);
            }
        }

        // An empty staged list, including the sentinel, yields no mission.
        if (waypointsToStart.size() == 0)
            return null;

        OutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bufferedWriter = null;
        PrintWriter printWriter = null;
        // The log file is optional: on any failure the partial writer chain is closed and
        // printWriter stays null, so the mission is still built without a log.
        try {
            // Create a file to log the uploaded mission
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            String timeString = FlightLogger.sdf.format(date);
            // The file name carries the current time formatted by FlightLogger.sdf.
            fileOutputStream = StaticApp.openOutputStream(StaticApp.getInstance().openFileWithinGarleNoFolder("Uploaded Missions", null, "dji_mission_" + timeString + ".txt", "text/plain", true));
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            printWriter = new PrintWriter(bufferedWriter);
        }
        catch (Exception e) {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                }
                catch (Exception e1) {
                }
                bufferedWriter = null;
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                }
                catch (Exception e1) {
                }
                outputStreamWriter = null;
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (Exception e1) {
                }
                fileOutputStream = null;
            }
        }

        WaypointMission.Builder builder = new WaypointMission.Builder();
        builder.autoFlightSpeed(speed);
        builder.finishedAction(WaypointMissionFinishedAction.NO_ACTION);
        // Heading preference 1 gives remote-controller heading; any other value gives AUTO. The
        // single-waypoint branch may override this.
        if (StaticApp.getInstance().preferences.getWaypointHeadingPreference() == 1)
            builder.headingMode(WaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER);
        else
            builder.headingMode(WaypointMissionHeadingMode.AUTO);
        double turnRangePreference = StaticApp.getInstance().preferences.getTurnRangePreference();
        // Below 0.2 the path is NORMAL, where corner radii are not set. From 0.2 up the path is
        // CURVED and each waypoint gets a corner radius below.
        if (turnRangePreference < 0.2) {
            builder.flightPathMode(WaypointMissionFlightPathMode.NORMAL);
        }
        else  {
            builder.flightPathMode(WaypointMissionFlightPathMode.CURVED);
        }
        if (StaticApp.getInstance().preferences.getGotoFirstWaypointModePreference() == Preferences.STRAIGHT)
            builder.gotoFirstWaypointMode(WaypointMissionGotoWaypointMode.POINT_TO_POINT);
        else
            builder.gotoFirstWaypointMode(WaypointMissionGotoWaypointMode.SAFELY);
        builder.setExitMissionOnRCSignalLostEnabled(StaticApp.getInstance().preferences.getEndWpMissionOnLostLinkPreference());
        // Fixed maximum speed for the mission, independent of the speed argument used for
        // autoFlightSpeed.
        builder.maxFlightSpeed(15);

        // Reset on every build so a stale lead-in offset from an earlier mission never shifts DJI
        // counts; only the single-waypoint branch sets it to 1.
        extraWaypointHack = 0;

        // if there is only one waypoint specified, then turn it into 2 so that it can be approached on a line in the correct direction
        // Intended direction of approach is from the drone position toward the waypoint location
        if (waypointsToStart.size() == 1) {
            // Local metric frame centred on the drone, so the drone maps to the origin and
            // distances along the line are in metres.
            LatLngToMeters lltm = new LatLngToMeters(centerLat, centerLng);
            Point drone = lltm.xy(centerLat, centerLng);
            Point wp1 = lltm.xy(waypointsToStart.get(0).position.latitude, waypointsToStart.get(0).position.longitude);
            LineSegment lsIdeal = new LineSegment(drone, wp1);
            // define line segment with on UAV side
            double start;
            double lengthLsIdeal = lsIdeal.length();
            // Places the pair 3.5 m apart ending at the waypoint. Example: at 10 m, start is 6.5
            // and end is 10.0, and the flag is set to 1. At 5 m, start 1.5 is raised to 3.5, end
            // becomes 7.0, and the flag stays 0.
            start = lengthLsIdeal - 3.5;
            if (start < 3.5) { // start is at least 3.5 m along the line
                start = 3.5;
            }
            else { // drone is far enough from the waypoint, so the mission gets an extra waypoint
                extraWaypointHack = 1;
            }
            double end = start + 3.5;
            Point p1 = lsIdeal.xy(start, 0.0);
            Point p2 = lsIdeal.xy(end, 0.0);
            LatLng latLng1 = lltm.latLng(p1);
            LatLng latLng2 = lltm.latLng(p2);
            // With AUTO heading (preference 0), the two-point mission is switched to
            // remote-controller heading.
            if (StaticApp.getInstance().preferences.getWaypointHeadingPreference() == 0) // change to constant control by remote
                builder.headingMode(WaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER);
            // Both points use the single waypoint's altitude. The centre offsets are subtracted
            // here and in the multi-waypoint branch, so every uploaded coordinate is shifted the
            // same way.
            builder.addWaypoint(new dji.common.mission.waypoint.Waypoint(latLng1.latitude - centerLatOffset, latLng1.longitude - centerLngOffset, (float)waypointsToStart.get(0).altitude));
            builder.addWaypoint(new dji.common.mission.waypoint.Waypoint(latLng2.latitude - centerLatOffset, latLng2.longitude - centerLngOffset, (float)waypointsToStart.get(0).altitude));
        }
        else {
            // Only the first 99 staged waypoints go into the mission; the staged list itself is
            // not trimmed.
            for (int i = 0; ((i < waypointsToStart.size()) && (i < 99)); i++) { // limit of 99 waypoints
                dji.common.mission.waypoint.Waypoint newWaypoint = new dji.common.mission.waypoint.Waypoint(waypointsToStart.get(i).position.latitude - centerLatOffset, waypointsToStart.get(i).position.longitude - centerLngOffset, (float) waypointsToStart.get(i).altitude);
                // Corner radii are set only in CURVED mode, using the same 0.2 threshold as the
                // path-mode choice above.
                if (turnRangePreference >= 0.2f) {
                    // don't change corner radius of first waypoint
                    if (i == 0) {
                        // First and last waypoints keep the 0.2 minimum radius; only inner
                        // waypoints get the preference value.
                        newWaypoint.cornerRadiusInMeters = 0.2f;
                    }
                    // don't change corner radius of last waypoint
                    else if (i < waypointsToStart.size() - 1) {
                        // An inner radius starts at the preference and is capped on each side. The
                        // cap is half the leg minus 1 m, or the full leg minus 1.2 m when the
                        // neighbour is the first or last waypoint, since those keep 0.2. Example:
                        // preference 5, legs of 8 m and 20 m, not next to an end: caps are 3.5 and
                        // 9.5, so the radius is 3.5.
                        newWaypoint.cornerRadiusInMeters = (float) turnRangePreference;
                        // second waypoint (i == 1) is special because the first waypoint keeps the minimum turn range
                        double availableMetersBeforeProximal;
                        if (i == 1) {
                            availableMetersBeforeProximal = LatLngToMeters.distanceBetween(waypointsToStart.get(i - 1).position, waypointsToStart.get(i).position) - 0.2 - 1.0; // 0.2 for minimum turn range, 1.0 for waypoint itself
                        } else {
                            availableMetersBeforeProximal = (LatLngToMeters.distanceBetween(waypointsToStart.get(i - 1).position, waypointsToStart.get(i).position) - 1.0) / 2.0; // 1.0 for waypoint itself
                        }
                        if (availableMetersBeforeProximal < newWaypoint.cornerRadiusInMeters) {
                            newWaypoint.cornerRadiusInMeters = (float) availableMetersBeforeProximal;
                        }
                        double availableMetersAfterProximal;
                        if (i == waypointsToStart.size() - 2) {
                            availableMetersAfterProximal = LatLngToMeters.distanceBetween(waypointsToStart.get(i).position, waypointsToStart.get(i + 1).position) - 0.2 - 1.0; // 0.2 for minimum turn range, 1.0 for waypoint itself
                        } else {
                            availableMetersAfterProximal = (LatLngToMeters.distanceBetween(waypointsToStart.get(i).position, waypointsToStart.get(i + 1).position) - 1.0) / 2.0; // 1.0 for waypoint itself
                        }
                        if (availableMetersAfterProximal < newWaypoint.cornerRadiusInMeters) {
                            newWaypoint.cornerRadiusInMeters = (float) availableMetersAfterProximal;
                        }
                        // Short legs can make the caps small or negative, so the radius is floored
                        // back to 0.2.
                        if (newWaypoint.cornerRadiusInMeters < 0.2f) { // keep corner radius at least 0.2
                            newWaypoint.cornerRadiusInMeters = 0.2f;
                        }
                    } else {
                        newWaypoint.cornerRadiusInMeters = 0.2f;
                    }
                }
                builder.addWaypoint(newWaypoint);
            }
        }
        // Records the builder's settings and each waypoint as it will be sent, after offsets and
        // corner radii are applied.
        if (printWriter != null) {
            printWriter.print("\nUpload time: " + System.currentTimeMillis());
            printWriter.print("\nAuto flight speed: " + builder.getAutoFlightSpeed());
            printWriter.print("\nFinished Action: " + builder.getFinishedAction().toString());
            printWriter.print("\nHeading mode: " + builder.getHeadingMode().toString());
            printWriter.print("\nFlight Path Mode: " + builder.getFlightPathMode().toString());
            printWriter.print("\nFirst Waypoint Mode: " + builder.getGotoFirstWaypointMode().toString());
            printWriter.print("\nExit mission on RC signal lost: " + builder.isExitMissionOnRCSignalLostEnabled());
            printWriter.print("\nMax flight speed: " + builder.getMaxFlightSpeed());
            printWriter.print("\n");
            List<dji.common.mission.waypoint.Waypoint> wps = builder.getWaypointList();
            for (int i = 0; i < wps.size(); i++) {
                dji.common.mission.waypoint.Waypoint wp = wps.get(i);
                printWriter.print("Wp: " + i);
                printWriter.print("\nLat: " + wp.coordinate.getLatitude());
                printWriter.print("\nLng: " + wp.coordinate.getLongitude());
                printWriter.print("\nAlt: " + wp.altitude);
                printWriter.print("\nCorner Radius: " + wp.cornerRadiusInMeters);
                printWriter.print("\n");
            }
        }
        // Closing the PrintWriter flushes and closes the writers beneath it. The later closes are
        // extra guards, and errors from any close are ignored.
        if (printWriter != null) {
            try {
                printWriter.close();
            }
            catch (Exception e) {
            }
            printWriter = null;
        }
        if (bufferedWriter != null) {
            try {
                bufferedWriter.close();
            }
            catch (Exception e) {
            }
            bufferedWriter = null;
        }
        if (outputStreamWriter != null) {
            try {
                outputStreamWriter.close();
            }
            catch (Exception e) {
            }
            outputStreamWriter = null;
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            }
            catch (Exception e) {
            }
            fileOutputStream = null;
        }

        // The staged list is left in place so that waypointMissionSuccessfullyStarted or
        // waypointMissionFailedToStart can resolve it after upload.
        return builder.build();
    }

    /**
     * Staged waypoints being replaced are told they will not start before the new list is held by
     * reference and each of its waypoints is told it is starting.
     */
    synchronized void setWaypointsToStart(ArrayList<Waypoint> waypointsToStart) {
        // notify the current waypoints to start that they will not be executed (because they are being replaced)
        for (int i = 0; i < this.waypointsToStart.size(); i++) {
            this.waypointsToStart.get(i).notifyNotStarting();
        }
        this.waypointsToStart = waypointsToStart;
        for (int i = 0; i < this.waypointsToStart.size(); i++) {
            this.waypointsToStart.get(i).notifyStarting();
        }
    }

    /**
     * Returns every staged waypoint to the not-starting state and drops the list, leaving nothing
     * for a later start to pick up.
     */
    synchronized void waypointMissionFailedToStart() {
        for (int i = 0; i < this.waypointsToStart.size(); i++) {
            this.waypointsToStart.get(i).notifyNotStarting();
        }
        waypointsToStart = emptyWaypointsArray;
    }

    /**
     * Progress counters and flags are reset on every start. If nothing is staged, the executing
     * list is left as it is and only re-centred.
     */
    synchronized void waypointMissionSuccessfullyStarted() {
        numWaypointsReached = 0;
        previouslyWasAtWaypoint = false;
        lastWaypointWasRemovedByCheckingNearness = false;
        previousDjiReportedNumWaypointsReachedBetweenWaypoints = -1;
        if (waypointsToStart != emptyWaypointsArray) {
            waypointMissionExecuting = true;
            for (int i = 0; i < waypointsToStart.size(); i++) {
                // Each waypoint leaves the starting state before entering executing. Ownership
                // then moves from the staged list to the executing list.
                waypointsToStart.get(i).notifyNotStarting().notifyExecuting();
            }

            waypointsExecuting = waypointsToStart;
            waypointsToStart = emptyWaypointsArray;
        }
        if (!waypointsExecuting.isEmpty()) {
            lltmAtNextWaypoint.updateCenter(waypointsExecuting.get(0).position.latitude, waypointsExecuting.get(0).position.longitude);
        }
    }

    /**
     * If a running mission stops before every waypoint is reached, the waypoints manager is asked
     * to add a waypoint at the drone's position. After that, all progress state is cleared, the
     * end time recorded, and each executing waypoint notified.
     */
    synchronized void waypointMissionStoppedExecuting() {
        if (waypointMissionExecuting && numWaypointsReached < waypointsExecuting.size()) {
            StaticApp.getInstance().waypointsManager.addWaypointWhereDroneIs();
        }
        waypointMissionExecuting = false;
        numWaypointsReached = 0;
        previouslyWasAtWaypoint = false;
        previousDjiReportedNumWaypointsReachedBetweenWaypoints = -1;
        lastWaypointWasRemovedByCheckingNearness = false;
        timeWaypointMissionEnded = System.currentTimeMillis();
        for (int i = 0; i < waypointsExecuting.size(); i++) {
            waypointsExecuting.get(i).notifyNotExecuting();
        }
        waypointsExecuting = emptyWaypointsArray;
    }

    /**
     * Lead-in offset of 0 or 1 written by buildWaypointMission and read by
     * waypointMissionExecutionUpdate. It is 1 when the single-waypoint mission starts with an
     * extra point before the target.
     */
    int extraWaypointHack = 0;

    /**
     * Counts progress from DJI reports. Between waypoints, DJI's count is taken directly; on
     * arrival at a waypoint, a fallback may count one more when the between-waypoints report was
     * missed. The count only moves forward, and every waypoint skipped over is notified in order.
     */
    synchronized void waypointMissionExecutionUpdate(int numWaypointsReachedBetweenWaypoints, boolean atAWaypoint, double centerLat, double centerLng, double alt) {
        // Example: with a lead-in point, a DJI count of 1 means only the lead-in was passed, so 0
        // real waypoints.
        int wptsReachedBetweenWaypoints = numWaypointsReachedBetweenWaypoints - extraWaypointHack; // if extra waypoint was added, then num reached between waypoints will be 1 higher than actual
        // Reports above the list size, and all updates while no mission runs, change nothing
        // except previouslyWasAtWaypoint.
        if (waypointMissionExecuting && wptsReachedBetweenWaypoints <= waypointsExecuting.size()) {
            int newNumWaypointsReached = -1;
            // The fallback only fires on a fresh arrival that the nearness check has not already
            // counted.
            if (atAWaypoint) { // if just arrived at a waypoint
                if (!previouslyWasAtWaypoint && !lastWaypointWasRemovedByCheckingNearness) {
                    // mitigation for not reaching last waypoint notification when no other waypoint has been removed due to checking for nearness
                    if (previousDjiReportedNumWaypointsReachedBetweenWaypoints >= 1 && previousDjiReportedNumWaypointsReachedBetweenWaypoints < waypointsExecuting.size()) {
                        // sanity check: only count the next waypoint as reached if the drone is closer to it than to the previous one
                        if ((!Double.isNaN(centerLat)) && (!Double.isNaN(centerLng)) && (!Double.isNaN(alt))) {
                            // The previous report n names waypoint n-1 as the last passed and n as
                            // the next. Example: with n = 2 and four waypoints, if the drone is
                            // nearer index 2 than index 1 in 3D, the count becomes 3.
                            Waypoint prevWp = waypointsExecuting.get(previousDjiReportedNumWaypointsReachedBetweenWaypoints - 1);
                            double distPrevWp = LatLngToMeters.distanceBetween(centerLat, centerLng, prevWp.position.latitude, prevWp.position.longitude);
                            double altDifPrevWp = prevWp.altitude - alt;
                            distPrevWp = Math.sqrt(distPrevWp * distPrevWp + altDifPrevWp * altDifPrevWp); // 3D distance

                            Waypoint nextWp = waypointsExecuting.get(previousDjiReportedNumWaypointsReachedBetweenWaypoints);
                            double distNextWp = LatLngToMeters.distanceBetween(centerLat, centerLng, nextWp.position.latitude, nextWp.position.longitude);
                            double altDifNextWp = nextWp.altitude - alt;
                            distNextWp = Math.sqrt(distNextWp * distNextWp + altDifNextWp * altDifNextWp); // 3D distance
                            if (distNextWp < distPrevWp) {
                                newNumWaypointsReached = previousDjiReportedNumWaypointsReachedBetweenWaypoints + 1;
                            } else {
                                newNumWaypointsReached = -1;
                            }
                        } else {
                            newNumWaypointsReached = -1; // do not cause new waypoint reached
                        }
                    }
                    else { // otherwise assume that at least the first waypoint has been reached
                        // This covers the case with no between-waypoint report yet (-1), a report
                        // of 0, or a report equal to the list size. A value of 1 cannot lower the
                        // count, because the loop below only advances. With a lead-in point and
                        // no report past it yet, the arrival is at the lead-in point and counts
                        // nothing.
                        newNumWaypointsReached = (extraWaypointHack == 1 && previousDjiReportedNumWaypointsReachedBetweenWaypoints < 0) ? -1 : 1;
                    }
                }
            }
            else { // between waypoints, take the number of waypoints reached reported by DJI
                // A between-waypoints report clears the nearness flag and becomes the baseline for
                // the arrival fallback.
                lastWaypointWasRemovedByCheckingNearness = false;
                previousDjiReportedNumWaypointsReachedBetweenWaypoints = wptsReachedBetweenWaypoints;
                newNumWaypointsReached = wptsReachedBetweenWaypoints;
            }
            // Negative means no change. The loop never lowers the count and stops at the list
            // size.
            if (newNumWaypointsReached >= 0) {
                while ((numWaypointsReached < newNumWaypointsReached) && (numWaypointsReached < waypointsExecuting.size())) {
                    waypointsExecuting.get(numWaypointsReached).notifyReached();
                    numWaypointsReached++;
                    lastWaypointWasRemovedByCheckingNearness = false;
                }
                // Re-centres the nearness frame on the new next waypoint unless all have been
                // reached.
                if (numWaypointsReached < waypointsExecuting.size()) {
                    lltmAtNextWaypoint.updateCenter(waypointsExecuting.get(numWaypointsReached).position.latitude, waypointsExecuting.get(numWaypointsReached).position.longitude);
                }

            }
        }
        // Updated on every call, so the next arrival is detected as a transition.
        previouslyWasAtWaypoint = atAWaypoint;
    }

    /**
     * Counts the next waypoint as reached when the drone is within 2 m of it in 3D, using the
     * frame centred on that waypoint. It advances at most one waypoint per call and skips NaN
     * positions.
     */
    synchronized void waypointMissionCheckNearness(double centerLat, double centerLng, double alt) {
        if (waypointMissionExecuting && !waypointsExecuting.isEmpty() && !Double.isNaN(centerLat) && !Double.isNaN(centerLng) && !Double.isNaN(alt) && (numWaypointsReached < waypointsExecuting.size())) {
                // mark the next waypoint as reached when within 2 m of it
                double distX = lltmAtNextWaypoint.x(centerLng);
                double distY = lltmAtNextWaypoint.y(centerLat);
                double altDif = waypointsExecuting.get(numWaypointsReached).altitude - alt;
                double dist = Math.sqrt((distX * distX) + (distY * distY) + altDif*altDif); // 3D distance
                if (dist < 2) {
                    waypointsExecuting.get(numWaypointsReached).notifyReached();
                    numWaypointsReached++;
                    // Flags the advance so an arrival report at this same waypoint is not counted
                    // again by the fallback in waypointMissionExecutionUpdate.
                    lastWaypointWasRemovedByCheckingNearness = true;
                    if (numWaypointsReached < waypointsExecuting.size()) {
                        lltmAtNextWaypoint.updateCenter(waypointsExecuting.get(numWaypointsReached).position.latitude, waypointsExecuting.get(numWaypointsReached).position.longitude);
                    }
                }
        }
    }
}
