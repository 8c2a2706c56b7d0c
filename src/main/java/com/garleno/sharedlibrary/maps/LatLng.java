/*
 * Holds a mutable latitude and longitude in degrees and converts them to Mapbox's LatLng type.
 */
package com.garleno.sharedlibrary.maps;

/**
 * A position in degrees (WGS84).
 */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public com.mapbox.mapboxsdk.geometry.LatLng toMapbox() {
        return new com.mapbox.mapboxsdk.geometry.LatLng(latitude, longitude);
    }
}
