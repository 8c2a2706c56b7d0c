/*
 * Checks the local flat projection around a centre point, where x is metres east and y metres
 * north, its inverse back to latitude and longitude, and the static distance and degree-length
 * helpers.
 */
package com.garleno.sharedlibrary;

import static org.junit.Assert.assertEquals;

import com.garleno.sharedlibrary.geometry2d.Point;
import com.garleno.sharedlibrary.maps.LatLng;

import org.junit.Test;

public class LatLngToMetersTest {

    @Test
    public void metresEastAndNorthOfTheCentreAndBack() {
        LatLngToMeters lltm = new LatLngToMeters(45.0, -120.0);
        // One degree is about 111.1 km north-south and 78.8 km east-west at 45°.
        assertEquals(111131.8, lltm.y(46.0), 1.0);
        assertEquals(78846.8, lltm.x(-119.0), 1.0);
        assertEquals(-lltm.x(-119.0), lltm.x(-121.0), 1e-6); // west is negative
        Point p = lltm.xy(45.001, -120.002);
        assertEquals(111.13, p.y, 0.01);
        // 0.002° west at 45° is 0.002 × 78846.8 ≈ 157.69 m, so x is −157.69.
        assertEquals(-157.69, p.x, 0.01);
        LatLng back = lltm.latLng(new Point(250.0, -400.0));
        // Converting a point to a LatLng and back gives the same metres.
        assertEquals(250.0, lltm.x(back), 1e-6);
        assertEquals(-400.0, lltm.y(back), 1e-6);

        lltm.updateCenter(0, 179.999); // across the antimeridian
        // −179.999 is 0.002° east of a centre at 179.999, and at the equator that is 2 × 111.32 m,
        // not nearly a full turn west.
        assertEquals(2 * 111.32, lltm.x(-179.999), 0.01);
        assertEquals(-179.999, lltm.latLng(new Point(2 * 111.32, 0)).longitude, 1e-6);
    }

    @Test
    public void distances() {
        // 3-4-5 triangle at the equator: 0.003° north (331.7 m) and 0.004° east (445.3 m)
        assertEquals(555.3, LatLngToMeters.distanceBetween(0, 0, 0.003, 0.004), 0.5);
        // 0.01° of latitude near 45° is about 1111.3 m.
        assertEquals(1111.3, LatLngToMeters.distanceBetween(new LatLng(44.995, 7), new LatLng(45.005, 7)), 0.1);
        LatLngToMeters lltm = new LatLngToMeters(45, 7);
        assertEquals(LatLngToMeters.distanceBetween(45, 7, 45.001, 7.001), lltm.distance(45, 7, 45.001, 7.001), 0.01);
        // A degree of longitude has no length at the pole.
        assertEquals(0.0, LatLngToMeters.lngLength(90), 1e-6);
        assertEquals(110574.3, LatLngToMeters.latLength(0), 0.1);
    }
}
