/*
 * Checks WaypointsManager's transect planning, mission statistics and payload activation on points
 * laid out in metres around a fixed origin. LatLngToMeters converts between that local x,y plane
 * and latitude/longitude in both directions. Inputs are therefore built in metres, and results are
 * read back in metres with a 1e-6 tolerance.
 */
package com.garleno.sharedlibrary.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.geometry2d.Point;
import com.garleno.sharedlibrary.maps.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaypointsManagerTest {
    /**
     * Origin of the local metre grid; computeMissionStats also receives it as the mission's start
     * point.
     */
    private static final double LAT = 45, LNG = -75;
    private final LatLngToMeters lltm = new LatLngToMeters(LAT, LNG);

    /**
     * Builds a waypoint x,y metres from the origin at the given altitude, converted to
     * latitude/longitude.
     */
    private WaypointInfo at(double x, double y, double altitude) {
        LatLng p = lltm.latLng(new Point(x, y));
        return new WaypointInfo(p.latitude, p.longitude, altitude);
    }

    /** Two transects (lead-in, entry, exit, lead-out each) as lat,lng pairs. */
    private double[] path(double overshoot) {
        // These are flat x,y pairs: the first transect runs along x=0 from y=-overshoot to
        // 60+overshoot, and the second runs back down along x=20.
        double[] xy = {0, -overshoot, 0, 0, 0, 60, 0, 60 + overshoot, 20, 60 + overshoot, 20, 60, 20, 0, 20, -overshoot};
        double[] path = new double[xy.length];
        for (int i = 0; i < xy.length; i += 2) {
            LatLng p = lltm.latLng(new Point(xy[i], xy[i + 1]));
            path[i] = p.latitude;
            path[i + 1] = p.longitude;
        }
        return path;
    }

    @Test
    public void transectWaypointsFollowThePathAndMarkTheActiveLegs() {
        // With both flags set, all eight points come back in path order.
        ArrayList<WaypointInfo> w = WaypointsManager.transectWaypoints(path(10), 16, true, true);
        assertEquals(8, w.size());
        double[] expectedY = {-10, 0, 60, 70, 70, 60, 0, -10};
        for (int i = 0; i < 8; i++) {
            assertEquals(i < 4 ? 0 : 20, lltm.x(w.get(i).position), 1e-6);
            assertEquals(expectedY[i], lltm.y(w.get(i).position), 1e-6);
            // Only the legs starting at the entry points, indices 1 and 5, are active; each runs
            // from y=0 to y=60.
            assertEquals("leg from " + i, i == 1 || i == 5, w.get(i).active);
        }
        // Not precise: lead-in and lead-out only, the leg between them active.
        w = WaypointsManager.transectWaypoints(path(10), 16, true, false);
        assertEquals(4, w.size());
        // Index 1 is the first transect's lead-out at y=70, so active leg 0 covers the whole
        // transect including its overshoot, and leg 1 is the crossing.
        assertEquals(70, lltm.y(w.get(1).position), 1e-6);
        assertTrue(w.get(0).active && !w.get(1).active && w.get(2).active);
        // Just flying: no active leg. No overshoot: coinciding points merge, keeping the active flag.
        for (WaypointInfo i : WaypointsManager.transectWaypoints(path(10), 16, false, false)) assertFalse(i.active);
        // With zero overshoot, each lead-in coincides with its entry and each exit with its
        // lead-out, so eight points reduce to (0,0), (0,60), (20,60), (20,0).
        w = WaypointsManager.transectWaypoints(path(0), 16, false, true);
        assertEquals(4, w.size());
        assertTrue(w.get(0).active && !w.get(1).active && w.get(2).active);
    }

    @Test
    public void missionStatsEstimateDistancesTimesSpheresAndPhotos() {
        // Start, climb to 40 m 30 m east (50 m), an active 100 m leg east, then 100 m more; 10 m/s.
        WaypointInfo a = at(30, 0, 40), b = at(130, 0, 40), c = at(230, 0, 40);
        b.active = true;
        ArrayList<WaypointInfo> list = new ArrayList<>(Arrays.asList(a, b, c));
        WaypointsManager.MissionStats s = new WaypointsManager.MissionStats();
        // The 25 s duration is 50 + 100 + 100 = 250 m at 10 m/s.
        WaypointsManager.computeMissionStats(s, list, LAT, LNG, 10, false, 3, 0, 0, 0, null, 0, null, 2);
        assertEquals(25, s.estimatedDuration, 0.01);
        assertEquals(100, s.horizontalLengthOfActiveSegments, 0.01);
        assertEquals(10, s.timeAlongActiveSegments, 0.01);
        // A 3 s period over the 10 s active leg fires at 0, 3, 6 and 9 s.
        assertEquals(4, s.numIgnitionSpheres); // at 0, 3, 6, 9 s
        // The average spacing is 3 s × 10 m/s = 30 m.
        assertEquals(30, s.averageIgnitionSpacing, 1e-9);
        assertEquals(0, s.numPhotosTotal);
        // By spacing: 20 m at 10 m/s is 2 s, raised to the 2.4 s minimum period.
        WaypointsManager.computeMissionStats(s, list, LAT, LNG, 10, true, 0, 20, 2.4, 7, null, 0, null, 2);
        // A 2.4 s period over 10 s fires at 0, 2.4, 4.8, 7.2 and 9.6 s, giving 5 spheres spaced
        // 2.4 × 10 = 24 m apart.
        assertEquals(5, s.numIgnitionSpheres);
        assertEquals(24, s.averageIgnitionSpacing, 1e-9);
        // No period: unbounded.
        WaypointsManager.computeMissionStats(s, list, LAT, LNG, 10, false, 0, 0, 0, 0, null, 0, null, 2);
        // Both period and spacing are zero here.
        assertEquals(Integer.MAX_VALUE, s.numIgnitionSpheres);
        // Photos every 2 s over the 100 m (10 s) inside the region x 80..180.
        double[] region = {80, -50, 180, -50, 180, 50, 80, 50};
        WaypointsManager.computeMissionStats(s, list, LAT, LNG, 10, false, 3, 0, 0, 0, region, 4, lltm, 2);
        assertEquals(5, s.numPhotosTotal);
        WaypointsManager.computeMissionStats(s, list, LAT, LNG, 10, false, 3, 0, 0, 0, region, 4, lltm, 0);
        // The last argument is the photo interval, and an interval of zero makes the photo count
        // unbounded.
        assertEquals(Integer.MAX_VALUE, s.numPhotosTotal);
        // Nothing planned: nothing to fly.
        WaypointsManager.computeMissionStats(s, new ArrayList<WaypointInfo>(), LAT, LNG, 10, false, 3, 0, 0, 0, region, 4, lltm, 2);
        assertEquals(0, s.estimatedDuration, 0);
        assertEquals(0, s.numIgnitionSpheres);
        assertEquals(0, s.numPhotosTotal);
    }

    @Test
    public void payloadIsActivatedOnlyAlongTheActiveLegBeingFlown() {
        // Leg a→b runs 100 m along x=0 and leg b→c runs 50 m along x. Only a carries the active
        // flag, so only the first leg may trigger the payload.
        WaypointInfo a = at(0, 0, 40), b = at(0, 100, 40), c = at(50, 100, 40);
        a.active = true;
        a.precision = true;
        a.stopAndPause = true;
        ArrayList<WaypointInfo> list = new ArrayList<>(Arrays.asList(a, b, c));
        for (WaypointInfo w : list) w.executing = true;
        // mid is halfway along a→b, and before is 5 m short of a.
        LatLng mid = lltm.latLng(new Point(0, 50)), before = lltm.latLng(new Point(0, -5));
        // The index is the waypoint being flown towards, so 1 means the drone is on leg a→b; the
        // last argument behaves as a speed, with 0.2 counting as stopped.
        assertTrue(WaypointsManager.activation(list, 1, mid.latitude, mid.longitude, 5));
        assertFalse("not yet at the leg's start", WaypointsManager.activation(list, 1, before.latitude, before.longitude, 5));
        assertFalse("stopped", WaypointsManager.activation(list, 1, mid.latitude, mid.longitude, 0.2));
        assertFalse("next leg is not active", WaypointsManager.activation(list, 2, mid.latitude, mid.longitude, 5));
        assertFalse("towards the first waypoint", WaypointsManager.activation(list, 0, mid.latitude, mid.longitude, 5));
        a.executing = false; // a is not in the mission flown: its first leg is b to c
        // Once a is no longer executing, waypoint 1 is the first waypoint of the flown mission, so
        // no active leg leads into it.
        assertFalse(WaypointsManager.activation(list, 1, mid.latitude, mid.longitude, 5));
    }
}
