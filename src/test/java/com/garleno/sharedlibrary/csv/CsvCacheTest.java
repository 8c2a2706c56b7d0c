/*
 * Writes a CSV with a header, plain, quoted and invalid rows into the cache folder next to a
 * non-CSV file. It then checks that loadCache builds one overlay from the valid rows, keeps the
 * same overlay object when an unchanged file is reloaded, and removes it once the file is deleted.
 */
package com.garleno.sharedlibrary.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garleno.sharedlibrary.StaticApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CsvCacheTest {
    @Test
    public void loadsPointsAndLabelsSkippingOtherRows() throws Exception {
        StaticApp app = StaticApp.getInstance();
        app.cachedHasGarleNoFolderPermission = true;
        File folder = new File(StaticApp.getGarleNoFolderPath(), CsvCache.FOLDER);
        // mkdirs returns true only when it created the folder, so the folder must not exist before
        // the test.
        assertTrue(folder.mkdirs());
        try (FileWriter w = new FileWriter(new File(folder, "camps.csv"))) {
            w.write("lat,lng,label\n45.1,-122.5,Camp\n45.2,-122.6\n\"45.3\",\"-122.7\",\"Water, tank\"\nbad,row\n95,10,out of range\n");
        }
        assertTrue(new File(folder, "readme.txt").createNewFile());
        CsvCache cache = app.csvCache;
        cache.loadCache();
        assertEquals(1, cache.cachedCsvs.size());
        CsvCache.CsvOverlay overlay = cache.cachedCsvs.get(0);
        assertEquals("camps.csv", overlay.name);
        // Of the five data rows, "bad,row" is not numeric and latitude 95 lies outside the 90
        // degree range. The two-column row still counts, with an empty label, and the quoted row
        // loses its quotes but keeps the comma inside them.
        assertEquals(3, overlay.points.size());
        assertEquals(45.3, overlay.points.get(2).latitude, 0);
        assertEquals(-122.7, overlay.points.get(2).longitude, 0);
        assertEquals(Arrays.asList("Camp", "", "Water, tank"), overlay.labels);
        // An unchanged file is kept as loaded; a removed one leaves the cache.
        cache.loadCache();
        assertTrue(overlay == cache.cachedCsvs.get(0));
        assertTrue(new File(folder, "camps.csv").delete());
        cache.loadCache();
        assertEquals(0, cache.cachedCsvs.size());
    }
}
