package com.garleno.sharedlibrary.maps;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Web-Mercator projection of the map view, the same as Mapbox GL draws: the world is
 * 512 dp * 2^(zoom + zoomOffset) wide, zoom being the app's zoom (relative to Mapbox's minimum
 * zoom, zoomOffset). The camera centre sits at the view centre; the bearing (radians, clockwise
 * from north) is the direction the top of the view faces.
 */
public class MapCanvasProjection {
    static final double MAX_LATITUDE = 85.05112878;
    static final double EARTH_CIRCUMFERENCE = 40075016.686;
    static final double TILE_SIZE_DP = 512;

    // The last viewport set, used by the static zoomForMetersPerWindowWidthAtLatitude.
    private static int windowWidth = 0;
    private static float windowDensity = 1;
    private static double windowZoomOffset = 0;

    private double centerLat = 0, centerLng = 0, zoom = 0, bearing = 0;
    private int width, height;
    private float density;
    private double zoomOffset;
    // Derived: world width in px, centre in world px, bearing sine and cosine.
    private double worldSize, centerWorldX, centerWorldY, cos = 1, sin = 0;

    public MapCanvasProjection(int widthPx, int heightPx, float pixelsPerDp) {
        setViewport(widthPx, heightPx, pixelsPerDp, 0);
    }

    public double centerLat() {
        return centerLat;
    }

    public double centerLng() {
        return centerLng;
    }

    public double zoom() {
        return zoom;
    }

    /** Radians in [0, 2 PI). */
    public double bearing() {
        return bearing;
    }

    public float pixelsPerDp() {
        return density;
    }

    void setViewport(int widthPx, int heightPx, float pixelsPerDp, double mapboxZoomOffset) {
        width = widthPx;
        height = heightPx;
        density = pixelsPerDp;
        zoomOffset = mapboxZoomOffset;
        windowWidth = widthPx;
        windowDensity = pixelsPerDp;
        windowZoomOffset = mapboxZoomOffset;
        update();
    }

    /** Zoom is clamped to [0, 22 - zoomOffset], latitude to the Mercator limit, longitude wrapped. */
    void setCamera(double lat, double lng, double zoom, double bearingRadians) {
        centerLat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
        centerLng = wrap(lng);
        this.zoom = Math.max(0, Math.min(22 - zoomOffset, zoom));
        bearing = bearingRadians - 2 * Math.PI * Math.floor(bearingRadians / (2 * Math.PI));
        update();
    }

    private void update() {
        worldSize = TILE_SIZE_DP * density * Math.pow(2, zoom + zoomOffset);
        centerWorldX = mercatorX(centerLng) * worldSize;
        centerWorldY = mercatorY(centerLat) * worldSize;
        cos = Math.cos(bearing);
        sin = Math.sin(bearing);
    }

    /**
     * View pixel of (lat, lng) into out[offset], out[offset + 1]. Of the world copies of lng the one
     * nearest referenceLng is used, and of referenceLng's copies the one nearest the view centre, so
     * shapes that cross the antimeridian stay in one piece when drawn against one reference.
     */
    public void latLngToXY(double lat, double lng, double referenceLng, float[] out, int offset) {
        double ref = centerLng + wrap(referenceLng - centerLng);
        double l = ref + wrap(lng - ref);
        double dx = (l - centerLng) / 360.0 * worldSize;
        double dy = mercatorY(lat) * worldSize - centerWorldY;
        out[offset] = (float)(width / 2.0 + dx * cos + dy * sin);
        out[offset + 1] = (float)(height / 2.0 - dx * sin + dy * cos);
    }

    /** out[0] = latitude, out[1] = longitude in [-180, 180) of view pixel (x, y). */
    public void xyToLatLng(float x, float y, double[] out) {
        double sx = x - width / 2.0;
        double sy = y - height / 2.0;
        out[0] = latitude((centerWorldY + sx * sin + sy * cos) / worldSize);
        out[1] = wrap(centerLng + (sx * cos - sy * sin) / worldSize * 360.0);
    }

    /**
     * The box around the view's corners: out = {south, west, north, east}. west <= east always; a
     * view across the antimeridian gives one of them beyond ±180 (e.g. west 170, east 190).
     */
    public void visibleRegion(double[] out) {
        out[0] = Double.POSITIVE_INFINITY;
        out[1] = Double.POSITIVE_INFINITY;
        out[2] = Double.NEGATIVE_INFINITY;
        out[3] = Double.NEGATIVE_INFINITY;
        for (int corner = 0; corner < 4; corner++) {
            double sx = ((corner & 1) == 0 ? -width : width) / 2.0;
            double sy = ((corner & 2) == 0 ? -height : height) / 2.0;
            double lat = latitude((centerWorldY + sx * sin + sy * cos) / worldSize);
            double lng = centerLng + (sx * cos - sy * sin) / worldSize * 360.0;
            out[0] = Math.min(out[0], lat);
            out[1] = Math.min(out[1], lng);
            out[2] = Math.max(out[2], lat);
            out[3] = Math.max(out[3], lng);
        }
        if (out[3] - out[1] > 360) {
            out[1] = centerLng - 180;
            out[3] = centerLng + 180;
        }
    }

    /** View pixels per metre on the ground at that latitude. */
    public double pixelsPerMeter(double lat) {
        return worldSize / (EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(lat)));
    }

    /** The zoom at which the map window spans that many metres across at that latitude. */
    public static double zoomForMetersPerWindowWidthAtLatitude(double meters, double lat) {
        int w = windowWidth;
        float d = windowDensity;
        if (w <= 0) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            w = metrics.widthPixels;
            d = metrics.density;
        }
        double worldSize = w * EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(lat)) / meters;
        return Math.log(worldSize / (TILE_SIZE_DP * d)) / Math.log(2) - windowZoomOffset;
    }

    /**
     * Gesture step: zooms and rotates by the deltas, keeping the ground point under view pixel
     * (focusX, focusY) under the finger, which moved by (dx, dy).
     */
    void transform(float focusX, float focusY, float dx, float dy, double zoomDelta, double bearingDelta) {
        double sx = focusX - width / 2.0;
        double sy = focusY - height / 2.0;
        double focusWorldX = (centerWorldX + sx * cos - sy * sin) / worldSize;
        double focusWorldY = (centerWorldY + sx * sin + sy * cos) / worldSize;
        double newZoom = Math.max(0, Math.min(22 - zoomOffset, zoom + zoomDelta));
        double newBearing = bearing + bearingDelta;
        double newWorldSize = TILE_SIZE_DP * density * Math.pow(2, newZoom + zoomOffset);
        double c = Math.cos(newBearing), s = Math.sin(newBearing);
        sx += dx;
        sy += dy;
        double cx = focusWorldX - (sx * c - sy * s) / newWorldSize;
        double cy = focusWorldY - (sx * s + sy * c) / newWorldSize;
        setCamera(latitude(cy), cx * 360.0 - 180.0, newZoom, newBearing);
    }

    static double mercatorX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    static double mercatorY(double lat) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat)));
        return (1 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2;
    }

    private static double latitude(double mercatorY) {
        double y = Math.max(0, Math.min(1, mercatorY));
        return Math.toDegrees(2 * Math.atan(Math.exp(Math.PI * (1 - 2 * y))) - Math.PI / 2);
    }

    /** Longitude (or difference) into [-180, 180). */
    static double wrap(double lng) {
        return lng - 360.0 * Math.floor((lng + 180.0) / 360.0);
    }
}
