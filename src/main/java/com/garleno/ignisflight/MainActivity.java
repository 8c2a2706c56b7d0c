/*
 * Start screen that shows a status line and opens the flying, payload connection and drone setup
 * screens. A periodic render pass requests permissions and opens a folder-permission screen once.
 * It then shows one of three things: the drone monitor's status, a two-step offline-map loading
 * message, or the status with a notice added when no saved field maps match the current map style.
 * The screen reads the PeriodicDroneMonitor held by FlightApplication, so the application must
 * have created it first. Each resume reloads the app's file caches and reapplies preferences.
 */
package com.garleno.ignisflight;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.djisharedlibrary.DroneSetupActivity;
import com.garleno.djisharedlibrary.FlyActivity;
import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.RequestDaFolderPermissionActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.offline_map_management.TransferOfflineMaps;
import com.garleno.sharedlibrary.payload.PayloadConnectionActivity;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class MainActivity extends PeriodicRenderingActivity {
    
    /**
     * A field initializer runs at construction, so StaticApp's instance must already be a
     * FlightApplication or the cast throws.
     */
    FlightApplication app = (FlightApplication) StaticApp.getInstance();
    
    TextView statusView;
    
    private boolean setLoadingOfflineMapsStatus = false;
    
    /**
     * -1 means not yet counted; the offline-region callback fills it in later, so the no-maps
     * notice cannot appear before a count arrives.
     */
    private int numOfflineMaps = -1;
    
    /**
     * Keeps the folder-permission screen from being opened more than once by this activity
     * instance.
     */
    boolean requestedGarleNoFolderPermission = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
        
        statusView = findViewById(R.id.status);
        
        // If needed, close all activities
        if (getIntent().getExtras() != null) {
            // FlightApplication.closeAllActivities sets this flag; the rest of onCreate still runs
            // before the activity finishes.
            if (getIntent().getExtras().getBoolean("EXIT", false)) {
                finishAndRemoveTask();
            }
        }
        
        // Safely load a small image
        ImageView backgroundImage = findViewById(R.id.background_image);
        BitmapFactory.Options op = new BitmapFactory.Options();
        // With inScaled off, the image is decoded at its own pixel size and is not scaled up for
        // screen density.
        op.inScaled = false;
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(StaticApp.getContext().getResources(), R.drawable.logo_small, op);
        backgroundImage.setImageBitmap(backgroundBitmap);
    }
    
    @Override
    protected void render() {
        // Handle permissions
        if (!app.requestedPermissions()) app.requestPermissions(this);
        
        // If we have the necessary permissions, ask once for permission to access the GarleNo folder
        if (app.missingPermissions().isEmpty() && !requestedGarleNoFolderPermission && !app.hasGarleNoFolderPermission()) {
            startActivity(new Intent(this, RequestDaFolderPermissionActivity.class));
            requestedGarleNoFolderPermission = true;
        }
        
        // Until the internet check has finished, only the monitor's status is shown and offline
        // maps are not touched.
        if (!app.periodicDroneMonitor.hasTestedConnection) {
            statusView.setText(app.periodicDroneMonitor.getStatus());
        } else {
            // Loading takes two render passes: the first shows the loading message and sets the
            // flag, and the second runs the copy and shows the done message, so the message is
            // displayed before the copy starts.
            if (TransferOfflineMaps.needsToLoad(this)) {
                // Reset so that a count from before loading cannot show the no-maps notice.
                numOfflineMaps = -1;
                if (setLoadingOfflineMapsStatus) {
                    TransferOfflineMaps.loadDbFromExternalStorageToInternalStorage(this);
                    statusView.setText(StaticApp.getStr(R.string.done_loading_offline_maps));
                    setLoadingOfflineMapsStatus = false;
                } else {
                    statusView.setText(StaticApp.getStr(R.string.loading_offline_maps));
                    setLoadingOfflineMapsStatus = true;
                }
            } else {
                // The listing runs asynchronously, and a new one is requested on every pass, so
                // the check below uses the count from an earlier callback.
                OfflineManager.getInstance(this).listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
                    @Override
                    public void onList(OfflineRegion[] offlineRegions) {
                        // Count offline maps
                        int counter = 0;
                        int mapStyle = app.preferences.getMapStylePreference();
                        for (int i = 0; i < offlineRegions.length; i++) {
                            // A region whose metadata is missing or is not valid JSON is skipped
                            // by the empty catch and is not counted.
                            try {
                                byte[] metadataArr = offlineRegions[i].getMetadata();
                                String metadata = new String(metadataArr, StandardCharsets.UTF_8);
                                JSONObject json = new JSONObject(metadata);
                                
                                // Check if offline region has metadata indicating it is a field map
                                if (json.has("FIELD_STYLE")) {
                                    int mapStyleMetadata = json.getInt("FIELD_STYLE");
                                    // Only regions tagged with the preferred style are counted;
                                    // for example, with style 2, regions tagged 2, 2 and 1 plus
                                    // one untagged region give a count of 2.
                                    if (mapStyleMetadata==mapStyle) counter++;
                                }
                            } catch (Exception e) {
                                
                            }
                        }
                        numOfflineMaps = counter;
                    }

                    // On error the count keeps its previous value.
                    @Override
                    public void onError(String error) {

                    }
                });
                
                // Only an exact 0 shows the notice; -1 (not yet counted) and any positive count
                // show the plain status.
                if (this.numOfflineMaps==0) statusView.setText(StaticApp.getStr(R.string.format_status_no_offline_maps, app.periodicDroneMonitor.getStatus()));
                else                        statusView.setText(app.periodicDroneMonitor.getStatus());
            }
        }
    }
    
    /**
     * Each click handler takes a View so it can serve as a click callback, and each one opens a
     * single screen.
     */
    public void onClickFly(View v) {
        startActivity(new Intent(this, FlyActivity.class));
    }
    
    public void onClickIgnisBluetooth(View v) {
        Intent payloadIntent = new Intent(this, PayloadConnectionActivity.class);
        startActivity(payloadIntent);
    }
    
    public void onClickDroneSetup(View v) {
        Intent droneSetupIntent = new Intent(this, DroneSetupActivity.class);
        startActivity(droneSetupIntent);
    }
    
    @Override
    protected void onResume() {
        // Try to load any cached files
        StaticApp.getInstance().geoPdfCache.loadCache();
        StaticApp.getInstance().kmzCache.loadCache();
        StaticApp.getInstance().csvCache.loadCache();
        // The caches reload and preferences are applied before super.onResume is called.
        StaticApp.getInstance().elevationMapManager.checkForNewFiles();
        
        StaticApp.getInstance().preferences.apply();
        
        super.onResume();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
}
