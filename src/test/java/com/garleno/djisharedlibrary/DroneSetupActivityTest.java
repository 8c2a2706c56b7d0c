/*
 * Tests the Drone Setup screen under Robolectric and supplies two helpers the other screen tests
 * import: s() for formatted string resources and open() for reaching the screen from the main
 * activity. Each test either pushes drone state into the harness and reads the resulting row
 * texts, or moves a row's control and checks the value recorded in the fake flight controller,
 * flight assistant or Lightbridge settings map. Several tests call tick() after pushing state and
 * idle before checking visibility. The last test shows the sub-screen rows still opening their
 * activities after the drone is disconnected.
 */
package com.garleno.djisharedlibrary;

import static com.garleno.djisharedlibrary.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garleno.djisharedlibrary.dji.BatteriesActivity;
import com.garleno.djisharedlibrary.dji.CompassCalibrationActivity;
import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.ignisflight.MainActivity;
import com.garleno.ignisflight.Program;
import com.garleno.sharedlibrary.expandable_row_list.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.flightcontroller.imu.IMUState;
import dji.common.flightcontroller.imu.SensorState;
import dji.midware.data.model.P3.DataFlycGetPlaneName;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.base.DJIDiagnostics;

@RunWith(RobolectricTestRunner.class)
public class DroneSetupActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test starts with its own connected
     * harness, made before any screen opens.
     */
    final DroneHarness drone = DroneHarness.connected();

    /**
     * Formats a string resource with optional arguments through the app; other test classes import
     * it statically.
     */
    public static String s(int id, Object... args) {
        return DjiStaticApp.getStr(id, args);
    }

    /** Drone Setup, opened from the main screen's button. */
    public static DroneSetupActivity open() {
        // main() comes from the shared Screens helpers; pressing the button starts Drone Setup,
        // which next() returns.
        MainActivity main = main();
        press(main, "Drone Setup");
        return next(main, DroneSetupActivity.class);
    }

    @Test
    public void overviewShowsTheDronesStateAndIdentity() {
        IMUState imu = new IMUState();
        imu.gyroscopeState = SensorState.WARMING_UP;
        drone.flightController.push(imu);
        drone.aircraft.push(Arrays.asList(new DJIDiagnostics("Compass interference", "Move away from metal")));
        drone.pushBattery(64);
        // The IMU state, one diagnostic and a 64% battery are pushed, then a tick lets the app
        // pick them up before the screen opens.
        drone.tick();
        DroneSetupActivity setup = open();

        assertEquals(s(R.string.status_motors_off), description(row(setup, s(R.string.drone_status))));
        assertEquals(s(R.string.imu_warming_up), description(row(setup, s(R.string.inertial_measurement_unit))));
        assertTrue(contents(row(setup, s(R.string.inertial_measurement_unit))).contains(
                s(R.string.format_imu_status, 1, s(R.string.sensor_status_normal_bias), s(R.string.sensor_status_warming_up))));
        Row diagnostics = row(setup, s(R.string.diagnostics));
        // One diagnostic gives the count "1 error", and its contents list both of its texts.
        assertEquals("1 error", description(diagnostics));
        assertEquals(Arrays.asList("Compass interference", "Move away from metal"), contents(diagnostics));
        assertEquals("64%", description(row(setup, "Battery Info")));
        assertEquals(dji.sdk.camera.Camera.DisplaynamePhantom4ProCamera, description(row(setup, s(R.string.camera))));
        assertEquals("PHANTOM_4_PRO", description(row(setup, s(R.string.product_model))));
        assertEquals(s(R.string.compass_normal), description(row(setup, s(R.string.compass))));

        // A compass error outranks the IMU in the status; a calibration failure outranks the error.
        drone.flightController.getCompass().error = true;
        // The compass field is set directly with no push or tick, yet the next read of the status
        // already reflects it.
        assertEquals(s(R.string.status_compass_error), description(row(setup, s(R.string.drone_status))));
        assertEquals(s(R.string.compass_error_calibration_recommended), description(row(setup, s(R.string.compass))));
        drone.flightController.getCompass().calibrationState = dji.common.flightcontroller.CompassCalibrationState.FAILED;
        assertEquals(s(R.string.compass_calibration_failed_status), description(row(setup, s(R.string.compass))));

        // A disconnected IMU outranks every other state; the lost drone is all the status says.
        imu.accelerometerState = SensorState.DISCONNECTED;
        drone.flightController.push(imu);
        assertEquals(s(R.string.imu_sensor_disconnected), description(row(setup, s(R.string.inertial_measurement_unit))));
        // disconnect() is static on the harness; the tick lets the app see the loss.
        DroneHarness.disconnect();
        drone.tick();
        assertEquals(s(R.string.status_disconnected), description(row(setup, s(R.string.drone_status))));
    }

    @Test
    public void flightLimitsAndLandingProtectionReachTheDrone() {
        DroneSetupActivity setup = open();
        DjiStaticApp app = DjiStaticApp.getInstance();
        Row altitude = row(setup, s(R.string.max_flight_altitude));
        // The altitude slider starts at the app's minimum. Position 100 sends 100 + minimum, and
        // the maximum of 1000 - minimum makes the top 1000.
        assertEquals(1000 - app.minMaxFlightAltitude, slide(altitude, 100).getMax());
        assertEquals(100 + app.minMaxFlightAltitude, drone.flightController.settings.get("MaxFlightHeight"));
        assertEquals(app.unitFormatter.formatDistance(100 + app.minMaxFlightAltitude), description(altitude));

        // The radius slider's last stop lifts the limit; any other stop sets a limited radius.
        Row radius = row(setup, s(R.string.max_flight_radius));
        // 1598 is the last stop: 8000 is sent with the radius limit turned off, and the row shows
        // Disabled.
        slide(radius, 1598);
        assertEquals(8000, drone.flightController.settings.get("MaxFlightRadius"));
        assertEquals(false, drone.flightController.settings.get("MaxFlightRadiusLimitationEnabled"));
        assertEquals(s(R.string.disabled), description(radius));
        // Position 97 sends a radius of 500 with the limit on.
        slide(radius, 97);
        assertEquals(500, drone.flightController.settings.get("MaxFlightRadius"));
        assertEquals(true, drone.flightController.settings.get("MaxFlightRadiusLimitationEnabled"));
        assertEquals(app.unitFormatter.formatDistance(500), description(radius));

        Row landing = row(setup, "Landing Protection (for Mavic series drones)");
        assertEquals("Enabled", description(landing));
        // Landing protection starts enabled; picking Disabled turns it off in the flight
        // assistant's settings.
        pick(landing, "Disabled");
        assertEquals(false, drone.flightController.getFlightAssistant().settings.get("LandingProtectionEnabled"));
        assertEquals("Disabled", description(landing));
    }

    @Test
    public void batteryWarningsAndFailsafeProceduresReachTheDrone() {
        // The critical threshold is preset to 10 before the screen opens, which sets the low
        // threshold's lower bound.
        drone.flightController.settings.put("SeriousLowBatteryWarningThreshold", 10);
        DroneSetupActivity setup = open();
        Row low = row(setup, s(R.string.low_battery_warning_threshold));
        // The low slider counts from critical + 5 = 15: position 10 sends 25, and the maximum of
        // 35 reaches 50.
        assertEquals(35, slide(low, 10).getMax());
        assertEquals(25, drone.flightController.settings.get("LowBatteryWarningThreshold"));
        assertEquals("25%", description(low));

        // The critical threshold stays 5 points under the low one: its slider ends at 25 - 15 + 10.
        Row critical = row(setup, s(R.string.critical_battery_warning_threshold));
        // Position 3 sends 10 + 3 = 13.
        assertEquals(10, slide(critical, 3).getMax());
        assertEquals(13, drone.flightController.settings.get("SeriousLowBatteryWarningThreshold"));
        tap(low);
        // Raising critical to 13 moved the low slider's start to 18, so its maximum is now 32 and
        // position 32 sends 50.
        assertEquals(32, slide(low, 32).getMax());
        assertEquals(50, drone.flightController.settings.get("LowBatteryWarningThreshold"));

        pick(row(setup, s(R.string.low_battery_procedure)), s(R.string.low_battery_procedure_land));
        // Choosing to land on low battery turns smart return-to-home off.
        assertEquals(false, drone.flightController.settings.get("SmartReturnToHomeEnabled"));
        Row lostLink = row(setup, s(R.string.lost_link_procedure));
        // Lost link defaults to going home; picking land sends ConnectionFailSafeBehavior.LANDING.
        assertEquals(s(R.string.lost_link_procedure_go_home), description(lostLink));
        pick(lostLink, s(R.string.lost_link_procedure_land));
        assertEquals(ConnectionFailSafeBehavior.LANDING, drone.flightController.settings.get("ConnectionFailSafeBehavior"));
        assertEquals(s(R.string.lost_link_procedure_land), description(lostLink));
    }

    @Test
    public void videoLinkConfigurationReachesTheLightbridge() throws InterruptedException {
        DroneSetupActivity setup = open();
        LightbridgeLink lightbridge = drone.airLink.lightbridgeLink;
        Row feeds = row(setup, s(R.string.video_feed_configuration));
        pick(feeds, s(R.string.video_feed_configuration_hdmi_av));
        // The HDMI/AV setup turns the external input off, gives the LB input the whole share and
        // gives HDMI half.
        assertEquals(false, lightbridge.settings.get("EXTVideoInputPortEnabled"));
        assertEquals(1f, lightbridge.settings.get("BandwidthAllocationForLBVideoInputPort"));
        assertEquals(0.5f, lightbridge.settings.get("BandwidthAllocationForHDMIVideoInputPort"));
        assertEquals(s(R.string.video_feed_configuration_hdmi_av), description(feeds));

        // The advanced rows show only with the box ticked.
        Row hdmi = row(setup, s(R.string.hdmi_video_bandwidth_allocation));
        assertEquals(View.GONE, hdmi.getVisibility());
        press(feeds, s(R.string.video_feed_configuration_show_advanced_controls));
        assertEquals(View.VISIBLE, hdmi.getVisibility());
        // The HDMI share of 0.5 appears as the pair 50 and 50; slider position 30 then sends 30 /
        // 100 = 0.3.
        assertEquals(s(R.string.format_video_bandwidth_allocation_hdmi_av, 50, 50), description(hdmi));
        slide(hdmi, 30);
        assertEquals(0.3f, lightbridge.settings.get("BandwidthAllocationForHDMIVideoInputPort"));

        // Zenmuse gives the LB input no share at first, and 0.7 of it two seconds later (a manage() tick).
        pick(feeds, s(R.string.video_feed_configuration_zenmuse));
        assertEquals(true, lightbridge.settings.get("EXTVideoInputPortEnabled"));
        assertEquals(0f, lightbridge.settings.get("BandwidthAllocationForLBVideoInputPort"));
        // Polls up to 40 times, 100 ms apart with a tick each time, and stops once the share is no
        // longer 0, so the delayed value has about four seconds to arrive.
        for (int i = 0; i < 40 && lightbridge.settings.get("BandwidthAllocationForLBVideoInputPort").equals(0f); i++) {
            Thread.sleep(100);
            drone.tick();
        }
        assertEquals(0.7f, lightbridge.settings.get("BandwidthAllocationForLBVideoInputPort"));
        assertEquals(s(R.string.video_feed_configuration_zenmuse), description(feeds));

        // Without a Lightbridge link (and not an M600) the row is hidden.
        drone.airLink.lightbridgeLink = null;
        // The row's hiding is checked after an idle, once the missing link has been noticed.
        DroneHarness.idle(100);
        assertEquals(View.GONE, feeds.getVisibility());
    }

    @Test
    public void renamingSendsTheFirstLine() {
        DroneSetupActivity setup = open();
        Row name = row(setup, s(R.string.product_name));
        tap(name);
        // Two lines are typed, but only the first is sent and shown; the row then collapses and
        // its edit field is emptied.
        type(name, "Alpha\nBeta");
        assertEquals("Alpha", DataFlycGetPlaneName.getInstance().name);
        assertEquals("Alpha", description(name));
        assertEquals(View.GONE, name.contents.getVisibility());
        assertEquals("", find(name.contents, android.widget.EditText.class, null).getText().toString());
    }

    @Test
    public void rowsOpenTheSubScreensAlsoWithTheDroneLost() {
        // Only a development tablet offers the gimbal screen.
        for (Row r : list(open()).rows) assertFalse(texts(r).contains(s(R.string.gimbal)));
        // The setting makes the gimbal row appear; the drone is then disconnected to show each row
        // still opens its screen.
        Program.startWithSetting("developmentTablet", true);
        DroneHarness.disconnect();
        drone.tick();
        DroneSetupActivity setup = open();
        tap(row(setup, "Battery Info"));
        next(setup, BatteriesActivity.class);
        tap(row(setup, s(R.string.camera)));
        CameraSetupActivity camera = next(setup, CameraSetupActivity.class);
        // The camera screen gets index 0, the first camera.
        assertEquals(0, camera.getIntent().getIntExtra("index", -1));
        tap(row(camera, s(R.string.sd_card)));
        next(camera, CameraFilesActivity.class);
        tap(row(setup, s(R.string.gimbal)));
        next(setup, GimbalSetupActivity.class);
        tap(row(setup, s(R.string.remote_controller)));
        next(setup, RemoteControllerSetupActivity.class);
        // Compass calibration opens through the row's button, not a tap on the row.
        press(row(setup, s(R.string.compass)), s(R.string.calibrate_compass));
        next(setup, CompassCalibrationActivity.class);
    }
}
