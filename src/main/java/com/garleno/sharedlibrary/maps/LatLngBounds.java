package com.garleno.sharedlibrary.maps;

/**
 * A latitude/longitude box grown by the updates it is given. It starts empty (min above max).
 */
public class LatLngBounds {
    public double minLat = Double.POSITIVE_INFINITY;
    public double minLng = Double.POSITIVE_INFINITY;
    public double maxLat = Double.NEGATIVE_INFINITY;
    public double maxLng = Double.NEGATIVE_INFINITY;

    public boolean isEmpty() {
        return !(minLat <= maxLat && minLng <= maxLng);
    }

    /** Grows the box to include the box given (NaN values are ignored). */
    public void updateWithLatLngBounds(double maxLat, double maxLng, double minLat, double minLng) {
        if (minLat < this.minLat) this.minLat = minLat;
        if (minLng < this.minLng) this.minLng = minLng;
        if (maxLat > this.maxLat) this.maxLat = maxLat;
        if (maxLng > this.maxLng) this.maxLng = maxLng;
    }

    public void updateWithLatLng(double lat, double lng) {
        updateWithLatLngBounds(lat, lng, lat, lng);
    }

    /**
     * True if the box overlaps the region (south, west, north, east) from
     * MapCanvasProjection.visibleRegion, whose west/east may lie beyond ±180: the box is also
     * tried one world to each side.
     */
    public boolean intersects(double south, double west, double north, double east) {
        if (isEmpty() || maxLat < south || minLat > north) return false;
        for (int shift = -360; shift <= 360; shift += 360) {
            if (maxLng + shift >= west && minLng + shift <= east) return true;
        }
        return false;
    }
}
