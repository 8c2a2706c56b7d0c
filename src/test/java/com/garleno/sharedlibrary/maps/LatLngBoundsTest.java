/*
 * Checks that LatLngBounds grows over boxes and points, skips a NaN point and tests overlap,
 * including across the antimeridian.
 */
package com.garleno.sharedlibrary.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LatLngBoundsTest {
    @Test
    public void accumulatesBoxesAndTestsOverlap() {
        LatLngBounds bounds = new LatLngBounds();
        assertTrue(bounds.isEmpty());
        // Empty bounds overlap nothing, not even the whole world.
        assertFalse(bounds.intersects(-90, -180, 90, 180));
        // Corners are latitude, longitude pairs in either order, so these two boxes give latitudes
        // -2..10 and longitudes 15..25.
        bounds.updateWithLatLngBounds(10, 20, 5, 15);
        bounds.updateWithLatLngBounds(8, 25, -2, 18);
        bounds.updateWithLatLng(Double.NaN, Double.NaN);
        assertFalse(bounds.isEmpty());
        assertEquals(-2, bounds.minLat, 0);
        assertEquals(15, bounds.minLng, 0);
        assertEquals(10, bounds.maxLat, 0);
        assertEquals(25, bounds.maxLng, 0);
        assertTrue(bounds.intersects(9, 24, 20, 30));
        assertFalse(bounds.intersects(11, 15, 20, 25));
        assertFalse(bounds.intersects(0, 26, 5, 30));
        // A box just east of the antimeridian overlaps a view running from 170 to 190.
        LatLngBounds east = new LatLngBounds();
        east.updateWithLatLng(0, -175);
        // -175 plus 360 is 185, which is inside 170..190 but not inside 170..180.
        assertTrue(east.intersects(-5, 170, 5, 190));
        assertFalse(east.intersects(-5, 170, 5, 180));
    }
}
