/*
 * loadCache rebuilds the overlay list from the folder listing: an overlay whose name and
 * modification time still match is reused, and any other .csv is parsed by read(), which cleans
 * its fields with unquote. Deleted files drop out, and unreadable ones are left out until a later
 * pass reads them.
 */
package com.garleno.sharedlibrary.csv;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;
import com.garleno.sharedlibrary.maps.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Point overlays from the .csv files of the GarleNo folder's FOLDER: one point a row as
 * "latitude,longitude[,label]" in degrees. Rows that are not two numbers in range (a header, say)
 * are skipped. loadCache() reads only new or changed files.
 */
public class CsvCache {
    static final String FOLDER = "CSV";

    static class CsvOverlay {
        String name;
        long lastModified;
        final ArrayList<LatLng> points = new ArrayList<>();
        final ArrayList<String> labels = new ArrayList<>();
    }

    /**
     * Holds exactly the overlays found by the last loadCache.
     */
    final ArrayList<CsvOverlay> cachedCsvs = new ArrayList<>();

    public void loadCache() {
        ArrayList<CsvOverlay> found = new ArrayList<>();
        // Without the folder grant this is null and the cache ends up empty.
        DocFile folder = StaticApp.getInstance().getGarleNoSubFolder(FOLDER);
        if (folder != null) {
            for (DocFile f : folder.listFiles()) {
                if (!f.isFile() || !f.getName().toLowerCase(Locale.US).endsWith(".csv")) continue;
                CsvOverlay overlay = null;
                for (CsvOverlay o : cachedCsvs) {
                    // A file edited since it was cached has a new time, finds no match and is read
                    // again.
                    if (o.name.equals(f.getName()) && o.lastModified == f.lastModified()) overlay = o;
                }
                if (overlay == null) overlay = read(f);
                if (overlay != null) found.add(overlay);
            }
        }
        // The list is replaced only after the scan, which is why deleted files disappear.
        cachedCsvs.clear();
        cachedCsvs.addAll(found);
    }

    private static CsvOverlay read(DocFile f) {
        CsvOverlay overlay = new CsvOverlay();
        overlay.name = f.getName();
        overlay.lastModified = f.lastModified();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(StaticApp.openInputStream(f), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 3 keeps later commas in the label: "1.5,2.5,a,b" gives the label
                // "a,b".
                String[] fields = line.split(",", 3);
                if (fields.length < 2) continue;
                double lat, lng;
                try {
                    lat = Double.parseDouble(unquote(fields[0]));
                    lng = Double.parseDouble(unquote(fields[1]));
                } catch (NumberFormatException e) {
                    continue;
                }
                // Written as a negation so that "NaN", which parses, fails the test; "91,10" is
                // also skipped.
                if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) continue;
                overlay.points.add(new LatLng(lat, lng));
                // labels stays index-aligned with points, with "" when a row has no label.
                overlay.labels.add(fields.length > 2 ? unquote(fields[2]) : "");
            }
        } catch (IOException e) {
            // The whole file is dropped on a read error; it is not cached, so the next loadCache
            // retries it.
            return null;
        }
        return overlay;
    }

    private static String unquote(String s) {
        s = s.trim();
        // Trims first, then strips one pair of surrounding quotes and undoubles inner ones: "a
        // ""b""" (with its outer quotes) becomes a "b". A lone quote character is left as it is.
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1).replace("\"\"", "\"") : s;
    }
}
