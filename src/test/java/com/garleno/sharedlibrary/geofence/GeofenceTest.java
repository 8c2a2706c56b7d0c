/*
 * Checks Geofence's undo stack. Clearing two corners is an undoable step labelled "Undo Clear",
 * and undoing it restores both corners and offers a redo. A corner added afterwards removes that
 * redo and extends the restored boundary to three.
 */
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
