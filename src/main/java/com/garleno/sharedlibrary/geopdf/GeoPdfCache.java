package com.garleno.sharedlibrary.geopdf;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;
import com.garleno.sharedlibrary.maps.LatLngBounds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The GeoPDF maps (.pdf) of the GarleNo folder's FOLDER with the area they cover: the box around
 * the latitude/longitude pairs of their /GPTS arrays (ISO 32000 geospatial measure), found in the
 * file's plain text or in its compressed object streams. Pages are not rendered. loadCache() reads
 * only new or changed files.
 */
public class GeoPdfCache {
    static final String FOLDER = "GeoPDF";
    private static final int MAX_BYTES = 64 << 20;

    static class GeoPdf {
        String name;
        long lastModified;
        /** Empty when the file gives no georeference. */
        final LatLngBounds bounds = new LatLngBounds();
    }

    final ArrayList<GeoPdf> cachedGeoPdfs = new ArrayList<>();

    public void loadCache() {
        ArrayList<GeoPdf> found = new ArrayList<>();
        DocFile folder = StaticApp.getInstance().getGarleNoSubFolder(FOLDER);
        if (folder != null) {
            for (DocFile f : folder.listFiles()) {
                if (!f.isFile() || !f.getName().toLowerCase(Locale.US).endsWith(".pdf")) continue;
                GeoPdf pdf = null;
                for (GeoPdf g : cachedGeoPdfs) {
                    if (g.name.equals(f.getName()) && g.lastModified == f.lastModified()) pdf = g;
                }
                if (pdf == null) pdf = read(f);
                if (pdf != null) found.add(pdf);
            }
        }
        cachedGeoPdfs.clear();
        cachedGeoPdfs.addAll(found);
    }

    private static GeoPdf read(DocFile f) {
        GeoPdf pdf = new GeoPdf();
        pdf.name = f.getName();
        pdf.lastModified = f.lastModified();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = StaticApp.openInputStream(f)) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0 && data.size() < MAX_BYTES) data.write(buffer, 0, n);
        } catch (IOException e) {
            return null;
        }
        byte[] bytes = data.toByteArray();
        String text = latin1(bytes);
        addPoints(text, pdf.bounds);
        for (int i = text.indexOf("/ObjStm"); i >= 0; i = text.indexOf("/ObjStm", i + 1)) {
            int start = text.indexOf("stream", i);
            if (start < 0) break;
            start += 6;
            if (start < text.length() && text.charAt(start) == '\r') start++;
            if (start < text.length() && text.charAt(start) == '\n') start++;
            int end = text.indexOf("endstream", start);
            if (end < 0) break;
            addPoints(inflate(bytes, start, end - start), pdf.bounds);
        }
        return pdf;
    }

    private static void addPoints(String text, LatLngBounds bounds) {
        for (int i = text.indexOf("/GPTS"); i >= 0; i = text.indexOf("/GPTS", i + 5)) {
            int open = text.indexOf('[', i), close = open < 0 ? -1 : text.indexOf(']', open);
            if (close < 0) break;
            String[] values = text.substring(open + 1, close).trim().split("\\s+");
            for (int k = 0; k + 1 < values.length; k += 2) {
                try {
                    bounds.updateWithLatLng(Double.parseDouble(values[k]), Double.parseDouble(values[k + 1]));
                } catch (NumberFormatException e) {
                    // Not a number pair: skipped.
                }
            }
        }
    }

    private static String inflate(byte[] bytes, int offset, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            // Not a Flate stream: what was inflated so far is used.
        }
        inflater.end();
        return latin1(out.toByteArray());
    }

    private static String latin1(byte[] bytes) {
        return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
