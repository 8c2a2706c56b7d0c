package com.garleno.sharedlibrary.geofence;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.geometry2d.LineSegmentFunctions;
import com.garleno.sharedlibrary.maps.LatLng;

import java.util.ArrayList;

/**
 * The payload geofence: the area the Ignis may drop in, edited on the map while the geofencing
 * menu is open (its corners are shown only then).
 */
public class Geofence extends EditablePolygon {
    public final ArrayList<LatLng> areaBoundary = corners;

    public Geofence() {
        super(0xFFFF3030, 0x30FF3030);
        showCorners = false;
    }

    public void showMarkers() {
        showCorners = true;
    }

    public void hideMarkers() {
        showCorners = false;
    }

    /** True when (lat, lng) lies inside the boundary; false while it has fewer than 3 corners. */
    public boolean isInside(double lat, double lng) {
        ArrayList<LatLng> boundary = new ArrayList<>(areaBoundary);
        int n = boundary.size();
        if (n < 3) return false;
        LatLngToMeters lltm = new LatLngToMeters(boundary.get(0).latitude, boundary.get(0).longitude);
        double[] region = new double[2 * n];
        for (int i = 0; i < n; i++) {
            region[2 * i] = lltm.x(boundary.get(i));
            region[2 * i + 1] = lltm.y(boundary.get(i));
        }
        return LineSegmentFunctions.regionEnclosesPoint(lltm.x(lng), lltm.y(lat), region, n);
    }
}
