/*
 * Checks the flight app's main screen under Robolectric, using Program's helpers to idle the main
 * looper, grant permissions and pick the GarleNo folder. It covers the order of the permission and
 * folder requests, and the status line, which combines the drone monitor's status with the
 * offline-map state. It also covers the loading of KMZ files and unit preferences on resume, and
 * the three buttons that open the Fly, payload Bluetooth and drone setup screens.
 */
package com.garleno.ignisflight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.djisharedlibrary.DroneSetupActivity;
import com.garleno.djisharedlibrary.FlyActivity;
import com.garleno.sharedlibrary.RequestDaFolderPermissionActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.payload.PayloadConnectionActivity;
import com.mapbox.mapboxsdk.offline.OfflineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import dji.common.error.DJISDKError;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final FlightApplication app = Program.app();

    private static String text(MainActivity main) {
        // Reads the status TextView's current text.
        return ((TextView) main.findViewById(R.id.status)).getText().toString();
    }

    /** The status texts shown, the present one first, while the program runs that long; each change once. */
    private static List<String> statusesFor(MainActivity main, int millis) {
        // Starts with the current text, then samples every 10 ms of idled time and appends only
        // when the text differs from the last entry. A text held over many samples is listed once,
        // while one that comes back later is listed again.
        List<String> seen = new ArrayList<>(Arrays.asList(text(main)));
        for (int t = 0; t < millis; t += 10) {
            Program.idle(10);
            if (!seen.get(seen.size() - 1).equals(text(main))) seen.add(text(main));
        }
        return seen;
    }

    @Test
    public void permissionsAreAskedForThenTheFolderOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Program.idle(100);
        // The permissions requested are exactly the app's missing ones, in the same order.
        assertArrayEquals(app.missingPermissions().toArray(), shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // Nothing else was started, so the folder request waits until the permissions are granted.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once the user has granted them, the folder request opens, only once for this screen.
        Program.grantPermissions();
        Program.idle(200);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(RequestDaFolderPermissionActivity.class.getName(), request.getComponent().getClassName());
        // A second check finds no other request, so the folder request was started only once.
        assertNull(shadowOf(main).getNextStartedActivity());

        Program.pickGarleNoFolder(request);
        assertTrue(app.cachedHasGarleNoFolderPermission);
        // With the grant held, a new main screen does not ask again.
        shadowOf(app).clearNextStartedActivities();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Program.idle(100);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void statusLineShowsTheDjiStepAndOfflineMaps() throws Exception {
        Program.grantPermissions();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Program.awaitOffline();
        Program.idle(100);
        // The folder is picked with the request the screen itself started.
        Program.pickGarleNoFolder(shadowOf(main).getNextStartedActivity());
        Program.idle(200);
        String registration = app.periodicDroneMonitor.getStatus();
        // The status text is used as the failure message, so a failed check shows it.
        assertTrue(registration, registration.contains(DJISDKError.APP_KEY_NOT_VERIFIABLE.getDescription()));
        assertEquals(StaticApp.getStr(R.string.format_status_no_offline_maps, registration), text(main));

        // Regions saved for the map style in use are counted; others and unreadable metadata are not.
        // (The stand-in keeps its regions for the whole run: style 7 is used by no other test.)
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putInt("mapStyle", 7).commit();
        OfflineManager offline = OfflineManager.getInstance(main);
        // A region of another style and one with unreadable metadata are added; neither counts.
        offline.addOfflineRegion("{\"FIELD_STYLE\":3}".getBytes(StandardCharsets.UTF_8));
        offline.addOfflineRegion("not json".getBytes(StandardCharsets.UTF_8));
        // Pause and resume make the screen count the regions again.
        controller.pause().resume();
        Program.idle(200);
        assertEquals(StaticApp.getStr(R.string.format_status_no_offline_maps, registration), text(main));
        offline.addOfflineRegion("{\"FIELD_STYLE\":7}".getBytes(StandardCharsets.UTF_8));
        Program.idle(200);
        // After the style 7 region is added, idling alone updates the status, with no pause and
        // resume needed.
        assertEquals(registration, text(main));

        // An offline-map database placed in the GarleNo folder is imported once.
        byte[] db = "SQLite format 3 maps".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(StaticApp.getGarleNoFolderPath(), "mbgl-offline.db").toPath(), db);
        assertEquals(Arrays.asList(registration, StaticApp.getStr(R.string.loading_offline_maps), StaticApp.getStr(R.string.done_loading_offline_maps), registration),
                statusesFor(main, 300));
        assertArrayEquals(db, Files.readAllBytes(new File(app.getFilesDir(), "mbgl-offline.db").toPath()));
    }

    @Test
    public void userFilesAreLoadedWhenTheMainScreenResumes() throws Exception {
        // The folder is picked before the screen opens, so no folder request gets in the way.
        Program.pickGarleNoFolder();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(app.kmzCache.cachedKmzs.isEmpty());
        assertFalse(app.unitFormatter.imperial);

        File kmz = new File(StaticApp.getGarleNoFolderPath(), "KMZ/field.kmz");
        assertTrue(kmz.getParentFile().isDirectory() || kmz.getParentFile().mkdirs());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(kmz))) {
            zip.putNextEntry(new ZipEntry("doc.kml"));
            // One placemark named Gate; KML writes coordinates as longitude, latitude, altitude.
            zip.write(("<kml><Document><Placemark><name>Gate</name><Point><coordinates>-122.5,45.5,0</coordinates></Point>"
                    + "</Placemark></Document></kml>").getBytes(StandardCharsets.UTF_8));
        }
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("imperialUnits", true).commit();
        // Resuming the screen reloads the KMZ files and the unit preference written above.
        controller.pause().resume();
        assertEquals("field.kmz", app.kmzCache.cachedKmzs.get(0).getFileName());
        assertEquals("Gate", app.kmzCache.cachedKmzs.get(0).placemarks.get(0).name);
        assertTrue(app.unitFormatter.imperial);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The background image must have a drawable set.
        assertNotNull(((ImageView) main.findViewById(R.id.background_image)).getDrawable());
        String[][] buttons = {{"Fly", FlyActivity.class.getName()}, {"Ignis Bluetooth", PayloadConnectionActivity.class.getName()},
                {"Drone Setup", DroneSetupActivity.class.getName()}};
        for (String[] button : buttons) {
            ArrayList<android.view.View> found = new ArrayList<>();
            // Finds views by their visible text and clicks the first match, then checks which
            // activity class was started.
            main.getWindow().getDecorView().findViewsWithText(found, button[0], android.view.View.FIND_VIEWS_WITH_TEXT);
            ((Button) found.get(0)).performClick();
            assertEquals(button[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
