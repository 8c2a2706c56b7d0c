package com.garleno.sharedlibrary.geopdf;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;

import java.util.ArrayList;
import java.util.Locale;

/** The GeoPDF maps (.pdf) of the GarleNo folder's FOLDER, found by loadCache(); they are not read. */
public class GeoPdfCache {
    static final String FOLDER = "GeoPDF";

    final ArrayList<DocFile> cachedGeoPdfs = new ArrayList<>();

    public void loadCache() {
        cachedGeoPdfs.clear();
        DocFile folder = StaticApp.getInstance().getGarleNoSubFolder(FOLDER);
        if (folder != null) {
            for (DocFile f : folder.listFiles()) {
                if (f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(".pdf")) cachedGeoPdfs.add(f);
            }
        }
    }
}
