/*
 * Exercises the application's drone monitor end to end under Robolectric. A background internet
 * test must report no validated internet before any DJI work starts. A main-looper task then steps
 * through the folder grant, the permissions, the licence file, DJI registration, payload traffic
 * and flight logging, and each stage overwrites the status that status() reads.
 * Program.awaitOffline waits in real time for the background thread, and Program.idle advances the
 * main looper's clock, so tests call awaitOffline before idling.
 */
package com.garleno.ignisflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Process;

import com.garleno.djisharedlibrary.DjiStaticApp;
import com.garleno.djisharedlibrary.dji.DjiApiWrapper;
import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.payload.Payload;
import com.garleno.sharedlibrary.payload.ignis.Ignis;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import dji.common.error.DJISDKError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMissionExecuteState;
import dji.sdk.mission.waypoint.WaypointMissionOperator;
import dji.sdk.sdkmanager.DJIGlobalService;
import dji.sdk.sdkmanager.DJISDKManager;

@RunWith(RobolectricTestRunner.class)
public class PeriodicDroneMonitorTest {
    /**
     * Read when the test instance is built, so it is the FlightApplication that Robolectric
     * created and started for this test.
     */
    private final FlightApplication app = Program.app();

    private String status() {
        return app.periodicDroneMonitor.getStatus();
    }

    @Test
    public void startRunsTheMonitorWhoseInternetTestComesFirst() throws Exception {
        // The shared library's singleton must be this same application, or DjiStaticApp calls
        // would reach another object.
        assertSame(app, DjiStaticApp.getInstance());
        assertEquals(1000, app.maxMaxFlightAltitude);
        Program.awaitOffline();
        assertTrue(app.periodicDroneMonitor.hasTestedConnection);
        // Without any validated network the internet test's first result is the firewall_active
        // message, set from the background thread.
        assertEquals(StaticApp.getStr(R.string.firewall_active), status());
        // Then the UI task takes over the status; without the folder grant no DJI work starts.
        Program.idle(100);
        // The folder grant is checked before anything else, so with no folder the status stops
        // here and djiApi stays null.
        assertEquals(StaticApp.getStr(R.string.missing_da_folder_permission), status());
        assertNull(app.djiApi);
    }

    @Test
    public void offlineTheLicenceFileIsWrittenAndTheDjiApiStarted() throws Exception {
        Program.awaitOffline();
        Program.pickGarleNoFolder();
        Program.idle(100);
        // Once the folder is granted the next gate is the runtime permissions; DJI work still
        // waits.
        assertEquals(StaticApp.getStr(R.string.missing_permissions), status());
        Program.grantPermissions();

        // Where the DJI folder cannot be made, the error is shown and the start is retried.
        File dji = new File(Environment.getExternalStorageDirectory(), "DJI");
        // A plain file named DJI blocks the directory of that name, so writing the licence file
        // inside it fails.
        assertTrue(dji.createNewFile());
        Program.idle(100);
        // The status carries the exception text after the prefix; passing status() as the message
        // shows it if the check fails.
        assertTrue(status(), status().startsWith("Error creating license file: "));
        assertNull(app.djiApi);

        // With the blocking file gone, the retry on the next ticks makes the folder, writes the
        // licence and creates the DJI API wrapper.
        assertTrue(dji.delete());
        Program.idle(100);
        String licence = new String(Files.readAllBytes(new File(dji, "license.dlf").toPath()), "UTF-8");
        // Only the start and end of the written text are compared, including its closing newline.
        assertTrue(licence.startsWith("cWdGNUJabnZH") && licence.endsWith("Cn0=\n"));
        assertTrue(app.djiApi instanceof DjiApiWrapper);
        // The next tick registers with DJI, which the stand-in refuses.
        Program.idle(50);
        // The registration error's description is copied into the status line.
        assertTrue(status(), status().contains(DJISDKError.APP_KEY_NOT_VERIFIABLE.getDescription()));
    }

    @Test
    public void internetFoundTheAppEndsItself() throws Exception {
        Program.pickGarleNoFolder();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // At first the active network has the INTERNET capability only.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // Internet that the system has not validated counts as none.
        Program.awaitOffline();
        // Adding VALIDATED is what makes the internet test count the network as online.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        String closing = StaticApp.getStr(R.string.app_has_internet_connection);
        // The tester looks again at most once a second.
        for (int i = 0; i < 500 && !(closing.equals(status()) && ShadowProcess.wasKilled(Process.myPid())); i++) Thread.sleep(10);
        // Stops the monitor before asserting, so its thread cannot keep changing the status or
        // outlive the test.
        Program.stopMonitor();

        assertEquals(closing, status());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The crash report is written into the GarleNo folder, which is why this test picks that
        // folder first.
        File[] reports = new File(StaticApp.getGarleNoFolderPath(), "Crash Reports").listFiles();
        assertNotNull(reports);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("Terminating because app was able to connect to internet"));
        // Ending the app stops the DJI global service.
        assertEquals(DJIGlobalService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent exit = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("EXIT", false));
        // The exit intent reaches MainActivity with EXIT set to true, and an activity created from
        // it finishes at once.
        assertTrue(Robolectric.buildActivity(MainActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void payloadBytesTravelThroughTheDroneAndActivationDrops() throws Exception {
        Program.awaitOffline();
        // Connected drone whose state reaches the app each time drone.tick() is called.
        DroneHarness drone = DroneHarness.connected();
        FlightControllerState state = drone.flightController.getState();
        state.aircraftLocation = new LocationCoordinate3D(45, 10, 50);
        state.flying = true;
        drone.tick();

        // An armed Ignis with 7 drops reports through the drone's onboard-SDK link.
        drone.flightController.push(Payload.frame(Ignis.STATUS, 1, 0x01, 200, 0, 0x9C, 0x04, 7, 0, 0, 0, 20));
        // The monitor's ticks read the pushed frame from the flight controller's link.
        Program.idle(50);
        assertEquals("Armed", app.payload.ignis.getStatus());
        assertEquals(7, app.payload.ignis.getDropCount());

        // A mission whose first leg activates the payload, flown along that leg.
        WaypointInfo from = new WaypointInfo(45.0001, 10, 50), to = new WaypointInfo(45.002, 10, 50);
        // Marks the first waypoint's leg as the one on which the payload is active.
        from.active = true;
        app.waypointsManager.setWaypoints(Arrays.asList(from, to));
        drone.api.startWaypoints(app.waypointsManager.getWaypointsToStartExecution(), 5);
        drone.tick();
        WaypointMissionOperator operator = DJISDKManager.getInstance().getMissionControl().getWaypointMissionOperator();
        // Reports the mission as MOVING with index 1 to the operator's listeners, as if the
        // aircraft were flying the leg toward the second waypoint.
        operator.push(new WaypointExecutionProgress(WaypointMissionExecuteState.MOVING, 1));
        // The tick that sees the activation queues the frame; the next one sends it.
        Program.idle(100);
        List<byte[]> sent = drone.flightController.sentToOnboardSDKDevice;
        // DROP_GROUP (0x12) of 10000 (0x2710) drops at the dropping period.
        byte[] dropGroup = sent.get(sent.size() - 1);
        assertEquals(0x12, dropGroup[1]);
        // The count is stored low byte first: 10000 = 0x2710, so byte 3 is 0x10 and byte 4 is
        // 0x27.
        assertEquals(0x10, dropGroup[3]);
        assertEquals(0x27, dropGroup[4]);

        // The mission ends: dropping stops (STOP_DROPPING, 0x13).
        operator.finish(null);
        Program.idle(100);
        // The newest frame sent is now STOP_DROPPING.
        assertEquals(0x13, sent.get(sent.size() - 1)[1]);
    }

    /** The lines of the one file in that folder; none while there is none. */
    private static List<String> lines(File folder) throws IOException {
        File[] files = folder.listFiles();
        // Returns an empty list while the folder is missing (listFiles gives null) or holds
        // anything other than exactly one file, so callers keep waiting.
        return files == null || files.length != 1 ? List.of() : Files.readAllLines(files[0].toPath());
    }

    @Test
    public void aFlightIsLoggedToTheGarleNoFolder() throws Exception {
        Program.pickGarleNoFolder();
        Program.awaitOffline();
        DroneHarness drone = DroneHarness.connected();
        FlightControllerState state = drone.flightController.getState();
        // This position is the one expected in the first logged row.
        state.aircraftLocation = new LocationCoordinate3D(45.5, -122.5, 30);
        state.flying = true;
        drone.tick();
        // The monitor's ticks write a row at most every 90 ms of the wall clock.
        File folder = new File(StaticApp.getGarleNoFolderPath(), StaticApp.getStr(R.string.flight_logs_directory));
        // Each pass advances the looper 50 ms and also sleeps 10 ms of real time, because rows are
        // spaced by the wall clock; it stops once the header and two rows exist, or after 500
        // passes.
        for (int i = 0; i < 500 && lines(folder).size() < 3; i++) {
            Program.idle(50);
            Thread.sleep(10);
        }
        // Landing ends the flight that the log belongs to.
        state.flying = false;
        drone.tick();
        Program.idle(50);

        File[] logs = folder.listFiles();
        assertEquals(1, logs.length);
        // The name is flight_log_ followed by a four-digit field and five more two-digit fields,
        // separated by underscores.
        assertTrue(logs[0].getName(), logs[0].getName().matches("flight_log_\\d{4}(_\\d\\d){5}\\.csv"));
        List<String> lines = Files.readAllLines(logs[0].toPath());
        assertTrue(lines.get(0).startsWith("Unix Time (ms),UTC,"));
        assertTrue(lines.size() >= 3);
        // The first data row holds the position set above and the model name reported by the
        // harness.
        assertTrue(lines.get(1), lines.get(1).contains(",45.5,-122.5,") && lines.get(1).contains("PHANTOM_4_PRO"));
    }
}
