/*
 * Tests waypoint planning and missions on the flight screen through Robolectric: waypoints placed
 * by map taps with altitudes from the snap settings and terrain, the mission settings and side
 * view that take turns on screen, a mission uploaded to the SDK's waypoint mission operator with
 * its progress and stop, and transect regions with mapping settings and waypoint generation. Tests
 * set up state with the helpers here, then move the drone with place(), frame() and drone.tick()
 * to drive the app's monitor. They check the waypoints manager, the preferences, the operator's
 * loaded mission and the saved mission record.
 */
package com.garleno.djisharedlibrary;

import static com.garleno.djisharedlibrary.Screens.description;
import static com.garleno.djisharedlibrary.Screens.pick;
import static com.garleno.djisharedlibrary.Screens.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionExecuteState;
import dji.common.mission.waypoint.WaypointMissionHeadingMode;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.sdkmanager.DJISDKManager;

/** Waypoints, the waypoint mission on the stand-in drone, and transects, from the flight screen. */
@RunWith(RobolectricTestRunner.class)
public class FlyActivityMissionTest extends FlyScreenTestBase {
    /**
     * The operator comes from the SDK singleton, the same one the app loads its mission into, so
     * the test can read that mission and push progress events to it.
     */
    final WaypointMissionOperator operator = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();

    /**
     * Collects each waypoint's altitude in list order, so whole lists can be compared at once.
     */
    List<Double> altitudes() {
        List<Double> list = new ArrayList<>();
        for (WaypointInfo w : app.waypointsManager.waypoints) list.add(w.altitude);
        return list;
    }

    /** Waypoints tapped due north of the drone, 167 m apart from 333 m on. */
    void tapWaypoints(int n) {
        // Waypoint i is at LAT + 0.003 + 0.0015 i: for three taps, 0.003, 0.0045 and 0.006 north.
        for (int i = 0; i < n; i++) tapMap(LAT + 0.003 + 0.0015 * i, LNG);
    }

    /** A flying drone with its home known, the monitor running and the waypoint menu open. */
    void flyingWithWaypointMenu() throws InterruptedException {
        // The folder permission is marked granted, so a started mission's record can be written.
        app.cachedHasGarleNoFolderPermission = true;
        connectAtHome();
        // Motors on and flying at 60 m, set before the screen opens.
        state().motorsOn = true;
        state().flying = true;
        place(LAT, LNG, 60);
        open();
        // Waits until the reference latitude is no longer NaN, which the monitor's first report
        // sets.
        until("the monitor's first drone report", () -> !Double.isNaN(app.waypointsManager.referenceLatitude));
        openFilesMenu("Waypoints");
    }

    void startFromSideView() {
        // Setup shows the side view, whose start button begins the mission; the tick and frame let
        // the upload and start complete.
        click(R.id.setup_waypoints);
        click(R.id.start_waypoints);
        drone.tick();
        frame();
    }

    @Test
    public void waypointsArePlacedOnTheMapWithTheTerrainAltitudeAndEdited() throws Exception {
        terrain();
        // A 50 m snap height above ground and a 60 m maximum flight height, set before connecting.
        app.preferences.snapAltAgl.set(50);
        phantom().flightController.settings.put("MaxFlightHeight", 60);
        connectAtHome();
        open();
        // Waits until the reference elevation under the drone is 300 m.
        until("the reference elevation", () -> app.waypointsManager.getReferenceElevation() == 300);
        openFilesMenu("Waypoints");
        assertTrue(shown(R.id.waypoint_sub_menu));

        // On the hill: 350 - 300 + 50 = 100 m, capped by the drone's 60 m limit; on the flat: 50 m.
        tapMap(LAT + 0.003, HILL_LNG);
        // The hill waypoint is capped to 60 m and the flat one keeps 50 m.
        tapMap(LAT + 0.006, LNG);
        assertEquals(List.of(60.0, 50.0), altitudes());
        assertEquals("Undo Add", text(R.id.undo_waypoints));

        // Undo removes the last waypoint and its label turns to redo.
        click(R.id.undo_waypoints);
        assertEquals(List.of(60.0), altitudes());
        assertEquals("Redo Add", text(R.id.redo_waypoints));
        click(R.id.redo_waypoints);
        // Redo brings the second waypoint back, then clear empties the list.
        click(R.id.clear_waypoints);
        assertTrue(app.waypointsManager.waypoints.isEmpty());

        // With the menu closed a tap shows the place instead of adding a waypoint.
        press("Files");
        // With the menu closed, this tap adds no waypoint.
        tapMap(LAT + 0.003, LNG);
        assertTrue(app.waypointsManager.waypoints.isEmpty());
    }

    @Test
    public void missionSettingsChangeTheEstimatesAndTheSideViewTakesTurnsWithThem() throws Exception {
        connectAtHome();
        open();
        openFilesMenu("Waypoints");
        tapWaypoints(2);

        // The side view replaces the map's annotations; the settings list then takes its place and
        // brings them back.
        click(R.id.setup_waypoints);
        assertTrue(shown(R.id.waypoint_side_view));
        assertFalse(map().drawAnnotations);
        click(R.id.waypoints_settings);
        assertTrue(shown(R.id.waypoint_settings_list));
        assertFalse(shown(R.id.waypoint_side_view));
        assertTrue(map().drawAnnotations);

        // The duration text is kept, so the speed change can be seen to alter it.
        String duration = description(row(R.id.waypoint_settings_list, str(R.string.estimated_mission_duration)));
        // Slider position 100 sets the cruise speed preference to 10.0 m/s.
        slide(row(R.id.waypoint_settings_list, str(R.string.cruise_speed)), 100);
        assertEquals(10.0, app.preferences.getCruiseSpeedPreference(), 1e-9);
        assertEquals("10.0 m/s", description(row(R.id.waypoint_settings_list, str(R.string.cruise_speed))));
        assertNotEquals(duration, description(row(R.id.waypoint_settings_list, str(R.string.estimated_mission_duration))));

        // A new snap altitude moves the waypoints that had the old one.
        slide(row(R.id.waypoint_settings_list, str(R.string.snap_alt_agl)), 80);
        // Both waypoints had the old snap altitude, so both move to 80.
        assertEquals(List.of(80.0, 80.0), altitudes());
        assertEquals("80.0 m", description(row(R.id.waypoint_settings_list, str(R.string.snap_alt_agl))));

        // Back leaves the settings and shows the side view again.
        click(R.id.waypoints_back);
        assertFalse(shown(R.id.waypoint_settings_list));
        assertTrue(shown(R.id.waypoint_side_view));
    }

    @Test
    public void aStartedMissionIsUploadedWithItsRecordAndStopsWhereTheDroneIs() throws Exception {
        flyingWithWaypointMenu();
        tapWaypoints(3);
        List<WaypointInfo> planned = app.waypointsManager.waypoints;
        startFromSideView();

        // The loaded mission has three waypoints, 5 m/s auto flight speed and AUTO heading.
        WaypointMission mission = operator.getLoadedMission();
        assertEquals(WaypointMissionState.EXECUTING, operator.getCurrentState());
        assertEquals(3, mission.getWaypointCount());
        assertEquals(5.0f, mission.getAutoFlightSpeed(), 0);
        assertEquals(WaypointMissionHeadingMode.AUTO, mission.getHeadingMode());
        for (int i = 0; i < 3; i++) {
            Waypoint w = mission.getWaypointList().get(i);
            // Each waypoint keeps the latitude it was planned at, to within 1e-9.
            assertEquals(planned.get(i).position.latitude, w.coordinate.getLatitude(), 1e-9);
            assertEquals(60.0f, w.altitude, 0);
        }
        // The status line reports the start as a success and the drone status reads waypoints.
        assertEquals(str(R.string.format_operation_name_and_status, str(R.string.dji_api_wrapper_start_waypoint_mission), str(R.string.success)),
                text(R.id.waypoint_status_display));
        assertEquals(str(R.string.status_waypoints), text(R.id.uas_status));
        // One record file is written to Uploaded Missions: the mission's modes, then one block per
        // waypoint with Wp, Lat, Alt and Corner Radius.
        File[] records = new File(StaticApp.getGarleNoFolderPath(), "Uploaded Missions").listFiles();
        assertEquals(1, records.length);
        String record = new String(Files.readAllBytes(records[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(record, record.contains("Heading mode: AUTO\nFlight Path Mode: CURVED\nFirst Waypoint Mode: SAFELY"));
        assertTrue(record, record.contains("Wp: 1\nLat: " + mission.getWaypointList().get(1).coordinate.getLatitude() + "\n"));
        assertTrue(record, record.contains("Alt: 60.0\nCorner Radius: 2.0\nWp: 2"));

        // The first waypoint is reached; Stop ends the mission short of the rest: the flown waypoint
        // leaves the plan and one where the drone is leads on to the others.
        place(planned.get(0).position.latitude, LNG, 60);
        // The tick at the first waypoint marks it reached; the drone then moves to LAT + 0.0035,
        // between the first and second waypoints.
        frame();
        drone.tick();
        place(LAT + 0.0035, LNG, 60);
        frame();
        // After Stop the plan is the drone's position followed by the two unflown waypoints, three
        // in all.
        click(R.id.stop_waypoints_2);
        frame();
        assertFalse(app.djiApi.isFollowingWaypoints());
        assertEquals(str(R.string.status_flying), text(R.id.uas_status));
        List<WaypointInfo> left = app.waypointsManager.waypoints;
        assertEquals(3, left.size());
        assertEquals(LAT + 0.0035, left.get(0).position.latitude, 1e-9);
        assertEquals(planned.get(1), left.get(1));
    }

    @Test
    public void missionProgressIsTrackedUntilTheLastWaypointEndsIt() throws Exception {
        flyingWithWaypointMenu();
        tapWaypoints(3);
        List<WaypointInfo> planned = app.waypointsManager.waypoints;
        startFromSideView();

        // Near the first waypoint (within 2 m) it counts as reached.
        place(planned.get(0).position.latitude + 0.00001, LNG, 61);
        // 0.00001° of latitude is about 1.1 m, and the altitude is 1 m above 60, so the drone is
        // within 2 m of the first waypoint.
        frame();
        drone.tick();
        assertEquals(1, app.djiApi.getNumWaypointsReached());
        // The drone reports it is on its way to the third.
        operator.push(new WaypointExecutionProgress(WaypointMissionExecuteState.MOVING, 2));
        // Progress aiming at index 2 counts the first two waypoints as reached.
        assertEquals(2, app.djiApi.getNumWaypointsReached());
        assertTrue(planned.get(1).reached);
        // At the last one the program stops the mission; the flown waypoints leave the plan.
        place(planned.get(2).position.latitude, LNG, 60);
        // At the last waypoint a tick and a frame stop the mission, leaving the operator ready to
        // upload and the plan empty.
        frame();
        drone.tick();
        frame();
        assertEquals(WaypointMissionState.READY_TO_UPLOAD, operator.getCurrentState());
        assertFalse(app.djiApi.isFollowingWaypoints());
        assertTrue(app.waypointsManager.waypoints.isEmpty());
        assertEquals(str(R.string.status_flying), text(R.id.uas_status));
    }

    @Test
    public void aMissionThroughTheTerrainIsNotStartedButShownInTheSideView() throws Exception {
        terrain();
        // With snapMode 1 and snapAltAtl 20, the waypoint tapped on the hill makes a mission the
        // app will not start.
        app.preferences.snapMode.set(1);
        app.preferences.snapAltAtl.set(20);
        flyingWithWaypointMenu();
        until("the reference elevation", () -> app.waypointsManager.getReferenceElevation() == 300);
        tapMap(LAT + 0.003, HILL_LNG);
        click(R.id.setup_waypoints);
        click(R.id.waypoints_settings);
        // Start is pressed from the settings list; the app refuses and shows the side view
        // instead.
        click(R.id.start_waypoints);
        drone.tick();
        assertFalse(app.djiApi.isWaypointMissionStarting());
        assertFalse(app.djiApi.isFollowingWaypoints());
        assertTrue(shown(R.id.waypoint_side_view));
        assertFalse(shown(R.id.waypoint_settings_list));
    }

    /** Four corners 222 m north of the drone, 314 m by 222 m. */
    void drawRegion() {
        openFilesMenu("Transects");
        // Corners at 0.002° and 0.004° north and ±0.002° east, tapped in order around the
        // rectangle.
        tapMap(LAT + 0.002, LNG - 0.002);
        tapMap(LAT + 0.002, LNG + 0.002);
        tapMap(LAT + 0.004, LNG + 0.002);
        tapMap(LAT + 0.004, LNG - 0.002);
    }

    @Test
    public void aTransectRegionIsDrawnWithCornerTaps() throws Exception {
        connectAtHome();
        open();
        drawRegion();
        click(R.id.transect_region_settings);
        // The area is shown in hectares, and as 0 m² once the region is cleared.
        assertEquals(4, app.transectRegion.polygon.size());
        assertEquals("7.01 ha", description(row(R.id.transect_settings_list, "Transect Region Area")));
        assertEquals("Undo Add", text(R.id.undo_transect_region));
        // Undo removes the last corner.
        click(R.id.undo_transect_region);
        assertEquals(3, app.transectRegion.polygon.size());
        click(R.id.clear_transect_region);
        assertTrue(app.transectRegion.polygon.isEmpty());
        assertEquals("0 m²", description(row(R.id.transect_settings_list, "Transect Region Area")));
    }

    @Test
    public void mappingSettingsPlanSpacingSpeedAndPhotoPeriodFromTheOverlap() throws Exception {
        connectAtHome();
        open();
        drawRegion();
        click(R.id.transect_region_settings);
        assertTrue(shown(R.id.transect_settings_list));
        // The photo period row shows only once the usage is Mapping, purpose 2.
        assertFalse(row(R.id.transect_settings_list, "Time between Photos").isShown());
        pick(row(R.id.transect_settings_list, "Usage"), "Mapping");
        assertEquals(2, app.preferences.getTransectPurpose());
        assertTrue(row(R.id.transect_settings_list, "Time between Photos").isShown());
        // Horizontal field of view as shown for the default camera.
        assertEquals("67.3°", description(row(R.id.transect_settings_list, "Horizontal Field of View")));

        pick(row(R.id.transect_settings_list, str(R.string.camera)), "Custom Parameters");
        // Custom camera parameters are stored as -1.
        assertEquals(-1, app.preferences.getCameraParametersSetForMapping());
        slide(row(R.id.transect_settings_list, "Horizontal Field of View"), 70);
        slide(row(R.id.transect_settings_list, "Vertical Field of View"), 70);
        slide(row(R.id.transect_settings_list, "Altitude Above Ground Level"), 100);
        slide(row(R.id.transect_settings_list, "Time between Photos"), 3);
        // A tick hands the 5 s period to the camera, whose interval the overlap along the lines takes while connected.
        frame();

        // 90° views from 100 m cover 200 m; 70 % overlap leaves 60 m steps: 60 m apart, 12 m/s at 5 s.
        slide(row(R.id.transect_settings_list, "Estimated Photo Overlap"), 70);
        // Both overlaps read 70 % because the step along the lines, 12 m/s × 5 s = 60 m, equals
        // the 60 m between lines.
        assertEquals(60.0, app.preferences.getDistanceBetweenTransects(), 1e-6);
        assertEquals(12.0, app.preferences.getCruiseSpeedPreference(), 1e-6);
        assertEquals("70% between lines, 70% along lines", description(row(R.id.transect_settings_list, "Estimated Photo Overlap")));
        assertEquals("12.0 m/s", description(row(R.id.transect_settings_list, str(R.string.cruise_speed))));
        // 25 % would need 150 m in 5 s: the photo period grows to round(150 / 14) = 11 s at 14 m/s.
        slide(row(R.id.transect_settings_list, "Estimated Photo Overlap"), 25);
        // At 11 s and 14 m/s the step along the lines is 154 m, just over the 150 m the overlap
        // needs.
        assertEquals(11.0, app.preferences.getTimeBetweenPhotosPreference(), 0);
        assertEquals("14.0 m/s", description(row(R.id.transect_settings_list, str(R.string.cruise_speed))));
    }

    @Test
    public void waypointsAreGeneratedFromTheTransectsForThePayload() throws Exception {
        connectAtHome();
        open();
        drawRegion();
        click(R.id.transect_region_settings);
        // Activate Payload usage, then generation and a frame to place the waypoints.
        pick(row(R.id.transect_settings_list, "Usage"), "Activate Payload");
        click(R.id.transect_generate_waypoints);
        frame();

        List<WaypointInfo> generated = app.waypointsManager.waypoints;
        assertEquals(28, generated.size());
        for (WaypointInfo w : generated) {
            // Every generated waypoint is a precision stop-and-pause point at 60 m.
            assertTrue(w.precision && w.stopAndPause);
            assertEquals(60.0, w.altitude, 0);
        }
        // Generation can be undone as one step, and the distance row now holds a value.
        assertEquals("Undo Transects", text(R.id.undo_waypoints));
        assertNotEquals("0.0 m", description(row(R.id.transect_settings_list, "Horizontal distance along active segments    (Generate waypoints to calculate value)")));
    }
}
