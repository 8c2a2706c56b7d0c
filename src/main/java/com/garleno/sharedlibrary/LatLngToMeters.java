package com.garleno.sharedlibrary;

import com.garleno.sharedlibrary.geometry2d.Point;
import com.garleno.sharedlibrary.maps.LatLng;

/**
 * Local tangent-plane coordinates around a centre: x metres east, y metres north, using the
 * WGS84 length of a degree at the centre's latitude.
 */
public class LatLngToMeters {
    private double centerLat;
    private double centerLng;
    private double metersPerDegreeLat;
    private double metersPerDegreeLng;

    public LatLngToMeters(double centerLat, double centerLng) {
        updateCenter(centerLat, centerLng);
    }

    public void updateCenter(double centerLat, double centerLng) {
        this.centerLat = centerLat;
        this.centerLng = centerLng;
        metersPerDegreeLat = latLength(centerLat);
        metersPerDegreeLng = lngLength(centerLat);
    }

    public double x(double lng) {
        return wrapDegrees(lng - centerLng) * metersPerDegreeLng;
    }

    public double y(double lat) {
        return (lat - centerLat) * metersPerDegreeLat;
    }

    public double x(LatLng latLng) {
        return x(latLng.longitude);
    }

    public double y(LatLng latLng) {
        return y(latLng.latitude);
    }

    public Point xy(double lat, double lng) {
        return new Point(x(lng), y(lat));
    }

    public LatLng latLng(Point p) {
        return new LatLng(centerLat + p.y / metersPerDegreeLat, wrapDegrees(centerLng + p.x / metersPerDegreeLng));
    }

    /** Distance in metres between two points, measured in this plane. */
    public double distance(double lat1, double lng1, double lat2, double lng2) {
        return Math.hypot(x(lng2) - x(lng1), y(lat2) - y(lat1));
    }

    /** Ground distance in metres, in the plane around the two points' mean latitude. */
    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        double meanLat = (lat1 + lat2) / 2;
        return Math.hypot(wrapDegrees(lng2 - lng1) * lngLength(meanLat), (lat2 - lat1) * latLength(meanLat));
    }

    public static double distanceBetween(LatLng a, LatLng b) {
        return distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /** Metres per degree of latitude at the given latitude (WGS84). */
    public static double latLength(double lat) {
        double r = Math.toRadians(lat);
        return 111132.92 - 559.82 * Math.cos(2 * r) + 1.175 * Math.cos(4 * r) - 0.0023 * Math.cos(6 * r);
    }

    /** Metres per degree of longitude at the given latitude (WGS84). */
    public static double lngLength(double lat) {
        double r = Math.toRadians(lat);
        return 111412.84 * Math.cos(r) - 93.5 * Math.cos(3 * r) + 0.118 * Math.cos(5 * r);
    }

    private static double wrapDegrees(double degrees) {
        return degrees - 360.0 * Math.floor((degrees + 180.0) / 360.0);
    }
}
