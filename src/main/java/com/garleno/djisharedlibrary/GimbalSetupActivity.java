/*
 * Screen for one gimbal, chosen by the "index" intent extra, with a calibrate button and a live
 * camera view. onCreate builds the list row and spacer, connects the CameraView to data held in
 * djiApi and starts with no video feed. render, run periodically, attaches the primary feed, or
 * else the secondary one, once the surface texture exists, then turns virtual-joystick drags into
 * gimbal 0 speed, the pinch circle into zoom on both cameras, and C1/C2 presses into
 * maximize/minimize toggles. Each feed change removes both displays before attaching one and
 * updates the spacer height.
 */
package com.garleno.djisharedlibrary;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import com.garleno.djisharedlibrary.dji.DjiApiWrapperCommon;
import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.SpacerView;
import com.garleno.sharedlibrary.expandable_row_list.TextArrayRow;
import com.garleno.sharedlibrary.hud.CameraView;

public class GimbalSetupActivity extends PeriodicRenderingActivity {
    private DjiStaticApp app = DjiStaticApp.getInstance();
    private int gimbalIndex = 0;
    private int cameraVideoFeed = 0;//0 = none, 1 = primary, 2 = secondary.

    private ExpandableRowListView list;
    private SpacerView spacer;
    private TextArrayRow gimbalCalibration;
    private CameraView cameraView;

    private TextureView.SurfaceTextureListener cameraViewSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        }
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The surface is gone, so both feeds are detached from it.
            if (app.djiApi != null) {
                app.djiApi.removePrimaryVideoDisplay();
                app.djiApi.removeSecondaryVideoDisplay();
            }
            // Returning false means the TextureView does not release the SurfaceTexture itself.
            return false;
        }
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Leaves 30% of the camera view's height free under the list while a feed shows; for example a
     * 1000 px view gives a 300 px spacer.
     */
    private void updateSpacerHeight() {
        if (cameraVideoFeed == 0) spacer.setHeight(0);
        else spacer.setHeight((int)(cameraView.getHeight() * 0.30f));
    }


    private void changeVideoFeedNone() {
        // With no surface texture no display was attached; the view and state still change.
        if (app.djiApi != null && cameraView.cameraViewSurfaceTexture != null) {
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
        }
        cameraView.setVisibility(View.GONE);
        cameraVideoFeed = 0;
        updateSpacerHeight();
    }

    private void changeVideoFeedPrimary() {
        // Both displays are removed first so only one feed draws to the texture.
        if (app.djiApi != null && cameraView.cameraViewSurfaceTexture != null) {
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
            app.djiApi.initializePrimaryVideoDisplay(this, cameraView.cameraViewSurfaceTexture, cameraView.surfaceTextureWidth, cameraView.surfaceTextureHeight);
        }
        cameraView.setVisibility(View.VISIBLE);
        cameraVideoFeed = 1;
        updateSpacerHeight();
    }

    private void changeVideoFeedSecondary() {
        if (app.djiApi != null && cameraView.cameraViewSurfaceTexture != null) {
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
            app.djiApi.initializeSecondaryVideoDisplay(this, cameraView.cameraViewSurfaceTexture, cameraView.surfaceTextureWidth, cameraView.surfaceTextureHeight);
        }
        cameraView.setVisibility(View.VISIBLE);
        cameraVideoFeed = 2;
        updateSpacerHeight();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setup);

        gimbalIndex = getIntent().getIntExtra("index", 0);
        list = findViewById(R.id.camera_settings_list);
        gimbalCalibration = list.addTextArrayRow(app.getString(R.string.gimbal_calibration), true);
        gimbalCalibration.setDescription(app.getString(R.string.gimbal_calibration_description));
        gimbalCalibration.addButton(app.getString(R.string.calibrate_gimbal), -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calibrates the gimbal named by the intent index, while joystick and zoom in
                // render always act on gimbal 0 and camera 0.
                app.djiApi.calibrateGimbal(gimbalIndex);
            }
        });
        spacer = list.addSpacer();
        cameraView = findViewById(R.id.camera_view);
        cameraView.userSurfaceTextureListener = cameraViewSurfaceTextureListener;
        // The view reads PIP position, HUD, projections and drone data from djiApi, so djiApi must
        // exist when this activity is created.
        cameraView.pipPosition = app.djiApi.pictureInPicturePosition;
        cameraView.hudInfo = app.djiApi.hudInfo;
        cameraView.visualCameraProjection = app.djiApi.camera0Projection;
        cameraView.thermalCameraProjection = app.djiApi.camera1Projection;
        cameraView.lltm = app.djiApi.cameraProjectionUpdateLltm;
        cameraView.drone = app.djiApi;

        // Starts hidden; render attaches a feed once the surface texture exists.
        changeVideoFeedNone();
    }


    /**
     * Set once a feed is attached, so the automatic choice runs only once per activity.
     */
    private boolean initializedVideoDisplay = false;
    private boolean wasMovingVirtualJoystick = false;
    private boolean wasZooming = false;
    private float initialZoom = 1f;
    private boolean c1PreviouslyPressed = false;
    private boolean c2PreviouslyPressed = false;
    @Override
    protected void render() {
        // If neither feed exists yet the check repeats on the next frame.
        if (!initializedVideoDisplay && app.djiApi != null && cameraView.cameraViewSurfaceTexture != null) {
            if (app.djiApi.hasPrimaryVideo()) { changeVideoFeedPrimary(); initializedVideoDisplay = true; }
            else if (app.djiApi.hasSecondaryVideo()) { changeVideoFeedSecondary(); initializedVideoDisplay = true; }
        }

        if (cameraView.virtualJoystickActive) {
            // With pixelsPerDp 2 this is 320, so degreesPerPixel is 20/320 = 0.0625 at zoom 1; a
            // 100 px drag then gives 6.25, and zoom 2 halves it. The vertical drag goes to the
            // first argument with its sign flipped.
            float pixelsPerDegree = 160 * app.pixelsPerDp;
            float degreesPerSecond = 20;
            float degreesPerPixel = degreesPerSecond / pixelsPerDegree / app.djiApi.getCameraZoom(0);
            app.djiApi.rotateGimbal0Speed(-degreesPerPixel * cameraView.virtualJoystickDy, degreesPerPixel * cameraView.virtualJoystickDx);
        } else if (wasMovingVirtualJoystick) app.djiApi.rotateGimbal0Speed(0, 0);
        wasMovingVirtualJoystick = cameraView.virtualJoystickActive;

        if (cameraView.zoomCircleActive) {
            // The first active frame only records the starting zoom; scaling begins on the next
            // frame.
            if (!wasZooming) initialZoom = app.djiApi.getCameraZoom(0);
            else {
                // Zoom follows the circle's diameter ratio; for example 2x with the circle
                // widening from 200 to 300 px gives 3x, and values below 1 become 1.
                float zoom = initialZoom * (cameraView.zoomDiameter / cameraView.zoomInitialDiameter);
                if (zoom < 1) zoom = 1;
                if (app.djiApi != null) {
                    app.djiApi.setCameraZoom(0, zoom);
                    app.djiApi.setCameraZoom(1, zoom);
                }
            }
        }
        wasZooming = cameraView.zoomCircleActive;

        // The pitch sphere shows for 1 s after gimbal movement, or always when the always-display
        // preference is nonzero.
        cameraView.drawPitchSphere = ( System.currentTimeMillis() - app.djiApi.getLastTimeGimbalWasMoving() < 1000 || app.preferences.alwaysDisplayHudPref.get() != 0);

        short[] customButtonFunctions = app.djiApi.getCustomButtonFunctions();
        // Toggles only on the frame a button changes from released to pressed, and only when that
        // button is assigned SWITCH_MAP_FPV.
        if (customButtonFunctions[0] == DjiApiWrapperCommon.SWITCH_MAP_FPV && app.djiApi.c1Pressed && !c1PreviouslyPressed) {
            if (cameraView.maximized) cameraView.minimize();
            else cameraView.maximize();
        }
        if (customButtonFunctions[1] == DjiApiWrapperCommon.SWITCH_MAP_FPV && app.djiApi.c2Pressed && !c2PreviouslyPressed) {
            if (cameraView.maximized) cameraView.minimize();
            else cameraView.maximize();
        }
        // Saved after both checks so the next frame can detect a new press.
        c1PreviouslyPressed = app.djiApi.c1Pressed;
        c2PreviouslyPressed = app.djiApi.c2Pressed;
    }
}
