/*
 * Runs the KMZ path end to end on the shared app instance. A zipped KML written into the KMZ
 * folder is read by KmzCache, opened in KmzEditor, edited with the eraser, saved into the exported
 * folder and read back, with undo steps in between. A second test feeds drone locations to the
 * editor and checks how they are split into coloured lines.
 */
package com.garleno.sharedlibrary.kmz_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.kmz.Kmz;
import com.garleno.sharedlibrary.kmz.Kmz.Placemark;
import com.garleno.sharedlibrary.kmz.KmzCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KmzEditorTest {
    /**
     * KML colours are aabbggrr, so ff0000ff reads as opaque red 0xFFFF0000. The third point of the
     * line has a malformed latitude.
     */
    private static final String KML = "<?xml version=\"1.0\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
            + "<Style id=\"red\"><LineStyle><color>ff0000ff</color><width>4</width></LineStyle></Style>"
            + "<StyleMap id=\"redMap\"><Pair><key>normal</key><styleUrl>#red</styleUrl></Pair></StyleMap>"
            + "<Placemark><name>Fire line</name><styleUrl>#redMap</styleUrl><LineString><coordinates>"
            + "-122.5,45.5,0 -122.49,45.51,0 -122.48,45.5.2,0</coordinates></LineString></Placemark>"
            + "<Placemark><name>Spot</name><Style><IconStyle><Icon><href>files/fire_icon.png</href></Icon></IconStyle></Style>"
            + "<Point><coordinates>-122.495,45.49</coordinates></Point></Placemark></Document></kml>";

    private static Placemark find(Kmz k, int kind, int nth) {
        for (Placemark p : k.placemarks) {
            // nth counts down on each placemark of the given kind, so nth 0 returns the first
            // match; the method returns null when there are fewer matches.
            if (p.kind == kind && nth-- == 0) return p;
        }
        return null;
    }

    @Test
    public void readsEditsWithUndoRedoSavesAndReadsBack() throws Exception {
        StaticApp app = StaticApp.getInstance();
        app.cachedHasGarleNoFolderPermission = true;
        File folder = new File(StaticApp.getGarleNoFolderPath(), KmzCache.KMZ_FOLDER);
        assertTrue(folder.mkdirs());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "a.kmz")))) {
            zip.putNextEntry(new ZipEntry("doc.kml"));
            zip.write(KML.getBytes("UTF-8"));
        }
        // This file is not a .kmz, so the cache must leave it out, giving one cached file.
        assertTrue(new File(folder, "notes.txt").createNewFile());

        // Read: the line takes its style through the StyleMap, the marker its kind from its icon;
        // the line's mistyped last point is left out, and the rest of the file is still read.
        app.kmzCache.loadCache();
        assertEquals(1, app.kmzCache.cachedKmzs.size());
        Kmz a = app.kmzCache.cachedKmzs.get(0);
        assertEquals("a.kmz", a.getFileName());
        assertFalse(a.existsInExportedKmzsDirectory);
        assertNotNull(a.icon);
        assertEquals(2, a.placemarks.size());
        Placemark line = find(a, Kmz.LINE, 0);
        assertEquals(0xFFFF0000, line.color);
        assertEquals(4, line.width, 0);
        assertEquals(45.51, line.points.get(1).latitude, 1e-9);
        assertEquals(-122.49, line.points.get(1).longitude, 1e-9);
        assertEquals(2, line.points.size());
        assertEquals(1, find(a, Kmz.MARKER, 0).marker);
        assertEquals("Spot", find(a, Kmz.MARKER, 0).name);

        // Edit: the eraser takes the file's line near the tap and nothing far from everything.
        KmzEditor editor = app.kmzEditor;
        editor.openKmz(a);
        editor.enableInteraction();
        editor.selectTool(KmzEditor.ERASER_TOOL);
        // This tap lies near the midpoint of the line's first segment, about 0.0001 degrees of
        // longitude off it. The next tap, far from both placemarks, erases nothing.
        editor.onMapClick(45.505, -122.4951);
        editor.onMapClick(45.0, -122.0);
        assertEquals(1, editor.placemarks.size());
        assertEquals("Undo erase", editor.undoableActionStack.formatUndoText());

        // Save as a new file in the exported folder: the list now holds it, read back as edited.
        editor.saveKmz(null);
        assertEquals(2, app.kmzCache.cachedKmzs.size());
        // The saved file is picked by its flag, not by its place in the cache list.
        Kmz saved = app.kmzCache.cachedKmzs.get(0).existsInExportedKmzsDirectory ? app.kmzCache.cachedKmzs.get(0) : app.kmzCache.cachedKmzs.get(1);
        assertTrue(saved.existsInExportedKmzsDirectory);
        assertTrue(new File(new File(StaticApp.getGarleNoFolderPath(), KmzCache.EXPORTED_FOLDER), saved.getFileName()).isFile());
        assertEquals(1, saved.placemarks.size());
        assertEquals(1, find(saved, Kmz.MARKER, 0).marker);

        // Undo brings the erased line back; a blank sketch saved over the file empties it, and
        // undoing "new" restores the sketch.
        editor.undoableActionStack.undo();
        assertEquals(2, editor.placemarks.size());
        // newKmz starts a blank sketch. Saving it over the exported file leaves that file with no
        // placemarks, while a.kmz keeps its two.
        editor.newKmz();
        editor.saveKmz(saved);
        for (Kmz k : app.kmzCache.cachedKmzs) assertEquals(k.existsInExportedKmzsDirectory ? 0 : 2, k.placemarks.size());
        // newKmz is itself an undoable step, so undo brings back the two placemarks.
        editor.undoableActionStack.undo();
        assertEquals(2, editor.placemarks.size());
    }

    @Test
    public void recordsTheDronePathInItsColours() {
        KmzEditor editor = StaticApp.getInstance().kmzEditor;
        // No path colour has been set yet, so this location adds nothing.
        editor.noteDroneLocation(45.5, -122.5);
        assertEquals(0, editor.placemarks.size());
        editor.setDronePathColor(0xFFDD0000);
        editor.noteDroneLocation(45.5, -122.5);
        // This point is about 0.56 m north of the previous one (0.000005 degrees at roughly 111 km
        // per degree), so it is skipped. The next, about 11 m on, is kept, giving the first line
        // two points.
        editor.noteDroneLocation(45.500005, -122.5);
        editor.noteDroneLocation(45.5001, -122.5);
        // The NaN fix ends the line, so 45.5002 starts a second red line with one point.
        editor.noteDroneLocation(Double.NaN, Double.NaN);
        editor.noteDroneLocation(45.5002, -122.5);
        editor.setDronePathColor(0xFFFFDD00);
        editor.noteDroneLocation(45.5003, -122.5);
        // With a zero alpha the next point starts no line, and the count stays at three.
        editor.setDronePathColor(0x00FFFFFF);
        editor.noteDroneLocation(45.5004, -122.5);
        // Points under 1 m apart are skipped; a lost fix or a new colour starts a new line.
        assertEquals(3, editor.placemarks.size());
        assertEquals(2, editor.placemarks.get(0).points.size());
        assertEquals(0xFFDD0000, editor.placemarks.get(1).color);
        assertEquals(0xFFFFDD00, editor.placemarks.get(2).color);
        assertEquals(45.5003, editor.placemarks.get(2).points.get(0).latitude, 0);
    }
}
