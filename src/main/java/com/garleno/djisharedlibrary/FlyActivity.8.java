package com.garleno.djisharedlibrary;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.garleno.sharedlibrary.DroneMapAnnotation;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRow;
import com.garleno.sharedlibrary.expandable_row_list.SliderRow;
import com.garleno.sharedlibrary.maps.MapActivity;
import com.garleno.sharedlibrary.waypoints.WaypointProfileView;

/**
 * Fly screen on top of the map. It holds click handlers for the thermal camera, KMZ editing,
 * transects, waypoints, geofence and payload menus. Handlers that use djiApi return silently while
 * it is null, except chase mode.
 */
public class FlyActivity extends MapActivity {
    DjiStaticApp app = DjiStaticApp.getInstance();
    /**
     * Time in milliseconds when the user pressed Confirm or Cancel on the emergency release menu.
     * 0 means no answer is waiting to close the menu.
     */
    private long timeUserAnsweredIgnisEmergengencyReleaseConfirmation = 0;
    private boolean chaseMode = false;
    DroneMapAnnotation uas;

    // ========================================================================================================================================
    // Methods for handling clicks of UI elements
    public void onClickThermalCameraIrDisplay(View v) {
        if (app.djiApi != null) {
            app.djiApi.setCameraThermalDisplayModeIr(0);
            app.djiApi.setCameraThermalDisplayModeIr(1);
        }
    }

    public void onClickThermalCameraPipDisplay(View v) {
        if (app.djiApi != null) {
            app.djiApi.setCameraThermalDisplayModePip(0);
            app.djiApi.setCameraThermalDisplayModePip(1);
        }
    }

    public void onClickThermalCameraMsxDisplay(View v) {
        if (app.djiApi != null) {
            // Sends display mode 0 and then 1 in that order, so the last value the camera receives
            // for MSX is 1. The IR and PIP handlers follow the same order.
            app.djiApi.setCameraThermalDisplayModeMsx(0);
            app.djiApi.setCameraThermalDisplayModeMsx(1);
        }
    }

    private void startChaseMode() {
        if (uas != null) {
            chaseMode = true;
            // Scroll and rotate gestures are off while chasing so the user cannot move the camera
            // away from the drone. Chase mode starts only when a drone annotation exists.
            map.setScrollAndRotateGestureEnabled(false);
            map.setKnobListener(chaseModeKnobListener);

            // Rotate map to match drone yaw, and move map to drone location
            map.moveCamera(app.djiApi.getDroneLatitude(), app.djiApi.getDroneLongitude(), map.projection.zoom(), app.djiApi.getYaw()*Math.PI/180.0);
        }
    }

    /**
     * Reverses startChaseMode. It is harmless to call when chase mode is not active.
     */
    private void stopChaseMode() {
        map.setKnobListener(null);
        map.setScrollAndRotateGestureEnabled(true);
        chaseMode = false;
    }

    LinearLayout editKmzSubMenu;
    ExpandableRowListView editKmzsOpenFileList;
    ExpandableRowListView editKmzsSaveFileList;
    LinearLayout dronePathColorPickerSubSubMenu;
    LinearLayout toolColorPickerSubSubMenu;
    LinearLayout markerPickerSubSubMenu;
    public void onClickEditKmz(View v) {
        toggleSubMenu(editKmzSubMenu);
    }

    public void onClickRed(View v) {
        // Colors are ARGB ints (0xAARRGGBB). The leading FF makes the color fully opaque.
        StaticApp.getInstance().kmzEditor.currentColor = 0xFFDD0000;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickOrange(View v) {
        StaticApp.getInstance().kmzEditor.currentColor = 0xFFDD7000;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickYellow(View v) {
        StaticApp.getInstance().kmzEditor.currentColor = 0xFFFFDD00;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickAqua(View v) {
        StaticApp.getInstance().kmzEditor.currentColor = 0xFF00CCCA;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickBlue(View v) {
        StaticApp.getInstance().kmzEditor.currentColor = 0xFF0064E3;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickPurple(View v) {
        StaticApp.getInstance().kmzEditor.currentColor = 0xFF83029E;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickWhite(View v) {
        StaticApp.getInstance().kmzEditor.currentColor = 0xFFFFFFFF;
        showSubMenus(editKmzSubMenu, null);
    }

    public void onClickDronePathColor(View v) {
        if (dronePathColorPickerSubSubMenu.getVisibility() == View.VISIBLE)
            showSubMenus(editKmzSubMenu, null);
        else
            showSubMenus(editKmzSubMenu, dronePathColorPickerSubSubMenu);
    }
    public void onClickDronePathNone(View v) {
        // Alpha 0x00 makes the path fully transparent, so "none" still stores a valid color.
        StaticApp.getInstance().kmzEditor.setDronePathColor(0x00FFFFFF);
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickDronePathRed(View v) {
        StaticApp.getInstance().kmzEditor.setDronePathColor(0xFFDD0000);
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickDronePathOrange(View v) {
        StaticApp.getInstance().kmzEditor.setDronePathColor(0xFFDD7000);
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickDronePathYellow(View v) {
        StaticApp.getInstance().kmzEditor.setDronePathColor(0xFFFFDD00);
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickDronePathAqua(View v) {
        StaticApp.getInstance().kmzEditor.setDronePathColor(0xFF00CCCA);
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickDronePathBlue(View v) {
        StaticApp.getInstance().kmzEditor.setDronePathColor(0xFF0064E3);
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickDronePathPurple(View v) {
        StaticApp.getInstance().kmzEditor.setDronePathColor(0xFF83029E);
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickDronePathWhite(View v) {
        StaticApp.getInstance().kmzEditor.setDronePathColor(0xFFFFFFFF);
        showSubMenus(editKmzSubMenu, null);
    }

    public void onClickLineTool(View v) {
        // The first click on the line tool only selects it. While it is already selected (tool 1),
        // each click opens or closes the color picker.
        if (StaticApp.getInstance().kmzEditor.getCurrentTool() == 1) {
            if (toolColorPickerSubSubMenu.getVisibility() == View.VISIBLE)
                showSubMenus(editKmzSubMenu, null);
            else
                showSubMenus(editKmzSubMenu, toolColorPickerSubSubMenu);
        }
        StaticApp.getInstance().kmzEditor.selectTool(1);
    }

    public void onClickMarkerTool(View v) {
        // Marker tool is tool 3. The first click selects it and closes the sub-sub-menus, and
        // later clicks toggle the marker picker.
        if (StaticApp.getInstance().kmzEditor.getCurrentTool() == 3) {
            if (markerPickerSubSubMenu.getVisibility() == View.VISIBLE)
                showSubMenus(editKmzSubMenu, null);
            else
                showSubMenus(editKmzSubMenu, markerPickerSubSubMenu);
        } else {
            StaticApp.getInstance().kmzEditor.selectTool(3);
            showSubMenus(editKmzSubMenu, null);
        }
    }
    public void onClickMarkerFlagWhite(View v) {
        // Marker ids run 0 to 4: white flag, fire, smoke, heat, obstruction.
        StaticApp.getInstance().kmzEditor.currentMarker = 0;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickMarkerFire(View v) {
        StaticApp.getInstance().kmzEditor.currentMarker = 1;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickMarkerSmoke(View v) {
        StaticApp.getInstance().kmzEditor.currentMarker = 2;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickMarkerHeat(View v) {
        StaticApp.getInstance().kmzEditor.currentMarker = 3;
        showSubMenus(editKmzSubMenu, null);
    }
    public void onClickMarkerObstruction(View v) {
        StaticApp.getInstance().kmzEditor.currentMarker = 4;
        showSubMenus(editKmzSubMenu, null);
    }

    public void onClickEraserTool(View v) {
        // Eraser is tool 2.
        StaticApp.getInstance().kmzEditor.selectTool(2);
        showSubMenus(editKmzSubMenu, null);
    }

    public void onClickUndoEditKmz(View v) {
        app.kmzEditor.undoableActionStack.undo();
    }

    public void onClickRedoEditKmz(View v) {
        app.kmzEditor.undoableActionStack.redo();
    }

    public void onClickLoadEditKmz(View v) {
        if (editKmzsOpenFileList.getVisibility() == View.GONE) {
            editKmzsOpenFileList.setVisibility(View.VISIBLE);
        } else {
            editKmzsOpenFileList.setVisibility(View.GONE);
        }
        // The open and save file lists never show together. Toggling one always hides the other.
        editKmzsSaveFileList.setVisibility(View.GONE);
    }

    public void onClickSaveEditKmz(View v) {
        if (editKmzsSaveFileList.getVisibility() == View.GONE) {
            editKmzsSaveFileList.setVisibility(View.VISIBLE);
        } else {
            editKmzsSaveFileList.setVisibility(View.GONE);
        }
        editKmzsOpenFileList.setVisibility(View.GONE);
    }

    ExpandableRowListView transectSettingsList;
    public void onClickUndoTransect(View v) {
        app.transectRegion.undo();
    }
    public void onClickRedoTransect(View v) {
        app.transectRegion.redo();
    }
    public void onClickClearTransect(View v) {
        app.transectRegion.clear();
    }
    public void onClickTransectSettings(View v) {
        if(transectSettingsList.getVisibility() == View.VISIBLE) {
            transectSettingsList.setVisibility(View.GONE);
        } else {
            transectSettingsList.setVisibility(View.VISIBLE);
        }
    }
    public void onClickTransectGenerateWaypoints(View v) {
        // Both flags come from the same test (purpose 1), so they are always equal.
        boolean stopAndPause = app.preferences.getTransectPurpose() == 1;
        boolean precisionTransect = app.preferences.getTransectPurpose() == 1;

        app.waypointsManager.addTransects(app.transectRegion.polygon, app.transectRegion.transectPath, app.transectRegion.numTransectPathValues, stopAndPause, precisionTransect);
    }

    ExpandableRowListView waypointSettingsList;
    LinearLayout waypointSubMenu;
    public void onClickUndoWaypoints(View v) {
        app.waypointsManager.undo();
        waypointProfileView.notifyWaypointsChanged();
    }
    public void onClickRedoWaypoints(View v) {
        app.waypointsManager.redo();
        waypointProfileView.notifyWaypointsChanged();
    }
    public void onClickClearWaypoints(View v) {
        app.waypointsManager.clear();
        waypointProfileView.notifyWaypointsChanged();
    }
    public void onClickWaypointsBack(View v) {
        // The settings list and the profile view take turns. Map annotations are drawn only while
        // the settings list is shown. If settings are already hidden, Back closes the waypoint
        // submenu.
        if(waypointSettingsList.getVisibility() == View.VISIBLE) {
            waypointSettingsList.setVisibility(View.GONE);
            waypointProfileView.setVisibility(View.VISIBLE);
            map.drawAnnotations = false;
            waypointProfileView.invalidate();
        } else {
            showSubMenus(waypointSubMenu, null);
        }
    }

    public void onClickWaypointsSettings(View v) {
        if(waypointSettingsList.getVisibility() == View.VISIBLE) {
            waypointSettingsList.setVisibility(View.GONE);
            waypointProfileView.setVisibility(View.VISIBLE);
            map.drawAnnotations = false;
            waypointProfileView.invalidate();
        } else {
            waypointSettingsList.setVisibility(View.VISIBLE);
            waypointProfileView.setVisibility(View.GONE);
            map.drawAnnotations = true;
            // Descriptions are refreshed each time the list opens because the preferences may have
            // changed while it was hidden.
            updateCruiseSpeedPreference();
            updateDroppingPeriodPreference();
            updateDropSpacingPreference();
            updateTurnRadiusPreference();
            updateMaxNumWaypointsToUploadPreference();
            firstWaypointFlightPath.updateDescription();
            waypointHeading.updateDescription();
            wpMissionOnLostLinkBehavior.updateDescription();
        }
    }
    SliderRow transectCruiseSpeed, cruiseSpeed, droppingPeriod, dropSpacingRow, turnRadius, maxNumWaypointsToUpload;
    RadioButtonRow firstWaypointFlightPath, waypointHeading, wpMissionOnLostLinkBehavior;
    private void updateCruiseSpeedPreference() {
        transectCruiseSpeed.setDescription(app.unitFormatter.formatSpeed(app.preferences.getCruiseSpeedPreference()));
        cruiseSpeed.setDescription(app.unitFormatter.formatSpeed(app.preferences.getCruiseSpeedPreference()));
    }
    private void updateDroppingPeriodPreference() {
        // The stored period is divided by 10 before formatting. For example, 25 is shown as 2.5.
        droppingPeriod.setDescription(app.unitFormatter.formatSmallTime(app.preferences.getIgnisDroppingPeriodPreference()/10.0));
    }
    private void updateDropSpacingPreference() {
        dropSpacingRow.setDescription(app.unitFormatter.formatDistance(app.preferences.getIgnis2DropSpacingPreference()));
    }
    private void updateTurnRadiusPreference() {
        turnRadius.setDescription(app.unitFormatter.formatDistance(app.preferences.getTurnRangePreference()));
    }
    private void updateMaxNumWaypointsToUploadPreference() {
        maxNumWaypointsToUpload.setDescription(app.preferences.maxNumWaypointsToUpload.get()+" waypoints");
    }

    WaypointProfileView waypointProfileView;
    LinearLayout waypointSetupSubMenu;
    public void onClickWaypointsSideView(View v) {
        waypointProfileView.notifyWaypointsChanged();
        showSubMenus(waypointSetupSubMenu, null);
    }

    public void onClickStartWaypoints(View v) {
        if(app.djiApi != null) {
            // A mission starts only if the waypoint manager judges it safe.
            if (app.waypointsManager.isWaypointMissionSafe()) {
                // Cruise speed is narrowed from double to float for the drone API.
                app.djiApi.startWaypoints(app.waypointsManager.getWaypointsToStartExecution(), (float)app.preferences.getCruiseSpeedPreference());
                showSubMenus(waypointSubMenu, null);
            } else {
                // Centers the profile view on the first unsafe point. The horizontal position is
                // the distance to the first waypoint plus the distance after it, so 120 and 80
                // give 200. The settings list is hidden so the profile is visible.
                waypointProfileView.focusOn((float) (app.waypointsManager.unsafePointDistanceToFirstWaypointAtTimeOfComputation + app.waypointsManager.unsafePointDistanceAfterTheFirstWaypoint),
                        (float) app.waypointsManager.unsafePointAltitude, StaticApp.getInstance().pixelsPerDp * 0.03f);
                waypointSettingsList.setVisibility(View.GONE);
                waypointProfileView.setVisibility(View.VISIBLE);
            }
        }
    }
    public void onClickStopWaypoints(View v) {
        if(app.djiApi != null)
            app.djiApi.stopWaypoints();
    }

    LinearLayout ignisSubMenu;
    LinearLayout ignisEmergencyReleaseConfirmationMenu;
    LinearLayout ignisGeofencingMenu;
    LinearLayout ignisDropSpacingMenu;
    SeekBar ignisDropSpacingSeekBar;
    public void onClickEmergencyRelease(View v) {
        // Emergency release takes two steps. This click only opens or closes the confirmation
        // menu, and the release happens in onClickEmergencyReleaseConfirm.
        if(ignisEmergencyReleaseConfirmationMenu.getVisibility() == View.GONE) {
            showSubMenus(ignisSubMenu, ignisEmergencyReleaseConfirmationMenu);
        } else {
            showSubMenus(ignisSubMenu, null);
        }
        // The set of visible ignis menus changed, so the map padding is recomputed.
        updateMapPadding();
    }
    private void checkIgnisEmergencyReleaseConfirmationMenu() {
        // Zero means no answer is pending. The confirmation menu stays open for more than 500 ms
        // after Confirm or Cancel is pressed, and the next call after that closes it. The
        // timestamp then resets to 0 so later calls do nothing until the user answers again.
        if(timeUserAnsweredIgnisEmergengencyReleaseConfirmation != 0 && System.currentTimeMillis() - timeUserAnsweredIgnisEmergengencyReleaseConfirmation > 500) {
            timeUserAnsweredIgnisEmergengencyReleaseConfirmation = 0;
            showSubMenus(ignisSubMenu, null);
        }
    }
    public void onClickEmergencyReleaseConfirm(View v) {
        // The release command is sent before the timestamp is stored. The menu therefore closes
        // only through the delayed check, not right away.
        app.payload.ignisThroughDrone.emergencyRelease();
        timeUserAnsweredIgnisEmergengencyReleaseConfirmation = System.currentTimeMillis();
    }
    public void onClickEmergencyReleaseCancel(View v) {
        timeUserAnsweredIgnisEmergengencyReleaseConfirmation = System.currentTimeMillis();
    }
    public void onClickStartDropping(View v) {
        app.payload.ignisThroughDrone.dropGroup(10000, false);
    }
    public void onClickStopDropping(View v) {
        app.payload.ignisThroughDrone.stopDropping();
    }

    public void onClickStartWaterSampling(View v) {
        app.payload.waterSampler.commandPacket.collectSample();
    }

    public void onClickStopWaterSampling(View v) {
        app.payload.waterSampler.commandPacket.stopPump();
    }
    
    public void onClickArmIgnis(View v) {
        app.payload.ignisThroughDrone.arm();
    }
    public void onClickDisarmIgnis(View v) {
        app.payload.ignisThroughDrone.disarm();
    }
    public void onClickDropSpacing(View v) {
        if(ignisDropSpacingMenu.getVisibility() == View.GONE) {
            // The seek bar is synced to the saved spacing before it is shown, rounded to an int.
            // For example, 7.6 becomes 8.
            ignisDropSpacingSeekBar.setProgress((int)Math.round(app.preferences.getIgnis2DropSpacingPreference()));
            showSubMenus(ignisSubMenu, ignisDropSpacingMenu);
        } else {
            showSubMenus(ignisSubMenu, null);
        }
    }
    public void onClickGeofencing(View v) {
        if(ignisGeofencingMenu.getVisibility() == View.GONE) {
            showSubMenus(ignisSubMenu, ignisGeofencingMenu);
        } else {
            showSubMenus(ignisSubMenu, null);
        }
    }
    public void onClickUndoGeofencing(View v) {
        app.geofence.undo();
    }
    public void onClickRedoGeofencing(View v) {
        app.geofence.redo();
    }
    public void onClickClearGeofencing(View v) {
        app.geofence.clear();
    }

    public void onClickLowBatteryRthGoNow(View v) {
        if(app.djiApi != null)
            app.djiApi.confirmLowBatteryRth(true);
    }
    public void onClickLowBatteryRthCancel(View v) {
        if(app.djiApi != null)
            app.djiApi.confirmLowBatteryRth(false);
    }
    public void onClickConfirmLanding(View v) {
        if(app.djiApi != null)
            app.djiApi.confirmLanding();
    }
}
