/*
 * Tests editing on the flight screen's map through Robolectric: the geofence drawn by taps while
 * its sub-menu is open, the KMZ editor's line, marker, eraser and drone-path tools with undo and
 * redo, opening, merging, starting blank and saving KMZ files, and the no-fly zones fetched around
 * the drone. Assertions read the app's models, such as the geofence boundary, the KMZ editor's
 * bounds and the KMZ cache, and the drawing calls recorded by drawn(), counted by kind and ARGB
 * colour string, as in "path ff0064e3".
 */
package com.garleno.djisharedlibrary;

import static com.garleno.djisharedlibrary.Screens.description;
import static com.garleno.djisharedlibrary.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.kmz.Kmz;
import com.garleno.sharedlibrary.maps.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import dji.common.flightcontroller.flyzone.FlyZoneCategory;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.flightcontroller.flyzone.FlyZoneShape;
import dji.common.model.LocationCoordinate2D;
import dji.sdk.sdkmanager.DJISDKManager;

/** The geofence, the KMZ sketch and its files, and the no-fly zones, on the flight screen's map. */
@RunWith(RobolectricTestRunner.class)
public class FlyActivityMapEditTest extends FlyScreenTestBase {
    /**
     * ARGB hex strings as drawn() records them: BLUE is the editor's Blue choice and GEOFENCE the
     * fence's corners and outline.
     */
    static final String BLUE = "ff0064e3", GEOFENCE = "ffff3030";

    @Test
    public void theIgnisGeofenceIsEditedWhileItsMenuIsOpen() throws Exception {
        // The ignisControlInterface preference is set to 2 before connecting, so the screen offers
        // the sub-menu used below.
        preference("ignisControlInterface", 2);
        connectAtHome();
        open();
        click(R.id.ignis_button);
        press(R.id.ignis_sub_menu, "Geofence");
        assertTrue(shown(R.id.ignis_geofencing_sub_sub_menu));
        // Three taps give three boundary points, each drawn as a corner circle while the menu is
        // open.
        tapMap(LAT + 0.003, LNG);
        tapMap(LAT + 0.005, LNG + 0.003);
        tapMap(LAT + 0.005, LNG - 0.003);
        assertEquals(3, app.geofence.areaBoundary.size());
        assertEquals(3, drawn().count("circle " + GEOFENCE));
        assertEquals("Undo Add", text(R.id.undo_geofencing));
        // Undo removes the last point; redo brings the count back to 3.
        click(R.id.undo_geofencing);
        assertEquals(2, app.geofence.areaBoundary.size());
        click(R.id.redo_geofencing);

        // Closed, the fence stays on the map without its corners, and taps no longer add any.
        press(R.id.ignis_sub_menu, "Geofence");
        // Once the menu is closed, the fence is one path with no corner circles.
        Drawing map = drawn();
        assertEquals(0, map.count("circle " + GEOFENCE));
        assertEquals(1, map.count("path " + GEOFENCE));
        // A tap with the menu closed leaves the boundary at three points.
        tapMap(LAT + 0.007, LNG);
        assertEquals(3, app.geofence.areaBoundary.size());
    }

    @Test
    public void linesAndMarkersAreDrawnAndErasedWithUndoAndRedo() throws Exception {
        connectAtHome();
        open();
        openFilesMenu("Edit KMZ");
        // The line tool is selected already: a click opens its colours.
        press(R.id.edit_kmz_sub_menu, "Line");
        assertTrue(shown(R.id.tool_color_picker_sub_sub_menu));
        // Choosing a colour closes the picker.
        press(R.id.tool_color_picker_sub_sub_menu, "Blue");
        assertFalse(shown(R.id.tool_color_picker_sub_sub_menu));
        // Two taps make one blue line, counted as a single path.
        tapMap(LAT + 0.003, LNG);
        tapMap(LAT + 0.005, LNG);
        assertEquals(1, drawn().count("path " + BLUE));
        assertEquals(R.drawable.line_tool_blue, image(R.id.line_tool));
        assertEquals("Undo line point", text(R.id.undo_edit_kmz));

        // The first press selects the marker tool and the second opens its picker, as the line
        // tool opened its colours when already selected.
        press(R.id.edit_kmz_sub_menu, "Marker");
        press(R.id.edit_kmz_sub_menu, "Marker");
        press(R.id.marker_picker_sub_sub_menu, "Fire");
        tapMap(LAT - 0.003, LNG);
        // Counted after the fire marker is placed, so the count includes it.
        int drawnWithoutMarker = drawn().count("bitmap");
        assertEquals(R.drawable.fire_icon_selected, image(R.id.marker_tool));
        assertEquals("Undo marker", text(R.id.undo_edit_kmz));

        press(R.id.edit_kmz_sub_menu, "Eraser");
        // Erasing at the marker's position removes exactly one bitmap.
        tapMap(LAT - 0.003, LNG);
        assertEquals(drawnWithoutMarker - 1, drawn().count("bitmap"));
        assertEquals(R.drawable.eraser_tool_selected, image(R.id.eraser_tool));
        // Undo restores the marker, and redo erases it again.
        click(R.id.undo_edit_kmz);
        assertEquals(drawnWithoutMarker, drawn().count("bitmap"));
        assertEquals("Redo erase", text(R.id.redo_edit_kmz));
        click(R.id.redo_edit_kmz);
        assertEquals(drawnWithoutMarker - 1, drawn().count("bitmap"));
        // Erasing and its undo and redo leave the blue line as it was.
        assertEquals(1, drawn().count("path " + BLUE));
    }

    @Test
    public void theDronesPathIsRecordedInTheChosenColourUntilNone() throws Exception {
        connectAtHome();
        open();
        openFilesMenu("Edit KMZ");
        press(R.id.edit_kmz_sub_menu, "Drone path");
        // Choosing Blue starts recording the drone's path in that colour.
        press(R.id.drone_path_color_picker_sub_sub_menu, "Blue");
        assertEquals(R.drawable.drone_path_blue, image(R.id.drone_path_color));
        // Three positions 0.001° apart northward, each followed by a frame so the editor records
        // it; they form one blue path.
        for (int i = 1; i <= 3; i++) {
            place(LAT + 0.001 * i, LNG, 10);
            frame();
        }
        assertEquals(1, drawn().count("path " + BLUE));
        // The editor's bounds reach the last recorded point, LAT + 0.003.
        assertEquals(LAT + 0.003, app.kmzEditor.getLatLngBounds().maxLat, 1e-9);

        press(R.id.edit_kmz_sub_menu, "Drone path");
        // With None the move to LAT + 0.009 is not recorded, so the bounds still end at LAT +
        // 0.003.
        press(R.id.drone_path_color_picker_sub_sub_menu, "None");
        assertEquals(R.drawable.drone_path_no_color, image(R.id.drone_path_color));
        place(LAT + 0.009, LNG, 10);
        frame();
        assertEquals(LAT + 0.003, app.kmzEditor.getLatLngBounds().maxLat, 1e-9);
    }

    @Test
    public void kmzFilesAreOpenedMergedStartedAnewAndSaved() throws Exception {
        // The folder permission is marked granted and a KMZ with one marker is written to the KMZ
        // folder before the screen opens, so the open list shows a.kmz.
        app.cachedHasGarleNoFolderPermission = true;
        File folder = new File(StaticApp.getGarleNoFolderPath(), "KMZ");
        folder.mkdirs();
        Kmz kmz = new Kmz();
        Kmz.Placemark marker = new Kmz.Placemark(Kmz.MARKER);
        marker.points.add(new LatLng(LAT - 0.003, LNG));
        kmz.placemarks.add(marker);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "a.kmz"))) {
            kmz.write(out);
        }
        connectAtHome();
        open();
        openFilesMenu("Edit KMZ");
        // Bitmap count with nothing loaded, the base for the counts below.
        int drawnEmpty = drawn().count("bitmap");

        // Tapping a row expands it; LOAD replaces the sketch with the file, adding its marker
        // bitmap.
        click(R.id.load_edit_kmz);
        Row a = row(R.id.edit_kmz_open_file_list, "a.kmz");
        tap(a);
        press(a.contents, "LOAD");
        assertEquals(drawnEmpty + 1, drawn().count("bitmap"));
        assertEquals("Undo open", text(R.id.undo_edit_kmz));
        // Two taps add a line; MERGE then adds the file's marker on top of what is drawn, so two
        // marker bitmaps show.
        tapMap(LAT + 0.003, LNG);
        tapMap(LAT + 0.005, LNG);
        press(a.contents, "MERGE");
        assertEquals(drawnEmpty + 2, drawn().count("bitmap"));
        assertEquals("Undo merge", text(R.id.undo_edit_kmz));

        // Opening the save list hides the open list.
        click(R.id.save_edit_kmz);
        assertFalse(shown(R.id.edit_kmz_open_file_list));
        // New File writes one file into Exported KMZ after a frame.
        tap(row(R.id.edit_kmz_save_file_list, "New File"));
        frame();
        String[] exported = new File(StaticApp.getGarleNoFolderPath(), "Exported KMZ").list();
        assertEquals(1, exported.length);
        // Looks up the new file's row in the save list by its name.
        row(R.id.edit_kmz_save_file_list, exported[0]);
        // The saved KMZ is the first in the cache and holds three placemarks: the opened marker,
        // the line and the merged marker.
        Kmz saved = app.kmzCache.cachedKmzs.get(0);
        assertEquals(exported[0], saved.getFileName());
        assertEquals(3, saved.placemarks.size());

        click(R.id.load_edit_kmz);
        // Blank Overlay clears the sketch back to the empty count, leaves no path in ffdd0000, and
        // closes the list.
        tap(row(R.id.edit_kmz_open_file_list, "Blank Overlay"));
        assertEquals(drawnEmpty, drawn().count("bitmap"));
        assertEquals(0, drawn().count("path ffdd0000"));
        assertFalse(shown(R.id.edit_kmz_open_file_list));
    }

    @Test
    public void noFlyZonesAroundTheDroneAreFetchedAgainOnlyAfter7Km() throws Exception {
        // The zone is added to the SDK manager's list before connecting, 0.01° north, about 1.1
        // km.
        List<FlyZoneInformation> zones = DJISDKManager.getInstance().getFlyZoneManager().flyZones;
        zones.add(new FlyZoneInformation("Airport", FlyZoneCategory.RESTRICTED, FlyZoneShape.CYLINDER, new LocationCoordinate2D(LAT + 0.01, LNG), 5000));
        connectAtHome();
        open();
        // A tick then a frame let the app fetch the zones and show them.
        drone.tick();
        frame();
        click(R.id.toggle_overlays_button);
        // The overlays row reports one zone, drawn as a circle in 80ff0000 with its name as text.
        assertEquals(str(R.string.overlays_no_fly_zones_count, 1), description(row(R.id.overlays_list, str(R.string.overlays_no_fly_zones))));
        Drawing map = drawn();
        assertEquals(1, map.count("circle 80ff0000"));
        assertTrue(map.calls.contains("text Airport"));

        // A second zone 0.06° north is added; the drone moves 0.054°, about 6.0 km, under 7 km, so
        // no fetch happens and the count stays 1.
        zones.add(new FlyZoneInformation("Park", FlyZoneCategory.WARNING, FlyZoneShape.CYLINDER, new LocationCoordinate2D(LAT + 0.06, LNG), 500));
        place(LAT + 0.054, LNG, 0);
        frame();
        drone.tick();
        frame();
        assertEquals(str(R.string.overlays_no_fly_zones_count, 1), description(row(R.id.overlays_list, str(R.string.overlays_no_fly_zones))));
        // At 0.063°, about 7.0 km from where the zones were fetched, they are fetched again and
        // the second zone appears as a circle in 80ffff00.
        place(LAT + 0.063, LNG, 0);
        frame();
        drone.tick();
        frame();
        assertEquals(str(R.string.overlays_no_fly_zones_count, 2), description(row(R.id.overlays_list, str(R.string.overlays_no_fly_zones))));
        assertEquals(1, drawn().count("circle 80ffff00"));
    }
}
