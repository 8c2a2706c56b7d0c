package com.garleno.djisharedlibrary;

import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import com.garleno.sharedlibrary.BatteryDisplay;
import com.garleno.sharedlibrary.CameraSpecs;
import com.garleno.sharedlibrary.DroneMapAnnotation;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.elevation_map.ElevationMapLegendView;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRow;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.expandable_row_list.SliderRow;
import com.garleno.sharedlibrary.flyactivityutils.DisplayOverlays;
import com.garleno.sharedlibrary.hud.CameraView;
import com.garleno.sharedlibrary.maps.MapActivity;
import com.garleno.sharedlibrary.maps.MapMarker;
import com.garleno.sharedlibrary.speech_bubble.SpeechBubbleGenerator;
import com.garleno.sharedlibrary.string_gallery.StringGallery;
import com.garleno.sharedlibrary.string_gallery.StringGallerySelectionCallback;
import com.garleno.sharedlibrary.units.UnitFormatter;
import com.garleno.sharedlibrary.waypoints.WaypointProfileView;

import dji.common.camera.SettingsDefinitions;

import java.util.ArrayList;

/**
 * This is the flight screen built on MapActivity. It holds the status bars, sub menus, camera
 * exposure controls, payload panels and the waypoint, transect, geofence and KMZ editing tools.
 * The setting rows for each of these also live here.
 */
public class FlyActivity extends MapActivity
{
    // Used to track the height of menu bars.
    int droneStatusBarHeight = 0;
    int lowerDroneStatusBarHeight = 0;

    /**
     * This is the shared application instance that supplies preferences and djiApi to the
     * callbacks in this class.
     */
    DjiStaticApp app = DjiStaticApp.getInstance();

    DroneMapAnnotation uas;
    MapMarker homeLocation;
    MapMarker latLngMarkerDescription = null;
    Paint latLngMarkerDescriptionTextPaint;

    SpeechBubbleGenerator sbg = new SpeechBubbleGenerator();

    FrameLayout statusBarBackground;
    FrameLayout navigationBarBackground;
    FrameLayout rightNavigationBarBackground;
    LinearLayout missionsListLayout;
    TextView distance, horizontalSpeed, verticalSpeed, altitude, latitude, longitude;
    Space distanceSpace, horizontalSpeedSpace, verticalSpeedSpace, latitudeSpace, longitudeSpace;
    TextView toggleOverlaysButton;
    TextView recenterMapButton;
    LinearLayout lowerDroneStatusBar;
    int lowerDroneStatusBarOptions;
    LinearLayout lowAltitudeWarning;
    LinearLayout elevationSideBar;
    ElevationMapLegendView elevationLegend;
    CameraView cameraView;

    ExpandableRowListView missionsList;
    private ExpandableRowListView overlaysList;
    ImageView gpsSignalStrength;
    TextView numGpsSatellites;
    ImageView controllerSignalStrength;
    ImageView videoSignalStrength;
    TextView uasStatus;
    ImageView uasBattery;
    TextView uasBatteryPercentage;
    TextView detailedStatus;
    TextView autoTakeoffButton;
    TextView autoLandingButton;
    TextView gpsCorrectionButton;
    TextView thermalButton;
    TextView fovButton;
    TextView visibleFovValue;
    TextView thermalFovValue;
    TextView showPrimaryVideoFeedButton;
    TextView showSecondaryVideoFeedButton;

    // Sub menus
    LinearLayout gpsSubMenu;
    LinearLayout controllerSubMenu;
    LinearLayout batterySubMenu;
    LinearLayout cameraSubMenu;
    LinearLayout detailedStatusSubMenu;
    LinearLayout gpsCorrectionSubMenu;
    LinearLayout thermalDisplayModeSubMenu;
    LinearLayout fovSubMenu;
    LinearLayout videoFeedSubMenu;
    LinearLayout mapRecenteringSubMenu;
    LinearLayout filesSubMenu;
    LinearLayout confirmLandingSubSubMenu;
    LinearLayout lowBatteryRthWarningSubSubMenu;
    TextView lowBatteryRthTimer;

    // Map recentering
    TextView centerMapOnHomeButton;
    TextView centerMapOnUasButton;
    TextView centerMapOnUserButton;
    TextView markActualHomeLocationButton;
    TextView useReportedHomeLocationButton;

    // Camera controls
    LinearLayout cameraControlBar;
    ImageView autoExposureLockControlBar;
    Switch cameraModeSwitch;
    TextView cameraModeDetails;
    Switch photoModeSwitch;
    LinearLayout photoModeSwitchLayout;
    Button startRecordingButton;
    Button stopRecordingButton;
    TextView focusButton;
    TextView exposureButton;
    LinearLayout exposureSubMenu;
    TextView exposureModeButton;
    LinearLayout exposureModeSubSubMenu;
    TextView automaticExposure;
    TextView aperturePriority;
    TextView shutterPriority;
    TextView manualExposure;
    TextView isoButton;
    StringGallery isoGallery;
    RelativeLayout isoSubSubMenu;
    StringGallery manualModeIsoGallery;
    RelativeLayout manualModeIsoSubSubMenu;
    TextView apertureButton;
    StringGallery apertureGallery;
    RelativeLayout apertureSubSubMenu;
    TextView shutterButton;
    StringGallery shutterGallery;
    RelativeLayout shutterSubSubMenu;
    TextView evButton;
    StringGallery evGallery;
    RelativeLayout evSubSubMenu;

    // Ignis payload
    RelativeLayout ignisButton;
    ImageView ignisIcon;
    ImageView ignisBattery;
    TextView ignisBatteryVoltage;
    TextView ignisTemperature;
    TextView ignisDropCount;
    TextView ignisStatus;
    TextView ignisStartButton;
    TextView ignisDropSpacing;
    SeekBar ignisDropSpacingSeekBar;
    LinearLayout ignisSubMenu;
    LinearLayout ignisDropSpacingMenu;
    LinearLayout ignisGeofencingMenu;
    LinearLayout ignisEmergencyReleaseConfirmationMenu;
    LinearLayout ignisAutoEmergencyReleaseMenu;
    TextView ignisAutoEmergencyReleaseTimerText;
    private int numIgnisNotifications;

    // Water sampler payload
    RelativeLayout waterSamplerButton;
    ImageView waterSamplerIconLeft;
    ImageView waterSamplerIconRight;
    ImageView waterSamplerBattery;
    TextView waterSamplerBatteryVoltage;
    TextView waterSamplerTemperature;
    TextView waterSamplerStatus;
    TextView waterSamplerStart;
    TextView waterSamplerStop;
    LinearLayout waterSamplerSubMenu;

    // Waypoints
    LinearLayout waypointSubMenu;
    LinearLayout waypointSetupSubMenu;
    LinearLayout waypointStatusMenu;
    TextView waypointStatusDisplay;
    WaypointProfileView waypointProfileView;
    ExpandableRowListView waypointSettingsList;
    TextView undoWaypointsButton;
    TextView redoWaypointsButton;
    TextView clearWaypointsButton;
    SliderRow cruiseSpeed;
    SliderRow turnRadius;
    SliderRow maxNumWaypointsToUpload;
    SliderRow snapAltitudeAgl;
    SliderRow snapAltitudeAtl;
    RadioButtonRow snapMode;
    RadioButtonRow waypointHeading;
    RadioButtonRow firstWaypointFlightPath;
    RadioButtonRow wpMissionOnLostLinkBehavior;
    SliderRow dropSpacingRow;
    SliderRow droppingPeriod;
    Row averageIgnitionSpacing;
    Row estimatedMissionDuration;
    Row estimatedNumIgnitionSpheres;
    String continueMission;
    String endMission;
    String rcControl;
    String safePath;
    String straightPath;
    String towardsNextWaypoint;

    // Geofence
    TextView undoGeofenceButton;
    TextView redoGeofenceButton;

    // KMZ editing
    LinearLayout editKmzSubMenu;
    ExpandableRowListView editKmzsOpenFileList;
    ExpandableRowListView editKmzsSaveFileList;
    TextView openEditKmzButton;
    TextView undoEditKmzButton;
    TextView redoEditKmzButton;
    ImageView markerToolButton;
    ImageView lineToolButton;
    ImageView eraserToolButton;
    ImageView dronePathColorButton;
    LinearLayout markerPickerSubSubMenu;
    LinearLayout toolColorPickerSubSubMenu;
    LinearLayout dronePathColorPickerSubSubMenu;

    // Transects
    LinearLayout transectSubMenu;
    ExpandableRowListView transectSettingsList;
    TextView undoTransectButton;
    TextView redoTransectButton;
    TextView clearTransectButton;
    RadioButtonRow transectPurpose;
    RadioButtonRow transectSelectCamera;
    SliderRow transectAltitudeAgl;
    SliderRow transectAltitudeAtl;
    SliderRow transectCruiseSpeed;
    SliderRow transectCustomCameraHorizontalFov;
    SliderRow transectCustomCameraVerticalFov;
    Row transectDjiCameraHorizontalFov;
    Row transectDjiCameraVerticalFov;
    Row transectEstimatedNumPhotos;
    SliderRow transectHeading;
    Row transectHorizontalDistanceAlongActivePath;
    SliderRow transectOvershootDistance;
    SliderRow transectPhotoOverlap;
    SliderRow transectPhotoPeriod;
    Row transectRegionArea;
    SliderRow transectSpacing;
    Row transectTimeAlongActivePath;
    /**
     * These are the fixed labels for the transect purpose choices.
     */
    String transectPurposeJustFlying = "Just flying";
    String transectPurposeActivatePayload = "Activate Payload";
    String transectPurposeMapping = "Mapping";

    DisplayOverlays displayOverlays = new DisplayOverlays();

    /**
     * These are separate two-element output buffers for getCroppedImageFov, indexed 0 for
     * horizontal and 1 for vertical. A computation that uses one buffer does not overwrite the
     * results held in another.
     */
    private double outputHVfovInterTransect[] = new double[2];
    private double outputHVfovIntraTransect[] = new double[2];
    private double outputHVfovUpdateDescription[] = new double[2];
    ArrayList<String> transectSelectCameraOptions = new ArrayList<>();
    /**
     * These stay null until the camera names are set. Because onSelect compares by reference, the
     * options list must be built from these exact String objects.
     */
    String transectSelectCamera0Name = null;
    String transectSelectCamera1Name = null;
    /**
     * This is compared by reference in onSelect, so this same String instance has to be placed in
     * the options list.
     */
    String transectSelectCustomCameraName = "Custom Parameters";
    /**
     * When a camera is picked for mapping, this stores the choice in preferences. It also switches
     * between the custom and DJI field-of-view rows and fills in the DJI rows from the live
     * camera's specs, aspect ratio and optical zoom.
     */
    RadioButtonRowCallbacks transectSelectCameraRadioButtonRowCallbacks = new RadioButtonRowCallbacks() {
        @Override
        public void onSelect(int position, String value) {
            // Matching uses ==, so it compares String references, not text. It only fires when the
            // options list holds these same String objects that are stored in the name fields.
            // While transectSelectCamera0Name is still null, a null value lands in this branch.
            if(value == transectSelectCamera0Name) {
                app.preferences.setCameraParametersSetForMapping(0);
                transectCustomCameraHorizontalFov.setVisibility(View.GONE);
                transectCustomCameraVerticalFov.setVisibility(View.GONE);
                transectDjiCameraHorizontalFov.setVisibility(View.VISIBLE);
                transectDjiCameraVerticalFov.setVisibility(View.VISIBLE);

                CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(0);
                // default_CameraSpecs is also compared by reference and marks an unknown camera.
                // In that case no field of view is computed, and both descriptions are set to null
                // instead.
                if (cameraSpecs != CameraSpecs.default_CameraSpecs) {
                    SettingsDefinitions.PhotoAspectRatio photoAspectRatio = app.djiApi.getPhotoAspectRatio(0);
                    // A missing aspect ratio is treated as 4:3, and so is any ratio other than
                    // 3:2, 4:3 or 16:9. The buffer therefore always receives fresh values before
                    // it is read below.
                    if (photoAspectRatio == null) {
                        cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(0), outputHVfovUpdateDescription);
                    } else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
                        cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(0), outputHVfovUpdateDescription);
                    } else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
                        cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(0), outputHVfovUpdateDescription);
                    } else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
                        cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(0), outputHVfovUpdateDescription);
                    } else {
                        cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(0), outputHVfovUpdateDescription);
                    }
                    // getCroppedImageFov writes into outputHVfovUpdateDescription. Index 0 holds
                    // the horizontal angle and index 1 the vertical angle.
                    transectDjiCameraVerticalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[1]));
                    transectDjiCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[0]));
                } else {
                    transectDjiCameraVerticalFov.setDescription(null);
                    transectDjiCameraHorizontalFov.setDescription(null);
                }
            } else if(value == transectSelectCamera1Name) {
                app.preferences.setCameraParametersSetForMapping(1);
                transectCustomCameraHorizontalFov.setVisibility(View.GONE);
                transectCustomCameraVerticalFov.setVisibility(View.GONE);
                transectDjiCameraHorizontalFov.setVisibility(View.VISIBLE);
                transectDjiCameraVerticalFov.setVisibility(View.VISIBLE);

                CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(1);
                if (cameraSpecs != CameraSpecs.default_CameraSpecs) {
                    SettingsDefinitions.PhotoAspectRatio photoAspectRatio = app.djiApi.getPhotoAspectRatio(1);
                    if (photoAspectRatio == null) {
                        cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(1), outputHVfovUpdateDescription);
                    } else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
                        cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(1), outputHVfovUpdateDescription);
                    } else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
                        cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(1), outputHVfovUpdateDescription);
                    } else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
                        cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(1), outputHVfovUpdateDescription);
                    } else {
                        cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(1), outputHVfovUpdateDescription);
                    }
                    transectDjiCameraVerticalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[1]));
                    transectDjiCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[0]));
                } else {
                    transectDjiCameraVerticalFov.setDescription(null);
                    transectDjiCameraHorizontalFov.setDescription(null);
                }
            } else if(value == transectSelectCustomCameraName) {
                // A stored value of -1 means custom parameters, while 0 and 1 are camera indices.
                // The DJI field-of-view rows are hidden here and are not recomputed.
                app.preferences.setCameraParametersSetForMapping(-1);
                transectCustomCameraHorizontalFov.setVisibility(View.VISIBLE);
                transectCustomCameraVerticalFov.setVisibility(View.VISIBLE);
                transectDjiCameraHorizontalFov.setVisibility(View.GONE);
                transectDjiCameraVerticalFov.setVisibility(View.GONE);
            }
            // This runs for every selection, including a value that matched none of the branches
            // above. In that case the preference stays unchanged, but the row text is still
            // refreshed.
            transectSelectCamera.updateDescription();
        }

        @Override
        public String getCurrentValue(ArrayList<String> options) {
            // This reads back the value written by onSelect. Only -1, 0 and 1 map to an option.
            int cameraSelection = app.preferences.getCameraParametersSetForMapping();
            if(cameraSelection == -1) {
                return transectSelectCustomCameraName;
            } else if(cameraSelection == 0) {
                return transectSelectCamera0Name;
            } else if(cameraSelection == 1) {
                return transectSelectCamera1Name;
            } else {
                // Any other stored number reports no current option.
                return null;
            }
        }
    };

    // Camera settings apply to both cameras
    StringGallerySelectionCallback isoGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            app.djiApi.setCameraIso(0, selection);
            app.djiApi.setCameraIso(1, selection);
        }
    };
    /**
     * The manual exposure ISO gallery goes through a separate setter from the ISO gallery above,
     * but it follows the same rule of sending one position to both cameras.
     */
    StringGallerySelectionCallback manualModeIsoGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            app.djiApi.setCameraIsoManualMode(0, selection);
            app.djiApi.setCameraIsoManualMode(1, selection);
        }
    };
    StringGallerySelectionCallback apertureGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            app.djiApi.setCameraAperture(0, selection);
            app.djiApi.setCameraAperture(1, selection);
        }
    };
    StringGallerySelectionCallback shutterGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            app.djiApi.setCameraShutter(0, selection);
            app.djiApi.setCameraShutter(1, selection);
        }
    };
    StringGallerySelectionCallback evGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            app.djiApi.setCameraEv(0, selection);
            app.djiApi.setCameraEv(1, selection);
        }
    };

    ArrayList<BatteryDisplay> batteryDisplays = new ArrayList<>();

    // Convert from LatLng to meters
    LatLngToMeters distanceCalculator = new LatLngToMeters(0.0, 0.0);

    /**
     * Colors are ARGB ints. The 0xFF top byte makes both colors fully opaque, and grey uses 0x55
     * on each of red, green and blue.
     */
    int grey = 0xFF555555;
    int white = 0xFFFFFFFF;

    private boolean chaseMode = false;
    private boolean c1PreviouslyPressed = false;
    private boolean c2PreviouslyPressed = false;
    private int elevationLegendPaddingRequired = 0;
    private int statusBarBackgroundPaddingRequired = 0;
    private int upperDroneStatusBarPaddingRequired = 0;
}
