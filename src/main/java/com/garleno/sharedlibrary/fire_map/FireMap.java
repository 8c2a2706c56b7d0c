package com.garleno.sharedlibrary.fire_map;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotationParameters;

import java.util.HashMap;

/**
 * The heat seen on the ground: for every CELL_METERS square cell that a saved projected frame
 * covered, the brightest luminance (0..255) sampled there, brighter being hotter in a thermal
 * frame. Frames are sampled on a SAMPLES x SAMPLES grid placed through their four corners.
 */
public class FireMap {
    static final double CELL_METERS = 5;
    private static final int SAMPLES = 64;

    /** Brightest luminance by cell key (see cell()). */
    final HashMap<Long, Integer> hottest = new HashMap<>();

    public synchronized void updateWith(ProjectedBitmapAnnotation annotation) {
        ProjectedBitmapAnnotationParameters p = annotation.lastSetParameters;
        if (p == null || p.bmp == null || p.bottomLeft == null || p.topLeft == null || p.topRight == null || p.bottomRight == null) return;
        Bitmap bmp = p.bmp;
        for (int j = 0; j < SAMPLES; j++) {
            double v = (j + 0.5) / SAMPLES;
            for (int i = 0; i < SAMPLES; i++) {
                double u = (i + 0.5) / SAMPLES;
                int pixel = bmp.getPixel((int) (u * bmp.getWidth()), (int) (v * bmp.getHeight()));
                int luminance = (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
                double lat = lerp(lerp(p.topLeft.latitude, p.topRight.latitude, u), lerp(p.bottomLeft.latitude, p.bottomRight.latitude, u), v);
                double lng = lerp(lerp(p.topLeft.longitude, p.topRight.longitude, u), lerp(p.bottomLeft.longitude, p.bottomRight.longitude, u), v);
                Long key = cell(lat, lng);
                Integer seen = hottest.get(key);
                if (seen == null || seen < luminance) hottest.put(key, luminance);
            }
        }
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /** Cell rows count CELL_METERS of latitude, columns CELL_METERS of longitude at that latitude. */
    static long cell(double lat, double lng) {
        long row = (long) Math.floor(lat * LatLngToMeters.latLength(lat) / CELL_METERS);
        long column = (long) Math.floor(lng * LatLngToMeters.lngLength(lat) / CELL_METERS);
        return (row << 32) ^ (column & 0xFFFFFFFFL);
    }
}
