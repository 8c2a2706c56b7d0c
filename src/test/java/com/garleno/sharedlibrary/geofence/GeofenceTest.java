package com.garleno.sharedlibrary.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofenceTest {
    @Test
    public void pointsInsideAndOutsideTheBoundary() {
        Geofence fence = new Geofence();
        fence.addCorner(45.0, -75.0);
        fence.addCorner(45.0, -74.99);
        assertFalse("fewer than 3 corners encloses nothing", fence.isInside(45.0001, -74.995));
        fence.addCorner(45.01, -74.99);
        fence.addCorner(45.01, -75.0);
        fence.addCorner(45.005, -74.995); // a fifth corner in the middle cuts a triangle off the west side
        assertTrue(fence.isInside(45.002, -74.992));
        assertFalse("outside the square", fence.isInside(45.02, -74.995));
        assertFalse("in the notch", fence.isInside(45.005, -74.998));
    }

    @Test
    public void clearIsUndoneAndANewEditDropsTheRedo() {
        Geofence fence = new Geofence();
        fence.addCorner(1, 1);
        fence.addCorner(2, 2);
        fence.clear();
        assertEquals(0, fence.areaBoundary.size());
        assertEquals("Undo Clear", fence.formatUndoText());
        fence.undo();
        assertEquals(2, fence.areaBoundary.size());
        assertTrue(fence.redoAvailable());
        fence.addCorner(3, 3); // a new edit drops what could be redone
        assertFalse(fence.redoAvailable());
        assertEquals(3, fence.areaBoundary.size());
    }
}
