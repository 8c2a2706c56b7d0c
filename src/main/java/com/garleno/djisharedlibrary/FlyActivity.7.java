package com.garleno.djisharedlibrary;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.garleno.sharedlibrary.CameraSpecs;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.MissionRow;
import com.garleno.sharedlibrary.hud.CameraView;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.MapActivity;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.maps.UserLocationAnnotation;
import com.garleno.sharedlibrary.mission.Missions;

import dji.common.camera.SettingsDefinitions;

public class FlyActivity extends MapActivity {
    DjiStaticApp app = DjiStaticApp.getInstance();

    RelativeLayout evSubSubMenu;
    RelativeLayout shutterSubSubMenu;
    RelativeLayout apertureSubSubMenu;
    RelativeLayout manualModeIsoSubSubMenu;
    RelativeLayout isoSubSubMenu;
    LinearLayout exposureModeSubSubMenu;
    LinearLayout exposureSubMenu;
    LinearLayout fovSubMenu;
    LinearLayout videoFeedSubMenu;
    LinearLayout thermalDisplayModeSubMenu;
    LinearLayout filesSubMenu;
    LinearLayout transectSubMenu;
    LinearLayout waypointSubMenu;
    LinearLayout missionsListLayout;
    ExpandableRowListView missionsList;
    private ExpandableRowListView overlaysList;
    CameraView cameraView;

    /**
     * ARGB ints: -11184811 is 0xFF555555, an opaque dark grey; -1 is 0xFFFFFFFF, opaque white.
     */
    int grey = -11184811;
    int white = -1;

    // 0 = no video, 1 = primary feed, 2 = secondary feed
    int cameraVideoFeed = 0;
    boolean focusing = false;

    private void refreshMissionList() {
        for (int i = 0; i < missionsList.rows.size(); ++i) {
            ((MissionRow) missionsList.rows.get(i)).cancelChanges();
        }
        missionsList.removeAllRows();
        // Rows are added from the last mission to the first, so row 0 always shows the last
        // element of app.missions.missions.
        for (int i = app.missions.missions.size()-1; i >= 0; --i) {
            missionsList.addMissionRow(app.missions.missions.get(i));
        }
        // Multiplying before dividing keeps integer precision: a 1920 px tall screen gives a 1920
        // * 2 / 3 = 1280 px spacer.
        missionsList.addSpacer().setHeight(Resources.getSystem().getDisplayMetrics().heightPixels * 2 / 3);
    }

    public void onClickFiles(View v) {
        // Acts as a toggle: if the files menu, missions list or overlays list is showing,
        // everything closes.
        if (filesSubMenu.getVisibility() == LinearLayout.VISIBLE || missionsListLayout.getVisibility() == LinearLayout.VISIBLE || overlaysList.getVisibility() == LinearLayout.VISIBLE) {
            showSubMenus(null, null);
        } else {
            showSubMenus(filesSubMenu, null);
        }
    }

    public void onClickShowMissions(View v) {
        showSubMenus(null, null);
        missionsListLayout.setVisibility(LinearLayout.VISIBLE);
    }

    public void onClickSaveMission(View v) {
        // A mission is saved only if there is at least one waypoint, transect polygon point or
        // geofence boundary point.
        if (app.waypointsManager.waypoints.size() > 0 || app.transectRegion.polygon.size() > 0 || app.geofence.areaBoundary.size() > 0) {
            String newMissionName = Missions.getGenericMissionName();
            StaticApp.getInstance().missions.saveNewMission(newMissionName);

            refreshMissionList();
            // This expands and renames row 0, which refreshMissionList builds from the last entry
            // of the missions list.
            MissionRow row = (MissionRow) missionsList.rows.get(0);
            row.expand();
            row.renameButton.callOnClick();
        }
    }

    public void onClickTransects(View buttonView) {
        toggleSubMenu(transectSubMenu);
    }

    public void onClickWaypoints(View buttonView) {
        toggleSubMenu(waypointSubMenu);
    }

    /** Begin control bar methods **/

    boolean autoTakeoffEnabled = false;
    boolean autoLandEnabled = false;
    TextView autoTakeoffButton;
    TextView autoLandingButton;

    private void setAutoTakeoffEnabled(boolean autoTakeoffEnabled) {
        // The text colour changes only when the state flips, and repeated calls with the same
        // value leave it alone.
        if (!this.autoTakeoffEnabled && autoTakeoffEnabled) { autoTakeoffButton.setTextColor(white); }
        else if (this.autoTakeoffEnabled && !autoTakeoffEnabled) { autoTakeoffButton.setTextColor(grey); }
        this.autoTakeoffEnabled = autoTakeoffEnabled;
    }

    public void onClickAutoTakeoff(View buttonView) {
        // The button does nothing while auto takeoff is disabled, even though it stays clickable.
        if (app.djiApi != null && autoTakeoffEnabled) {
            app.djiApi.startAutoTakeoff();
        }
    }

    private void setAutoLandingEnabled(boolean autoLandEnabled) {
        if (!this.autoLandEnabled && autoLandEnabled) { autoLandingButton.setTextColor(white); }
        else if (this.autoLandEnabled && !autoLandEnabled) { autoLandingButton.setTextColor(grey); }
        this.autoLandEnabled = autoLandEnabled;
    }

    public void onClickAutoLand(View buttonView) {
        if (app.djiApi != null && autoLandEnabled) {
            app.djiApi.startAutoLand();
        }
    }

    public void onClickStop(View buttonView) {
        // Both auto landing and auto takeoff are stopped, whichever one is running.
        if (app.djiApi != null) {
            app.djiApi.stopAutoLand();
            app.djiApi.stopAutoTakeoff();
        }
    }

    /** Begin map-related methods **/

    public void maximizeCamera() {
        // The map is raised before it shrinks so the small map is drawn over the full-size camera
        // view instead of behind it.
        map.bringToFront();
        map.minimize(0.3f);

        cameraView.maximize();
    }

    public void minimizeCamera() {
        cameraView.minimize();

        map.maximize();
        // The camera is raised only after the map is full size again, so the small camera view
        // stays on top of the map.
        cameraView.bringToFront();
    }

    void centerMapOnUas() {
        if (app.djiApi != null) {
            double droneLat = app.djiApi.getDroneLatitude();
            double droneLng = app.djiApi.getDroneLongitude();
            // An unknown drone position is reported as NaN, and the map is then left where it is.
            if (Double.isNaN(droneLat) || Double.isNaN(droneLng)) {
                return;
            }

            // The zoom is only ever raised, to the level where the window spans 2000 m at this
            // latitude; a closer view is kept.
            double minZoomUas = MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, droneLat);
            double currentZoom = map.projection.zoom();
            double newZoom = currentZoom < minZoomUas ? minZoomUas : currentZoom;

            map.moveCamera(droneLat, droneLng, newZoom, 0);

        }
    }

    public void onClickCenterMapOnUas(View buttonView) {
        centerMapOnUas();
    }

    void centerMapOnHome() {
        if (app.djiApi != null) {
            double latitude = app.djiApi.getHomeLatitude();
            double longitude = app.djiApi.getHomeLongitude();
            if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
                return;
            }

            double minZoomHome = MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, latitude);
            double currentZoom = map.projection.zoom();
            double newZoom = currentZoom < minZoomHome ? minZoomHome : currentZoom;

            map.moveCamera(latitude, longitude, newZoom, 0);
        }
    }

    public void onClickCenterMapOnHome(View view) {
        centerMapOnHome();
    }

    void centerMapOnUser() {
        LatLng userLatLng = UserLocationAnnotation.getUserLatLng();
        if (userLatLng != null) {
            double minZoomUser = MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, userLatLng.latitude);
            double currentZoom = map.projection.zoom();
            double newZoom = currentZoom < minZoomUser ? minZoomUser : currentZoom;

            map.moveCamera(userLatLng.latitude, userLatLng.longitude, newZoom, 0);
        }
    }

    public void onClickCenterMapOnUser(View view) {
        centerMapOnUser();
    }

    /** Begin video feed methods **/

    private void changeVideoFeedNone() {
        // Without an API or a surface texture, no display is removed, but the view is still hidden
        // and the state recorded.
        if (app.djiApi != null && cameraView.cameraViewSurfaceTexture != null) {
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
        }
        cameraView.setVisibility(LinearLayout.GONE);
        cameraVideoFeed = 0;
    }

    private void changeVideoFeedPrimary() {
        if (app.djiApi != null && cameraView.cameraViewSurfaceTexture != null) {
            // Both displays are removed first, so at most one feed ever draws into the shared
            // surface texture.
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
            app.djiApi.initializePrimaryVideoDisplay(this, cameraView.cameraViewSurfaceTexture, cameraView.surfaceTextureWidth, cameraView.surfaceTextureHeight);
        }
        // Visibility and cameraVideoFeed change even when no display could be attached.
        cameraView.setVisibility(LinearLayout.VISIBLE);
        cameraVideoFeed = 1;
    }

    private void changeVideoFeedSecondary() {
        if (app.djiApi != null && cameraView.cameraViewSurfaceTexture != null) {
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
            app.djiApi.initializeSecondaryVideoDisplay(this, cameraView.cameraViewSurfaceTexture, cameraView.surfaceTextureWidth, cameraView.surfaceTextureHeight);
        }
        cameraView.setVisibility(LinearLayout.VISIBLE);
        cameraVideoFeed = 2;
    }

    public void onClickVideoFeedButton(View buttonView) {
        showSubMenus(videoFeedSubMenu, null);
    }

    public void onClickNoVideoFeed(View buttonView) {
        changeVideoFeedNone();
        hideAllMenus();
    }

    public void onClickPrimaryVideoFeed(View buttonView) {
        changeVideoFeedPrimary();
        hideAllMenus();
    }

    public void onClickSecondaryVideoFeed(View buttonView) {
        changeVideoFeedSecondary();
        hideAllMenus();
    }

    /** Begin camera controls **/

    public void onClickExposureButton(View buttonView) {
        showSubMenus(exposureSubMenu, null);
    }

    public void onClickExposureModeButton(View buttonView) {
        if (exposureModeSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
            showSubMenus(exposureSubMenu, null);
        } else {
            showSubMenus(exposureSubMenu, exposureModeSubSubMenu);
        }
    }


    public void onClickAutomaticExposure(View buttonView) {
        // Both camera indexes 0 and 1 get the same mode. The menus below read only camera 0.
        app.djiApi.setCameraExposureMode(0, SettingsDefinitions.ExposureMode.PROGRAM);
        app.djiApi.setCameraExposureMode(1, SettingsDefinitions.ExposureMode.PROGRAM);
        // After 400 ms the mode submenu is closed, but only if it is still open, so a menu opened
        // in the meantime stays.
        StaticApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exposureModeSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
                    showSubMenus(exposureSubMenu, null);
                }
            }
        }, 400);
    }
    public void onClickShutterPriority(View buttonView) {
        app.djiApi.setCameraExposureMode(0, SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY);
        app.djiApi.setCameraExposureMode(1, SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY);
        StaticApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exposureModeSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
                    showSubMenus(exposureSubMenu, null);
                }
            }
        }, 400);
    }
    public void onClickAperturePriority(View buttonView) {
        app.djiApi.setCameraExposureMode(0, SettingsDefinitions.ExposureMode.APERTURE_PRIORITY);
        app.djiApi.setCameraExposureMode(1, SettingsDefinitions.ExposureMode.APERTURE_PRIORITY);
        StaticApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exposureModeSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
                    showSubMenus(exposureSubMenu, null);
                }
            }
        }, 400);
    }
    public void onClickManualExposure(View buttonView) {
        app.djiApi.setCameraExposureMode(0, SettingsDefinitions.ExposureMode.MANUAL);
        app.djiApi.setCameraExposureMode(1, SettingsDefinitions.ExposureMode.MANUAL);
        StaticApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (exposureModeSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
                    showSubMenus(exposureSubMenu, null);
                }
            }
        }, 400);
    }
    public void onClickIso(View buttonView) {
        // A second tap closes either ISO submenu. The manual-mode ISO submenu is chosen by camera
        // 0's exposure mode.
        if (isoSubSubMenu.getVisibility() == RelativeLayout.VISIBLE || manualModeIsoSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
            showSubMenus(exposureSubMenu, null);
        } else if (app.djiApi != null && app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.MANUAL)) {
            showSubMenus(exposureSubMenu, manualModeIsoSubSubMenu);
        } else if (app.djiApi == null || (app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.PROGRAM) ||
                app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.APERTURE_PRIORITY) ||
                app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY))) {
            showSubMenus(exposureSubMenu, isoSubSubMenu);
        } else {
            showSubMenus(exposureSubMenu, null);
        }

    }
    public void onClickAperture(View buttonView) {
        if (apertureSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
            showSubMenus(exposureSubMenu, null);
        } else if (app.djiApi == null || (app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.APERTURE_PRIORITY) ||
                app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.MANUAL))) {
            showSubMenus(exposureSubMenu, apertureSubSubMenu);
        } else {
            showSubMenus(exposureSubMenu, null);
        }
    }
    public void onClickShutter(View buttonView) {
        if (shutterSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
            showSubMenus(exposureSubMenu, null);
        } else if (app.djiApi == null || (app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY) ||
                app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.MANUAL))) {
            showSubMenus(exposureSubMenu, shutterSubSubMenu);
        } else {
            showSubMenus(exposureSubMenu, null);
        }
    }
    public void onClickEv(View buttonView) {
        if (evSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
            showSubMenus(exposureSubMenu, null);
        } else if (app.djiApi == null || (app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.PROGRAM) ||
                app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.APERTURE_PRIORITY) ||
                app.djiApi.getCameraExposureMode(0).equals(SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY))) {
            showSubMenus(exposureSubMenu, evSubSubMenu);
        } else {
            showSubMenus(exposureSubMenu, null);
        }
    }

    public void onClickFocusButton(View buttonView) {
        // Focus mode needs a visible camera view; otherwise the tap is ignored.
        if (cameraView.getVisibility() == LinearLayout.VISIBLE) {
            showSubMenus(null, null);
            maximizeCamera();
            focusing = true;
            Toast.makeText(this, StaticApp.getStr(R.string.camera_focus_instructions), Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickAutoExposureLockControlBar(View buttonView) {
        if (app.djiApi != null) {
            boolean locked = true;
            // Counts as locked only when every camera that is present is locked. With no camera
            // present it counts as locked, so the tap unlocks.
            for (int i = 0; i <= 1; ++i) {
                if (app.djiApi.hasCamera(i) && !app.djiApi.getCameraAutoExposureLock(i)) {
                    locked = false;
                    break;
                }
            }
            // A toggle applied to both indexes: if all are locked, all unlock; otherwise all lock.
            if (locked) {
                app.djiApi.setCameraAutoExposureLock(0, false);
                app.djiApi.setCameraAutoExposureLock(1, false);
            } else {
                app.djiApi.setCameraAutoExposureLock(0, true);
                app.djiApi.setCameraAutoExposureLock(1, true);
            }
        }
    }

    public void onClickFovButton(View buttonView) {
        toggleSubMenu(fovSubMenu);
    }

    // FOV steps are about 0.1 degree, in radians
    public void onClickDecreaseVisibleFov(View buttonView) {
        CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(0);
        // 0.1 degree * pi / 180 = 0.00174533 rad. Index 0 is the visible camera; the thermal
        // methods use index 1.
        cameraSpecs.updateDFov(cameraSpecs.diagonalFov - 0.00174533);
    }

    public void onClickIncreaseVisibleFov(View buttonView) {
        CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(0);
        cameraSpecs.updateDFov(cameraSpecs.diagonalFov + 0.00174533);
    }

    public void onClickDecreaseThermalFov(View buttonView) {
        CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(1);
        cameraSpecs.updateDFov(cameraSpecs.diagonalFov - 0.00174533);
    }

    public void onClickIncreaseThermalFov(View buttonView) {
        CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(1);
        cameraSpecs.updateDFov(cameraSpecs.diagonalFov + 0.00174533);
    }

    public void onClickStartRecord(View buttonView) {
        if (app.djiApi != null) {
            boolean videoRecording = true;
            // Video is treated as active only when every present camera is in RECORD_VIDEO mode.
            for (int i = 0; i <= 1; ++i) {
                if (app.djiApi.hasCamera(i) && !app.djiApi.getCameraMode(i).equals(Drone.CameraMode.RECORD_VIDEO)) {
                    videoRecording = false;
                    break;
                }
            }

            boolean photoCapture = true;
            // Photo is treated as active only when every present camera is in SHOOT_PHOTO mode.
            for (int i = 0; i <= 1; ++i) {
                if (app.djiApi.hasCamera(i) && !app.djiApi.getCameraMode(i).equals(Drone.CameraMode.SHOOT_PHOTO)) {
                    photoCapture = false;
                    break;
                }
            }

            // With no camera present both flags stay true, so this also returns.
            if (videoRecording == photoCapture) { // Cameras are in mixed modes, or none is present
                return;
            } else if (videoRecording) {
                app.djiApi.startRecordingCamera(0);
                app.djiApi.startRecordingCamera(1);
            } else {
                app.djiApi.startPhotoCamera(0);
                app.djiApi.startPhotoCamera(1);
            }
        }
    }

    public void onClickStopRecord(View buttonView) {
        if (app.djiApi != null) {
            // Every stop call is sent to both cameras, whatever mode each one is in.
            app.djiApi.stopRecordingCamera(0);
            app.djiApi.stopPhotoCamera(0);
            app.djiApi.stopRecordingCamera(1);
            app.djiApi.stopPhotoCamera(1);
        }
    }

    public void onClickThermalButton(View buttonView) {
        showSubMenus(thermalDisplayModeSubMenu, null);
    }

    public void onClickThermalCameraVisibleDisplay(View buttonView) {
        if (app.djiApi != null) {
            // The visible display mode is requested for both camera indexes.
            app.djiApi.setCameraThermalDisplayModeVisible(0);
            app.djiApi.setCameraThermalDisplayModeVisible(1);
        }
    }

}
