/*
 * Runs two timers, each set to 50 ms, so that the drone is controlled only after the device has
 * been found to be offline. The AsyncTask checks an InternetConnectionTester. While the check is
 * pending it reports that. If the internet is reachable, it writes a crash report, stops the DJI
 * service, closes all activities and kills the process. Otherwise it sets doDjiStuff. The Task
 * does nothing with the drone until that flag is set. Then, once permissions allow, it writes the
 * license file and starts the DJI API, and on later ticks it manages the connection, payload,
 * waypoint state and flight log. Both timers write the status that MainActivity reads.
 */
package com.garleno.ignisflight;

import android.util.Log;

import com.garleno.sharedlibrary.AsyncTask;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.Task;
import com.garleno.sharedlibrary.internet_tester.InternetConnectionTester;

/*
Monitors the drone once per 50ms
*/
class PeriodicDroneMonitor {
    
    private FlightApplication app;
    
    private String status;
    
    /**
     * Holds the previous tick's isUasActivated value, so the payload is acted on only when that
     * value changes.
     */
    private boolean uasPreviouslyActivated = false;
    
    /**
     * Set to true only by the AsyncTask after a confirmed result of no internet; no code shown
     * ever clears it.
     */
    private boolean doDjiStuff = false;
    
    private InternetConnectionTester internetConnectionTester;
    
    private Task uiThreadStuff = new Task(50) {
        @Override
        protected void task() {
            if (doDjiStuff) {
                // Until djiApi exists, every tick tries again: the license file is written and
                // startDjiApi is called only when no permission is missing and the folder
                // permission is cached as granted.
                if (app.djiApi==null) {
                    if (app.missingPermissions().isEmpty() && app.cachedHasGarleNoFolderPermission) {
                        String error = app.createDjiLicenseFile();
                        if (error==null) {
                            setStatus("");
                            app.startDjiApi();
                        } else {
                            // The write error is shown, and the next tick tries again.
                            setStatus("Error creating license file: "+error);
                        }
                    } else if (!app.cachedHasGarleNoFolderPermission) {
                        status = StaticApp.getStr(R.string.missing_da_folder_permission);
                    } else {
                        setStatus(app.getString(R.string.missing_permissions));
                    }
                } else {
                    // Connect to the drone, if needed
                    setStatus(app.djiApi.manage());
                    
                    // Manage payload
                    app.payload.checkForPackets(app.djiApi);
                    
                    // Save drone location
                    double droneLat = app.djiApi.getDroneLatitude();
                    // The position is read so the NaN check below can keep the flight log to
                    // states with a numeric position.
                    double droneLon = app.djiApi.getDroneLongitude();
                    
                    // Manage drone's state
                    app.waypointsManager.notifyUasState(app.djiApi.getDroneLatitude(),
                                                                 app.djiApi.getDroneLongitude(),
                                                                 app.djiApi.getAltitudeAboveReferenceLocation(),
                                                                 app.djiApi.getReferenceLatitude(),
                                                                 app.djiApi.getReferenceLongitude(),
                                                                 app.djiApi.getMaxFlightAltitudeOrMaxMaxFlightAltitude(),
                                                                 app.djiApi.getVelocityNorth(),
                                                                 app.djiApi.getVelocityEast(),
                                                                 app.djiApi.getVelocityDown(),
                                                                 app.djiApi.getYaw(),
                                                                 app.djiApi.isFollowingWaypoints(),
                                                                 app.djiApi.getNumWaypointsReached());
                    
                    // Acts on edges only: dropGroup(10000, false) runs when activation turns on
                    // and stopDropping runs when it turns off; for example, the values false,
                    // true, true, false trigger dropGroup on the second tick and stopDropping on
                    // the fourth.
                    if (uasPreviouslyActivated) {
                        if (!app.waypointsManager.isUasActivated()) {
                            // Emergency off
                            app.payload.ignis.stopDropping();
                        }
                    } else {
                        if (app.waypointsManager.isUasActivated()) {
                            // Turn unit on
                            app.payload.ignis.dropGroup(10000, false);
                        }
                    }
                    
                    if (app.djiApi.isConnected() && !Double.isNaN(droneLat) && !Double.isNaN(droneLon)) {
                        app.flightLogger.setLoggingState(app.djiApi, app.djiApi.isFlying());
                        app.flightLogger.noteState(app.djiApi, false, null);
                    }
                }
            }
            
            // Updated on every tick, even before DJI starts, so if activation is already on when
            // djiApi appears, no turn-on edge is detected.
            uasPreviouslyActivated = app.waypointsManager.isUasActivated();
        }
    };
    
    /**
     * Public and not synchronized; MainActivity reads it to decide whether to show only the status
     * or go on to its offline-map handling.
     */
    public boolean hasTestedConnection = false;
    private AsyncTask otherThreadStuff = new AsyncTask(50) {
        @Override
        protected void task() {
            if (!internetConnectionTester.hasTestedConnection()) {
                setStatus(StaticApp.getStr(R.string.testing_for_connection_to_internet));
            } else if (internetConnectionTester.connectedToInternet()) {
                // Report that the app has an internet connection
                hasTestedConnection = true;
                setStatus(StaticApp.getStr(R.string.app_has_internet_connection));
                
                // Immediately close out of the app.
                String message = "Terminating because app was able to connect to internet";
                Log.e("DA Flight", message);
                app.generateCrashReport(message);
                app.stopDJIService();
                app.closeAllActivities();
                // The process is killed right after the activities are closed, so nothing after
                // this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                hasTestedConnection = true;
                // The firewall message is set only once; after that the status comes from the DJI
                // tick.
                if (!doDjiStuff) {
                    setStatus(StaticApp.getStr(R.string.firewall_active));
                    doDjiStuff = true;
                }
            }
        }
    };
    
    /**
     * Both timers start inside the constructor, so they run as soon as FlightApplication.onCreate
     * creates the monitor, and StaticApp's instance must already be a FlightApplication by then.
     */
    PeriodicDroneMonitor() {
        this.app = (FlightApplication) StaticApp.getInstance();
        this.status = "";
        this.internetConnectionTester = new InternetConnectionTester(app.executorService);
        this.uiThreadStuff.start();
        this.otherThreadStuff.start();
    }
    
    /**
     * Synchronized so that writes from either timer and reads by MainActivity go through the same
     * lock.
     */
    private synchronized void setStatus(String status) {
        this.status = status;
    }
    
    public synchronized String getStatus() {
        return this.status;
    }
}
