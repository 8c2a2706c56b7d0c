package com.garleno.djisharedlibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.MissionRow;
import com.garleno.sharedlibrary.maps.MapActivity;
import com.garleno.sharedlibrary.string_gallery.StringGallery;
import com.garleno.sharedlibrary.string_gallery.StringGallerySelectionCallback;
import com.garleno.sharedlibrary.waypoints.WaypointProfileView;

/**
 * Map screen that hosts the flight menus. showSubMenus is the single place that switches sub-menus
 * and sub-sub-menus, and it keeps editing modes and map padding in step with what is visible.
 */
public class FlyActivity extends MapActivity {

    StringGallery apertureGallery;
    RelativeLayout apertureSubSubMenu;
    LinearLayout batterySubMenu;
    LinearLayout cameraControlBar;
    LinearLayout cameraSubMenu;
    LinearLayout confirmLandingSubSubMenu;
    LinearLayout controllerSubMenu;
    LinearLayout detailedStatusSubMenu;
    LinearLayout dronePathColorPickerSubSubMenu;
    LinearLayout editKmzSubMenu;
    ExpandableRowListView editKmzsOpenFileList;
    ExpandableRowListView editKmzsSaveFileList;
    StringGallery evGallery;
    RelativeLayout evSubSubMenu;
    LinearLayout exposureModeSubSubMenu;
    LinearLayout exposureSubMenu;
    LinearLayout filesSubMenu;
    LinearLayout fovSubMenu;
    LinearLayout gpsCorrectionSubMenu;
    LinearLayout gpsSubMenu;
    LinearLayout ignisAutoEmergencyReleaseMenu;
    LinearLayout ignisDropSpacingMenu;
    LinearLayout ignisEmergencyReleaseConfirmationMenu;
    LinearLayout ignisGeofencingMenu;
    LinearLayout ignisSubMenu;
    StringGallery isoGallery;
    RelativeLayout isoSubSubMenu;
    TextView lowBatteryRthTimer;
    LinearLayout lowBatteryRthWarningSubSubMenu;
    StringGallery manualModeIsoGallery;
    RelativeLayout manualModeIsoSubSubMenu;
    LinearLayout mapRecenteringSubMenu;
    LinearLayout markerPickerSubSubMenu;
    ExpandableRowListView missionsList;
    LinearLayout missionsListLayout;
    private ExpandableRowListView overlaysList;
    StringGallery shutterGallery;
    RelativeLayout shutterSubSubMenu;
    LinearLayout thermalDisplayModeSubMenu;
    LinearLayout toolColorPickerSubSubMenu;
    ExpandableRowListView transectSettingsList;
    LinearLayout transectSubMenu;
    LinearLayout videoFeedSubMenu;
    LinearLayout waterSamplerSubMenu;
    WaypointProfileView waypointProfileView;
    ExpandableRowListView waypointSettingsList;
    LinearLayout waypointSetupSubMenu;
    LinearLayout waypointSubMenu;
    /**
     * Used as the top padding for any open sub-menu or sub-sub-menu; it stays 0 until it is set.
     */
    int droneStatusBarHeight = 0;

    DjiStaticApp app = DjiStaticApp.getInstance();

    // Gallery callbacks apply the selected setting to both cameras
    StringGallerySelectionCallback isoGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int index) {
            app.djiApi.setCameraIso(0, index);
            app.djiApi.setCameraIso(1, index);
        }
    };
    StringGallerySelectionCallback manualModeIsoGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int index) {
            app.djiApi.setCameraIsoManualMode(0, index);
            app.djiApi.setCameraIsoManualMode(1, index);
        }
    };
    StringGallerySelectionCallback apertureGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int index) {
            app.djiApi.setCameraAperture(0, index);
            app.djiApi.setCameraAperture(1, index);
        }
    };
    StringGallerySelectionCallback shutterGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int index) {
            app.djiApi.setCameraShutter(0, index);
            app.djiApi.setCameraShutter(1, index);
        }
    };
    StringGallerySelectionCallback evGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int index) {
            app.djiApi.setCameraEv(0, index);
            app.djiApi.setCameraEv(1, index);
        }
    };

    private int submenuPaddingRequired = 0;
    private int subsubmenuPaddingRequired = 0;
    private int rightCameraToolbarPaddingRequired = 0;
    private boolean markingActualHomeLocation = false;

    // Shows the given sub-menu and sub-sub-menu and hides all others; null hides them all
    void showSubMenus(ViewGroup submenu, ViewGroup subSubmenu) {
        overlaysList.setVisibility(View.GONE);
        missionsListLayout.setVisibility(View.GONE);

        for (int i = 0; i < missionsList.rows.size(); ++i) {
            MissionRow missionRow = (MissionRow) missionsList.rows.get(i);
            missionRow.cancelChanges();
        }

        markingActualHomeLocation = false;

        if (submenu != detailedStatusSubMenu) {
            detailedStatusSubMenu.setVisibility(View.GONE);
        }
        if (submenu != filesSubMenu) {
            filesSubMenu.setVisibility(View.GONE);
        }
        // Map editing tools are enabled only while their own sub-menu is the one shown; choosing
        // any other sub-menu, or null, disables them.
        if (submenu != editKmzSubMenu) {
            app.kmzEditor.disableInteraction();
            editKmzSubMenu.setVisibility(View.GONE);
            toolColorPickerSubSubMenu.setVisibility(View.GONE);
            markerPickerSubSubMenu.setVisibility(View.GONE);
            dronePathColorPickerSubSubMenu.setVisibility(View.GONE);
        } else {
            app.kmzEditor.enableInteraction();
        }
        // The KMZ open and save file lists are hidden on every call, even when the KMZ editor menu
        // stays open.
        editKmzsOpenFileList.setVisibility(View.GONE);
        editKmzsSaveFileList.setVisibility(View.GONE);

        if (submenu != transectSubMenu) {
            app.transectRegion.setInteractionEnabled(false);
            transectSubMenu.setVisibility(View.GONE);
            transectSettingsList.setVisibility(View.GONE);
        } else {
            app.transectRegion.setInteractionEnabled(true);
        }
        if (submenu != waypointSubMenu) {
            waypointSubMenu.setVisibility(View.GONE);
            app.waypointsManager.setInteractionEnabled(false);
        } else {
            app.waypointsManager.setInteractionEnabled(true);
        }
        if (submenu != waypointSetupSubMenu) {
            waypointSetupSubMenu.setVisibility(View.GONE);
            waypointProfileView.setVisibility(View.GONE);
            waypointSettingsList.setVisibility(View.GONE);
            // Map annotations are turned off only while waypoint setup is shown (see below), and
            // leaving that menu in any way turns them back on.
            map.drawAnnotations = true;
        }
        if (submenu != controllerSubMenu) {
            controllerSubMenu.setVisibility(View.GONE);
            confirmLandingSubSubMenu.setVisibility(View.GONE);
        } else {
            // The landing confirmation opens along with the controller menu only while the drone
            // reports that it needs confirmation.
            if (app.djiApi != null && app.djiApi.isLandingConfirmationNeeded()) {
                confirmLandingSubSubMenu.setVisibility(View.VISIBLE);
            }
        }
        if (submenu != gpsSubMenu) {
            gpsSubMenu.setVisibility(View.GONE);
        }
        if (submenu != gpsCorrectionSubMenu) {
            gpsCorrectionSubMenu.setVisibility(View.GONE);
        }
        if (submenu != cameraSubMenu) {
            cameraSubMenu.setVisibility(View.GONE);
        }
        if (submenu != videoFeedSubMenu) {
            videoFeedSubMenu.setVisibility(View.GONE);
        }
        if (submenu != exposureSubMenu) {
            exposureSubMenu.setVisibility(View.GONE);
        }
        if (submenu != thermalDisplayModeSubMenu) {
            thermalDisplayModeSubMenu.setVisibility(View.GONE);
        }
        if (submenu != fovSubMenu) {
            fovSubMenu.setVisibility(View.GONE);
        }
        // The camera control bar and its right-side padding belong to any camera-related sub-menu,
        // and they are shown only when camera 0 exists.
        if (submenu == cameraSubMenu || submenu == videoFeedSubMenu || submenu == exposureSubMenu || submenu == thermalDisplayModeSubMenu) {
            if (app.djiApi != null && app.djiApi.hasCamera(0)) {
                cameraControlBar.setVisibility(View.VISIBLE);
                rightCameraToolbarPaddingRequired = app.getResources().getDimensionPixelSize(R.dimen.camera_control_bar_width);
            }
        } else {
            cameraControlBar.setVisibility(View.GONE);
            rightCameraToolbarPaddingRequired = 0;
        }
        if (submenu != batterySubMenu) {
            batterySubMenu.setVisibility(View.GONE);
            lowBatteryRthWarningSubSubMenu.setVisibility(View.GONE);
        } else if (app.djiApi != null && app.djiApi.smartRthCountingDown) {
            lowBatteryRthTimer.setText(app.getString(R.string.low_battery_automatic_rth, app.djiApi.smartRthCountdown));
            lowBatteryRthWarningSubSubMenu.setVisibility(View.VISIBLE);
        }
        if (submenu != ignisSubMenu) {
            ignisSubMenu.setVisibility(View.GONE);
        }
        if (submenu != waterSamplerSubMenu) {
            waterSamplerSubMenu.setVisibility(View.GONE);
        }
        if (submenu != mapRecenteringSubMenu) {
            mapRecenteringSubMenu.setVisibility(View.GONE);
        }
        if (submenu != null) {
            submenu.setVisibility(View.VISIBLE);
            // These padding values are read by updateMapPadding at the end, so each must be set
            // before that call; with no sub-menu the padding drops to 0.
            submenuPaddingRequired = droneStatusBarHeight;
            // The profile view opens fully zoomed out each time waypoint setup is shown.
            if (submenu == waypointSetupSubMenu) {
                waypointProfileView.setVisibility(View.VISIBLE);
                waypointProfileView.zoomAllTheWayOut();
                map.drawAnnotations = false;
            }
        } else {
            submenuPaddingRequired = 0;
        }

        // Reset first; subSubmenu is a single reference, so at most one branch below matches and
        // sets the padding again.
        subsubmenuPaddingRequired = 0;
        if (subSubmenu == ignisEmergencyReleaseConfirmationMenu) {
            ignisEmergencyReleaseConfirmationMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
        } else {
            ignisEmergencyReleaseConfirmationMenu.setVisibility(View.GONE);
        }
        if (subSubmenu == ignisAutoEmergencyReleaseMenu) {
            ignisAutoEmergencyReleaseMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
        } else {
            ignisAutoEmergencyReleaseMenu.setVisibility(View.GONE);
        }
        if (subSubmenu == ignisGeofencingMenu) {
            ignisGeofencingMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
            // Geofence markers are on the map only while the geofencing sub-sub-menu is open.
            app.geofence.showMarkers();
        } else {
            ignisGeofencingMenu.setVisibility(View.GONE);
            app.geofence.hideMarkers();
        }
        if (subSubmenu == ignisDropSpacingMenu) {
            ignisDropSpacingMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
        } else {
            ignisDropSpacingMenu.setVisibility(View.GONE);
        }
        if (subSubmenu == toolColorPickerSubSubMenu) {
            toolColorPickerSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
        } else {
            toolColorPickerSubSubMenu.setVisibility(View.GONE);
        }
        if (subSubmenu == markerPickerSubSubMenu) {
            markerPickerSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
        } else {
            markerPickerSubSubMenu.setVisibility(View.GONE);
        }
        if (subSubmenu == dronePathColorPickerSubSubMenu) {
            dronePathColorPickerSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
        } else {
            dronePathColorPickerSubSubMenu.setVisibility(View.GONE);
        }
        if (subSubmenu == exposureModeSubSubMenu) {
            exposureModeSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
        } else {
            exposureModeSubSubMenu.setVisibility(View.GONE);
        }
        // The gallery is moved to camera 0's current value before its callback is attached, so the
        // callback is not in place while the gallery is positioned.
        if (subSubmenu == isoSubSubMenu) {
            isoGallery.setCurrentItem(app.djiApi.getCameraClosestIsoSetting(0), false);
            isoSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
            isoGallery.setCallback(isoGalleryCallback);
        } else {
            isoSubSubMenu.setVisibility(View.GONE);
            // Detached while hidden so later gallery changes do not reach the cameras.
            isoGallery.setCallback(null);
        }
        if (subSubmenu == manualModeIsoSubSubMenu) {
            manualModeIsoGallery.setCurrentItem(app.djiApi.getCameraClosestIsoSettingManualMode(0), false);
            manualModeIsoSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
            manualModeIsoGallery.setCallback(manualModeIsoGalleryCallback);
        } else {
            manualModeIsoSubSubMenu.setVisibility(View.GONE);
            manualModeIsoGallery.setCallback(null);
        }
        if (subSubmenu == apertureSubSubMenu) {
            apertureGallery.setCurrentItem(app.djiApi.getCameraClosestApertureSetting(0), false);
            apertureSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
            apertureGallery.setCallback(apertureGalleryCallback);
        } else {
            apertureSubSubMenu.setVisibility(View.GONE);
            apertureGallery.setCallback(null);
        }
        if (subSubmenu == shutterSubSubMenu) {
            shutterGallery.setCurrentItem(app.djiApi.getCameraClosestShutterSetting(0), false);
            shutterSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
            shutterGallery.setCallback(shutterGalleryCallback);
        } else {
            shutterSubSubMenu.setVisibility(View.GONE);
            shutterGallery.setCallback(null);
        }
        if (subSubmenu == evSubSubMenu) {
            evGallery.setCurrentItem(app.djiApi.getCameraClosestEvSetting(0), false);
            evSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
            evGallery.setCallback(evGalleryCallback);
        } else {
            evSubSubMenu.setVisibility(View.GONE);
            evGallery.setCallback(null);
        }

        // Runs last so the map padding reflects every visibility change made above.
        updateMapPadding();
    }

    void hideAllMenus() {
        showSubMenus(null, null);
    }

    /**
     * A visible sub-menu closes all menus; otherwise this sub-menu opens and every other one
     * closes.
     */
    void toggleSubMenu(LinearLayout submenu) {
        if (submenu.getVisibility() == View.VISIBLE) {
            hideAllMenus();
        } else {
            showSubMenus(submenu, null);
        }
    }

    public void onClickDroneStatusButton(View view) {
        toggleSubMenu(detailedStatusSubMenu);
    }

    public void onClickGpsButton(View view) {
        // The GPS sub-menu is reached only on a development tablet; other devices get map
        // recentering instead.
        if (app.isDevelopmentTablet) {
            toggleSubMenu(gpsSubMenu);
        } else {
            toggleSubMenu(mapRecenteringSubMenu);
        }
    }

    public void onClickGpsCorrection(View view) {
        toggleSubMenu(gpsCorrectionSubMenu);
    }

    public void onClickMarkActualHomeLocation(View view) {
        // Marking needs a reported home position; a NaN latitude or longitude means there is none
        // yet, and the tap is ignored.
        if (app.djiApi == null || Double.isNaN(app.djiApi.getHomeLatitude()) || Double.isNaN(app.djiApi.getHomeLongitude())) {
            return;
        }

        markingActualHomeLocation = true;
        StaticApp.toast(StaticApp.getStr(R.string.mark_actual_home_point_instructions));
    }

    public void onClickUseReportedHomeLocation(View view) {
        if (app.djiApi != null) {
            // Going back to the reported home point means dropping any correction applied to it.
            app.djiApi.zeroOutGpsCorrection();
        }
    }

    public void onClickRecenterMap(View view) {
        toggleSubMenu(mapRecenteringSubMenu);
    }

    public void onClickToggleOverlays(View view) {
        // hideAllMenus hides the overlays list too, so it must run before the list is shown.
        hideAllMenus();
        overlaysList.setVisibility(View.VISIBLE);
    }

    public void onClickControllerButton(View view) {
        toggleSubMenu(controllerSubMenu);
    }

    public void onClickCameraButton(View view) {
        // Any of these three sub-menus counts as the camera menu being open, so the button closes
        // them all.
        if (cameraSubMenu.getVisibility() == View.VISIBLE || exposureSubMenu.getVisibility() == View.VISIBLE || videoFeedSubMenu.getVisibility() == View.VISIBLE) {
            hideAllMenus();
        } else {
            // Without camera 0 only the video feed menu is offered.
            if (app.djiApi != null && app.djiApi.hasCamera(0)) {
                showSubMenus(cameraSubMenu, null);
            } else {
                showSubMenus(videoFeedSubMenu, null);
            }
        }
    }

    public void onClickUasBatteryButton(View view) {
        // The battery menu opens only with more than one battery; otherwise the button just closes
        // all menus.
        if (app.djiApi == null || app.djiApi.getNumBatteries() <= 1) {
            hideAllMenus();
        } else {
            toggleSubMenu(batterySubMenu);
        }
    }

    public void onClickIgnisButton(View view) {
        toggleSubMenu(ignisSubMenu);
    }

    public void onClickAutoEmergencyReleaseCancel(View view) {
        StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter = -1;
    }

    public void onClickAutoEmergencyReleaseNow(View view) {
        StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter = 1;
    }

    public void onClickWaterSamplerButton(View view) {
        toggleSubMenu(waterSamplerSubMenu);
    }

}
