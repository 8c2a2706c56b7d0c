package com.garleno.sharedlibrary.geofence;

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
}
