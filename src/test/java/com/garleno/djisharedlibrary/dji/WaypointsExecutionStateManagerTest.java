/*
 * Checks WaypointsExecutionStateManager without a drone in all but the last test. Plans are points
 * a given number of metres due north of a fixed origin; they are handed to the waypoints manager,
 * and the handles it returns go to the manager under test. buildWaypointMission is checked for
 * corner radii, the GPS offset taken off, path and heading modes, and lead-in points. The progress
 * calls are checked for how reached waypoints are counted and for what stays in the plan after a
 * stop. The last test uses a connected harness to show that a mission whose waypoints are all
 * reached fails to start.
 */
package com.garleno.djisharedlibrary.dji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garleno.djisharedlibrary.R;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.geometry2d.Point;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.waypoints.Waypoint;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionFlightPathMode;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;

/** How the planned waypoints become the DJI mission, and how its progress is counted. */
@RunWith(RobolectricTestRunner.class)
public class WaypointsExecutionStateManagerTest {
    /**
     * The plan's origin and longitude, also passed as the drone's position to
     * buildWaypointMission.
     */
    static final double LAT = 45.0, LNG = -100.0;
    final StaticApp app = StaticApp.getInstance();
    /**
     * A metre grid centred on the origin, whose y axis points north.
     */
    final LatLngToMeters lltm = new LatLngToMeters(LAT, LNG);
    final WaypointsExecutionStateManager wesm = new WaypointsExecutionStateManager();

    /**
     * The position that many metres due north of the origin; a negative value is south.
     */
    LatLng north(double meters) {
        return lltm.latLng(new Point(0, meters));
    }

    /** The handles of planned waypoints that many metres north, 50 m up, set to start. */
    List<Waypoint> start(double... metersNorth) {
        List<WaypointInfo> plan = new ArrayList<>();
        for (double m : metersNorth) plan.add(new WaypointInfo(north(m).latitude, LNG, 50));
        app.waypointsManager.setWaypoints(plan);
        // These handles are what the manager tracks; they are returned so a test can compare
        // positions.
        ArrayList<Waypoint> handles = app.waypointsManager.getWaypointsToStartExecution();
        wesm.setWaypointsToStart(handles);
        return handles;
    }

    /**
     * The corner radii of the built mission, in waypoint order.
     */
    List<Float> cornerRadii(WaypointMission mission) {
        List<Float> radii = new ArrayList<>();
        for (dji.common.mission.waypoint.Waypoint w : mission.getWaypointList()) radii.add(w.cornerRadiusInMeters);
        return radii;
    }

    @Test
    public void cornersGetTheTurnRadiusWithinTheirLegsAndTheGpsCorrectionIsTakenOff() {
        app.preferences.setTurnRangePreference(5);
        start(0, 10, 20, 30);
        // The offsets 0.001 and -0.002 are subtracted from each waypoint's latitude and longitude,
        // as the checks below show.
        WaypointMission mission = wesm.buildWaypointMission(LAT, LNG, 0.001, -0.002, 5f);
        // With 10 m legs the two inner corners get 4.5 m, under the 5 m turn range, and the end
        // waypoints get the 0.2 m floor.
        assertEquals(List.of(0.2f, 4.5f, 4.5f, 0.2f), cornerRadii(mission));
        assertEquals(LAT - 0.001, mission.getWaypointList().get(0).coordinate.getLatitude(), 1e-9);
        assertEquals(LNG + 0.002, mission.getWaypointList().get(0).coordinate.getLongitude(), 1e-9);
        // Radii of at least 0.2 m make the path CURVED.
        assertEquals(WaypointMissionFlightPathMode.CURVED, mission.getFlightPathMode());

        // Next to the first and last waypoints a leg keeps 1.2 m; a 1 m leg leaves the 0.2 m floor.
        start(0, 10, 20);
        // Both legs of the middle waypoint touch an end: 10 m less 1.2 m leaves 8.8 m, so the full
        // 5 m fits.
        assertEquals(List.of(0.2f, 5f, 0.2f), cornerRadii(wesm.buildWaypointMission(LAT, LNG, 0, 0, 5f)));
        start(0, 1, 2);
        // 1 m less 1.2 m is below zero, so the middle corner also gets the 0.2 m floor.
        assertEquals(List.of(0.2f, 0.2f, 0.2f), cornerRadii(wesm.buildWaypointMission(LAT, LNG, 0, 0, 5f)));

        // Under 0.2 m the path is straight and the radii stay as DJI has them.
        app.preferences.setTurnRangePreference(0.1);
        start(0, 10, 20);
        mission = wesm.buildWaypointMission(LAT, LNG, 0, 0, 5f);
        assertEquals(WaypointMissionFlightPathMode.NORMAL, mission.getFlightPathMode());
        // The middle radius equals the default of a freshly built DJI Waypoint.
        assertEquals(new dji.common.mission.waypoint.Waypoint(LAT, LNG, 50).cornerRadiusInMeters, cornerRadii(mission).get(1), 0);
    }

    @Test
    public void aSingleWaypointIsApproachedAlongTheLineFromTheDrone() {
        // 20 m away: a lead-in point 3.5 m short of the waypoint, which DJI counts as a waypoint too.
        start(20);
        // The drone is at the origin and the only waypoint is 20 m north.
        WaypointMission mission = wesm.buildWaypointMission(LAT, LNG, 0, 0, 5f);
        // With a single waypoint the heading is left to the remote controller.
        assertEquals(WaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER, mission.getHeadingMode());
        // 20 m less 3.5 m puts the lead-in point at 16.5 m.
        assertEquals(north(16.5).latitude, mission.getWaypointList().get(0).coordinate.getLatitude(), 1e-9);
        assertEquals(north(20).latitude, mission.getWaypointList().get(1).coordinate.getLatitude(), 1e-9);
        wesm.waypointMissionSuccessfullyStarted();
        // Arriving at the lead-in point reaches nothing yet.
        wesm.waypointMissionExecutionUpdate(0, true, north(16.5).latitude, LNG, 50);
        assertEquals(0, wesm.getNumWaypointsReached());
        wesm.waypointMissionExecutionUpdate(1, false, LAT, LNG, 50);
        assertEquals(0, wesm.getNumWaypointsReached());
        wesm.waypointMissionExecutionUpdate(2, false, LAT, LNG, 50);
        // The report at index 2, past both mission points, is the first to count the one planned
        // waypoint.
        assertEquals(1, wesm.getNumWaypointsReached());
        assertTrue(wesm.reachedLastWaypoint());
        // The stop ends this mission before the next plan is started.
        wesm.waypointMissionStoppedExecuting();

        // 5 m away: the pair starts 3.5 m from the drone and ends 2 m past the waypoint; no lead-in.
        start(5);
        mission = wesm.buildWaypointMission(LAT, LNG, 0, 0, 5f);
        assertEquals(north(3.5).latitude, mission.getWaypointList().get(0).coordinate.getLatitude(), 1e-9);
        // 3.5 m from the drone to the start, and 5 m plus 2 m to the end, at 7 m.
        assertEquals(north(7).latitude, mission.getWaypointList().get(1).coordinate.getLatitude(), 1e-9);
        // extraWaypointHack reads 0 when there is no lead-in point.
        assertEquals(0, wesm.extraWaypointHack);
    }

    @Test
    public void progressCountsEachWaypointOnceAndAnEarlyEndLeavesAWaypointWhereTheDroneIs() {
        // Waypoints at 0, 100 and 200 m north, 50 m up.
        List<Waypoint> handles = start(0, 100, 200);
        wesm.waypointMissionSuccessfullyStarted();
        assertTrue(wesm.isWaypointMissionExecuting());

        // 3 m south of the first waypoint does not count it; 1 m south and 1 m higher does.
        wesm.waypointMissionCheckNearness(north(-3).latitude, LNG, 50);
        assertEquals(0, wesm.getNumWaypointsReached());
        wesm.waypointMissionCheckNearness(north(-1).latitude, LNG, 51);
        assertEquals(1, wesm.getNumWaypointsReached());
        // DJI's own arrival report for the same waypoint does not count it again.
        wesm.waypointMissionExecutionUpdate(1, true, north(0).latitude, LNG, 50);
        assertEquals(1, wesm.getNumWaypointsReached());
        // Between waypoints DJI reports one reached; the next arrival counts only nearer the next one.
        wesm.waypointMissionExecutionUpdate(1, false, north(40).latitude, LNG, 50);
        // At 30 m the drone is still nearer the first waypoint (0 m) than the second (100 m), so
        // this arrival report does not count.
        wesm.waypointMissionExecutionUpdate(2, true, north(30).latitude, LNG, 50);
        assertEquals(1, wesm.getNumWaypointsReached());
        wesm.waypointMissionExecutionUpdate(1, false, north(90).latitude, LNG, 50);
        wesm.waypointMissionExecutionUpdate(2, true, north(99).latitude, LNG, 50);
        // At 99 m it is nearer the second waypoint, so the count goes to 2.
        assertEquals(2, wesm.getNumWaypointsReached());
        assertFalse(wesm.reachedLastWaypoint());

        // Stopped there: the flown waypoints leave the plan, one where the drone is leads on.
        app.waypointsManager.notifyUasState(north(120).latitude, LNG, 50, LAT, LNG, 500, 0, 0, 0, 0, true, 2);
        wesm.waypointMissionStoppedExecuting();
        List<WaypointInfo> plan = app.waypointsManager.waypoints;
        // The two waypoints flown are gone; the drone's position comes first, then the 200 m
        // waypoint.
        assertEquals(2, plan.size());
        assertEquals(north(120).latitude, plan.get(0).position.latitude, 1e-9);
        assertEquals(handles.get(2).position, plan.get(1).position);
        assertFalse(wesm.isWaypointMissionExecuting());
    }

    @Test
    public void aMissionWhoseWaypointsWereAllReachedIsNotUploaded() throws Exception {
        DroneHarness drone = DroneHarness.connected();
        List<WaypointInfo> plan = List.of(new WaypointInfo(LAT, LNG, 50));
        app.waypointsManager.setWaypoints(plan);
        ArrayList<Waypoint> handles = app.waypointsManager.getWaypointsToStartExecution();
        drone.api.startWaypoints(handles, 5f);
        // The only handle is marked reached before the tick, so the start step finds nothing to
        // upload.
        handles.get(0).notifyReached();
        drone.tick();
        assertTrue(drone.api.isWaypointMissionFailed());
        // The status is the start step's name formatted with a failed status that gives the
        // no-waypoints reason.
        assertEquals(str(R.string.format_operation_name_and_status, str(R.string.dji_api_wrapper_start_waypoint_mission),
                str(R.string.format_failed_status, str(R.string.dji_api_wrapper_no_waypoints_to_upload))), drone.api.getStartWaypointsStatus());
        assertFalse(drone.api.isFollowingWaypoints());
    }

    /**
     * Formats a string resource with its arguments through StaticApp.
     */
    static String str(int id, Object... args) {
        return StaticApp.getStr(id, args);
    }
}
