/*
 * Keeps one process-wide record of the device's latest location, taken from the Google Play
 * services fused location provider, while coarse location permission is held. The first start()
 * builds the client, the callback and the request once and reuses them on later calls. It also
 * asks for the last known fix and then registers for updates. stop() unregisters and start()
 * registers again, with the running flag keeping a single registration at a time. The success
 * listener and the update callback both write the public static fields that other code reads.
 */
package com.garleno.sharedlibrary;

import android.Manifest;
import android.location.Location;

import com.garleno.sharedlibrary.maps.UserLocationAnnotation;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class UserLocator {

    /**
     * Wall-clock milliseconds when userLocation was last set, or 0 until the first result arrives.
     */
    public static long lastTimeGotUserLocation = 0;
    /**
     * Latest known fix, null until one arrives; the last-location lookup can also set it back to
     * null when the provider has no cached fix.
     */
    public static Location userLocation = null;

    private static FusedLocationProviderClient fusedLocationProviderClient = null;
    private static LocationCallback locationCallback = null;
    private static LocationRequest locationRequest = null;
    private static boolean running = false;

    public static void start() {
        if (StaticApp.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            try {
                // Setup runs only on the first start() with permission; after that the same
                // client, callback and request are reused.
                if (fusedLocationProviderClient == null) {
                    fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(StaticApp.getContext());
                    // Seeds userLocation right away from the provider's cached fix instead of
                    // waiting for the first update.
                    fusedLocationProviderClient.getLastLocation()
                            .addOnSuccessListener(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location newUserLocation) {
                                    userLocation = newUserLocation;
                                    lastTimeGotUserLocation = System.currentTimeMillis();
                                }
                            });

                    locationCallback = new LocationCallback(){
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            // One result can hold a batch of fixes; each one overwrites
                            // userLocation, so the last in the batch remains, and each is passed
                            // on as latitude, longitude and accuracy.
                            for (Location newUserLocation : locationResult.getLocations()) {
                                userLocation = newUserLocation;
                                lastTimeGotUserLocation = System.currentTimeMillis();

                                UserLocationAnnotation.updateTabletLocation(userLocation.getLatitude(), userLocation.getLongitude(), userLocation.getAccuracy());
                            }
                        }
                    };

                    locationRequest = LocationRequest.create();
                    // Asks for updates about every 1000 ms and accepts them as often as every 500
                    // ms.
                    locationRequest.setInterval(1000);
                    locationRequest.setFastestInterval(500);
                    // High-accuracy priority needs fine permission; with coarse only, balanced
                    // power accuracy is requested instead.
                    if (StaticApp.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    } else {
                        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    }
                }
                // Without this guard a second start() would register the same callback again.
                if (!running) {
                    // A null Looper makes callbacks run on the calling thread's looper, so start()
                    // must be called from a thread that has one.
                    fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
                    running = true;
                }
            } catch (SecurityException e) {
                // Permission is not granted
            }
        }
    }

    public static void stop() {
        // Safe to call before start() or twice in a row; it then does nothing.
        if (fusedLocationProviderClient != null && running) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
            running = false;
        }
    }

    public static boolean isRunning() {
        return running;
    }
}
