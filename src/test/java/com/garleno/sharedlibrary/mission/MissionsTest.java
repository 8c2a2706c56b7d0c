/*
 * Checks that a mission saved from the app's waypoints, transect region and geofence can be read
 * back, renamed, loaded into the app again and deleted. Each new Missions() reads the stored
 * missions afresh, so assertions on a fresh one show what was stored.
 */
package com.garleno.sharedlibrary.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MissionsTest {
    @Test
    public void savedMissionsAreReadBackFromTheGarleNoFolder() {
        StaticApp app = StaticApp.getInstance();
        // The cached folder-permission flag is set directly instead of being obtained through a
        // grant.
        app.cachedHasGarleNoFolderPermission = true;
        app.waypointsManager.onMapClick(45.1, -75.2, 60);
        app.waypointsManager.waypoints.get(0).active = true;
        app.transectRegion.addCorner(45.0, -75.0);
        app.transectRegion.addCorner(45.0, -74.99);
        app.transectRegion.addCorner(45.01, -74.99);
        app.geofence.addCorner(46, -76);
        app.missions.saveNewMission("Field 7");

        Missions reread = new Missions();
        assertEquals(1, reread.missions.size());
        Mission mission = reread.missions.get(0);
        assertEquals("Field 7", mission.getName());
        // The new name is stored at once, as a fresh Missions shows.
        mission.rename("North field");
        assertEquals("North field", new Missions().missions.get(0).getName());

        // Clearing all three first shows that load, not leftover state, restores them.
        app.waypointsManager.clear();
        app.transectRegion.clear();
        app.geofence.clear();
        mission.load();
        WaypointInfo w = app.waypointsManager.waypoints.get(0);
        assertEquals(45.1, w.position.latitude, 0);
        assertEquals(-75.2, w.position.longitude, 0);
        assertEquals(60, w.altitude, 0);
        assertTrue(w.active);
        // Loading keeps the snap mode and snap altitude the waypoint took when placed.
        assertEquals(0, w.snapMode); // the default snap mode and altitude when it was placed
        assertEquals(app.preferences.snapAltAgl.get(), w.snapAltitude, 0);
        assertEquals(3, app.transectRegion.polygon.size());
        assertEquals(-74.99, app.transectRegion.polygon.get(2).longitude, 0);
        assertEquals(46, app.geofence.areaBoundary.get(0).latitude, 0);

        mission.delete();
        // Deleting removes the mission both from the Missions instance that read it and from
        // storage.
        assertTrue(reread.missions.isEmpty());
        assertTrue(new Missions().missions.isEmpty());
    }
}
