/*
 * Lists the .kmz files of the user's KMZ folder and the exported folder, newest first. loadCache
 * reuses an entry already in cachedKmzs when folder, name, modification time and length all match,
 * and builds a new Kmz only for the rest. The list is rebuilt on each load, so files gone from
 * disk drop out.
 */
package com.garleno.sharedlibrary.kmz;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The KMZ files of the GarleNo folder's KMZ_FOLDER (put there by the user) and EXPORTED_FOLDER
 * (saved by the KMZ editor), newest first. loadCache() reads only new or changed files.
 */
public class KmzCache {
    public static final String KMZ_FOLDER = "KMZ";
    public static final String EXPORTED_FOLDER = "Exported KMZ";

    public final ArrayList<Kmz> cachedKmzs = new ArrayList<>();

    public void loadCache() {
        ArrayList<Kmz> found = new ArrayList<>();
        scan(StaticApp.getInstance().getGarleNoSubFolder(KMZ_FOLDER), false, found);
        // The exported flag is part of the match in scan, so the same name in both folders never
        // shares an entry.
        scan(StaticApp.getInstance().getGarleNoSubFolder(EXPORTED_FOLDER), true, found);
        Collections.sort(found, new Comparator<Kmz>() {
            @Override
            public int compare(Kmz a, Kmz b) {
                // b before a sorts in descending order, so a file modified at 200 comes ahead of
                // one at 100.
                return Long.compare(b.lastModified, a.lastModified);
            }
        });
        // Cleared only after both scans, because scan looks up reusable entries in the old
        // contents.
        cachedKmzs.clear();
        cachedKmzs.addAll(found);
    }

    private void scan(DocFile folder, boolean exported, ArrayList<Kmz> found) {
        if (folder == null) return;
        for (DocFile f : folder.listFiles()) {
            // The extension check ignores case (Locale.US), so "MAP.KMZ" is included.
            if (!f.isFile() || !f.getName().toLowerCase(Locale.US).endsWith(".kmz")) continue;
            Kmz cached = null;
            // All entries are checked; if several match, the last one is reused.
            for (Kmz k : cachedKmzs) {
                if (k.existsInExportedKmzsDirectory == exported && k.getFileName().equals(f.getName())
                        && k.lastModified == f.lastModified() && k.length == f.length()) cached = k;
            }
            found.add(cached != null ? cached : new Kmz(f, exported));
        }
    }
}
