package com.garleno.djisharedlibrary;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import com.garleno.sharedlibrary.BatteryDisplay;
import com.garleno.sharedlibrary.CameraSpecs;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.DroneMapAnnotation;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.elevation_map.ElevationMapLegendView;
import com.garleno.sharedlibrary.expandable_row_list.CheckboxRow;
import com.garleno.sharedlibrary.expandable_row_list.CheckboxRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.ExportedKmzRow;
import com.garleno.sharedlibrary.expandable_row_list.LinkRow;
import com.garleno.sharedlibrary.expandable_row_list.LinkRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.MissionRow;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRow;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.expandable_row_list.SliderRow;
import com.garleno.sharedlibrary.flyactivityutils.DisplayOverlays;
import com.garleno.sharedlibrary.hud.CameraView;
import com.garleno.sharedlibrary.kmz.Kmz;
import com.garleno.sharedlibrary.kmz_editor.KmzEditor;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.MapActivity;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.maps.MapMarker;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotationParameters;
import com.garleno.sharedlibrary.maps.UserLocationAnnotation;
import com.garleno.sharedlibrary.units.LatLngFormatter;
import com.garleno.sharedlibrary.units.UnitFormatter;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;
import com.garleno.sharedlibrary.waypoints.WaypointProfileView;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.base.DJIDiagnostics;

import java.util.Date;

/**
 * This is the main flight screen. render() rebuilds every status, camera, payload and editor
 * widget from the current app and drone state, mostly by setting values unconditionally, so
 * repeated calls converge on the same display.
 */
public class FlyActivity extends MapActivity {

    /**
     * The home marker is created on the first valid home position and moved after that.
     */
    MapMarker homeLocation = null;

    // SHARED MENU
    TextView centerMapOnUserButton = null;
    TextView centerMapOnUasButton = null;
    TextView centerMapOnHomeButton = null;
    TextView markActualHomeLocationButton = null;
    TextView useReportedHomeLocationButton = null;
    LinearLayout cameraControlBar = null;
    Space distanceSpace = null;
    TextView distance = null;
    Space horizontalSpeedSpace = null;
    TextView horizontalSpeed = null;
    Space verticalSpeedSpace = null;
    TextView verticalSpeed = null;
    Space latitudeSpace = null;
    TextView latitude = null;
    Space longitudeSpace = null;
    TextView longitude = null;
    // Bit flags selecting what the lower drone status bar shows
    int lowerDroneStatusBarOptions;
    LinearLayout batterySubMenu = null;
    private ExpandableRowListView overlaysList = null;

    // MISSIONS
    LinearLayout missionsListLayout = null;
    ExpandableRowListView missionsList = null;
    Row estimatedMissionDuration = null;
    Row estimatedNumIgnitionSpheres = null;
    Row averageIgnitionSpacing = null;

    // DRONE STATUS BAR
    DroneMapAnnotation uas = null;
    TextView uasStatus = null;
    TextView detailedStatus = null;
    TextView altitude = null;
    ImageView controllerSignalStrength = null;
    ImageView videoSignalStrength = null;
    ImageView gpsSignalStrength = null;
    TextView numGpsSatellites = null;
    ImageView uasBattery = null;
    TextView uasBatteryPercentage = null;

    // CAMERA
    CameraView cameraView = null;
    Button startRecordingButton = null;
    Button stopRecordingButton = null;
    Switch cameraModeSwitch = null;
    TextView cameraModeDetails = null;
    LinearLayout photoModeSwitchLayout = null;
    Switch photoModeSwitch = null;
    TextView exposureButton = null;
    TextView focusButton = null;
    TextView fovButton = null;
    TextView visibleFovValue = null;
    TextView thermalFovValue = null;
    TextView thermalButton = null;
    TextView exposureModeButton = null;
    TextView isoButton = null;
    TextView apertureButton = null;
    TextView shutterButton = null;
    TextView evButton = null;
    ImageView autoExposureLockControlBar = null;
    TextView automaticExposure = null;
    TextView shutterPriority = null;
    TextView aperturePriority = null;
    TextView manualExposure = null;
    TextView showPrimaryVideoFeedButton = null;
    TextView showSecondaryVideoFeedButton = null;

    // CONTROLLER
    LinearLayout controllerSubMenu = null;
    LinearLayout confirmLandingSubSubMenu = null;

    // LOW BATTERY RTH WARNING
    LinearLayout lowBatteryRthWarningSubSubMenu = null;
    TextView lowBatteryRthTimer = null;

    // WAYPOINT STATUS WARNINGS
    LinearLayout waypointStatusMenu = null;
    TextView waypointStatusDisplay = null;

    // LOW ALTITUDE WARNING
    LinearLayout lowAltitudeWarning = null;

    // TRANSECT SETTINGS
    ExpandableRowListView transectSettingsList = null;
    SliderRow transectHeading = null;
    SliderRow transectSpacing = null;
    SliderRow transectAltitudeAgl = null;
    SliderRow transectAltitudeAtl = null;
    SliderRow transectCruiseSpeed = null;
    SliderRow transectPhotoPeriod = null;
    SliderRow transectPhotoOverlap = null;
    RadioButtonRow transectSelectCamera = null;
    Row transectEstimatedNumPhotos = null;
    Row transectDjiCameraHorizontalFov = null;
    Row transectDjiCameraVerticalFov = null;
    SliderRow transectCustomCameraHorizontalFov = null;
    SliderRow transectCustomCameraVerticalFov = null;
    Row transectTimeAlongActivePath = null;
    Row transectHorizontalDistanceAlongActivePath = null;
    RadioButtonRow transectPurpose = null;
    Row transectRegionArea = null;
    SliderRow transectOvershootDistance = null;

    // WAYPOINTS
    WaypointProfileView waypointProfileView = null;
    ExpandableRowListView waypointSettingsList = null;
    SliderRow snapAltitudeAgl = null;
    SliderRow snapAltitudeAtl = null;
    RadioButtonRow snapMode = null;

    // IGNIS
    RelativeLayout ignisButton = null;
    LinearLayout ignisSubMenu = null;
    TextView ignisStartButton = null;
    TextView ignisStatus = null;
    TextView ignisDropSpacing = null;
    TextView ignisDropCount = null;
    ImageView ignisIcon = null;
    TextView ignisBatteryVoltage = null;
    ImageView ignisBattery = null;
    TextView ignisTemperature = null;
    /**
     * This holds the Ignis notification count seen on the previous call, used to detect new
     * messages.
     */
    private int numIgnisNotifications;

    // AUTO EMERGENCY RELEASE
    LinearLayout ignisAutoEmergencyReleaseMenu = null;
    TextView ignisAutoEmergencyReleaseTimerText = null;

    // WATER SAMPLER
    RelativeLayout waterSamplerButton = null;
    ImageView waterSamplerIconLeft = null;
    ImageView waterSamplerIconRight = null;
    TextView waterSamplerTemperature = null;
    ImageView waterSamplerBattery = null;
    TextView waterSamplerBatteryVoltage = null;
    TextView waterSamplerStatus = null;

    // ELEVATION
    ElevationMapLegendView elevationLegend = null;
    LinearLayout elevationSideBar = null;

    // KMZ EDITOR AND UNDO/REDO
    ImageView lineToolButton = null;
    ImageView markerToolButton = null;
    ImageView eraserToolButton = null;
    ImageView dronePathColorButton = null;
    /**
     * This is an opaque ARGB value. Colour comparisons against getCurrentTextColor rely on the
     * alpha being included.
     */
    int grey = 0xff555555;
    ExpandableRowListView editKmzsOpenFileList = null;
    ExpandableRowListView editKmzsSaveFileList = null;
    TextView undoEditKmzButton = null;
    TextView redoEditKmzButton = null;
    TextView undoTransectButton = null;
    TextView redoTransectButton = null;
    TextView undoWaypointsButton = null;
    TextView redoWaypointsButton = null;
    TextView undoGeofenceButton = null;
    TextView redoGeofenceButton = null;

    @Override
    protected void render() {

        map.update();

        // Flashing lights for warning symbols on the status bar
        long currentTimeMillis = System.currentTimeMillis();
        // The flash period is 1000 ms, on for the odd half-second. For example, t = 1600 gives 3
        // (on) and t = 1250 gives 2 (off). Every flashing icon in this method shares this phase.
        boolean flashingLightsOn = (currentTimeMillis / 500) % 2 == 1;

        // Update estimated mission stats
        double horizontalFovDegrees = 0;
        double verticalFovDegrees = 0;
        int djiCameraParametersIndex = app.preferences.getCameraParametersSetForMapping();
        // A parameters index of -1 selects the custom camera's stored FOV. Without a drone API the
        // FOV stays 0.
        if(djiCameraParametersIndex == -1) {
            // custom camera
            horizontalFovDegrees = app.preferences.getCustomCameraHorizontalFovForMapping();
            verticalFovDegrees = app.preferences.getCustomCameraVerticalFovForMapping();
        } else if(app.djiApi != null) {
            CameraSpecs outputSpecs = app.djiApi.getCameraSpecs(djiCameraParametersIndex);
            // This is a reference comparison against the default instance, which marks an index
            // with no specs. In that case the FOV stays 0 here.
            if(outputSpecs != CameraSpecs.default_CameraSpecs) {
                SettingsDefinitions.PhotoAspectRatio aspectRatio = app.djiApi.getPhotoAspectRatio(djiCameraParametersIndex);
                // A null or unlisted aspect ratio is treated as 4:3.
                if(aspectRatio == null) {
                    outputSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
                    outputSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
                    outputSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
                    outputSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                } else {
                    outputSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                }
                // outputHVfovUpdateDescription is a shared scratch array filled by
                // getCroppedImageFov, with [0] horizontal and [1] vertical. It must be read before
                // the next call overwrites it, for example the transect list call later in this
                // method.
                horizontalFovDegrees = outputHVfovUpdateDescription[0];
                verticalFovDegrees = outputHVfovUpdateDescription[1];
            }
        }
        // The stored preference is used unless a connected drone reports an interval, and -1 from
        // the drone means none was reported.
        double timeBetweenPhotos = app.preferences.getTimeBetweenPhotosPreference();
        if((app.djiApi != null) && app.djiApi.isConnected()) {
            int photoPeriodMillis = app.djiApi.getCameraIntervalPhotoPeriod(0);
            if(photoPeriodMillis != -1) {
                timeBetweenPhotos = (double)photoPeriodMillis;
            }
        }
        // The current time is the fallback when there is no drone, or when the drone supplies no
        // photo time and returns the default passed in.
        long lastTimeCameraTookPhoto = System.currentTimeMillis();
        if(app.djiApi != null) {
            lastTimeCameraTookPhoto = app.djiApi.getLastTimeCameraTookPhoto(0, lastTimeCameraTookPhoto);
        }
        // Interface 1 plans by a fixed dropping period, stored in tenths of a second, for example
        // 25 becomes 2.5. Any other interface plans by drop spacing, bounded by the payload's
        // minimum period and the preferred maximum period, both also in tenths.
        if(app.preferences.getIgnisControlInterface() == 1) {
            app.waypointsManager.getMissionStats(false, app.preferences.getIgnisDroppingPeriodPreference() / 10.0, 0, 0, 0,
                    app.transectRegion.region, app.transectRegion.regionNumVertices, app.transectRegion.regionLltm,
                    timeBetweenPhotos, lastTimeCameraTookPhoto, horizontalFovDegrees, verticalFovDegrees, map.projection.centerLat(), map.projection.centerLng());
        } else {
            app.waypointsManager.getMissionStats(true, 0, app.preferences.getIgnis2DropSpacingPreference(), app.payload.ignisThroughDrone.minDroppingPeriodValueDeciSeconds()/10.0, app.preferences.getIgnisMaxDroppingPeriodPreference()/10.0,
                    app.transectRegion.region, app.transectRegion.regionNumVertices, app.transectRegion.regionLltm,
                    timeBetweenPhotos, lastTimeCameraTookPhoto, horizontalFovDegrees, verticalFovDegrees, map.projection.centerLat(), map.projection.centerLng());
        }
        estimatedMissionDuration.setDescription(app.unitFormatter.formatTime(app.waypointsManager.missionStats.estimatedDuration));
        // Integer.MAX_VALUE marks an unbounded sphere count and is shown as the infinity
        // character.
        if(app.waypointsManager.missionStats.numIgnitionSpheres == Integer.MAX_VALUE) {
            estimatedNumIgnitionSpheres.setDescription(StaticApp.getStr(R.string.infinity_char));
        } else {
            estimatedNumIgnitionSpheres.setDescription(Integer.toString(app.waypointsManager.missionStats.numIgnitionSpheres));
        }
        averageIgnitionSpacing.setDescription(app.unitFormatter.formatDistance(app.waypointsManager.missionStats.averageIgnitionSpacing));
        transectHorizontalDistanceAlongActivePath.setDescription(app.unitFormatter.formatDistance(app.waypointsManager.missionStats.horizontalLengthOfActiveSegments));
        transectTimeAlongActivePath.setDescription(app.unitFormatter.formatTime(app.waypointsManager.missionStats.timeAlongActiveSegments));

        // renderer for overlays list, should go before update for the list elements
        int numFlyZonePolygons = 0;
        // A null fly-zone list counts as zero polygons.
        if(app.djiApi.noFlyZonesOverlay.flyZoneInformations != null) {
            numFlyZonePolygons = app.djiApi.noFlyZonesOverlay.flyZoneInformations.size();
        }
        displayOverlays.renderOverlayList(overlaysList, cameraVideoFeed, app.djiApi, app.isDevelopmentTablet, numFlyZonePolygons);

        if(app.djiApi != null) {
            // Camera feeds: 1 = primary, 2 = secondary
            if(displayOverlays.projectVideoFeed) {
                // A bitmap is requested only for the feed being projected, where 1 is primary and
                // 2 is secondary.
                if(cameraVideoFeed == 1) {
                    app.djiApi.requestPrimaryVideoBitmap();
                } else if(cameraVideoFeed == 2) {
                    app.djiApi.requestSecondaryVideoBitmap();
                }
            }

            // DRONE ANNOTATION ON MAIN MAP //////////////////////////////////
            double hagl = Double.NaN;
            double referenceElevation = app.waypointsManager.getReferenceElevation();
            double homeLat = app.djiApi.getHomeLatitude();
            double homeLng = app.djiApi.getHomeLongitude();
            double droneLat = app.djiApi.getDroneLatitude();
            double droneLng = app.djiApi.getDroneLongitude();
            String statusText;
            // The first matching state wins, so the order sets priority. Take-off is enabled only
            // with motors off or motors on while not flying. Landing is enabled only when going
            // home, flying, or motors on. No state other than motors-on-not-flying enables both.
            if(!app.djiApi.isConnected()) {
                statusText = StaticApp.getStr(R.string.status_disconnected);
                setAutoLandingEnabled(false);
                setAutoTakeoffEnabled(false);
            } else if(app.djiApi.hasCompassError()) {
                statusText = StaticApp.getStr(R.string.status_compass_error);
                setAutoLandingEnabled(false);
                setAutoTakeoffEnabled(false);
            } else if(app.djiApi.isImuPreheating()) {
                statusText = StaticApp.getStr(R.string.status_imu_preheating);
                setAutoLandingEnabled(false);
                setAutoTakeoffEnabled(false);
            } else if(!app.djiApi.isMotorsOn()) {
                statusText = StaticApp.getStr(R.string.status_motors_off);
                setAutoLandingEnabled(false);
                setAutoTakeoffEnabled(true);
            } else if(app.djiApi.isGoingHome()) {
                statusText = StaticApp.getStr(R.string.status_going_home);
                setAutoLandingEnabled(true);
                setAutoTakeoffEnabled(false);
            } else if(app.djiApi.isFollowingWaypoints()) {
                statusText = StaticApp.getStr(R.string.status_waypoints);
                setAutoLandingEnabled(false);
                setAutoTakeoffEnabled(false);
            } else if(app.djiApi.isFlying()) {
                statusText = StaticApp.getStr(R.string.status_flying);
                setAutoLandingEnabled(true);
                setAutoTakeoffEnabled(false);
            } else {
                statusText = StaticApp.getStr(R.string.status_motors_on);
                setAutoLandingEnabled(true);
                setAutoTakeoffEnabled(true);
            }
            // A single diagnostic is appended to the status. With several, the count is shown in
            // the status and only the first two reasons in the detailed text.
            if((app.djiApi.errorsList != null) && (app.djiApi.errorsList.size() != 0)) {
                if(app.djiApi.errorsList.size() == 1) {
                    String onlyReason = app.djiApi.errorsList.get(0).getReason();
                    uasStatus.setText(statusText + " - " + onlyReason);
                    detailedStatus.setText(onlyReason);
                } else {
                    uasStatus.setText(statusText + " ( " + app.djiApi.errorsList.size() + " Warnings )");
                    DJIDiagnostics firstError = app.djiApi.errorsList.get(0);
                    DJIDiagnostics secondError = app.djiApi.errorsList.get(1);
                    detailedStatus.setText(firstError.getReason() + "\n" + secondError.getReason());
                }
            } else {
                uasStatus.setText(statusText);
                detailedStatus.setText("No diagnostic messages");
            }
            // A NaN home greys the home buttons and leaves any existing marker where it was. The
            // marker is created on the first valid home and only moved after that.
            if(Double.isNaN(homeLat) || Double.isNaN(homeLng)) {
                markActualHomeLocationButton.setTextColor(grey);
                useReportedHomeLocationButton.setTextColor(grey);
            } else {
                if(homeLocation == null) {
                    homeLocation = new MapMarker(homeLat, homeLng).icon(app.homePointImage).anchorCenter().notClickable()
                            .iconScale(0.5f * app.pixelsPerDp);
                    map.add(homeLocation, 2.0);
                } else {
                    homeLocation.moveTo(homeLat, homeLng);
                }
                markActualHomeLocationButton.setTextColor(white);
                useReportedHomeLocationButton.setTextColor(white);
            }
            if(!Double.isNaN(droneLat) && !Double.isNaN(droneLng)) {
                // The map centres itself once, on the first valid drone fix. It zooms to at least
                // the level that shows 2000 m across the window, and never zooms out if the view
                // is already closer. mapCentered is shared with the user-location centring near
                // the end, so whichever position arrives first wins.
                if(!mapCentered) {
                    double appropriateZoom = MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, droneLat);
                    double effectiveZoom = map.projection.zoom();
                    if(effectiveZoom < appropriateZoom) {
                        effectiveZoom = appropriateZoom;
                    }
                    map.moveCamera(droneLat, droneLng, effectiveZoom, 0);
                    mapCentered = true;
                }
                if(uas == null) {
                    uas = new DroneMapAnnotation();
                    // Tapping the drone annotation toggles chase mode.
                    uas.onClickListener = new com.garleno.sharedlibrary.maps.OnClickListener() {
                        @Override
                        public void onClick(float screenX, float screenY, MapCanvasProjection projection) {
                            if(chaseMode) {
                                stopChaseMode();
                            } else {
                                startChaseMode();
                            }
                        }
                    };
                    map.add(uas, 10.0);
                }
                if(app.djiApi.isMotorsOn()) {
                    Bitmap uasImage;
                    // Six propellers select the hexacopter image, and any other count the
                    // four-propeller one.
                    if(app.djiApi.getNumPropellers() == 6) {
                        uasImage = app.droneImage6propsBitmap;
                    } else {
                        uasImage = app.droneImage4propsBitmap;
                    }
                    uas.setParameters(uasImage, droneLat, droneLng, app.djiApi.getPitch(), app.djiApi.getRoll(), app.djiApi.getYaw(), (0.5 * app.pixelsPerDp));
                } else {
                    // With motors off, pitch and roll are drawn as 0 and only yaw is kept.
                    uas.setParameters(app.aircraftImageMotorsOff, droneLat, droneLng, 0, 0, app.djiApi.getYaw(), (0.5 * app.pixelsPerDp));
                }
                if(chaseMode) {
                    // Chase mode follows the drone at the current zoom, converting yaw from
                    // degrees to radians, for example 90 becomes π/2.
                    map.moveCamera(droneLat, droneLng, map.projection.zoom(), app.djiApi.getYaw()*Math.PI/180.0);
                }
                // getHeight returns the terrain elevation under the drone, and AGL is computed as
                // altitude above the reference + reference elevation − terrain. For example, 120 m
                // + 300 m − 350 m = 70 m AGL. hagl stays NaN when the drone position is unknown,
                // which suppresses the AGL text and the low altitude warning.
                hagl = app.elevationMapManager.getHeight(droneLat, droneLng);
                if(!Double.isNaN(homeLat) && !Double.isNaN(homeLng)) {
                    // The waypoint profile is updated only when home is known as well as the
                    // drone.
                    waypointProfileView.updateDroneInfo(droneLat, droneLng, app.djiApi.getAltitudeAboveReferenceLocation(), homeLat, homeLng, app.djiApi.getNumWaypointsReached());
                }
            }

            // Status bar values
            numGpsSatellites.setText(String.format("%d", app.djiApi.getNumGpsSatellites()));
            // A GPS strength outside 0 to 5 leaves the previous icon in place.
            if(app.djiApi.getGpsSignalStrength() == 0) {
                gpsSignalStrength.setImageResource(R.drawable.signal_bars_0);
            } else if(app.djiApi.getGpsSignalStrength() == 1) {
                gpsSignalStrength.setImageResource(R.drawable.signal_bars_1);
            } else if(app.djiApi.getGpsSignalStrength() == 2) {
                gpsSignalStrength.setImageResource(R.drawable.signal_bars_2);
            } else if(app.djiApi.getGpsSignalStrength() == 3) {
                gpsSignalStrength.setImageResource(R.drawable.signal_bars_3);
            } else if(app.djiApi.getGpsSignalStrength() == 4) {
                gpsSignalStrength.setImageResource(R.drawable.signal_bars_4);
            } else if(app.djiApi.getGpsSignalStrength() == 5) {
                gpsSignalStrength.setImageResource(R.drawable.signal_bars_5);
            }
            // The percentage is split into six bands of about a sixth each. For example, 16 gives
            // 0 bars, 17 gives 1, and 84 gives 5. Downlink below uses the same bands.
            if(app.djiApi.getUplinkSignalStrengthPercent() <= 16) {
                controllerSignalStrength.setImageResource(R.drawable.signal_bars_0);
            } else if(app.djiApi.getUplinkSignalStrengthPercent() <= 33) {
                controllerSignalStrength.setImageResource(R.drawable.signal_bars_1);
            } else if(app.djiApi.getUplinkSignalStrengthPercent() <= 50) {
                controllerSignalStrength.setImageResource(R.drawable.signal_bars_2);
            } else if(app.djiApi.getUplinkSignalStrengthPercent() <= 66) {
                controllerSignalStrength.setImageResource(R.drawable.signal_bars_3);
            } else if(app.djiApi.getUplinkSignalStrengthPercent() <= 83) {
                controllerSignalStrength.setImageResource(R.drawable.signal_bars_4);
            } else {
                controllerSignalStrength.setImageResource(R.drawable.signal_bars_5);
            }
            if(app.djiApi.getDownlinkSignalStrengthPercent() <= 16) {
                videoSignalStrength.setImageResource(R.drawable.signal_bars_0);
            } else if(app.djiApi.getDownlinkSignalStrengthPercent() <= 33) {
                videoSignalStrength.setImageResource(R.drawable.signal_bars_1);
            } else if(app.djiApi.getDownlinkSignalStrengthPercent() <= 50) {
                videoSignalStrength.setImageResource(R.drawable.signal_bars_2);
            } else if(app.djiApi.getDownlinkSignalStrengthPercent() <= 66) {
                videoSignalStrength.setImageResource(R.drawable.signal_bars_3);
            } else if(app.djiApi.getDownlinkSignalStrengthPercent() <= 83) {
                videoSignalStrength.setImageResource(R.drawable.signal_bars_4);
            } else {
                videoSignalStrength.setImageResource(R.drawable.signal_bars_5);
            }
            // Each quarter of charge has a flashing lower half and a steady upper half. For
            // example, 30% alternates battery_1 and battery_2 every 500 ms, while 40% holds
            // battery_2. Zero or negative always shows battery_0.
            int minimumBatteryEnergyRemainingPercent = app.djiApi.getMinimumBatteryPercent();
            if(minimumBatteryEnergyRemainingPercent <= 0) {
                uasBattery.setImageResource(R.drawable.battery_0);
            } else if(minimumBatteryEnergyRemainingPercent <= 12) {
                if(flashingLightsOn) {
                    uasBattery.setImageResource(R.drawable.battery_1);
                } else {
                    uasBattery.setImageResource(R.drawable.battery_0);
                }
            } else if(minimumBatteryEnergyRemainingPercent < 25) {
                uasBattery.setImageResource(R.drawable.battery_1);
            } else if(minimumBatteryEnergyRemainingPercent <= 37) {
                if(flashingLightsOn) {
                    uasBattery.setImageResource(R.drawable.battery_2);
                } else {
                    uasBattery.setImageResource(R.drawable.battery_1);
                }
            } else if(minimumBatteryEnergyRemainingPercent < 50) {
                uasBattery.setImageResource(R.drawable.battery_2);
            } else if(minimumBatteryEnergyRemainingPercent <= 62) {
                if(flashingLightsOn) {
                    uasBattery.setImageResource(R.drawable.battery_3);
                } else {
                    uasBattery.setImageResource(R.drawable.battery_2);
                }
            } else if(minimumBatteryEnergyRemainingPercent < 75) {
                uasBattery.setImageResource(R.drawable.battery_3);
            } else if(minimumBatteryEnergyRemainingPercent <= 87) {
                if(flashingLightsOn) {
                    uasBattery.setImageResource(R.drawable.battery_4);
                } else {
                    uasBattery.setImageResource(R.drawable.battery_3);
                }
            } else {
                uasBattery.setImageResource(R.drawable.battery_4);
            }
            uasBatteryPercentage.setText(StaticApp.getStr(R.string.format_percentage, minimumBatteryEnergyRemainingPercent));

            // Battery Display
            for(int i = 0; i < app.djiApi.getNumBatteries(); i++) {
                if(i >= batteryDisplays.size()) {
                    batteryDisplays.add(new BatteryDisplay(this, batterySubMenu, batteryDisplays.size()));
                }
                try {
                    batteryDisplays.get(i).setBatteryPercentage(this, app.djiApi.getBatteryEnergyPercentRemaining(i), flashingLightsOn);
                } catch (Exception e) {
                    batteryDisplays.get(i).setBatteryPercentage(this, 0, flashingLightsOn);
                }
            }
            while(batteryDisplays.size() > app.djiApi.getNumBatteries()) {
                // remove() on the list returns the display, and its own remove() takes it out of
                // the submenu.
                batteryDisplays.remove(batteryDisplays.size()-1).remove();
            }

            // Camera Feed
            if((!initializedVideoFeed) && (cameraView.cameraViewSurfaceTexture != null)) {
                // Automatically turn on the camera feed when it comes online.
                if(app.djiApi.hasPrimaryVideo()) {
                    changeVideoFeedPrimary();
                    initializedVideoFeed = true;
                } else if(app.djiApi.hasSecondaryVideo()) {
                    changeVideoFeedSecondary();
                    initializedVideoFeed = true;
                }
            }

            // Center map buttons
            if(!Double.isNaN(droneLat) && !Double.isNaN(droneLng)) {
                centerMapOnUasButton.setTextColor(white);
            } else {
                centerMapOnUasButton.setTextColor(grey);
            }
            if(!Double.isNaN(homeLat) && !Double.isNaN(homeLng)) {
                centerMapOnHomeButton.setTextColor(white);
            } else {
                centerMapOnHomeButton.setTextColor(grey);
            }

            // Camera switch views buttons
            if(app.djiApi.hasPrimaryVideo()) {
                // The colour is compared before setting it to avoid redundant setTextColor calls
                // each frame. This only works because white and grey are full ARGB values,
                // matching what getCurrentTextColor returns.
                if(showPrimaryVideoFeedButton.getCurrentTextColor() != white) {
                    showPrimaryVideoFeedButton.setTextColor(white);
                }
            } else {
                if(showPrimaryVideoFeedButton.getCurrentTextColor() != grey) {
                    showPrimaryVideoFeedButton.setTextColor(grey);
                }
            }
            if(app.djiApi.hasSecondaryVideo()) {
                if(showSecondaryVideoFeedButton.getCurrentTextColor() != white) {
                    showSecondaryVideoFeedButton.setTextColor(white);
                }
            } else {
                if(showSecondaryVideoFeedButton.getCurrentTextColor() != grey) {
                    showSecondaryVideoFeedButton.setTextColor(grey);
                }
            }
            // The thermal button is shown if either camera slot 0 or slot 1 reports a thermal
            // camera.
            if(app.djiApi.getCameraIsThermalCamera(0) || app.djiApi.getCameraIsThermalCamera(1)) {
                thermalButton.setVisibility(View.VISIBLE);
            } else {
                thermalButton.setVisibility(View.GONE);
            }

            // Horizontal Speed
            if((lowerDroneStatusBarOptions & 1) != 0) {
                horizontalSpeed.setText(StaticApp.getStr(R.string.format_horizontal_speed,
                        app.unitFormatter.formatSpeed(Math.sqrt(app.djiApi.getVelocityNorth()*app.djiApi.getVelocityNorth()+app.djiApi.getVelocityEast()*app.djiApi.getVelocityEast()))));
            } else {
                horizontalSpeed.setVisibility(View.GONE);
                horizontalSpeedSpace.setVisibility(View.GONE);
            }

            // Vertical Speed
            if((lowerDroneStatusBarOptions & 2) != 0) {
                // The down velocity is negated so that climbing reads positive, for example −2
                // down shows as 2.
                verticalSpeed.setText(StaticApp.getStr(R.string.format_vertical_speed, app.unitFormatter.formatSpeed(-app.djiApi.getVelocityDown())));
            } else {
                verticalSpeed.setVisibility(View.GONE);
                verticalSpeedSpace.setVisibility(View.GONE);
            }

            // Latitude and Longitude
            if((lowerDroneStatusBarOptions & 8) != 0) {
                this.latitude.setText(StaticApp.getStr(R.string.format_latitude, LatLngFormatter.formatLat(app.djiApi.getDroneLatitude())));
                this.longitude.setText(StaticApp.getStr(R.string.format_longitude, LatLngFormatter.formatLng(app.djiApi.getDroneLongitude())));
            } else {
                this.latitude.setVisibility(View.GONE);
                latitudeSpace.setVisibility(View.GONE);
                this.longitude.setVisibility(View.GONE);
                longitudeSpace.setVisibility(View.GONE);
            }

            // Altitude
            String altitudeStatusText = "Alt: " + app.unitFormatter.formatDistance(app.djiApi.getAltitudeAboveReferenceLocation());
            // The AGL figure and the warning need all three values to be known. The warning
            // appears only while flying below the preference, and is hidden when AGL rises or any
            // value becomes unknown.
            if(!Double.isNaN(referenceElevation) && !Double.isNaN(hagl) && !Double.isNaN(app.djiApi.getAltitudeAboveReferenceLocation())) {
                altitudeStatusText += " (" + app.unitFormatter.formatDistance(app.djiApi.getAltitudeAboveReferenceLocation()+referenceElevation-hagl) + " AGL)";
                if((app.djiApi.getAltitudeAboveReferenceLocation()+referenceElevation-hagl) < app.preferences.getLowAltitudePreference() && app.djiApi.isFlying()) {
                    if(lowAltitudeWarning.getVisibility() == View.GONE) {
                        // The padding is recorded and applied before the banner is made visible,
                        // so the map layout accounts for it.
                        lowAltitudeWarningPaddingRequired = lowAltitudeWarning.getHeight();
                        updateMapPadding();
                        lowAltitudeWarning.setVisibility(View.VISIBLE);
                    }
                } else if(lowAltitudeWarning.getVisibility() == View.VISIBLE) {
                    lowAltitudeWarningPaddingRequired = 0;
                    updateMapPadding();
                    lowAltitudeWarning.setVisibility(View.GONE);
                }
            } else if(lowAltitudeWarning.getVisibility() == View.VISIBLE) {
                lowAltitudeWarningPaddingRequired = 0;
                updateMapPadding();
                lowAltitudeWarning.setVisibility(View.GONE);
            }
            // The MSL variants are independent, so setting 0x20, 0x40 and 0x80 together appends
            // three bracketed MSL figures.
            if((lowerDroneStatusBarOptions & 0x20) != 0) {
                altitudeStatusText += " (" + app.unitFormatter.formatDistance(app.djiApi.getAltitudeAboveReferenceLocation()+referenceElevation) + " MSL)";
            }
            if((lowerDroneStatusBarOptions & 0x40) != 0) {
                double pressureAlt = app.djiApi.getSensitiveAltitude(app.preferences.getAltimeterSettingPreference());
                altitudeStatusText += " (" + app.unitFormatter.formatDistance(pressureAlt) + " MSL)";
            }
            if((lowerDroneStatusBarOptions & 0x80) != 0) {
                altitudeStatusText += " (" + app.unitFormatter.formatDistance(app.djiApi.getAltitudeAboveReferenceLocation()+app.preferences.takeoffElevationPreference.get()) + " MSL)";
            }
            altitude.setText(altitudeStatusText);

            // Distance
            if((lowerDroneStatusBarOptions & 0x10) != 0) {
                if(Double.isNaN(droneLat) || Double.isNaN(droneLng)) {
                    distance.setText(StaticApp.getStr(R.string.format_distance, app.unitFormatter.formatUnknownDistance()));
                } else {
                    // The calculator is recentred on the drone before measuring to home.
                    distanceCalculator.updateCenter(droneLat, droneLng);
                    if(Double.isNaN(homeLat) || Double.isNaN(homeLng)) {
                        distance.setText(StaticApp.getStr(R.string.format_distance, app.unitFormatter.formatUnknownDistance()));
                    } else {
                        distance.setText(StaticApp.getStr(R.string.format_distance, app.unitFormatter.formatDistance(distanceCalculator.distance(droneLat, droneLng, homeLat, homeLng))));
                    }
                }
            } else {
                distance.setVisibility(View.GONE);
                distanceSpace.setVisibility(View.GONE);
            }

            // Waypoint status messages
            if(((currentTimeMillis - app.djiApi.getStartWaypointsStatusTimeMillis()) < 5000) &&
                    (app.djiApi.isWaypointMissionStarting() || app.djiApi.isFollowingWaypoints() || app.djiApi.isWaypointMissionFailed())) {
                waypointStatusDisplay.setText(app.djiApi.getStartWaypointsStatus());
                if(waypointStatusMenu.getVisibility() == View.GONE) {
                    waypointStatusMenu.setVisibility(View.VISIBLE);
                    // The measured height is read after the banner becomes visible, and only on
                    // the frame it appears.
                    waypointStatusDisplayPaddingRequired = waypointStatusMenu.getMeasuredHeight();
                    updateMapPadding();
                }
            } else if(waypointStatusMenu.getVisibility() == View.VISIBLE) {
                waypointStatusMenu.setVisibility(View.GONE);
                waypointStatusDisplayPaddingRequired = 0;
                updateMapPadding();
            }

            // Camera
            if(app.djiApi.hasCamera(0)) {
                exposureButton.setTextColor(white);
                focusButton.setTextColor(white);
                fovButton.setTextColor(white);
                exposureModeButton.setTextColor(white);
                isoButton.setTextColor(white);
                apertureButton.setTextColor(white);
                shutterButton.setTextColor(white);
                evButton.setTextColor(white);
                automaticExposure.setTextColor(white);
                shutterPriority.setTextColor(white);
                // Aperture priority is greyed on cameras that do not support it.
                if(app.djiApi.cameraSupportsAperturePriorityMode(0)) {
                    aperturePriority.setTextColor(white);
                } else {
                    aperturePriority.setTextColor(grey);
                }
                manualExposure.setTextColor(white);
                CameraSpecs specs = app.djiApi.getCameraSpecs(0);
                visibleFovValue.setText(UnitFormatter.formatAngle(specs.diagonalFov));
                CameraSpecs thermalSpecs = app.djiApi.getCameraSpecs(1);
                thermalFovValue.setText(UnitFormatter.formatAngle(thermalSpecs.diagonalFov));
                SettingsDefinitions.ExposureMode exposureMode = app.djiApi.getCameraExposureMode(0);
                // The exposure mode decides which settings can be tapped. Program allows EV,
                // shutter priority adds shutter, aperture priority allows ISO, aperture and EV,
                // and manual allows ISO, shutter and aperture but not EV. In program and shutter
                // priority, ISO is editable only if the camera supports aperture priority, and the
                // same check gates aperture in manual.
                if(exposureMode.equals(SettingsDefinitions.ExposureMode.PROGRAM)) {
                    exposureModeButton.setText(StaticApp.getStr(R.string.camera_exposure_mode, StaticApp.getStr(R.string.camera_exposure_mode_auto_short)));
                    if(app.djiApi.cameraSupportsAperturePriorityMode(0)) {
                        indicateTextViewIsClickable(isoButton);
                    } else {
                        indicateTextViewIsNotClickable(isoButton);
                    }
                    indicateTextViewIsNotClickable(apertureButton);
                    indicateTextViewIsNotClickable(shutterButton);
                    indicateTextViewIsClickable(evButton);
                } else if(exposureMode.equals(SettingsDefinitions.ExposureMode.SHUTTER_PRIORITY)) {
                    exposureModeButton.setText(StaticApp.getStr(R.string.camera_exposure_mode, StaticApp.getStr(R.string.camera_exposure_mode_shutter_priority_short)));
                    if(app.djiApi.cameraSupportsAperturePriorityMode(0)) {
                        indicateTextViewIsClickable(isoButton);
                    } else {
                        indicateTextViewIsNotClickable(isoButton);
                    }
                    indicateTextViewIsNotClickable(apertureButton);
                    indicateTextViewIsClickable(shutterButton);
                    indicateTextViewIsClickable(evButton);
                } else if(exposureMode.equals(SettingsDefinitions.ExposureMode.APERTURE_PRIORITY)) {
                    exposureModeButton.setText(StaticApp.getStr(R.string.camera_exposure_mode, StaticApp.getStr(R.string.camera_exposure_mode_aperture_priority_short)));
                    indicateTextViewIsClickable(isoButton);
                    indicateTextViewIsClickable(apertureButton);
                    indicateTextViewIsNotClickable(shutterButton);
                    indicateTextViewIsClickable(evButton);
                } else if(exposureMode.equals(SettingsDefinitions.ExposureMode.MANUAL)) {
                    exposureModeButton.setText(StaticApp.getStr(R.string.camera_exposure_mode, StaticApp.getStr(R.string.camera_exposure_mode_manual_short)));
                    indicateTextViewIsClickable(isoButton);
                    if(app.djiApi.cameraSupportsAperturePriorityMode(0)) {
                        indicateTextViewIsClickable(apertureButton);
                    } else {
                        indicateTextViewIsNotClickable(apertureButton);
                    }
                    indicateTextViewIsClickable(shutterButton);
                    indicateTextViewIsNotClickable(evButton);
                } else {
                    exposureModeButton.setText(StaticApp.getStr(R.string.camera_exposure_mode, StaticApp.getStr(R.string.camera_exposure_mode_unknown_short)));
                    indicateTextViewIsNotClickable(isoButton);
                    indicateTextViewIsNotClickable(apertureButton);
                    indicateTextViewIsNotClickable(shutterButton);
                    indicateTextViewIsNotClickable(evButton);
                }
                isoButton.setText(StaticApp.getStr(R.string.camera_iso, app.djiApi.getCameraIso(0)));
                apertureButton.setText(StaticApp.getStr(R.string.camera_aperture, app.djiApi.getCameraAperture(0)));
                shutterButton.setText(StaticApp.getStr(R.string.camera_shutter, app.djiApi.getCameraShutterSpeed(0)));
                evButton.setText(StaticApp.getStr(R.string.camera_ev, app.djiApi.getCameraEv(0)));
                if(app.djiApi.getCameraAutoExposureLock(0)) {
                    autoExposureLockControlBar.setImageResource(R.drawable.auto_exposure_lock_locked);
                } else {
                    autoExposureLockControlBar.setImageResource(R.drawable.auto_exposure_lock_unlocked);
                }

                // Camera control bar
                if(cameraControlBar.getVisibility() == View.VISIBLE) {
                    // Only cameras that are present can clear these flags, so an absent camera
                    // never vetoes "all recording" or "all shooting photos". If both flags end up
                    // equal, either the present cameras disagree or none is present, and both
                    // cases fall into the unknown branch below.
                    boolean allCamerasRecording = true;
                    for(int i = 0; i <= 1; i++) {
                        if(app.djiApi.hasCamera(i) && !app.djiApi.getCameraMode(i).equals(Drone.CameraMode.RECORD_VIDEO)) {
                            allCamerasRecording = false;
                        }
                    }
                    boolean allCamerasPhotoboothing = true;
                    for(int i = 0; i <= 1; i++) {
                        if(app.djiApi.hasCamera(i) && !app.djiApi.getCameraMode(i).equals(Drone.CameraMode.SHOOT_PHOTO)) {
                            allCamerasPhotoboothing = false;
                        }
                    }
                    if(allCamerasRecording == allCamerasPhotoboothing) {
                        // camera mode is mixed or unknown
                        cameraModeSwitch.setOnCheckedChangeListener(null);
                        cameraModeSwitch.setChecked(false);
                        cameraModeSwitch.setOnCheckedChangeListener(onCameraModeSwitchChangeCallback);
                        cameraModeDetails.setText(StaticApp.getStr(R.string.unknown));
                        photoModeSwitchLayout.setVisibility(View.GONE);
                        startRecordingButton.setVisibility(View.VISIBLE);
                        stopRecordingButton.setVisibility(View.GONE);
                    } else if(allCamerasRecording) { // recording
                        cameraModeSwitch.setOnCheckedChangeListener(null);
                        cameraModeSwitch.setChecked(true);
                        cameraModeSwitch.setOnCheckedChangeListener(onCameraModeSwitchChangeCallback);
                        // The recording time is in seconds and is shown as m:ss, for example 125
                        // shows as 2:05.
                        cameraModeDetails.setText(String.format("%d:%02d", app.djiApi.camera0RecordingTime/60, app.djiApi.camera0RecordingTime%60));
                        photoModeSwitchLayout.setVisibility(View.GONE);
                        if((app.djiApi.hasCamera(0) && app.djiApi.camera0Recording) || (app.djiApi.hasCamera(1) && app.djiApi.camera1Recording)) {
                            startRecordingButton.setVisibility(View.GONE);
                            stopRecordingButton.setVisibility(View.VISIBLE);
                        } else {
                            startRecordingButton.setVisibility(View.VISIBLE);
                            stopRecordingButton.setVisibility(View.GONE);
                        }
                    } else { // camera performing single shot or photo-boothing, not recording video
                        cameraModeSwitch.setOnCheckedChangeListener(null);
                        cameraModeSwitch.setChecked(false);
                        cameraModeSwitch.setOnCheckedChangeListener(onCameraModeSwitchChangeCallback);
                        cameraModeDetails.setText(app.djiApi.getCameraShootModeString(0));
                        photoModeSwitchLayout.setVisibility(View.VISIBLE);
                        photoModeSwitch.setOnCheckedChangeListener(null);
                        // The photo mode switch is on for any shoot mode other than single.
                        photoModeSwitch.setChecked(app.djiApi.getCameraShootMode(0) != SettingsDefinitions.ShootPhotoMode.SINGLE);
                        photoModeSwitch.setOnCheckedChangeListener(onPhotoModeSwitchChangeCallback);
                        if(((app.djiApi.hasCamera(0) && app.djiApi.camera0ShootingPhoto)) || (app.djiApi.hasCamera(1) && app.djiApi.camera1ShootingPhoto)) {
                            startRecordingButton.setVisibility(View.GONE);
                            stopRecordingButton.setVisibility(View.VISIBLE);
                        } else {
                            startRecordingButton.setVisibility(View.VISIBLE);
                            stopRecordingButton.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                exposureModeButton.setText(StaticApp.getStr(R.string.camera_exposure_mode, StaticApp.getStr(R.string.camera_exposure_mode_unknown_short)));
                isoButton.setText(StaticApp.getStr(R.string.camera_iso, StaticApp.getStr(R.string.camera_iso_unknown)));
                apertureButton.setText(StaticApp.getStr(R.string.camera_aperture, StaticApp.getStr(R.string.camera_aperture_unknown)));
                shutterButton.setText(StaticApp.getStr(R.string.camera_shutter, StaticApp.getStr(R.string.camera_shutter_unknown)));
                evButton.setText(StaticApp.getStr(R.string.camera_ev, StaticApp.getStr(R.string.camera_ev_unknown)));

                exposureButton.setTextColor(grey);
                focusButton.setTextColor(grey);
                fovButton.setTextColor(grey);
                exposureModeButton.setTextColor(grey);
                isoButton.setTextColor(grey);
                apertureButton.setTextColor(grey);
                shutterButton.setTextColor(grey);
                evButton.setTextColor(grey);
                indicateTextViewIsNotClickable(isoButton);
                indicateTextViewIsNotClickable(apertureButton);
                indicateTextViewIsNotClickable(shutterButton);
                indicateTextViewIsNotClickable(evButton);
                automaticExposure.setTextColor(grey);
                shutterPriority.setTextColor(grey);
                aperturePriority.setTextColor(grey);
                manualExposure.setTextColor(grey);
            }

            // Low Battery RTH warning
            if(app.djiApi.smartRthCountingDown) {
                // The first frame of a countdown (oldSmartRthCountingDown false) opens the battery
                // submenu. While that submenu is visible, the warning shows the remaining
                // countdown. If the user closes the submenu during the countdown, the warning
                // stays hidden and the submenu is not reopened until a new countdown starts.
                if (batterySubMenu.getVisibility() == View.VISIBLE) {
                    lowBatteryRthTimer.setText(app.getString(R.string.low_battery_automatic_rth, app.djiApi.smartRthCountdown));
                    lowBatteryRthWarningSubSubMenu.setVisibility(View.VISIBLE);
                } else if (!oldSmartRthCountingDown) {
                    showSubMenus(batterySubMenu, null);
                } else {
                    lowBatteryRthWarningSubSubMenu.setVisibility(View.GONE);
                }
            } else {
                lowBatteryRthWarningSubSubMenu.setVisibility(View.GONE);
            }
            // This must be stored after the branch above, because the next frame's edge test
            // compares against it.
            oldSmartRthCountingDown = app.djiApi.smartRthCountingDown;

            // Landing confirmation
            if(app.djiApi.isLandingConfirmationNeeded()) {
                if (controllerSubMenu.getVisibility() == View.VISIBLE) {
                    confirmLandingSubSubMenu.setVisibility(View.VISIBLE);
                } else if (!oldLandingConfirmationNeeded) {
                    showSubMenus(controllerSubMenu, null);
                } else {
                    confirmLandingSubSubMenu.setVisibility(View.GONE);
                }
            } else {
                confirmLandingSubSubMenu.setVisibility(View.GONE);
            }
            oldLandingConfirmationNeeded = app.djiApi.isLandingConfirmationNeeded();

            // C1 and C2 custom button handling: 3 toggles the camera size, 14 saves the projected video frame
            short[] c1c2functions = app.djiApi.getCustomButtonFunctions();
            // A button acts only on the press edge: pressed now, and not pressed on the previous
            // frame. Holding C1 or C2 down across many frames toggles the camera or saves a frame
            // once. The two buttons are handled independently.
            if(c1c2functions[0] == 3) {
                if(app.djiApi.c1Pressed && !c1PreviouslyPressed) {
                    if(cameraView.maximized) {
                        minimizeCamera();
                    } else {
                        maximizeCamera();
                    }
                }
            } else if(c1c2functions[0] == 14) {
                if(app.djiApi.c1Pressed && !c1PreviouslyPressed) {
                    // Only the feed currently selected in cameraVideoFeed is captured. A feed
                    // value other than 1 or 2, or parameters without a bitmap, makes the press do
                    // nothing.
                    ProjectedBitmapAnnotationParameters pbap = null;
                    if(cameraVideoFeed == 1) {
                        pbap = app.djiApi.primaryVideoFeedProjectedBitmap.lastSetParameters;
                    } else if(cameraVideoFeed == 2) {
                        pbap = app.djiApi.secondaryVideoFeedProjectedBitmap.lastSetParameters;
                    }
                    if((pbap != null) && (pbap.bmp != null)) {
                        ProjectedBitmapAnnotation pba = new ProjectedBitmapAnnotation();
                        pba.set(pbap);
                        // The parameters are written to a file on app.executorService. Meanwhile
                        // the copy in pba is added to the app's overlay list and to the fire map.
                        // Its checkbox row starts unchecked, so the frame is not drawn on this map
                        // until the row is ticked.
                        pbap.saveToFile(app.executorService);
                        app.projectedVideoOverlays.add(pba);
                        app.fireMap.updateWith(pba);
                        CheckboxRow overlayRow = overlaysList.addCheckboxRow(pba.lastSetParameters.timestamp + ".bin", new CheckboxRowCallbacks() {
                            // An anonymous class cannot take constructor arguments, so
                            // initialize() stores the annotation and returns this for the
                            // addCheckboxRow call. The field shadows the enclosing local of the
                            // same name.
                            ProjectedBitmapAnnotation pba;
                            boolean currentValue = false;
                            @Override public boolean getCurrentValue(Row row) {
                                return currentValue;
                            }
                            @Override public void onCheckedChanged(Row row, boolean isChecked) {
                                currentValue = isChecked;
                                if(currentValue) {
                                    map.addProjectedBitmapAnnotation(pba);
                                } else {
                                    map.removeProjectedBitmapAnnotation(pba);
                                }
                            }
                            CheckboxRowCallbacks initialize(ProjectedBitmapAnnotation pba) {this.pba = pba; return this;}
                        }.initialize(pba));
                        Date date = new Date(pba.lastSetParameters.timestamp);
                        overlayRow.setDescription(DisplayOverlays.dateFormat.format(date));
                        overlayRow.setIcon(pba.getBitmap());
                    }
                }
            }
            if(c1c2functions[1] == 3) {
                if(app.djiApi.c2Pressed && !c2PreviouslyPressed) {
                    if(cameraView.maximized) {
                        minimizeCamera();
                    } else {
                        maximizeCamera();
                    }
                }
            } else if(c1c2functions[1] == 14) {
                if(app.djiApi.c2Pressed && !c2PreviouslyPressed) {
                    ProjectedBitmapAnnotationParameters pbap = null;
                    if(cameraVideoFeed == 1) {
                        pbap = app.djiApi.primaryVideoFeedProjectedBitmap.lastSetParameters;
                    } else if(cameraVideoFeed == 2) {
                        pbap = app.djiApi.secondaryVideoFeedProjectedBitmap.lastSetParameters;
                    }
                    if((pbap != null) && (pbap.bmp != null)) {
                        ProjectedBitmapAnnotation pba = new ProjectedBitmapAnnotation();
                        pba.set(pbap);
                        pbap.saveToFile(app.executorService);
                        app.projectedVideoOverlays.add(pba);
                        app.fireMap.updateWith(pba);
                        CheckboxRow overlayRow = overlaysList.addCheckboxRow(pba.lastSetParameters.timestamp + ".bin", new CheckboxRowCallbacks() {
                            ProjectedBitmapAnnotation pba;
                            boolean currentValue = false;
                            @Override public boolean getCurrentValue(Row row) {
                                return currentValue;
                            }
                            @Override public void onCheckedChanged(Row row, boolean isChecked) {
                                currentValue = isChecked;
                                if(currentValue) {
                                    map.addProjectedBitmapAnnotation(pba);
                                } else {
                                    map.removeProjectedBitmapAnnotation(pba);
                                }
                            }
                            CheckboxRowCallbacks initialize(ProjectedBitmapAnnotation pba) {this.pba = pba; return this;}
                        }.initialize(pba));
                        Date date = new Date(pba.lastSetParameters.timestamp);
                        overlayRow.setDescription(DisplayOverlays.dateFormat.format(date));
                        overlayRow.setIcon(pba.getBitmap());
                    }
                }
            }
            // These are recorded after both buttons are handled, so each button's edge test in the
            // next frame sees this frame's state.
            c1PreviouslyPressed = app.djiApi.c1Pressed;
            c2PreviouslyPressed = app.djiApi.c2Pressed;

            cameraView.setAspectRatio(app.djiApi.getFeedViewAspectRatioWidth(), app.djiApi.getFeedViewAspectRatioHeight());
            if(cameraView.virtualJoystickActive) {
                // Rotate the gimbal from the virtual joystick: 20 degrees per second per 160dp of deflection, slower at high zoom
                float rateOfZoomInterms160dpJoystick = 20; // degrees per second
                float rateOfZoom = rateOfZoomInterms160dpJoystick / (160*app.pixelsPerDp); // switch dp to pixels
                rateOfZoom = rateOfZoom / app.djiApi.getCameraZoom(0); // slow down for high zoom levels
                // Dy is negated because screen y grows downward while the first gimbal argument
                // grows the other way.
                app.djiApi.rotateGimbal0Speed(-cameraView.virtualJoystickDy * rateOfZoom, cameraView.virtualJoystickDx * rateOfZoom);
            } else if(wasMovingVirtualJoystick) {
                app.djiApi.rotateGimbal0Speed(0, 0);
            }
            wasMovingVirtualJoystick = cameraView.virtualJoystickActive;

            // Zoom follows the pinch circle relative to its initial diameter
            if(cameraView.zoomCircleActive) {
                // On the first frame of a pinch, only the starting zoom is captured. Later frames
                // scale it by how much the circle's diameter has changed. For example, a starting
                // zoom of 2 with the diameter growing from 300 to 450 gives a zoom of 3. Values
                // below 1 are clamped to 1, and both cameras receive the same zoom.
                if(!wasZooming) {
                    initialZoom = app.djiApi.getCameraZoom(0);
                } else {
                    float newZoom = (initialZoom * cameraView.zoomDiameter / cameraView.zoomInitialDiameter);
                    if(newZoom < 1) newZoom = 1;
                    if(app.djiApi!=null) {
                        app.djiApi.setCameraZoom(0, newZoom);
                        app.djiApi.setCameraZoom(1, newZoom);
                    }
                }
            }
            wasZooming = cameraView.zoomCircleActive;

            // Only draw the drone pitch circle when the gimbal was recently moved (one second ago or less) unless alwaysDisplayHudPref
            cameraView.drawPitchSphere = ((System.currentTimeMillis() - app.djiApi.getLastTimeGimbalWasMoving()) < 1000) || (app.preferences.alwaysDisplayHudPref.get() != 0);

        } else { // else if app.djiApi == null
            // Drone status bar display
            uasStatus.setText(StaticApp.getStr(R.string.status_disconnected));
            horizontalSpeed.setText(app.unitFormatter.formatUnknownSpeed());
            verticalSpeed.setText(app.unitFormatter.formatUnknownSpeed());
            distance.setText(app.unitFormatter.formatUnknownDistance());
            altitude.setText(app.unitFormatter.formatUnknownDistance());
            if(lowAltitudeWarning.getVisibility() == View.VISIBLE) {
                lowAltitudeWarningPaddingRequired = 0;
                updateMapPadding();
                lowAltitudeWarning.setVisibility(View.GONE);
            }

            // Video feed buttons
            if(showPrimaryVideoFeedButton.getCurrentTextColor() != grey) {
                showPrimaryVideoFeedButton.setTextColor(grey);
            }
            if(showSecondaryVideoFeedButton.getCurrentTextColor() != grey) {
                showSecondaryVideoFeedButton.setTextColor(grey);
            }
            oldSmartRthCountingDown = false;
            oldLandingConfirmationNeeded = false;
            c1PreviouslyPressed = false;
            c2PreviouslyPressed = false;

            cameraView.drawPitchSphere = false;
        }

        // Transect settings list: 2 = mapping, 1 = surveying
        if(transectSettingsList.getVisibility() == View.VISIBLE) {
            transectHeading.setDescription(app.preferences.getTransectZigZagHeading() + "\u00b0");
            transectSpacing.setDescription(app.unitFormatter.formatDistance(app.preferences.getDistanceBetweenTransects()));
            transectOvershootDistance.setDescription(app.unitFormatter.formatDistance(app.preferences.getTransectOvershootDistance()));
            transectPurpose.updateDescription();
            transectRegionArea.setDescription(app.unitFormatter.formatArea(app.transectRegion.area));
            int purpose = app.preferences.getTransectPurpose();
            if(purpose == 2) {
                if(app.preferences.snapMode.get() == 0) {
                    transectAltitudeAgl.setVisibility(View.VISIBLE);
                    transectAltitudeAtl.setVisibility(View.GONE);
                } else {
                    transectAltitudeAgl.setVisibility(View.GONE);
                    transectAltitudeAtl.setVisibility(View.VISIBLE);
                }
                transectAltitudeAgl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAgl.get()));
                transectAltitudeAtl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAtl.get()));
                transectCruiseSpeed.setVisibility(View.VISIBLE);
                transectCruiseSpeed.setDescription(app.unitFormatter.formatSpeed(app.preferences.getCruiseSpeedPreference()));
                transectTimeAlongActivePath.setVisibility(View.GONE);
                transectHorizontalDistanceAlongActivePath.setVisibility(View.GONE);
                transectEstimatedNumPhotos.setVisibility(View.VISIBLE);
                transectPhotoPeriod.setVisibility(View.VISIBLE);
                transectPhotoOverlap.setVisibility(View.VISIBLE);
                updateTransectPhotoPeriodAndDistanceDescriptions();
                transectSelectCamera.setVisibility(View.VISIBLE);
                updateTransectSelectCamera();
                // This repeats the FOV crop done at the start of the method, for display only. The
                // default specs instance blanks both descriptions.
                int preference = app.preferences.getCameraParametersSetForMapping();
                if(preference == -1) {
                    transectCustomCameraVerticalFov.setVisibility(View.VISIBLE);
                    transectCustomCameraHorizontalFov.setVisibility(View.VISIBLE);
                    transectCustomCameraVerticalFov.setDescription(UnitFormatter.formatAngle(app.preferences.getCustomCameraVerticalFovForMapping()));
                    transectCustomCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(app.preferences.getCustomCameraHorizontalFovForMapping()));
                    transectDjiCameraVerticalFov.setVisibility(View.GONE);
                    transectDjiCameraHorizontalFov.setVisibility(View.GONE);
                } else {
                    transectDjiCameraVerticalFov.setVisibility(View.VISIBLE);
                    transectDjiCameraHorizontalFov.setVisibility(View.VISIBLE);
                    CameraSpecs output = app.djiApi.getCameraSpecs(preference);
                    if(output != CameraSpecs.default_CameraSpecs) {
                        SettingsDefinitions.PhotoAspectRatio aspectRatio = app.djiApi.getPhotoAspectRatio(preference);
                        if(aspectRatio == null) {
                            output.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
                        } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
                            output.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
                        } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
                            output.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
                        } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
                            output.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
                        } else {
                            output.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
                        }
                        transectDjiCameraVerticalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[1]));
                        transectDjiCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[0]));
                    } else {
                        transectDjiCameraVerticalFov.setDescription(null);
                        transectDjiCameraHorizontalFov.setDescription(null);
                    }
                    transectCustomCameraVerticalFov.setVisibility(View.GONE);
                    transectCustomCameraHorizontalFov.setVisibility(View.GONE);
                }
            } else if(purpose == 1) {
                if(app.preferences.snapMode.get() == 0) {
                    transectAltitudeAgl.setVisibility(View.VISIBLE);
                    transectAltitudeAtl.setVisibility(View.GONE);
                } else {
                    transectAltitudeAgl.setVisibility(View.GONE);
                    transectAltitudeAtl.setVisibility(View.VISIBLE);
                }
                transectAltitudeAgl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAgl.get()));
                transectAltitudeAtl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAtl.get()));
                transectCruiseSpeed.setVisibility(View.VISIBLE);
                transectTimeAlongActivePath.setVisibility(View.VISIBLE);
                transectHorizontalDistanceAlongActivePath.setVisibility(View.VISIBLE);
                transectEstimatedNumPhotos.setVisibility(View.GONE);
                transectPhotoPeriod.setVisibility(View.GONE);
                transectPhotoOverlap.setVisibility(View.GONE);
                transectSelectCamera.setVisibility(View.GONE);
                transectDjiCameraHorizontalFov.setVisibility(View.GONE);
                transectDjiCameraVerticalFov.setVisibility(View.GONE);
                transectCustomCameraHorizontalFov.setVisibility(View.GONE);
                transectCustomCameraVerticalFov.setVisibility(View.GONE);
            } else {
                transectAltitudeAgl.setVisibility(View.GONE);
                transectAltitudeAtl.setVisibility(View.GONE);
                transectCruiseSpeed.setVisibility(View.GONE);
                transectTimeAlongActivePath.setVisibility(View.GONE);
                transectHorizontalDistanceAlongActivePath.setVisibility(View.GONE);
                transectEstimatedNumPhotos.setVisibility(View.GONE);
                transectPhotoPeriod.setVisibility(View.GONE);
                transectPhotoOverlap.setVisibility(View.GONE);
                transectSelectCamera.setVisibility(View.GONE);
                transectDjiCameraHorizontalFov.setVisibility(View.GONE);
                transectDjiCameraVerticalFov.setVisibility(View.GONE);
                transectCustomCameraHorizontalFov.setVisibility(View.GONE);
                transectCustomCameraVerticalFov.setVisibility(View.GONE);
            }

        }

        if(waypointSettingsList.getVisibility() == View.VISIBLE) {
            // snapMode 0 shows the AGL altitude row and any other value the ATL row, as in the
            // transect list.
            if(app.preferences.snapMode.get() == 0) {
                snapAltitudeAgl.setVisibility(View.VISIBLE);
                snapAltitudeAtl.setVisibility(View.GONE);
            } else {
                snapAltitudeAgl.setVisibility(View.GONE);
                snapAltitudeAtl.setVisibility(View.VISIBLE);
            }
            snapMode.updateDescription();
            snapAltitudeAgl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAgl.get()));
            snapAltitudeAtl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAtl.get()));
        }

        // Bounding box around drone, home and waypoints, used to decide where to request elevations
        double minLatitude = 10000;
        double maxLatitude = -10000;
        double minLongitude = 10000;
        double maxLongitude = -10000;

        double lat; double lng;
        if(app.djiApi != null) {
            lat = app.djiApi.getDroneLatitude();
            if (!Double.isNaN(lat)) {
                if (lat < minLatitude) {
                    minLatitude = lat;
                }
                if (lat > maxLatitude) {
                    maxLatitude = lat;
                }
            }
            lng = app.djiApi.getDroneLongitude();
            if (!Double.isNaN(lng)) {
                if (lng < minLongitude) {
                    minLongitude = lng;
                }
                if (lng > maxLongitude) {
                    maxLongitude = lng;
                }
            }
            lat = app.djiApi.getHomeLatitude();
            if (!Double.isNaN(lat)) {
                if (lat < minLatitude) {
                    minLatitude = lat;
                }
                if (lat > maxLatitude) {
                    maxLatitude = lat;
                }
            }
            lng = app.djiApi.getHomeLongitude();
            if (!Double.isNaN(lng)) {
                if (lng < minLongitude) {
                    minLongitude = lng;
                }
                if (lng > maxLongitude) {
                    maxLongitude = lng;
                }
            }
        }
        // Waypoint coordinates are used without a NaN check, unlike the drone and home values
        // above.
        for (int i = 0; i < app.waypointsManager.waypoints.size(); i++) {
            WaypointInfo waypoint = app.waypointsManager.waypoints.get(i);
            if (waypoint.position.latitude < minLatitude) {
                minLatitude = waypoint.position.latitude;
            }
            if (waypoint.position.latitude > maxLatitude) {
                maxLatitude = waypoint.position.latitude;
            }
            if (waypoint.position.longitude < minLongitude) {
                minLongitude = waypoint.position.longitude;
            }
            if (waypoint.position.longitude > maxLongitude) {
                maxLongitude = waypoint.position.longitude;
            }
        }
        // The box counts as valid only when at least one latitude and at least one longitude
        // replaced the sentinels. A drone latitude that arrives without its longitude, with no
        // waypoints, leaves the longitude range inverted. The whole box is then rejected and the
        // visible-map branch runs instead.
        boolean reportedPositionIsValid = !(maxLatitude < minLatitude) && !(maxLongitude < minLongitude);

        if(reportedPositionIsValid) {
            // Request elevations covering the bounding box, at least 3 km around its center
            double centerLat = (minLatitude + maxLatitude)/2.0;
            double centerLng = (minLongitude + maxLongitude)/2.0;
            LatLngToMeters centerLltm = new LatLngToMeters(centerLat, centerLng);
            // This is the distance from the box centre to its north-east corner, which is half the
            // diagonal, and it is used as the request radius. For example, a 4 km by 3 km box
            // gives sqrt(2000² + 1500²) = 2500 m, which is then raised to the 3000 m floor.
            double x = centerLltm.x(maxLongitude);
            double y = centerLltm.y(maxLatitude);
            double maxDimensionOfReportedPosition = Math.sqrt(x * x + y * y);
            if(maxDimensionOfReportedPosition < 3000) {
                maxDimensionOfReportedPosition = 3000;
            }
            app.elevationMapManager.requestElevationsAround(centerLat, centerLng, maxDimensionOfReportedPosition);
        } else {
            // Nothing known: request elevations around the visible map region only if it fits within 3 km of its center
            double[] visibleRegion = new double[4];
            map.projection.visibleRegion(visibleRegion);
            double centerLat = (visibleRegion[0] + visibleRegion[2])/2.0;
            double centerLng = (visibleRegion[1] + visibleRegion[3])/2.0;
            LatLngToMeters centerLltm = new LatLngToMeters(centerLat, centerLng);
            // This measures the distance from the centre to the corner held in visibleRegion[0]
            // and [1]. Elevations are requested only when that half-diagonal is 3000 m or less. A
            // zoomed-out view therefore triggers no request until a drone, home or waypoint
            // position is known.
            double x = centerLltm.x(visibleRegion[1]);
            double y = centerLltm.y(visibleRegion[0]);
            double distanceToSouthwestCorner = Math.sqrt(x * x + y * y);
            if(distanceToSouthwestCorner <= 3000) {
                app.elevationMapManager.requestElevationsAround(centerLat, centerLng, 3000);
            }
        }

        // Display the elevation side bar if embedded elevation map exists, and the relevant widgets aren't in the way
        if(map.hasEmbedded(StaticApp.getInstance().elevationMapManager) && (waypointProfileView.getVisibility() != View.VISIBLE) && !cameraView.maximized && (overlaysList.getVisibility() != View.VISIBLE) && (missionsListLayout.getVisibility() != View.VISIBLE) && (transectSettingsList.getVisibility() != View.VISIBLE)) {
            double[] minAndMaxElevation = app.elevationMapManager.getMinAndMaxElevation();
            elevationLegend.setLegendInfo(
                    app.elevationMapManager.getHeight(app.djiApi.getHomeLatitude(), app.djiApi.getHomeLongitude()),
                    app.waypointsManager.getReferenceElevation(),
                    app.elevationMapManager.getHeight(app.djiApi.getDroneLatitude(), app.djiApi.getDroneLongitude()),
                    app.djiApi.getAltitudeAboveReferenceLocation(), minAndMaxElevation[0], minAndMaxElevation[1],
                    app.djiApi.isFlying(),
                    app.djiApi.getNumPropellers());
            elevationSideBar.setVisibility(View.VISIBLE);
            if(elevationSideBar.getWidth() != elevationLegendPaddingRequired) {
                elevationLegendPaddingRequired = elevationSideBar.getWidth();
                updateMapPadding();
            } else {
                elevationLegendPaddingRequired = elevationSideBar.getWidth();
            }
        } else {
            elevationSideBar.setVisibility(View.GONE);
            if(elevationLegendPaddingRequired != 0) {
                elevationLegendPaddingRequired = 0;
                updateMapPadding();
            } else {
                elevationLegendPaddingRequired = 0;
            }
        }

        // Payload
        if (app.isPayloadEnabled() && (app.payload.payloadType == 1 || app.payload.payloadType == 2 || (app.payload.payloadType == 0 && (app.preferences.getIgnisControlInterface() == 1 || app.preferences.getIgnisControlInterface() == 2)))) {
            ignisButton.setVisibility(View.VISIBLE);
            if (app.payload.ignisThroughDrone.isConditionRed()) {
                ignisStatus.setTextColor(0xFFFF0000);
            } else if (app.payload.ignisThroughDrone.isConditionYellow()) {
                ignisStatus.setTextColor(0xFFFFFF00);
            } else {
                ignisStatus.setTextColor(0xFFFFFFFF);
            }
            if (app.payload.ignisThroughDrone.canStartDropping()) {
                ignisStartButton.setTextColor(white);
            } else {
                ignisStartButton.setTextColor(grey);
            }
            if (app.payload.ignisThroughDrone.isConditionRed()) {
                ignisIcon.setImageResource(R.drawable.ignition_sphere_icon_red);
                ignisDropCount.setTextColor(0xFFFF0000);
            } else if (app.payload.ignisThroughDrone.isConditionYellow()) {
                ignisIcon.setImageResource(R.drawable.ignition_sphere_icon_yellow);
                ignisDropCount.setTextColor(0xFFFFFF00);
            } else {
                ignisIcon.setImageResource(R.drawable.ignition_sphere_icon);
                ignisDropCount.setTextColor(0xFFFFFFFF);
            }
            if (app.payload.ignisThroughDrone.isHighTemperature()) {
                ignisTemperature.setTextColor(0xFFFF0000);
            } else {
                ignisTemperature.setTextColor(0xFFFFFFFF);
            }
            if (app.payload.ignisThroughDrone.isDropping()) { // rotate while dropping
                // The icon turns 360 degrees per second of dropping. After 2.5 s it is at 900,
                // which the view wraps visually. The 360L literal keeps the multiplication in long
                // arithmetic.
                ignisIcon.setRotation(360L*(currentTimeMillis - app.payload.ignisThroughDrone.timeDroppingStarted)/1000);
            } else { // don't rotate while not dropping
                ignisIcon.setRotation(0);
            }
            if (app.payload.ignisThroughDrone.knowsTemperature()) {
                ignisTemperature.setText(app.unitFormatter.formatTemperature(app.payload.ignisThroughDrone.getTemperatureCelsius()));
            } else {
                ignisTemperature.setText(app.unitFormatter.formatUnknownTemperature());
            }
            // Interface 1 drops by period, so the spacing readout is hidden.
            if(app.preferences.getIgnisControlInterface() == 1) {
                ignisDropSpacing.setVisibility(View.GONE);
            } else {
                ignisDropSpacing.setVisibility(View.VISIBLE);
                ignisDropSpacing.setText(app.unitFormatter.formatDistance(app.preferences.getIgnis2DropSpacingPreference()));
            }
            if (app.payload.ignisThroughDrone.isConnected()) {
                ignisDropCount.setText(String.format("%d", app.payload.ignisThroughDrone.getDropCountThisFlight()));
            } else {
                ignisDropCount.setText(StaticApp.getStr(R.string.unknown_char));
            }
            double v = app.payload.ignisThroughDrone.getBatteryVoltage();
            ignisBatteryVoltage.setText(StaticApp.getStr(R.string.format_volts, v));
            double minv = app.payload.ignisThroughDrone.getMinBatteryVoltage();
            double maxv = app.payload.ignisThroughDrone.getMaxBatteryVoltage();
            // The range from min to max voltage is split into eight equal steps. Odd steps flash
            // between two icons and even steps hold one. For example, with a 10.0 to 12.4 V range,
            // dv is 0.3: 10.2 V flashes battery_0/battery_1, and 10.5 V shows battery_1 steadily.
            // At or below the minimum it is always battery_0.
            double dv = (maxv - minv) / 8.0;
            if (v <= minv) {
                ignisBattery.setImageResource(R.drawable.battery_0);
            } else if (v <= minv + dv) {
                if (flashingLightsOn) {
                    ignisBattery.setImageResource(R.drawable.battery_1);
                } else {
                    ignisBattery.setImageResource(R.drawable.battery_0);
                }
            } else if (v <= minv + 2.0 * dv) {
                ignisBattery.setImageResource(R.drawable.battery_1);
            } else if (v <= minv + 3.0 * dv) {
                if (flashingLightsOn) {
                    ignisBattery.setImageResource(R.drawable.battery_2);
                } else {
                    ignisBattery.setImageResource(R.drawable.battery_1);
                }
            } else if (v <= minv + 4.0 * dv) {
                ignisBattery.setImageResource(R.drawable.battery_2);
            } else if (v <= minv + 5.0 * dv) {
                if (flashingLightsOn) {
                    ignisBattery.setImageResource(R.drawable.battery_3);
                } else {
                    ignisBattery.setImageResource(R.drawable.battery_2);
                }
            } else if (v <= minv + 6.0 * dv) {
                ignisBattery.setImageResource(R.drawable.battery_3);
            } else if (v <= minv + 7.0 * dv) {
                if (flashingLightsOn) {
                    ignisBattery.setImageResource(R.drawable.battery_4);
                } else {
                    ignisBattery.setImageResource(R.drawable.battery_3);
                }
            } else {
                ignisBattery.setImageResource(R.drawable.battery_4);
            }
            ignisStatus.setText(app.payload.ignisThroughDrone.getStatus());
            checkIgnisEmergencyReleaseConfirmationMenu();

            // The submenu opens only when the count grows, and the count is stored every frame.
            // Each new message therefore opens the submenu once, and a count that drops back opens
            // nothing.
            if(app.payload.ignisThroughDrone.getNumNotifications() > numIgnisNotifications) {
                // new message, show notifications menu
                showSubMenus(ignisSubMenu, null);
            }
            numIgnisNotifications = app.payload.ignisThroughDrone.getNumNotifications();
        } else {
            ignisButton.setVisibility(View.GONE);
        }
        if (app.isPayloadEnabled() && (app.payload.payloadType == 3 || (app.payload.payloadType == 0 && app.preferences.getIgnisControlInterface() == 3))) {
            waterSamplerButton.setVisibility(View.VISIBLE);
            // status bit 0x1: pumping, status bit 0x10: sampled
            if ((app.payload.waterSampler.statusBits & 1) != 0 && app.payload.waterSampler.isInTheWater()) {
                if (app.payload.waterSampler.isFull()) {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_full_pumping);
                } else {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_half_pumping);
                }
            } else {
                if (app.payload.waterSampler.isFull()) {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_full);
                } else if((app.payload.waterSampler.statusBits & 0x10) != 0) {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_half);
                } else {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_empty);
                }
            }
            if (app.payload.waterSampler.isInTheWater()) {
                waterSamplerIconLeft.setImageResource(R.drawable.ws_wet);
            } else {
                waterSamplerIconLeft.setImageResource(R.drawable.ws_dry);
            }
            // Both readings arrive in tenths, for example 215 becomes 21.5 °C and 124 becomes 12.4
            // V.
            waterSamplerTemperature.setText(app.unitFormatter.formatTemperature(app.payload.waterSampler.pressureTempTenthsC / 10.0));
            double v = (app.payload.waterSampler.batteryVoltageTenthsV / 10.0);
            waterSamplerBatteryVoltage.setText(StaticApp.getStr(R.string.format_volts, v));
            double minv = app.payload.waterSampler.getMinBatteryVoltage();
            double maxv = app.payload.waterSampler.getMaxBatteryVoltage();
            double dv = (maxv - minv) / 8.0;
            if (v <= minv) {
                waterSamplerBattery.setImageResource(R.drawable.battery_0);
            } else if (v <= minv + dv) {
                if (flashingLightsOn) {
                    waterSamplerBattery.setImageResource(R.drawable.battery_1);
                } else {
                    waterSamplerBattery.setImageResource(R.drawable.battery_0);
                }
            } else if (v <= minv + 2.0 * dv) {
                waterSamplerBattery.setImageResource(R.drawable.battery_1);
            } else if (v <= minv + 3.0 * dv) {
                if (flashingLightsOn) {
                    waterSamplerBattery.setImageResource(R.drawable.battery_2);
                } else {
                    waterSamplerBattery.setImageResource(R.drawable.battery_1);
                }
            } else if (v <= minv + 4.0 * dv) {
                waterSamplerBattery.setImageResource(R.drawable.battery_2);
            } else if (v <= minv + 5.0 * dv) {
                if (flashingLightsOn) {
                    waterSamplerBattery.setImageResource(R.drawable.battery_3);
                } else {
                    waterSamplerBattery.setImageResource(R.drawable.battery_2);
                }
            } else if (v <= minv + 6.0 * dv) {
                waterSamplerBattery.setImageResource(R.drawable.battery_3);
            } else if (v <= minv + 7.0 * dv) {
                if (flashingLightsOn) {
                    waterSamplerBattery.setImageResource(R.drawable.battery_4);
                } else {
                    waterSamplerBattery.setImageResource(R.drawable.battery_3);
                }
            } else {
                waterSamplerBattery.setImageResource(R.drawable.battery_4);
            }
            waterSamplerStatus.setText(app.payload.waterSampler.getStatus());
        } else {
            waterSamplerButton.setVisibility(View.GONE);
        }

        KmzEditor editor = StaticApp.getInstance().kmzEditor;

        // Tools: 1 = line, 2 = eraser, 3 = marker
        if (editor.getCurrentTool() == 1) {
            // These seven packed colours must match the values the editor assigns. Any other
            // colour shows the red line icon, while the drone path below shows its no-colour icon
            // instead.
            if (editor.currentColor == -2293760) {
                lineToolButton.setImageResource(R.drawable.line_tool_red);
            } else if (editor.currentColor == -2265088) {
                lineToolButton.setImageResource(R.drawable.line_tool_orange);
            } else if (editor.currentColor == -8960) {
                lineToolButton.setImageResource(R.drawable.line_tool_yellow);
            } else if (editor.currentColor == -16724790) {
                lineToolButton.setImageResource(R.drawable.line_tool_aqua);
            } else if (editor.currentColor == -16751389) {
                lineToolButton.setImageResource(R.drawable.line_tool_blue);
            } else if (editor.currentColor == -8191330) {
                lineToolButton.setImageResource(R.drawable.line_tool_purple);
            } else if (editor.currentColor == -1) {
                lineToolButton.setImageResource(R.drawable.line_tool_white);
            } else {
                lineToolButton.setImageResource(R.drawable.line_tool_red);
            }
        } else {
            lineToolButton.setImageResource(R.drawable.line_tool_deselected);
        }

        if (editor.getCurrentTool() == 2) {
            eraserToolButton.setImageResource(R.drawable.eraser_tool_selected);
        } else {
            eraserToolButton.setImageResource(R.drawable.eraser_tool);
        }

        // Markers: 0 = flag, 1 = fire, 2 = smoke, 3 = heat, 4 = obstruction
        if (editor.getCurrentTool() == 3) {
            // An unknown marker index shows the flag icon, both selected and unselected.
            if (editor.currentMarker == 0) {
                markerToolButton.setImageResource(R.drawable.flag_white_icon_selected);
            } else if (editor.currentMarker == 1) {
                markerToolButton.setImageResource(R.drawable.fire_icon_selected);
            } else if (editor.currentMarker == 2) {
                markerToolButton.setImageResource(R.drawable.smoke_icon_selected);
            } else if (editor.currentMarker == 3) {
                markerToolButton.setImageResource(R.drawable.heat_icon_selected);
            } else if (editor.currentMarker == 4) {
                markerToolButton.setImageResource(R.drawable.obstruction_icon_selected);
            } else {
                markerToolButton.setImageResource(R.drawable.flag_white_icon_selected);
            }
        } else {
            if (editor.currentMarker == 0) {
                markerToolButton.setImageResource(R.drawable.flag_white_icon);
            } else if (editor.currentMarker == 1) {
                markerToolButton.setImageResource(R.drawable.fire_icon);
            } else if (editor.currentMarker == 2) {
                markerToolButton.setImageResource(R.drawable.smoke_icon);
            } else if (editor.currentMarker == 3) {
                markerToolButton.setImageResource(R.drawable.heat_icon);
            } else if (editor.currentMarker == 4) {
                markerToolButton.setImageResource(R.drawable.obstruction_icon);
            } else {
                markerToolButton.setImageResource(R.drawable.flag_white_icon);
            }
        }

        if (editor.dronePathColor == -2293760) {
            dronePathColorButton.setImageResource(R.drawable.drone_path_red);
        } else if (editor.dronePathColor == -2265088) {
            dronePathColorButton.setImageResource(R.drawable.drone_path_orange);
        } else if (editor.dronePathColor == -8960) {
            dronePathColorButton.setImageResource(R.drawable.drone_path_yellow);
        } else if (editor.dronePathColor == -16724790) {
            dronePathColorButton.setImageResource(R.drawable.drone_path_aqua);
        } else if (editor.dronePathColor == -16751389) {
            dronePathColorButton.setImageResource(R.drawable.drone_path_blue);
        } else if (editor.dronePathColor == -8191330) {
            dronePathColorButton.setImageResource(R.drawable.drone_path_purple);
        } else if (editor.dronePathColor == -1) {
            dronePathColorButton.setImageResource(R.drawable.drone_path_white);
        } else {
            dronePathColorButton.setImageResource(R.drawable.drone_path_no_color);
        }


        // Row 0 of this list is reserved for the "Blank Overlay" link, and the cast in the else
        // branch relies on it having been created here. Rows are only ever appended. Surplus rows
        // from a longer earlier cache are hidden rather than removed, and reused later.
        if (editKmzsOpenFileList.getVisibility() != View.GONE) {
            LinkRow blankFile;
            if (editKmzsOpenFileList.rows.size() <= 0) {
                blankFile = editKmzsOpenFileList.addLinkRow("Blank Overlay", new LinkRowCallbacks() {
                    @Override
                    public void onClick() {
                        app.kmzEditor.newKmz();
                        editKmzsOpenFileList.setVisibility(View.GONE);
                    }
                });
            } else {
                blankFile = (LinkRow) editKmzsOpenFileList.rows.get(0);
            }
            blankFile.setTitle("Blank Overlay");
            blankFile.setDescription("Start a new blank overlay");
            blankFile.setVisibility(View.VISIBLE);
            blankFile.icon.setImageResource(com.garleno.sharedlibrary.R.drawable.file_icon);


            int rowListIndex = 1;

            for (int i = 0; i < app.kmzCache.cachedKmzs.size(); i++) {
                Row row;
                if (rowListIndex >= editKmzsOpenFileList.rows.size()) {
                    row = editKmzsOpenFileList.addDisplayRow("");
                    row.changeType(2);
                    row.contents.setOrientation(LinearLayout.HORIZONTAL);
                    // Each button captures the cache index i from when its row was created. Cache
                    // entry i always lands in row i + 1, so the captured index stays aligned with
                    // the row. The click reads whatever Kmz is at that index when pressed.
                    row.addButton("LOAD", -1, new View.OnClickListener() {
                        int kmzOverlayIndex;
                        View.OnClickListener initialize(int kmzOverlayIndex) {this.kmzOverlayIndex = kmzOverlayIndex; return this;}
                        @Override
                        public void onClick(View v) {
                            Kmz k = app.kmzCache.cachedKmzs.get(kmzOverlayIndex);
                            app.kmzEditor.openKmz(k);
                        }
                    }.initialize(i));
                    row.addButton("MERGE", -1, new View.OnClickListener() {
                        int kmzOverlayIndex;
                        View.OnClickListener initialize(int kmzOverlayIndex) {this.kmzOverlayIndex = kmzOverlayIndex; return this;}
                        @Override
                        public void onClick(View v) {
                            Kmz k = app.kmzCache.cachedKmzs.get(kmzOverlayIndex);
                            app.kmzEditor.mergeKmz(k);
                        }
                    }.initialize(i));
                } else {
                    row = editKmzsOpenFileList.rows.get(rowListIndex);
                }
                Kmz k = app.kmzCache.cachedKmzs.get(i);
                row.setTitle(k.getFileName());
                row.setDescription(k.getLastModifiedTimeString());
                row.setVisibility(View.VISIBLE);
                row.setIcon(k.icon);
                rowListIndex++;
            }
            for (; rowListIndex < editKmzsOpenFileList.rows.size(); rowListIndex++) {
                editKmzsOpenFileList.rows.get(rowListIndex).setVisibility(View.GONE);
            }
        }

        // Unlike the open list, only Kmzs already in the exported directory get rows here. Row
        // positions do not follow cache indices, so each row is given its Kmz again on every pass
        // through update().
        if (editKmzsSaveFileList.getVisibility() != View.GONE) {
            LinkRow blankFile;
            if (editKmzsSaveFileList.rows.size() <= 0) {
                blankFile = editKmzsSaveFileList.addLinkRow("New File", new LinkRowCallbacks() {
                    @Override
                    public void onClick() {
                        app.kmzEditor.saveKmz(null);
                    }
                });
            } else {
                blankFile = (LinkRow) editKmzsSaveFileList.rows.get(0);
            }
            blankFile.setTitle("New File");
            blankFile.setDescription("Save as a new file");
            blankFile.setVisibility(View.VISIBLE);
            blankFile.icon.setImageResource(com.garleno.sharedlibrary.R.drawable.file_icon);


            int rowListIndex = 1;

            for (int i = 0; i < app.kmzCache.cachedKmzs.size(); i++) {
                Kmz k = app.kmzCache.cachedKmzs.get(i);
                if (k.existsInExportedKmzsDirectory) {
                    ExportedKmzRow row;
                    if (rowListIndex >= editKmzsSaveFileList.rows.size()) {
                        row = editKmzsSaveFileList.addExportedKmzRow();
                    } else {
                        row = (ExportedKmzRow) editKmzsSaveFileList.rows.get(rowListIndex);
                    }
                    row.update(k, map);
                    row.setVisibility(View.VISIBLE);
                    rowListIndex++;
                }
            }
            for (; rowListIndex < editKmzsSaveFileList.rows.size(); rowListIndex++) {
                editKmzsSaveFileList.rows.get(rowListIndex).setVisibility(View.GONE);
            }
        }

        // Each undo and redo button is white when the action is available and grey otherwise, with
        // its label taken from the owning stack. The same rule is used for transects, waypoints
        // and the geofence.
        undoEditKmzButton.setText(app.kmzEditor.undoableActionStack.formatUndoText());
        if (app.kmzEditor.undoableActionStack.undoAvailable()) {
            undoEditKmzButton.setTextColor(white);
        } else {
            undoEditKmzButton.setTextColor(grey);
        }
        redoEditKmzButton.setText(app.kmzEditor.undoableActionStack.formatRedoText());
        if (app.kmzEditor.undoableActionStack.redoAvailable()) {
            redoEditKmzButton.setTextColor(white);
        } else {
            redoEditKmzButton.setTextColor(grey);
        }

        undoTransectButton.setText(app.transectRegion.formatUndoText());
        redoTransectButton.setText(app.transectRegion.formatRedoText());
        if (app.transectRegion.undoAvailable()) {
            undoTransectButton.setTextColor(white);
        } else {
            undoTransectButton.setTextColor(grey);
        }
        if (app.transectRegion.redoAvailable()) {
            redoTransectButton.setTextColor(white);
        } else {
            redoTransectButton.setTextColor(grey);
        }

        undoWaypointsButton.setText(app.waypointsManager.formatUndoText());
        redoWaypointsButton.setText(app.waypointsManager.formatRedoText());
        if (app.waypointsManager.undoAvailable()) {
            undoWaypointsButton.setTextColor(white);
        } else {
            undoWaypointsButton.setTextColor(grey);
        }
        if (app.waypointsManager.redoAvailable()) {
            redoWaypointsButton.setTextColor(white);
        } else {
            redoWaypointsButton.setTextColor(grey);
        }

        if (UserLocationAnnotation.getUserLatLng() != null) {
            centerMapOnUserButton.setTextColor(white);
        } else {
            centerMapOnUserButton.setTextColor(grey);
        }

        undoGeofenceButton.setText(app.geofence.formatUndoText());
        redoGeofenceButton.setText(app.geofence.formatRedoText());
        if (app.geofence.undoAvailable()) {
            undoGeofenceButton.setTextColor(white);
        } else {
            undoGeofenceButton.setTextColor(grey);
        }
        if (app.geofence.redoAvailable()) {
            redoGeofenceButton.setTextColor(white);
        } else {
            redoGeofenceButton.setTextColor(grey);
        }

        LatLng latLng = UserLocationAnnotation.getUserLatLng();
        // This fallback centring uses the tablet's own location with the same 2000 m minimum view.
        // It applies only when no drone fix has centred the map already.
        if (latLng != null && !mapCentered) {
            double appropriateZoom = MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, latLng.latitude);
            double effectiveZoom = map.projection.zoom();
            if (effectiveZoom < appropriateZoom) {
                effectiveZoom = appropriateZoom;
            }
            map.moveCamera(latLng.latitude, latLng.longitude, effectiveZoom, 0);
            mapCentered = true;
        }

        // The cast assumes every row in missionsList is a MissionRow.
        for (int i = 0; i < missionsList.rows.size(); i++) {
            ((MissionRow) missionsList.rows.get(i)).update();
        }

        //auto emergency release
        if (StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter >= 0 && System.currentTimeMillis() < StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter) {
            autoEmergencyReleaseTimerStringBuilder.setLength(0);
            autoEmergencyReleaseTimerStringBuilder.append("Ignis will automatically Emg Release in ");
            autoEmergencyReleaseTimerStringBuilder.append((StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter - System.currentTimeMillis()) / 1000);
            autoEmergencyReleaseTimerStringBuilder.append(" seconds");
            ignisAutoEmergencyReleaseTimerText.setText(autoEmergencyReleaseTimerStringBuilder.toString());
            showSubMenus(ignisSubMenu, ignisAutoEmergencyReleaseMenu);
        } else {
            // Once the deadline passes or is cleared, the ignis submenu is reset only if the
            // release panel is still showing. A user who closed it is not disturbed.
            if (ignisAutoEmergencyReleaseMenu.getVisibility() != View.GONE) {
                showSubMenus(ignisSubMenu, null);
            }
        }

    }



}
