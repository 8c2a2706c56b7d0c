/*
 * Checks how the tablet's own location reaches the map. UserLocator starts listening only with
 * location permission, takes the last known fix at once, and keeps the latest fix in userLocation.
 * UserLocationAnnotation picks the tablet's fix or the remote controller's, whichever is more
 * accurate, and ignores an accuracy of 0. The fixes are held in a static array, so the @After
 * method clears their times for the next test.
 */
package com.garleno.sharedlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.UserLocationAnnotation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class UserLocatorTest {
    private static Location fix(double lat, double lng, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The user's fixes are process-wide: later tests start with none. */
    @After
    public void forgetTheFixes() throws ReflectiveOperationException {
        // Each entry's time is reset in place, not the array replaced, so the static array stays
        // the one the class holds.
        java.lang.reflect.Field fixes = UserLocationAnnotation.class.getDeclaredField("fixes");
        fixes.setAccessible(true);
        for (Object fix : (Object[]) fixes.get(null)) {
            java.lang.reflect.Field time = fix.getClass().getDeclaredField("time");
            time.setAccessible(true);
            time.setLong(fix, 0);
        }
    }

    @Test
    public void tabletLocationReachesTheMapUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        // Without location permission nothing starts.
        UserLocator.start();
        assertFalse(UserLocator.isRunning());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10, 20, 30));
        UserLocator.start();
        assertTrue(UserLocator.isRunning());
        // The last known GPS fix is taken straight away, before any update arrives.
        assertEquals(10, UserLocator.userLocation.getLatitude(), 0);

        // The update is delivered through the main looper, so the looper must idle before the map
        // sees it.
        locationManager.simulateLocation(fix(45.5, -122.6, 8));
        shadowOf(Looper.getMainLooper()).idle();
        LatLng user = UserLocationAnnotation.getUserLatLng();
        assertEquals(45.5, user.latitude, 1e-9);
        assertEquals(-122.6, user.longitude, 1e-9);

        // The remote controller's fix wins while it is more accurate, and not with unknown accuracy.
        UserLocationAnnotation.updateRemoteControllerLocation(45.6, -122.7, 3);
        assertEquals(45.6, UserLocationAnnotation.getUserLatLng().latitude, 1e-9);
        // An accuracy of 0 counts as unknown, so the tablet's 45.5 fix is used again.
        UserLocationAnnotation.updateRemoteControllerLocation(45.7, -122.8, 0);
        assertEquals(45.5, UserLocationAnnotation.getUserLatLng().latitude, 1e-9);

        UserLocator.stop();
        assertFalse(UserLocator.isRunning());
        locationManager.simulateLocation(fix(1, 2, 8));
        shadowOf(Looper.getMainLooper()).idle();
        // After stop() a new fix no longer reaches userLocation.
        assertEquals(45.5, UserLocator.userLocation.getLatitude(), 0);
    }
}
