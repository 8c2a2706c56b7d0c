/*
 * Checks MapCanvasProjection, which maps latitude and longitude to view pixels and back for a
 * camera given by centre, zoom and bearing in radians. The cases cover round trips, pixel scale,
 * bearing, a gesture that keeps its focus point, the visible box across the antimeridian, and the
 * zoom that fits a ground width.
 */
package com.garleno.sharedlibrary.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapCanvasProjectionTest {
    private final float[] xy = new float[2];
    private final double[] ll = new double[2];

    @Test
    public void latLngToScreenAndBackRoundTrips() {
        // The view is 1000 by 600 pixels at density 2, so the camera centre lands at its middle,
        // (500, 300).
        MapCanvasProjection p = new MapCanvasProjection(1000, 600, 2f);
        p.setCamera(45.5, -122.6, 10, 0.7);
        p.latLngToXY(45.5, -122.6, -122.6, xy, 0);
        assertEquals(500, xy[0], 1e-3);
        assertEquals(300, xy[1], 1e-3);
        double[][] points = {{45.6, -122.5}, {45.3, -122.9}, {45.55, -122.6}};
        for (double[] point : points) {
            p.latLngToXY(point[0], point[1], point[1], xy, 0);
            p.xyToLatLng(xy[0], xy[1], ll);
            assertEquals(point[0], ll[0], 1e-5);
            assertEquals(point[1], ll[1], 1e-5);
        }
        // North up and east right without bearing; one world is 512 dp * 2^zoom wide.
        p.setCamera(0, 0, 3, 0);
        p.latLngToXY(0, 45, 45, xy, 0);
        // At zoom 3 and density 2 one world is 512 * 2 * 8 = 8192 pixels wide, so 45 degrees, an
        // eighth of that, lies 1024 pixels right of centre.
        assertEquals(500 + 512 * 2 * 8 / 8.0, xy[0], 1e-3);
        p.latLngToXY(10, 0, 0, xy, 0);
        // Screen y grows downward, so a point north of the centre has y below 300.
        assertTrue(xy[1] < 300);
    }

    @Test
    public void bearingTurnsTheViewAndGesturesKeepTheFocusPoint() {
        MapCanvasProjection p = new MapCanvasProjection(1000, 600, 1f);
        p.setCamera(10, 20, 12, Math.PI / 2);
        // The top of the view faces east: east is up, north is left.
        p.latLngToXY(10, 20.01, 20.01, xy, 0);
        assertEquals(500, xy[0], 1e-3);
        assertTrue(xy[1] < 300);
        p.latLngToXY(10.01, 20, 20, xy, 0);
        assertEquals(300, xy[1], 1e-3);
        assertTrue(xy[0] < 500);
        // A pinch-rotate about (100, 100) keeps that ground point under the finger.
        p.xyToLatLng(100, 100, ll);
        double lat = ll[0], lng = ll[1];
        // Zoom rises by 1.5, from 12 to 13.5, and bearing by 0.3 radians, while the ground point
        // under (100, 100) stays there to within 1e-7 degrees.
        p.transform(100, 100, 0, 0, 1.5, 0.3);
        assertEquals(13.5, p.zoom(), 1e-9);
        assertEquals(Math.PI / 2 + 0.3, p.bearing(), 1e-9);
        p.xyToLatLng(100, 100, ll);
        assertEquals(lat, ll[0], 1e-7);
        assertEquals(lng, ll[1], 1e-7);
    }

    @Test
    public void visibleRegionAcrossTheAntimeridian() {
        MapCanvasProjection p = new MapCanvasProjection(1000, 600, 1f);
        p.setCamera(0, 179.9, 8, 0);
        double[] region = new double[4];
        p.visibleRegion(region);
        // At zoom 8 and density 1 the world is 512 * 256 = 131072 pixels wide, so half of the
        // 1000-pixel width spans 500 / 131072 * 360, about 1.37 degrees.
        double halfWidthDegrees = 500 / (512 * 256.0) * 360;
        assertEquals(179.9 - halfWidthDegrees, region[1], 1e-6);
        assertEquals(179.9 + halfWidthDegrees, region[3], 1e-6);
        // The region holds south, west, north and east in that order. Its east edge is left above
        // 180 rather than wrapped, and at the equator south and north are mirror images.
        assertTrue(region[3] > 180 && region[2] > 0);
        assertEquals(-region[2], region[0], 1e-9);
        // A point just past the antimeridian is drawn right of the centre, and reads back wrapped.
        p.latLngToXY(0, -179.95, -179.95, xy, 0);
        // Going east from 179.9 to -179.95 is 0.15 degrees, so the point lies 0.15 / 360 of the
        // world width right of centre.
        assertEquals(500 + 0.15 / 360 * 512 * 256, xy[0], 1e-2);
        p.xyToLatLng(xy[0], xy[1], ll);
        assertEquals(-179.95, ll[1], 1e-6);
        // Rotated by 90 degrees the box swaps its extents.
        p.setCamera(0, 179.9, 8, Math.PI / 2);
        p.visibleRegion(region);
        // With a 90-degree bearing the longitude extent comes from half the height, 300 pixels,
        // instead of half the width.
        assertEquals(179.9 + 300 / (512 * 256.0) * 360, region[3], 1e-6);
    }

    @Test
    public void zoomForAWidthInMeters() {
        MapCanvasProjection p = new MapCanvasProjection(1200, 800, 2f);
        double zoom = MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, 60);
        p.setCamera(60, 10, zoom, 0);
        // The 1200-pixel width divided by pixels per metre at latitude 60 gives back the 2000 m
        // asked for.
        assertEquals(2000, 1200 / p.pixelsPerMeter(60), 1e-6);
        double[] region = new double[4];
        p.visibleRegion(region);
        // Longitude span as a fraction of 360, times the circumference scaled by cos 60 (one
        // half), is the distance across along that parallel.
        double metersAcross = (region[3] - region[1]) / 360 * MapCanvasProjection.EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(60));
        assertEquals(2000, metersAcross, 1e-3);
        // Twice the width is one zoom level out.
        assertEquals(zoom - 1, MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(4000, 60), 1e-9);
    }
}
