/*
 * Exercises the jobs DjiApiWrapper runs after registration, all through a connected DroneHarness.
 * Each test writes fields on the FlightControllerState taken once from the flight controller, or
 * pushes remote controller, camera or mission reports, and then calls tick() so
 * manageAfterRegistration reads them. It then asserts on the wrapper's getters, on the gimbal and
 * camera settings and actions recorded, and on played tones and toasts. A change made without a
 * following tick is not seen by the wrapper, so every step ends in tick() or in a helper that
 * calls it.
 */
package com.garleno.djisharedlibrary.dji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garleno.djisharedlibrary.R;
import com.garleno.ignisflight.Program;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SystemState;
import dji.common.flightcontroller.Attitude;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.GPSSignalLevel;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.gimbal.Rotation;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMissionExecuteState;
import dji.common.model.LocationCoordinate2D;
import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.GimbalAxis;
import dji.common.remotecontroller.HardwareState;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.sdkmanager.DJISDKManager;

/** Jobs of manage() that run once registered: begun behind the refused registration with DroneHarness. */
@RunWith(RobolectricTestRunner.class)
public class DjiApiWrapperJobsTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts from its own freshly
     * connected harness.
     */
    private final DroneHarness drone = DroneHarness.connected();
    /**
     * Kept and written in place; the tests rely on the wrapper reading these fields at its next
     * tick.
     */
    private final FlightControllerState state = drone.flightController.getState();

    /**
     * Sets the aircraft at a fixed point with the given altitude, or clears the location when
     * altitude is null to model a lost position, then ticks once so the change is read.
     */
    private void fly(Double altitude) {
        state.aircraftLocation = altitude == null ? null : new LocationCoordinate3D(45.5, -122.5, altitude.floatValue());
        drone.tick();
    }

    @Test
    public void telemetryIsReadFromTheAircraft() {
        // Every field is set before the single tick, so all the getters below read the same
        // report.
        state.aircraftLocation = new LocationCoordinate3D(45.5, -122.5, 40);
        state.takeoffLocationAltitude = 130;
        state.homeLocation = new LocationCoordinate2D(45.49, -122.49);
        state.satelliteCount = 14;
        state.gpsSignalLevel = GPSSignalLevel.LEVEL_4;
        state.attitude = new Attitude(2, -3, 90);
        state.velocityX = 3;
        state.flying = true;
        state.landingConfirmationNeeded = true;
        drone.tick();
        DjiApiWrapper api = drone.api;
        // The home longitude comes from homeLocation (-122.49), not from the aircraft location
        // (-122.5), so the two sources can be told apart.
        assertEquals(45.5, api.getDroneLatitude(), 1e-9);
        assertEquals(-122.49, api.getHomeLongitude(), 1e-9);
        // The reference altitude is the raw aircraft altitude of 40 m, without the 130 m takeoff
        // altitude added.
        assertEquals(40, api.getAltitudeAboveReferenceLocation(), 1e-6);
        assertEquals(14, api.getNumGpsSatellites());
        // LEVEL_4 reads as the integer 4; NONE reads as 0 further down.
        assertEquals(4, api.getGpsSignalStrength());
        assertEquals(90, api.getYaw(), 0);
        // velocityX is the value read back as the north velocity, 3.
        assertEquals(3, api.getVelocityNorth(), 0);
        assertTrue(api.isFlying());
        // The sensitive altimeter: the pressure altitude (40 + 130 m) re-set to the ground pressure (barometric formula).
        assertEquals(170, api.getSensitiveAltitude(1013.25), 1e-6);
        // A ground pressure of 1000 hPa is 13.25 hPa under standard, and it lowers the reading by
        // about 110.7 m, from 170 to 59.27.
        assertEquals(59.27, api.getSensitiveAltitude(1000), 0.01);

        // Position lost; the landing request stays shown for 3 s after it ends.
        state.aircraftLocation = null;
        state.gpsSignalLevel = GPSSignalLevel.NONE;
        state.landingConfirmationNeeded = false;
        drone.tick();
        // Without a location the latitude reads NaN rather than keeping the last value.
        assertTrue(Double.isNaN(api.getDroneLatitude()));
        assertEquals(0, api.getGpsSignalStrength());
        // This tick comes right after the flag cleared, so it falls inside the hold and the
        // request still reads true.
        assertTrue(api.isLandingConfirmationNeeded());
    }

    @Test
    public void goingBelowTheSafeHeightSoundsTheAlarmOnce() throws Exception {
        // Flat ground at 100 m around the flight, as an elevation map in the GarleNo folder.
        Program.pickGarleNoFolder();
        // Elevation maps are looked up in an "Elevation Maps" subfolder of the picked GarleNo
        // folder, so the folder must be picked first.
        File folder = new File(StaticApp.getGarleNoFolderPath(), "Elevation Maps");
        // mkdirs returns true only if the folder did not exist yet, so this test needs a fresh
        // folder.
        assertTrue(folder.mkdirs());
        try (FileWriter w = new FileWriter(new File(folder, "flat.asc"))) {
            // An ESRI ASCII grid of 3 by 3 cells, each 0.01° wide, from -122.51, 45.49, which
            // spans to -122.48, 45.52. The flight point 45.5, -122.5 lies inside it, and every
            // cell is 100 m.
            w.write("ncols 3\nnrows 3\nxllcorner -122.51\nyllcorner 45.49\ncellsize 0.01\nNODATA_value -9999\n100 100 100\n100 100 100\n100 100 100\n");
        }
        StaticApp app = StaticApp.getInstance();
        app.elevationMapManager.checkForNewFiles();
        app.elevationMapManager.requestElevationsAround(45.5, -122.5, 1000);
        // Loading runs in the background, so this polls every 10 ms, for at most about 5 s, until
        // a height is known at the flight point.
        for (int i = 0; i < 500 && Double.isNaN(app.elevationMapManager.getHeight(45.5, -122.5)); i++) Thread.sleep(10);
        // Home is placed on the flight point, where the ground is at 100 m.
        state.homeLocation = new LocationCoordinate2D(45.5, -122.5);
        state.flying = true;

        // The monitor's tick takes the reference location from the drone (where it is, motors off).
        Program.awaitOffline();
        // Two fixes at 50 m with an idle of 50 between them give the monitor its reference and a
        // first reading; no tone plays while the drone is this high.
        fly(50.0);
        Program.idle(50);
        fly(50.0);
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        fly(20.0);
        fly(10.0);
        // The two low fixes in a row, 20 m and then 10 m, play one tone, not two.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        // The tone is checked by its type number and by its 2 s length.
        assertEquals(36, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(Duration.ofMillis(2000), ShadowToneGenerator.getPlayedTones().get(0).duration());
        // Regaining the position while low gives no tone.
        fly(50.0);
        fly(null);
        fly(20.0);
        // The 20 m fix follows the null fix, not the 50 m one, and the count stays at 1.
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    /**
     * Pushes a hardware report with only C1 and C2 set, then ticks, so each call is one sample of
     * the buttons' state.
     */
    private void buttons(boolean c1, boolean c2) {
        HardwareState hardware = new HardwareState();
        hardware.c1Button = new HardwareState.Button(c1);
        hardware.c2Button = new HardwareState.Button(c2);
        drone.remoteController.push(hardware);
        drone.tick();
    }

    @Test
    public void cButtonsTurnTheGimbalAndToggleTheWheel() throws Exception {
        // C1 turns the gimbal left while held, C2 toggles the left wheel's axis (long press: recentre).
        drone.remoteController.settings.put("CustomButtonTags", new CustomButtonTags.Builder().c1ButtonTag(DjiApiWrapperCommon.GIMBAL_YAW_LEFT).c2ButtonTag(DjiApiWrapperCommon.TOGGLE_WHEEL_CONTROL_AXIS).build());
        drone.tick();
        buttons(true, false);
        Rotation rotation = (Rotation) drone.gimbal.settings.get("Rotation");
        // While C1 is held, the gimbal yaws left at the preferred C-button speed, so the yaw is
        // that speed negated and the pitch stays 0.
        assertEquals(-StaticApp.getInstance().preferences.getCButtonGimbalSpeedPreference(), rotation.getYaw(), 0);
        assertEquals(0, rotation.getPitch(), 0);
        buttons(false, false);
        // Releasing C1 sets the yaw rate back to 0.
        assertEquals(0, ((Rotation) drone.gimbal.settings.get("Rotation")).getYaw(), 0);

        // A short press: down on one tick, up on the next.
        buttons(false, true);
        buttons(false, false);
        // The toggle sets the left wheel's axis to YAW.
        assertEquals(GimbalAxis.YAW, drone.remoteController.settings.get("LeftWheelGimbalControlAxis"));
        // Idling the main looper lets the posted toast appear.
        DroneHarness.idle(10);
        assertEquals(StaticApp.getStr(R.string.left_wheel_yaw_notification), ShadowToast.getTextOfLatestToast());
        // A short press does not recentre.
        assertFalse(drone.gimbal.actions.contains("reset"));

        // Held for 800 ms of the wall clock, it recentres the gimbal.
        buttons(false, true);
        // The held state is pushed again every 10 ms, for at most about 5 s, so the wrapper sees
        // the press last past its wall-clock threshold.
        for (int i = 0; i < 500 && !drone.gimbal.actions.contains("reset"); i++) {
            Thread.sleep(10);
            buttons(false, true);
        }
        assertTrue(drone.gimbal.actions.contains("reset"));
        buttons(false, false);
        // After the long press the axis is still YAW: recentring does not toggle the axis again.
        assertEquals(GimbalAxis.YAW, drone.remoteController.settings.get("LeftWheelGimbalControlAxis"));
    }

    /**
     * Reports whether the camera is shooting interval photos, then ticks, so the wrapper sees the
     * camera's own account of its mode.
     */
    private void shooting(boolean interval) {
        SystemState camera = new SystemState();
        camera.shootingIntervalPhoto = interval;
        drone.camera.push(camera);
        drone.tick();
    }

    @Test
    public void aMappingTransectShootsIntervalPhotosLookingDownInsideItsRegion() {
        StaticApp app = StaticApp.getInstance();
        // Purpose 2 with 5 s between photos; the assertions below show what these give.
        app.preferences.setTransectPurpose(2);
        app.preferences.setTimeBetweenPhotosPreference(5);
        // A square 0.002° on a side, centred on 45.5, -122.5, the point fly() uses.
        app.transectRegion.addCorner(45.499, -122.501);
        app.transectRegion.addCorner(45.499, -122.499);
        app.transectRegion.addCorner(45.501, -122.499);
        app.transectRegion.addCorner(45.501, -122.501);
        // A mission under way whose waypoints lie north of the region.
        app.waypointsManager.setWaypoints(Arrays.asList(new WaypointInfo(45.51, -122.5, 50), new WaypointInfo(45.52, -122.5, 50)));
        drone.api.startWaypoints(app.waypointsManager.getWaypointsToStartExecution(), 5);
        drone.tick();
        WaypointMissionOperator operator = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
        // A MOVING progress report at index 0 puts the mission under way for the wrapper.
        operator.push(new WaypointExecutionProgress(WaypointMissionExecuteState.MOVING, 0));

        // Inside the region: interval photos every 5 s, started, and the gimbal turning down.
        fly(50.0);
        assertEquals(SettingsDefinitions.ShootPhotoMode.INTERVAL, drone.camera.settings.get("ShootPhotoMode"));
        assertEquals(5, ((SettingsDefinitions.PhotoTimeIntervalSettings) drone.camera.settings.get("PhotoTimeIntervalSettings")).getTimeIntervalInSeconds());
        assertEquals(List.of("startShootPhoto"), drone.camera.actions);
        // Pitch -20 is the downward gimbal angle set on entry.
        assertEquals(-20, ((Rotation) drone.gimbal.settings.get("Rotation")).getPitch(), 0);

        // Out of it, with no leg ahead crossing it, the photos stop and the camera goes back to single photos.
        shooting(true);
        // 45.505 lies north of the region's edge at 45.501 and south of the first waypoint at
        // 45.51.
        state.aircraftLocation = new LocationCoordinate3D(45.505, -122.5, 50);
        drone.tick();
        assertEquals(List.of("startShootPhoto", "stopShootPhoto"), drone.camera.actions);
        shooting(false);
        // Once the camera reports that it has stopped, the photo mode is SINGLE again.
        assertEquals(SettingsDefinitions.ShootPhotoMode.SINGLE, drone.camera.settings.get("ShootPhotoMode"));

        // Back in, they start again; the mission's end stops them.
        fly(50.0);
        shooting(true);
        operator.finish(null);
        drone.tick();
        // Each entry starts photos once and each exit or end stops them once, so two passes give
        // four actions in this order.
        assertEquals(List.of("startShootPhoto", "stopShootPhoto", "startShootPhoto", "stopShootPhoto"), drone.camera.actions);
    }
}
