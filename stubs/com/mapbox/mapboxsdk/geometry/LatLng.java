// Stand-in for the Mapbox Maps SDK's geometry.LatLng.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private double latitude, longitude;

    public LatLng() {
    }

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Unlike Mapbox, no IllegalArgumentException for latitudes beyond ±90 here.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
