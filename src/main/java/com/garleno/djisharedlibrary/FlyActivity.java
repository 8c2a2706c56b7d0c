/*
 * Drives the flight screen built on MapActivity. onCreate looks up the menu views, builds the
 * transect and waypoint settings rows, and registers the map overlays; the slider and radio
 * callbacks of those rows read and write the shared app.preferences. render, the MapActivity
 * override that refreshes the screen, pulls telemetry from app.djiApi or shows placeholders when
 * it is null. It also updates the status bar, camera controls, payload panels, KMZ file lists and
 * undo buttons, and requests elevation data around the drone, the home point and the waypoints.
 * Menus change only through showSubMenus, which hides all the others, switches editing interaction
 * for the matching tool and recomputes the padding that updateMapPadding hands to the map and the
 * minimized camera view. Map taps go to onMapClick, which routes them by the open menu, while the
 * public onClick methods taking a View send camera, payload and mission commands through the same
 * app singleton.
 */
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
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.view.TextureView;
import android.widget.CompoundButton;
import com.garleno.sharedlibrary.KnobListener;
import com.garleno.sharedlibrary.hud.OnClickListener;
import android.os.Bundle;
import com.garleno.djisharedlibrary.dji.DjiApiWrapperCommon;
import com.garleno.sharedlibrary.DummyDrone;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.SliderRowCallbacks;
import com.garleno.sharedlibrary.hud.CameraProjection;
import com.garleno.sharedlibrary.hud.HudInfo;
import com.garleno.sharedlibrary.hud.PictureInPicturePosition;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.maps.UserLocationAnnotation;
import com.garleno.sharedlibrary.preferences.Preferences;
import android.graphics.Bitmap;
import android.util.TypedValue;
import com.garleno.sharedlibrary.units.LatLngFormatter;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.expandable_row_list.CheckboxRow;
import com.garleno.sharedlibrary.expandable_row_list.CheckboxRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.ExportedKmzRow;
import com.garleno.sharedlibrary.expandable_row_list.LinkRow;
import com.garleno.sharedlibrary.expandable_row_list.LinkRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.MissionRow;
import com.garleno.sharedlibrary.kmz.Kmz;
import com.garleno.sharedlibrary.kmz_editor.KmzEditor;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotationParameters;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;
import dji.sdk.base.DJIDiagnostics;
import java.util.Date;
import android.view.ViewGroup;
import android.content.res.Resources;
import android.widget.Toast;
import com.garleno.sharedlibrary.mission.Missions;

/**
 * Keeps every view reference in a field, so onCreate has to run before render, showSubMenus or any
 * click handler, because all of them dereference those fields without null checks.
 */
public class FlyActivity extends MapActivity
{
    // Used to track the height of menu bars.
    int droneStatusBarHeight = 0;
    /**
     * Measured only after the first layout, by the Runnable that onCreate posts to the lower
     * status bar; it stays 0 until that Runnable runs.
     */
    int lowerDroneStatusBarHeight = 0;

    /**
     * Process-wide singleton that holds the drone API wrapper, the preferences, the mission
     * managers and the payload. Every panel on this screen reads and writes state through it.
     */
    DjiStaticApp app = DjiStaticApp.getInstance();

    /**
     * Created lazily in render the first time the drone reports a valid position. startChaseMode
     * checks it for null, so chase mode cannot begin before a position fix.
     */
    DroneMapAnnotation uas;
    /**
     * Created lazily in render once the home point is known, and moved in place after that rather
     * than recreated.
     */
    MapMarker homeLocation;
    /**
     * The one speech-bubble marker that onMapClick reuses for every informational tap. It stays
     * null until the first such tap and is then removed and re-added with a new icon.
     */
    MapMarker latLngMarkerDescription = null;
    /**
     * Text paint for the speech bubble, configured at the end of onCreate with centred alignment
     * and the minor text size.
     */
    Paint latLngMarkerDescriptionTextPaint;

    SpeechBubbleGenerator sbg = new SpeechBubbleGenerator();

    FrameLayout statusBarBackground;
    FrameLayout navigationBarBackground;
    FrameLayout rightNavigationBarBackground;
    LinearLayout missionsListLayout;
    TextView toggleOverlaysButton;
    TextView recenterMapButton;
    LinearLayout lowerDroneStatusBar;
    /**
     * Bit mask read once in onCreate from the lower telemetry display preference. In render, 1
     * selects horizontal speed, 2 vertical speed, 8 latitude and longitude, 0x10 distance from
     * home, and 0x20, 0x40 and 0x80 each add an extra MSL figure to the altitude text.
     */
    int lowerDroneStatusBarOptions;
    LinearLayout lowAltitudeWarning;
    LinearLayout elevationSideBar;
    ElevationMapLegendView elevationLegend;
    /**
     * Hosts the live video feed. Its surface texture, maximize state, virtual joystick and
     * pinch-zoom fields are polled by render and by the video feed change methods.
     */
    CameraView cameraView;

    ExpandableRowListView missionsList;
    /**
     * Rows here come from displayOverlays.renderOverlayList on each render pass, plus a checkbox
     * row for each projected video frame saved with a C1 or C2 button.
     */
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
    /**
     * Text of the low-battery return-home countdown, rewritten from app.djiApi.smartRthCountdown
     * both in render and when the battery menu opens.
     */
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
    /**
     * Scrolling pickers. showSubMenus attaches their selection callbacks only while the matching
     * sub-sub-menu is open and detaches them otherwise.
     */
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
    /**
     * Notification count seen on the previous render pass. When the payload reports more than
     * this, render opens the Ignis menu; onCreate seeds it so that notifications already present
     * do not open the menu.
     */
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
    /**
     * Side view of the waypoint mission. It is notified after every edit to the waypoint list and
     * receives the drone position from render.
     */
    WaypointProfileView waypointProfileView;
    ExpandableRowListView waypointSettingsList;
    TextView undoWaypointsButton;
    TextView redoWaypointsButton;
    TextView clearWaypointsButton;
    /**
     * cruiseSpeed and transectCruiseSpeed show the same cruise speed preference, so
     * updateCruiseSpeedDescription refreshes both rows together.
     */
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
    /**
     * Filled from string resources in onCreate. The radio row callbacks compare the selected value
     * against these exact String objects.
     */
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
     * The Usage radio callbacks match these strings by reference, and preference values 0, 1 and 2
     * map to just flying, activate payload and mapping.
     */
    String transectPurposeJustFlying = "Just flying";
    String transectPurposeActivatePayload = "Activate Payload";
    String transectPurposeMapping = "Mapping";

    /**
     * Adds the permanent map overlays at start-up and rebuilds the overlays list each frame. Its
     * projectVideoFeed flag decides whether render projects the live feed onto the map.
     */
    DisplayOverlays displayOverlays = new DisplayOverlays();

    /**
     * Scratch arrays that getCroppedImageFov fills with horizontal FOV at index 0 and vertical FOV
     * at index 1, both in radians. Each caller reuses its own array on every call instead of
     * allocating.
     */
    private double outputHVfovInterTransect[] = new double[2];
    private double outputHVfovIntraTransect[] = new double[2];
    private double outputHVfovUpdateDescription[] = new double[2];
    /**
     * Options of the camera radio row. updateTransectSelectCamera rebuilds it with the known
     * camera names first and the custom entry always last.
     */
    ArrayList<String> transectSelectCameraOptions = new ArrayList<>();
    /**
     * Names reported for cameras 0 and 1, or null while unknown. They are kept so that
     * updateTransectSelectCamera can detect a change and the select callback can match the chosen
     * value by reference.
     */
    String transectSelectCamera0Name = null;
    String transectSelectCamera1Name = null;
    String transectSelectCustomCameraName = "Custom Parameters";
    /**
     * Maps the camera radio row to the mapping camera preference: 0 and 1 choose a drone camera
     * and -1 chooses the custom FOV sliders.
     */
    RadioButtonRowCallbacks transectSelectCameraRadioButtonRowCallbacks = new RadioButtonRowCallbacks() {
        @Override
        public void onSelect(int position, String value) {
            // The match is by reference, so it depends on the row handing back the same String
            // objects that updateTransectSelectCamera put into the options list.
            if(value == transectSelectCamera0Name) {
                app.preferences.setCameraParametersSetForMapping(0);
                transectCustomCameraHorizontalFov.setVisibility(View.GONE);
                transectCustomCameraVerticalFov.setVisibility(View.GONE);
                transectDjiCameraHorizontalFov.setVisibility(View.VISIBLE);
                transectDjiCameraVerticalFov.setVisibility(View.VISIBLE);

                // The shared default specs object is the marker for a camera that is not yet
                // identified, and it is compared by identity rather than by value.
                CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(0);
                if (cameraSpecs != CameraSpecs.default_CameraSpecs) {
                    // A null aspect ratio or any ratio other than 3:2, 4:3 or 16:9 falls back to a
                    // 4:3 crop. The optical zoom of the same camera narrows the result.
                    SettingsDefinitions.PhotoAspectRatio photoAspectRatio = app.djiApi.getPhotoAspectRatio(0);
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
                    // Index 1 holds the vertical angle and index 0 the horizontal one, both in
                    // radians, which formatAngle turns into display text.
                    transectDjiCameraVerticalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[1]));
                    transectDjiCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[0]));
                } else {
                    // Clearing the descriptions avoids showing the FOV of a camera that was
                    // identified earlier.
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
                // The custom choice stores -1, which every FOV computation in this class checks
                // before asking the drone for camera specs.
                app.preferences.setCameraParametersSetForMapping(-1);
                transectCustomCameraHorizontalFov.setVisibility(View.VISIBLE);
                transectCustomCameraVerticalFov.setVisibility(View.VISIBLE);
                transectDjiCameraHorizontalFov.setVisibility(View.GONE);
                transectDjiCameraVerticalFov.setVisibility(View.GONE);
            }
            // Refreshes the summary text of the row after the preference has changed.
            transectSelectCamera.updateDescription();
        }

        @Override
        public String getCurrentValue(ArrayList<String> options) {
            // The options argument is ignored; the answer comes only from the stored preference,
            // and any value outside -1, 0 and 1 gives null.
            int cameraSelection = app.preferences.getCameraParametersSetForMapping();
            if(cameraSelection == -1) {
                return transectSelectCustomCameraName;
            } else if(cameraSelection == 0) {
                return transectSelectCamera0Name;
            } else if(cameraSelection == 1) {
                return transectSelectCamera1Name;
            } else {
                return null;
            }
        }
    };

    // Camera settings apply to both cameras
    StringGallerySelectionCallback isoGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            // The selection is an index into DjiApiWrapperCommon.settableIsoValues, the list this
            // gallery received in onCreate, and the same index goes to camera 0 and camera 1.
            app.djiApi.setCameraIso(0, selection);
            app.djiApi.setCameraIso(1, selection);
        }
    };
    StringGallerySelectionCallback manualModeIsoGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            // Uses the separate manual-mode ISO list, which onClickIso opens only while camera 0
            // is in MANUAL exposure.
            app.djiApi.setCameraIsoManualMode(0, selection);
            app.djiApi.setCameraIsoManualMode(1, selection);
        }
    };
    StringGallerySelectionCallback apertureGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            // The index points into settableApertureValues and is applied to both cameras.
            app.djiApi.setCameraAperture(0, selection);
            app.djiApi.setCameraAperture(1, selection);
        }
    };
    StringGallerySelectionCallback shutterGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            // The index points into settableShutterValues and is applied to both cameras.
            app.djiApi.setCameraShutter(0, selection);
            app.djiApi.setCameraShutter(1, selection);
        }
    };
    StringGallerySelectionCallback evGalleryCallback = new StringGallerySelectionCallback() {
        @Override
        public void onSelection(int selection) {
            // The index points into settableEvValues and is applied to both cameras.
            app.djiApi.setCameraEv(0, selection);
            app.djiApi.setCameraEv(1, selection);
        }
    };

    /**
     * One display per drone battery inside the battery sub-menu. render grows and trims this list
     * to match getNumBatteries on every pass.
     */
    ArrayList<BatteryDisplay> batteryDisplays = new ArrayList<>();

    // Convert from LatLng to meters
    LatLngToMeters distanceCalculator = new LatLngToMeters(0.0, 0.0);

    /**
     * Colors are ARGB ints. The 0xFF top byte makes both colors fully opaque, and grey uses 0x77
     * on each of red, green and blue once onCreate has set it.
     */
    int grey = 0xFF555555;
    int white = 0xFFFFFFFF;

    /**
     * True while the map follows the drone position and yaw. It is toggled by tapping the drone
     * annotation and cleared by the compass, by a large knob drag, or by stopChaseMode.
     */
    private boolean chaseMode = false;
    /**
     * Button states from the previous render pass. Comparing them with the current state turns a
     * held C1 or C2 button into a single press event.
     */
    private boolean c1PreviouslyPressed = false;
    private boolean c2PreviouslyPressed = false;
    /**
     * Width in pixels of the elevation legend while it is visible, otherwise 0. It feeds the left
     * padding computed in updateMapPadding.
     */
    private int elevationLegendPaddingRequired = 0;
    private int statusBarBackgroundPaddingRequired = 0;
    /**
     * Set to droneStatusBarHeight in onCreate so the map and the minimized camera always leave
     * room for the upper status bar.
     */
    private int upperDroneStatusBarPaddingRequired = 0;


    // For measuring camera fov

    // For transect camera select

    // For modifying padding at runtime
    private int submenuPaddingRequired = 0;
    /**
     * Each of these holds one overlay's current extent in pixels. updateMapPadding adds them per
     * side, so a stale value leaves a gap or lets the map draw under a bar.
     */
    private int subsubmenuPaddingRequired = 0;
    private int lowAltitudeWarningPaddingRequired = 0;
    private int waypointStatusDisplayPaddingRequired = 0;
    private int lowerDroneStatusBarPaddingRequired = 0;
    private int navigationBarBackgroundPaddingRequired = 0;
    private int rightNavigationBarBackgroundPaddingRequired = 0;
    private int rightCameraToolbarPaddingRequired = 0;


    // For smart rth
    private boolean oldSmartRthCountingDown = false;

    /**
     * Previous landing confirmation state, used the same way to open the controller menu once per
     * request.
     */
    private boolean oldLandingConfirmationNeeded = false;

    /**
     * Set after the map has jumped to the first drone or user position, so that later frames stop
     * overriding the pan and zoom chosen by the user.
     */
    protected boolean mapCentered = false;

    /**
     * Lets render send one zero-speed gimbal command when the virtual joystick is released instead
     * of sending one every frame.
     */
    private boolean wasMovingVirtualJoystick = false;
    /**
     * wasZooming marks the first frame of a pinch, which captures initialZoom as the base that
     * later frames scale.
     */
    private boolean wasZooming = false;
    private float initialZoom = 1.0f;

    /**
     * Reused every frame to build the auto emergency release countdown text without allocating a
     * new builder.
     */
    private StringBuilder autoEmergencyReleaseTimerStringBuilder = new StringBuilder();

    /**
     * Armed by onClickMarkActualHomeLocation; the next informational map tap consumes it, and
     * showSubMenus clears it.
     */
    private boolean markingActualHomeLocation = false;

    /**
     * Current enabled states of the takeoff and landing buttons. The setters compare against them
     * so that text colours change only on a transition.
     */
    boolean autoTakeoffEnabled = false;
    boolean autoLandEnabled = false;

    /**
     * Watches the camera view's texture so the drone's video displays are detached when the
     * surface goes away.
     */
    TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Both displays are removed because either feed may be drawing into this surface.
            if (app.djiApi != null) {
                app.djiApi.removePrimaryVideoDisplay();
                app.djiApi.removeSecondaryVideoDisplay();
            }
            // Returning false means, under the TextureView contract, that the framework does not
            // release the SurfaceTexture itself after this call.
            return false;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * 0 means no feed, 1 the primary feed and 2 the secondary feed. It is set only by the
     * changeVideoFeed methods and read by render when projecting and saving frames.
     */
    int cameraVideoFeed = 0;
    /**
     * Becomes true after render has turned on the first available feed, so later frames never
     * override a feed the user chose.
     */
    boolean initializedVideoFeed = false;
    /**
     * Set by onClickFocusButton; the next tap on the camera view is then treated as a focus point
     * instead of a maximize or minimize toggle.
     */
    boolean focusing = false;

    /**
     * Handles taps on the camera view: a pending focus request first, otherwise a toggle between
     * the maximized and minimized camera.
     */
    private OnClickListener onCameraClickListener = new OnClickListener() {
        @Override
        public void onClick(float x, float y, float fractionX, float fractionY) {
            if (focusing) {
                if (app.djiApi != null) {
                    // Map the tapped point on the zoomed view back to the full sensor frame
                    float zoom = app.djiApi.getCameraDigitalZoom(0);
                    // Undoes the digital zoom around the frame centre. At zoom 2, a tap at
                    // fractionX 0.9 becomes (0.9 − 0.5) / 2 + 0.5 = 0.7 of the full frame.
                    float focusX = (fractionX - 0.5f) / zoom + 0.5f;
                    float focusY = (fractionY - 0.5f) / zoom + 0.5f;
                    app.djiApi.setCameraFocusPoint(0, focusX, focusY);
                    app.djiApi.setCameraFocusPoint(1, focusX, focusY);
                }
                // The focus request is cleared even when there is no drone API, so the next tap
                // goes back to toggling the camera size.
                focusing = false;
            } else if (cameraView.maximized) {
                // Otherwise the tap enlarges the camera, which map.onMapClickWhileMinimized later
                // reverses.
                minimizeCamera();
            } else {
                maximizeCamera();
            }
        }
    };

    /**
     * render detaches this listener while it moves the switch to match the camera state, so only a
     * switch the user flips sends a mode change.
     */
    CompoundButton.OnCheckedChangeListener onCameraModeSwitchChangeCallback = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked means video recording and unchecked means single photos, and both cameras
            // always receive the same mode.
            if (isChecked) {
                app.djiApi.setCameraModeRecord(0);
                app.djiApi.setCameraModeRecord(1);
            } else {
                app.djiApi.setCameraModePhoto(0);
                app.djiApi.setCameraModePhoto(1);
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onPhotoModeSwitchChangeCallback = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked picks the multi-shot mode stored as preference index 0 to 10, while
            // unchecked always returns to SINGLE.
            SettingsDefinitions.ShootPhotoMode shootPhotoMode;
            if (isChecked) {
                switch (app.preferences.getNonSinglePhotoMode()) {
                    case 0:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.HDR;
                        break;
                    case 1:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.BURST;
                        break;
                    case 2:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.AEB;
                        break;
                    case 3:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.INTERVAL;
                        break;
                    case 4:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.TIME_LAPSE;
                        break;
                    case 5:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.PANORAMA;
                        break;
                    case 6:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.RAW_BURST;
                        break;
                    case 7:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.SHALLOW_FOCUS;
                        break;
                    case 8:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.EHDR;
                        break;
                    case 9:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.HYPER_LIGHT;
                        break;
                    case 10:
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.HYPER_LAPSE;
                        break;
                    default: // Fall back to AEB for unknown values
                        shootPhotoMode = SettingsDefinitions.ShootPhotoMode.AEB;
                        break;
                }
            } else {
                shootPhotoMode = SettingsDefinitions.ShootPhotoMode.SINGLE;
            }
            // Both cameras receive the mode, even on a drone where only one of them exists.
            app.djiApi.setCameraShootMode(0, shootPhotoMode);
            app.djiApi.setCameraShootMode(1, shootPhotoMode);
        }
    };

    /**
     * Estimates side overlap between neighbouring transect lines as a whole percentage from the
     * ground footprint width and the line spacing. For example, at 100 m with a horizontal FOV of
     * 1.2 rad the footprint is 2 × 100 × tan(0.6) ≈ 136.8 m, and a 40 m spacing gives round((1 −
     * 40 / 136.8) × 100) = 71.
     */
    private int interTransectPhotoOverlapPercent() {
        // Snap mode 1 uses the altitude above takeoff and any other value uses the altitude above
        // ground, matching how onMapClick picks waypoint altitudes.
        double altitude = app.preferences.snapMode.get() == 1 ? app.preferences.snapAltAtl.get() : app.preferences.snapAltAgl.get();
        double horizontalFov;
        // Drone camera specs are used only when a camera is selected and the API exists; with no
        // API the custom horizontal FOV is used even if a camera index is stored.
        if (app.preferences.getCameraParametersSetForMapping() != -1 && app.djiApi != null) {
            int index = app.preferences.getCameraParametersSetForMapping();
            CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(index);
            SettingsDefinitions.PhotoAspectRatio photoAspectRatio = app.djiApi.getPhotoAspectRatio(index);
            if (photoAspectRatio == null) // Assume RATIO_4_3 if unknown
                cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(index), outputHVfovInterTransect);
            else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2)
                cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(index), outputHVfovInterTransect);
            else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3)
                cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(index), outputHVfovInterTransect);
            else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9)
                cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(index), outputHVfovInterTransect);
            else
                cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(index), outputHVfovInterTransect); // Assume RATIO_4_3 if not valid value
            horizontalFov = outputHVfovInterTransect[0];
        } else {
            horizontalFov = app.preferences.getCustomCameraHorizontalFovForMapping();
        }
        // The transect spacing preference is the ground distance between neighbouring lines, which
        // the overlap slider also writes.
        double interTransectCoverage = app.preferences.getDistanceBetweenTransects();
        // The float constants widen to double, so the width is 2·h·tan(FOV/2) in double precision.
        double footprintWidth = 2.0f * altitude * Math.tan(0.5f * horizontalFov);
        // A spacing wider than the footprint gives 0 rather than a negative percentage.
        return interTransectCoverage > footprintWidth ? 0 : (int) Math.round((1.0 - interTransectCoverage / footprintWidth) * 100);
    }

    /**
     * Estimates forward overlap along a line from the ground distance flown between photos and the
     * footprint height. At 100 m with a vertical FOV of 0.9 rad the footprint is about 96.6 m, and
     * 5 m/s × 2 s = 10 m gives round((1 − 10 / 96.6) × 100) = 90.
     */
    private int intraTransectPhotoOverlap() {
        double altitude = app.preferences.snapMode.get() == 1 ? app.preferences.snapAltAtl.get() : app.preferences.snapAltAgl.get();
        double verticalFov;
        if (app.preferences.getCameraParametersSetForMapping() != -1 && app.djiApi != null) {
            int index = app.preferences.getCameraParametersSetForMapping();
            CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(index);
            SettingsDefinitions.PhotoAspectRatio photoAspectRatio = app.djiApi.getPhotoAspectRatio(index);
            if (photoAspectRatio == null) // Assume RATIO_4_3 if unknown
                cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(index), outputHVfovIntraTransect);
            else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2)
                cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(index), outputHVfovIntraTransect);
            else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3)
                cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(index), outputHVfovIntraTransect);
            else if (photoAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9)
                cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(index), outputHVfovIntraTransect);
            else
                cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(index), outputHVfovIntraTransect); // Assume RATIO_4_3 if not valid value
            verticalFov = outputHVfovIntraTransect[1];
        } else {
            verticalFov = app.preferences.getCustomCameraVerticalFovForMapping();
        }
        // The photo period preference is replaced by the interval the camera itself reports once
        // it is connected; -1 means the camera reports none.
        double timeBetweenPhotos = app.preferences.getTimeBetweenPhotosPreference();
        if (app.djiApi != null && app.djiApi.isConnected()) {
            int period = app.djiApi.getCameraIntervalPhotoPeriod(0);
            if (period != -1) // Override time between photos setting if interval photo mode already active
                timeBetweenPhotos = period;
        }
        // Distance covered between two photos, the cruise speed preference multiplied by the photo
        // period.
        double intraTransectCoverage = app.preferences.getCruiseSpeedPreference() * timeBetweenPhotos;
        double footprintHeight = 2.0f * altitude * Math.tan(0.5f * verticalFov);
        // A step longer than the footprint height reports 0 overlap rather than a negative value.
        return intraTransectCoverage > footprintHeight ? 0 : (int) Math.round((1.0 - intraTransectCoverage / footprintHeight) * 100);
    }

    /**
     * Refreshes the photo period, estimated photo count and overlap text of the transect rows. It
     * is called from the speed, altitude and period sliders and from render while mapping is
     * shown.
     */
    public void updateTransectPhotoPeriodAndDistanceDescriptions() {
        double timeBetweenPhotos = app.preferences.getTimeBetweenPhotosPreference();
        if (app.djiApi != null && app.djiApi.isConnected()) {
            int period = app.djiApi.getCameraIntervalPhotoPeriod(0);
            if (period != -1) // Override time between photos setting if interval photo mode already active
                timeBetweenPhotos = period;
        }
        // The text shows the effective period, so it reflects the camera's own interval whenever
        // one overrides the preference.
        transectPhotoPeriod.setDescription(app.unitFormatter.formatTime(timeBetweenPhotos));

        // Integer.MAX_VALUE is the mission stats marker for a count with no bound, which is shown
        // as an infinity sign instead of a number.
        if (app.waypointsManager.missionStats.numPhotosTotal == Integer.MAX_VALUE)
            transectEstimatedNumPhotos.setDescription("∞ photos");
        else
            transectEstimatedNumPhotos.setDescription(app.waypointsManager.missionStats.numPhotosTotal + " photos");

        int index = app.preferences.getCameraParametersSetForMapping();
        // With a drone camera selected but no API or only the default specs, no FOV is available,
        // so the overlap text says so instead of computing from zero.
        if (index != -1 && (app.djiApi == null || app.djiApi.getCameraSpecs(index) == CameraSpecs.default_CameraSpecs))
            transectPhotoOverlap.setDescription("Unknown camera FOV");
        else
            transectPhotoOverlap.setDescription(interTransectPhotoOverlapPercent() + "% between lines, " + intraTransectPhotoOverlap() + "% along lines");
    }

    /**
     * Rebuilds the camera radio options only when either reported camera name has changed, so
     * repeated calls from render do not reset the row every frame.
     */
    public void updateTransectSelectCamera() {
        String cameraName0 = app.djiApi != null ? app.djiApi.getCameraNameOrNullIfUnknown(0) : null;
        String cameraName1 = app.djiApi != null ? app.djiApi.getCameraNameOrNullIfUnknown(1) : null;
        // A reference check first skips identical objects, including two nulls; otherwise a null
        // on either side or unequal text counts as a change. For example, null to a named camera
        // is a change.
        boolean change = this.transectSelectCamera0Name != cameraName0 && (this.transectSelectCamera0Name == null || cameraName0 == null || !this.transectSelectCamera0Name.equals(cameraName0));
        if (this.transectSelectCamera1Name != cameraName1 && (this.transectSelectCamera1Name == null || cameraName1 == null || !this.transectSelectCamera1Name.equals(cameraName1)))
            change = true;
        if (change) {
            // The new names are stored before the options are rebuilt, because the select callback
            // matches the chosen value against these fields.
            this.transectSelectCamera0Name = cameraName0;
            this.transectSelectCamera1Name = cameraName1;
            this.transectSelectCameraOptions.clear();
            if (this.transectSelectCamera0Name != null)
                this.transectSelectCameraOptions.add(this.transectSelectCamera0Name);
            if (this.transectSelectCamera1Name != null)
                this.transectSelectCameraOptions.add(this.transectSelectCamera1Name);
            // The custom entry is always present and last, so the row keeps one option even before
            // any camera is identified.
            this.transectSelectCameraOptions.add(transectSelectCustomCameraName);
            this.transectSelectCamera.updateOptions(this.transectSelectCameraOptions);
            this.transectSelectCamera.updateDescription();
        }
    }

    /**
     * Underlined bold text marks a link that acts on tap. render switches the exposure buttons
     * between this and the plain style as the exposure mode changes.
     */
    private void indicateTextViewIsClickable(TextView textView) {
        textView.getPaint().setUnderlineText(true);
        textView.setTypeface(null, Typeface.BOLD);
    }

    private void indicateTextViewIsNotClickable(TextView textView) {
        textView.getPaint().setUnderlineText(false);
        textView.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * While chase mode is on, a knob drag farther than 160 dp from its centre ends chase mode. At
     * 2 pixels per dp the limit is 320 px, compared squared to avoid a square root.
     */
    private KnobListener chaseModeKnobListener = new KnobListener() {
        @Override
        public void manipulatedVelocityUpdate(float manipCenterX, float manipCenterY, float manipX, float manipY) {
            float maxManipRadius = app.pixelsPerDp * 1 * 160;
            float manipRadiusSquared = manipX * manipX + manipY * manipY;
            if (manipRadiusSquared > maxManipRadius * maxManipRadius)
                stopChaseMode();
        }
    };

    /**
     * Time of the last yes or cancel on the emergency release prompt; 0 means no answer is
     * pending. checkIgnisEmergencyReleaseConfirmationMenu closes the prompt 500 ms after an
     * answer.
     */
    private long timeUserAnsweredIgnisEmergencyReleaseConfirmation = 0;

	/**
	 * Altitude text of the lower status bar, which render builds from a base figure plus optional
	 * AGL and MSL parts.
	 */
	TextView                                    altitude;

	// Telemetry views in the lower drone status bar

	TextView                                    distance;
	Space                                       distanceSpace;
	TextView                                    horizontalSpeed;
	Space                                       horizontalSpeedSpace;
	TextView                                    latitude;
	Space                                       latitudeSpace;
	TextView                                    longitude;
	Space                                       longitudeSpace;

	/**
	 * Looks up the views, builds the settings rows and registers the map overlays. Several
	 * callbacks name rows created further down, which works only because those callbacks first run
	 * after onCreate has finished.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every findViewById below needs the content view; the layout is named by getLayoutId, so
		// these lookups depend on the base class having set it here.
		super.onCreate(savedInstanceState);

		// Tapping the small map while the camera is maximized swaps back to the full-size map.
		map.onMapClickWhileMinimized = new com.garleno.sharedlibrary.maps.OnClickListener() {
			@Override
			public void onClick(float x, float y, MapCanvasProjection projection) {
				minimizeCamera();
			}
		};
		
		// droneStatusBarHeight is the unit of extra padding added per open sub-menu and
		// sub-sub-menu in showSubMenus.
		droneStatusBarHeight = (int)getResources().getDimension(R.dimen.drone_status_bar_height);

		// Set the drone status overlay view, which has some drone telemetry stuff like GPS satellite count and battery charge
		statusBarBackground = findViewById(R.id.status_bar_background);
		uasStatus = (TextView) findViewById(R.id.uas_status);
		gpsSignalStrength = (ImageView) findViewById(R.id.gps_signal_strength);
		controllerSignalStrength = (ImageView) findViewById(R.id.controller_signal_strength);
		videoSignalStrength = (ImageView) findViewById(R.id.camera_signal_strength);
		uasBattery = (ImageView) findViewById(R.id.uas_battery);
		numGpsSatellites = (TextView) findViewById(R.id.num_gps_satellites);
		uasBatteryPercentage = (TextView) findViewById(R.id.uas_battery_percentage);
		
		detailedStatusSubMenu = (LinearLayout) findViewById(R.id.detailed_status_sub_menu);
		detailedStatus = (TextView) findViewById(R.id.detailed_status);
		
		filesSubMenu = (LinearLayout) findViewById(R.id.files_sub_menu);
		indicateTextViewIsClickable(((TextView)findViewById(R.id.show_missions)));
		missionsListLayout = (LinearLayout) findViewById(R.id.missions_list_layout);
		missionsList = (ExpandableRowListView) findViewById(R.id.missions_list);
		// Fills the missions list once at creation; onClickSaveMission refills it after each save.
		refreshMissionList();
		
		transectSubMenu = (LinearLayout) findViewById(R.id.transects_sub_menu);
		undoTransectButton = (TextView)findViewById(R.id.undo_transect_region);
		indicateTextViewIsClickable(undoTransectButton);
		redoTransectButton = (TextView)findViewById(R.id.redo_transect_region);
		indicateTextViewIsClickable(redoTransectButton);
		clearTransectButton = (TextView)findViewById(R.id.clear_transect_region);
		indicateTextViewIsClickable(clearTransectButton);
		indicateTextViewIsClickable((TextView)findViewById(R.id.transect_region_settings));
		indicateTextViewIsClickable((TextView)findViewById(R.id.transect_generate_waypoints));
		transectSettingsList = (ExpandableRowListView) findViewById(R.id.transect_settings_list);
		// Zig-zag heading in whole degrees, 0 to 359. Every change regenerates the transects at
		// once so the map shows the new pattern while dragging.
		transectHeading = transectSettingsList.addSliderRow("Zig-zag Heading", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				app.preferences.setTransectZigZagHeading(progress);
				app.transectRegion.generateTransects();
				transectHeading.setDescription(progress + "°");
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.getTransectZigZagHeading();
			}
			@Override
			public int getCurrentMax() {
				return 359;
			}
		});
		// Descriptions are set once here because the callback runs only when the slider moves.
		transectHeading.setDescription(app.preferences.getTransectZigZagHeading() + "°");
		
		
		// Spacing between transect lines from 0 to 500 whole units. The photo overlap slider also
		// writes this preference, so the two views can disagree until render refreshes the
		// description.
		transectSpacing = transectSettingsList.addSliderRow("Transect Spacing", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				app.preferences.setDistanceBetweenTransects(progress);
				app.transectRegion.generateTransects();
				transectSpacing.setDescription(app.unitFormatter.formatDistance(app.preferences.getDistanceBetweenTransects()));
			}
			@Override
			public int getCurrentProgress() {
				// The stored spacing may be fractional after the overlap slider computes it, so it
				// is rounded to place the slider.
				return (int)Math.round(app.preferences.getDistanceBetweenTransects());
			}
			@Override
			public int getCurrentMax() {
				return 500;
			}
		});
		transectSpacing.setDescription(app.unitFormatter.formatDistance(app.preferences.getDistanceBetweenTransects()));
		
		
		// Overshoot distance from 0 to 30 whole units, regenerating the transects on each change
		// like the other geometry sliders.
		transectOvershootDistance = transectSettingsList.addSliderRow("Overshoot Distance", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				app.preferences.setTransectOvershootDistance(progress);
				app.transectRegion.generateTransects();
				transectOvershootDistance.setDescription(app.unitFormatter.formatDistance(app.preferences.getTransectOvershootDistance()));
			}
			@Override
			public int getCurrentProgress() {
				return (int)Math.round(app.preferences.getTransectOvershootDistance());
			}
			@Override
			public int getCurrentMax() {
				return 30;
			}
		});
		transectOvershootDistance.setDescription(app.unitFormatter.formatDistance(app.preferences.getTransectOvershootDistance()));
		
		
		// Read-only row whose value render refreshes from app.transectRegion.area while the list
		// is visible.
		transectRegionArea = transectSettingsList.addDisplayRow("Transect Region Area");
		transectRegionArea.setDescription(app.unitFormatter.formatArea(app.transectRegion.area));

		// Usage radio button row
		ArrayList<String> purposes = new ArrayList<String>();
		// Activate Payload appears only when waypoint activation is enabled, so positions in this
		// list vary; the preference is therefore written by value, not by position.
		purposes.add(transectPurposeJustFlying);
		if (app.waypointActivationEnabled) {
			purposes.add(transectPurposeActivatePayload);
		}
		purposes.add(transectPurposeMapping);
		// Selecting a usage stores it as 0, 1 or 2 and shows only the rows that matter for it. The
		// rows named inside exist by the time the callback runs, although they are created further
		// down.
		transectPurpose = transectSettingsList.addRadioButtonRow("Usage", purposes, new RadioButtonRowCallbacks() {
			@Override
			public void onSelect(int position, String value) {
				// The values are compared by reference against the three purpose fields, relying
				// on the row returning the same String objects it was given.
				if (value == transectPurposeJustFlying) {
					app.preferences.setTransectPurpose(0);
				} else if (value == transectPurposeActivatePayload) {
					app.preferences.setTransectPurpose(1);
				} else if (value == transectPurposeMapping) {
					app.preferences.setTransectPurpose(2);
				}
				// Mapping needs altitude, speed, photo timing and a camera; payload activation
				// swaps the photo rows for time and distance along the active segments; just
				// flying hides all of them.
				if (value == transectPurposeMapping) {
					if (app.preferences.snapMode.get() == 0) {
						transectAltitudeAgl.setVisibility(View.VISIBLE);
						transectAltitudeAtl.setVisibility(View.GONE);
					} else {
						transectAltitudeAgl.setVisibility(View.GONE);
						transectAltitudeAtl.setVisibility(View.VISIBLE);
					}
					transectCruiseSpeed.setVisibility(View.VISIBLE);
					transectTimeAlongActivePath.setVisibility(View.GONE);
					transectHorizontalDistanceAlongActivePath.setVisibility(View.GONE);
					transectEstimatedNumPhotos.setVisibility(View.VISIBLE);
					transectPhotoPeriod.setVisibility(View.VISIBLE);
					transectPhotoOverlap.setVisibility(View.VISIBLE);
					transectSelectCamera.setVisibility(View.VISIBLE);
					// A custom camera shows the editable FOV sliders, otherwise the read-only FOV
					// rows of the chosen drone camera are shown.
					if (app.preferences.getCameraParametersSetForMapping() == -1) {
						transectCustomCameraVerticalFov.setVisibility(View.VISIBLE);
						transectCustomCameraHorizontalFov.setVisibility(View.VISIBLE);
						transectDjiCameraVerticalFov.setVisibility(View.GONE);
						transectDjiCameraHorizontalFov.setVisibility(View.GONE);
					} else {
						transectDjiCameraVerticalFov.setVisibility(View.VISIBLE);
						transectDjiCameraHorizontalFov.setVisibility(View.VISIBLE);
						transectCustomCameraVerticalFov.setVisibility(View.GONE);
						transectCustomCameraHorizontalFov.setVisibility(View.GONE);
					}
				} else if (value == transectPurposeActivatePayload) {
					if (app.preferences.snapMode.get() == 0) {
						transectAltitudeAgl.setVisibility(View.VISIBLE);
						transectAltitudeAtl.setVisibility(View.GONE);
					} else {
						transectAltitudeAgl.setVisibility(View.GONE);
						transectAltitudeAtl.setVisibility(View.VISIBLE);
					}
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
					transectAltitudeAtl.setVisibility(View.GONE);
					transectAltitudeAgl.setVisibility(View.GONE);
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
				transectPurpose.updateDescription();
			}
			@Override
			public String getCurrentValue(ArrayList<String> options) {
				// Maps the stored number back to its label, or null for any value outside 0 to 2.
				int transectPurposeValue = app.preferences.getTransectPurpose();
				if (transectPurposeValue == 0) {
					return transectPurposeJustFlying;
				} else if (transectPurposeValue == 1) {
					return transectPurposeActivatePayload;
				} else if (transectPurposeValue == 2) {
					return transectPurposeMapping;
				}
				return null;
			}
		});
		// Sets the row summary from the stored preference before any user selection.
		transectPurpose.updateDescription();

		// Altitude above ground level
		transectAltitudeAgl = transectSettingsList.addSliderRow("Altitude Above Ground Level", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The old altitude is read before the new one is stored so that
				// sweepSnapAltitudeAgl receives both the previous and the new value.
				double originalAltitude = app.preferences.snapAltAgl.get();
				app.preferences.snapAltAgl.set(progress);
				app.waypointsManager.sweepSnapAltitudeAgl(originalAltitude,progress);
				transectAltitudeAgl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAgl.get()));
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.snapAltAgl.get();
			}
			@Override
			public int getCurrentMax() {
				// This row goes up to 500 while the waypoint row for the same preference stops at
				// 200, so a value above 200 set here sits beyond the other slider's range.
				return 500;
			}
		});
		transectAltitudeAgl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAgl.get()));

		// Altitude above takeoff location
		transectAltitudeAtl = transectSettingsList.addSliderRow("Altitude Above Takeoff Location", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Same order as the ground-level row: read the old altitude, store the new one,
				// then sweep waypoints from old to new.
				double originalAltitude = app.preferences.snapAltAtl.get();
				app.preferences.snapAltAtl.set(progress);
				app.waypointsManager.sweepSnapAltitudeAtl(originalAltitude,progress);
				transectAltitudeAtl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAtl.get()));
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.snapAltAtl.get();
			}
			@Override
			public int getCurrentMax() {
				return 500;
			}
		});
		transectAltitudeAtl.setDescription(app.unitFormatter.formatDistance(app.preferences.snapAltAtl.get()));
		
		// Cruise speed of drone
		transectCruiseSpeed = transectSettingsList.addSliderRow(StaticApp.getStr(R.string.cruise_speed), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The slider works in tenths, so progress 57 stores 5.7.
				app.preferences.setCruiseSpeedPreference(progress / 10.);
				// Both cruise speed rows and the transect photo text depend on this preference, so
				// all are refreshed together.
				updateCruiseSpeedDescription();
				updateTransectPhotoPeriodAndDistanceDescriptions();
			}
			@Override
			public int getCurrentProgress() {
				// The cast truncates, so a stored 5.75 places the slider at 57.
				return (int)(app.preferences.getCruiseSpeedPreference() * 10);
			}
			@Override
			public int getCurrentMax() {
				// 150 tenths caps the slider at 15.0.
				return 150;
			}
		});
		transectCruiseSpeed.setDescription(app.unitFormatter.formatSpeed(app.preferences.getCruiseSpeedPreference()));

		// Time along path
		transectTimeAlongActivePath = transectSettingsList.addDisplayRow("Estimated time along active segments    (Generate waypoints to calculate value)");

		// Horizontal distance along path
		transectHorizontalDistanceAlongActivePath = transectSettingsList.addDisplayRow("Horizontal distance along active segments    (Generate waypoints to calculate value)");

		// Estimated number of photos
		transectEstimatedNumPhotos = transectSettingsList.addDisplayRow("Estimated number of photos");

		// Time between photos
		transectPhotoPeriod = transectSettingsList.addSliderRow("Time between Photos", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Progress is offset by 2, so the slider covers 2 to 60 with a 58 step range;
				// progress 0 stores 2.
				app.preferences.setTimeBetweenPhotosPreference(progress + 2);
				updateTransectPhotoPeriodAndDistanceDescriptions();
			}
			@Override
			public int getCurrentProgress() {
				// The reverse mapping subtracts the same offset of 2 after truncating the stored
				// period to whole units.
				return (int)app.preferences.getTimeBetweenPhotosPreference() - 2;
			}
			@Override
			public int getCurrentMax() {
				return 58;
			}
		});

		// photo overlap
		transectPhotoOverlap = transectSettingsList.addSliderRow("Estimated Photo Overlap", new SliderRowCallbacks() {
			// Own scratch array for this callback, so it never overwrites the arrays used by the
			// overlap helpers or the description code.
			double[] outputHVfovEstimatedOverlapSlider = new double[2];

			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Takes the same snap altitude choice as the overlap helpers, so the spacing
				// computed here matches what getCurrentProgress reads back.
				double snapAltitude = app.preferences.snapMode.get() == 1 ? app.preferences.snapAltAtl.get() : app.preferences.snapAltAgl.get();
				// This holds the fraction of the footprint that is not shared, so
				// 70 % overlap gives 0.3, and each length computed from it below is the step
				// between photos or between transects.
				double nonOverlapFraction = 1 - progress / 100.;
				CameraSpecs cameraSpecs;
				int cameraParametersSetForMapping = app.preferences.getCameraParametersSetForMapping();
				double hFOV, vFOV;
				// With the custom camera the FOVs come straight from the preferences and no drone
				// specs are needed.
				if (cameraParametersSetForMapping == -1) {
					hFOV = app.preferences.getCustomCameraHorizontalFovForMapping();
					vFOV = app.preferences.getCustomCameraVerticalFovForMapping();
				} else {
					// With no API the default specs object stands in, which leads straight to the
					// early return below.
					cameraSpecs = app.djiApi != null ? app.djiApi.getCameraSpecs(cameraParametersSetForMapping) : CameraSpecs.default_CameraSpecs;
					// When the camera specs come back as the shared default object, or there is no
					// drone API yet, nothing is computed and no preference is written, so the
					// spacing, speed and period keep their earlier values.
					if (cameraSpecs == CameraSpecs.default_CameraSpecs) {
						return;
					}

					// Get DJI defined vertical and horizontal field of view in radians for estimates
					SettingsDefinitions.PhotoAspectRatio djiAspectRatio = app.djiApi.getPhotoAspectRatio(cameraParametersSetForMapping);
					// Same aspect ratio fallback as elsewhere: null or an unlisted ratio uses a
					// 4:3 crop.
					if (djiAspectRatio == null) {
						cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
						cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
						cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
						cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					} else {
						cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParametersSetForMapping), outputHVfovEstimatedOverlapSlider);
					}
					hFOV = outputHVfovEstimatedOverlapSlider[0];
					vFOV = outputHVfovEstimatedOverlapSlider[1];
				}
				// Across-track footprint on flat ground. At 100 m with hFOV 1.2 rad it is about
				// 136.8 m, and a 70 percent setting then gives 0.3 × 136.8 ≈ 41 m between lines.
				double imageWidthOnFlatGround = snapAltitude * 2 * Math.tan(hFOV / 2.0);
				double spacingBetweenTransects = nonOverlapFraction * imageWidthOnFlatGround;
				// Writes the line spacing that the Transect Spacing slider and
				// interTransectPhotoOverlapPercent both read.
				app.preferences.setDistanceBetweenTransects(spacingBetweenTransects);
				// Along-track footprint. At 100 m with vFOV 0.9 rad it is about 96.6 m, so a 70
				// percent overlap means a step of about 29 m between photos.
				double imageHeightOnFlatGround = snapAltitude * 2 * Math.tan(vFOV / 2.0);
				double distanceBetweenPhotos = nonOverlapFraction * imageHeightOnFlatGround;
				// The along-track step is covered once per photo period, so speed = distanceBetweenPhotos
				// / time; for example a 45 m step with a 5 s period asks for 9 m/s, which is kept
				// unchanged because it is under the 14 m/s limit.
				double time = app.preferences.getTimeBetweenPhotosPreference();
				double speed = distanceBetweenPhotos / time;
				double maxCruiseSpeed = 14.0;
				// When the needed speed exceeds the limit, the period is lengthened instead. A 100
				// m step at 5 s needs 20 m/s, so the period becomes round(100 / 14) = 7 s and the
				// speed 14.
				if (speed > maxCruiseSpeed) {
					time = Math.round(distanceBetweenPhotos / maxCruiseSpeed);
					// A short step can round to under 2 s. A 20 m step gives round(1.43) = 1, so
					// the period is held at 2 s and the speed lowered to 10.
					if (time < 2) {
						speed = distanceBetweenPhotos / 2;
						time = 2;
					} else if (time > 60) {
						speed = distanceBetweenPhotos / 60;
						time = 60;
					} else {
						speed = maxCruiseSpeed;
					}
				}
				// Speed and period are stored together and then the transects are regenerated with
				// the new spacing.
				app.preferences.setCruiseSpeedPreference(speed);
				app.preferences.setTimeBetweenPhotosPreference(time);
				app.transectRegion.generateTransects();
			}

			@Override
			public int getCurrentProgress() {
				// The slider shows only the across-track overlap, recomputed from the current
				// spacing each time it is read.
				return interTransectPhotoOverlapPercent();
			}

			@Override
			public int getCurrentMax() {
				return 100;
			}
		});
		// Fills the photo period, photo count and overlap text once before any slider moves.
		updateTransectPhotoPeriodAndDistanceDescriptions();

		// Select camera
		transectSelectCameraOptions.add(transectSelectCustomCameraName);
		// The row starts with only the custom entry; updateTransectSelectCamera adds camera names
		// when the drone reports them, both below and from render.
		transectSelectCamera = transectSettingsList.addRadioButtonRow(StaticApp.getStr(R.string.camera), transectSelectCameraOptions, transectSelectCameraRadioButtonRowCallbacks);

		// Projected horizontal FOV of camera
		transectDjiCameraHorizontalFov = transectSettingsList.addDisplayRow("Horizontal Field of View");

		// Projected vertical FOV of camera
		transectDjiCameraVerticalFov = transectSettingsList.addDisplayRow("Vertical Field of View");

		// Custom camera horizontal FOV (20 degrees to 100 degrees)
		transectCustomCameraHorizontalFov = transectSettingsList.addSliderRow("Horizontal Field of View", new SliderRowCallbacks() {
			final int minDegrees = 20;
			// Inside the slider row, a degree range is defined starting at 0
			// Here the range is shifted by minDegrees so that 20 degrees becomes the actual zero
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Progress 40 becomes (40 + 20) × π / 180 ≈ 1.047 rad, that is 60°.
				double angle = (progress + minDegrees) * Math.PI / 180.0;
				app.preferences.setCustomCameraHorizontalFovForMapping(angle);
				transectCustomCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(angle));
			}
			@Override
			public int getCurrentProgress() {
				// Formula for translating from radians to degrees
				return (int)(Math.round(app.preferences.getCustomCameraHorizontalFovForMapping() * 180 / Math.PI)) - minDegrees;
			}
			@Override
			public int getCurrentMax() {
				// 80 steps above the 20° floor give the 100° ceiling.
				return 80;
			}
		});
		// Preferences hold radians; formatAngle produces the display text.
		transectCustomCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(app.preferences.getCustomCameraHorizontalFovForMapping()));

		// Custom camera vertical FOV (20 degrees to 100 degrees)
		transectCustomCameraVerticalFov = transectSettingsList.addSliderRow("Vertical Field of View", new SliderRowCallbacks() {
			final int minDegrees = 20;
			// Inside the slider row, a degree range is defined starting at 0
			// Here the range is shifted by minDegrees so that 20 degrees becomes the actual zero
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Same mapping for the vertical FOV: progress 0 is 20° and progress 80 is 100°.
				double angle = (progress + minDegrees) * Math.PI / 180.0;
				app.preferences.setCustomCameraVerticalFovForMapping(angle);
				transectCustomCameraVerticalFov.setDescription(UnitFormatter.formatAngle(angle));
			}
			@Override
			public int getCurrentProgress() {
				// Formula for translating from radians to degrees
				return (int)(Math.round(app.preferences.getCustomCameraVerticalFovForMapping() * 180 / Math.PI)) - minDegrees;
			}
			@Override
			public int getCurrentMax() {
				return 80;
			}
		});
		transectCustomCameraVerticalFov.setDescription(UnitFormatter.formatAngle(app.preferences.getCustomCameraVerticalFovForMapping()));

		// The open and save file lists are filled by render whenever they are visible.
		editKmzsOpenFileList = (ExpandableRowListView) findViewById(R.id.edit_kmz_open_file_list);
		editKmzsSaveFileList = (ExpandableRowListView) findViewById(R.id.edit_kmz_save_file_list);
		editKmzSubMenu = (LinearLayout) findViewById(R.id.edit_kmz_sub_menu);

		lineToolButton = (ImageView) findViewById(R.id.line_tool);
		markerToolButton = (ImageView) findViewById(R.id.marker_tool);
		eraserToolButton = (ImageView) findViewById(R.id.eraser_tool);
		dronePathColorButton = (ImageView) findViewById(R.id.drone_path_color);

		undoEditKmzButton = (TextView)findViewById(R.id.undo_edit_kmz);
		indicateTextViewIsClickable(undoEditKmzButton);
		redoEditKmzButton = (TextView)findViewById(R.id.redo_edit_kmz);
		indicateTextViewIsClickable(redoEditKmzButton);
		openEditKmzButton = (TextView)findViewById(R.id.load_edit_kmz);
		indicateTextViewIsClickable(openEditKmzButton);
		indicateTextViewIsClickable((TextView)findViewById(R.id.save_edit_kmz));
		toolColorPickerSubSubMenu = (LinearLayout)findViewById(R.id.tool_color_picker_sub_sub_menu);
		markerPickerSubSubMenu = (LinearLayout)findViewById(R.id.marker_picker_sub_sub_menu);
		dronePathColorPickerSubSubMenu = (LinearLayout)findViewById(R.id.drone_path_color_picker_sub_sub_menu);

		// Show the field of view of the camera selected for mapping
		int cameraParamSet = app.preferences.getCameraParametersSetForMapping();
		// With a custom camera or no API, only the editable FOV rows apply and the camera row
		// shows the custom label directly.
		if (cameraParamSet == -1 || app.djiApi == null) {
			transectDjiCameraVerticalFov.setVisibility(View.GONE);
			transectDjiCameraHorizontalFov.setVisibility(View.GONE);
			transectSelectCamera.setDescription(transectSelectCustomCameraName);
		} else {
			transectCustomCameraVerticalFov.setVisibility(View.GONE);
			transectCustomCameraHorizontalFov.setVisibility(View.GONE);
			CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(cameraParamSet);

			// Only identified camera specs give a usable FOV; the default specs object leaves the
			// descriptions empty.
			if (cameraSpecs != CameraSpecs.default_CameraSpecs) {
				// Get DJI defined vertical and horizontal field of view in radians for updating descriptions
				SettingsDefinitions.PhotoAspectRatio djiAspectRatio = app.djiApi.getPhotoAspectRatio(cameraParamSet);
				if (djiAspectRatio == null) {
					cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
					cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
					cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				} else if (djiAspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
					cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				} else {
					cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(cameraParamSet), outputHVfovUpdateDescription);
				}

				// Formatted text to inform user of vertical and horizontal field of view
				transectDjiCameraVerticalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[1]));
				transectDjiCameraHorizontalFov.setDescription(UnitFormatter.formatAngle(outputHVfovUpdateDescription[0]));
			} else {
				transectDjiCameraVerticalFov.setDescription(null);
				transectDjiCameraHorizontalFov.setDescription(null);
			}
		}
		// Adds any camera names the drone already reports before the first render pass.
		updateTransectSelectCamera();

		// Show/hide options depending on value of transectPurpose
		int transectPurposeValue = app.preferences.getTransectPurpose();
		// Applies the usage visibility rules once at start-up; render applies them again each
		// frame while the list is visible.
		if (transectPurposeValue == 2) {
			// Mapping shows altitude above ground/takeoff, cruise speed, estimated number of photos, time between
			// photos, photo overlap and camera parameters
			if (app.preferences.snapMode.get() == 0) {
				transectAltitudeAgl.setVisibility(View.VISIBLE);
				transectAltitudeAtl.setVisibility(View.GONE);
			} else {
				transectAltitudeAgl.setVisibility(View.GONE);
				transectAltitudeAtl.setVisibility(View.VISIBLE);
			}
			transectCruiseSpeed.setVisibility(View.VISIBLE);
			transectTimeAlongActivePath.setVisibility(View.GONE);
			transectHorizontalDistanceAlongActivePath.setVisibility(View.GONE);
			transectEstimatedNumPhotos.setVisibility(View.VISIBLE);
			transectPhotoPeriod.setVisibility(View.VISIBLE);
			transectPhotoOverlap.setVisibility(View.VISIBLE);
			transectSelectCamera.setVisibility(View.VISIBLE);
			if (app.preferences.getCameraParametersSetForMapping() == -1) {
				transectCustomCameraVerticalFov.setVisibility(View.VISIBLE);
				transectCustomCameraHorizontalFov.setVisibility(View.VISIBLE);
				transectDjiCameraVerticalFov.setVisibility(View.GONE);
				transectDjiCameraHorizontalFov.setVisibility(View.GONE);
			} else {
				transectDjiCameraVerticalFov.setVisibility(View.VISIBLE);
				transectDjiCameraHorizontalFov.setVisibility(View.VISIBLE);
				transectCustomCameraVerticalFov.setVisibility(View.GONE);
				transectCustomCameraHorizontalFov.setVisibility(View.GONE);
			}
		} else if (transectPurposeValue == 1) {
			// Activating the payload shows altitude above ground/takeoff, cruise speed, total time along active segments,
			// total distance along active segments and photo overlap
			if (app.preferences.snapMode.get() == 0) {
				transectAltitudeAgl.setVisibility(View.VISIBLE);
				transectAltitudeAtl.setVisibility(View.GONE);
			} else {
				transectAltitudeAgl.setVisibility(View.GONE);
				transectAltitudeAtl.setVisibility(View.VISIBLE);
			}
			transectCruiseSpeed.setVisibility(View.VISIBLE);
			transectTimeAlongActivePath.setVisibility(View.VISIBLE);
			transectHorizontalDistanceAlongActivePath.setVisibility(View.VISIBLE);
			transectEstimatedNumPhotos.setVisibility(View.GONE);
			transectPhotoPeriod.setVisibility(View.GONE);
			transectPhotoOverlap.setVisibility(View.VISIBLE);
			transectSelectCamera.setVisibility(View.GONE);
			transectDjiCameraHorizontalFov.setVisibility(View.GONE);
			transectDjiCameraVerticalFov.setVisibility(View.GONE);
			transectCustomCameraHorizontalFov.setVisibility(View.GONE);
			transectCustomCameraVerticalFov.setVisibility(View.GONE);
		} else {
			transectAltitudeAtl.setVisibility(View.GONE);
			transectAltitudeAgl.setVisibility(View.GONE);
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

		// Waypoint menu links get the clickable style; their actions are the onClickUndoWaypoints
		// group of handlers below.
		waypointSubMenu = (LinearLayout) findViewById(R.id.waypoint_sub_menu);
		undoWaypointsButton = (TextView)findViewById(R.id.undo_waypoints);
		indicateTextViewIsClickable(undoWaypointsButton);
		redoWaypointsButton = (TextView)findViewById(R.id.redo_waypoints);
		indicateTextViewIsClickable(redoWaypointsButton);
		clearWaypointsButton = (TextView)findViewById(R.id.clear_waypoints);
		indicateTextViewIsClickable(clearWaypointsButton);
		indicateTextViewIsClickable((TextView)findViewById(R.id.setup_waypoints));
		indicateTextViewIsClickable((TextView)findViewById(R.id.stop_waypoints));
		waypointSetupSubMenu = (LinearLayout) findViewById(R.id.waypoint_setup_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.waypoints_back));
		indicateTextViewIsClickable((TextView)findViewById(R.id.waypoints_settings));
		indicateTextViewIsClickable((TextView)findViewById(R.id.start_waypoints));
		indicateTextViewIsClickable((TextView)findViewById(R.id.stop_waypoints_2));
		waypointSettingsList = (ExpandableRowListView) findViewById(R.id.waypoint_settings_list);
		// Read-only rows whose values render refreshes every frame from the mission stats.
		estimatedMissionDuration = waypointSettingsList.addDisplayRow(StaticApp.getStr(R.string.estimated_mission_duration));
		estimatedNumIgnitionSpheres = waypointSettingsList.addDisplayRow(StaticApp.getStr(R.string.estimated_number_of_ignition_spheres));
		averageIgnitionSpacing = waypointSettingsList.addDisplayRow(StaticApp.getStr(R.string.average_ignition_spacing));
		// List order matters: index 0 is altitude above ground and index 1 is altitude above
		// takeoff, matching the snap mode preference values.
		ArrayList<String> snapModes = new ArrayList<String>();
		snapModes.add("Altitude above ground level");
		snapModes.add("Altitude above takeoff location");
		snapMode = waypointSettingsList.addRadioButtonRow("Snap Mode", snapModes, new RadioButtonRowCallbacks() {
			@Override public void onSelect(int index, String value) {
				// Stores the position directly, so the option order above fixes the meaning of the
				// preference.
				app.preferences.snapMode.set(index);
			}
			@Override public String getCurrentValue(ArrayList<String> options) {
				// The stored mode indexes the options list, so a value outside 0 or 1 would throw
				// here.
				return options.get(app.preferences.snapMode.get());
			}
		});
		// Waypoint snap altitude above ground, from 0 to 200.
		snapAltitudeAgl = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.snap_alt_agl), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The sweep runs before the new value is stored so that it still reads the
				// previous altitude from the preference.
				app.waypointsManager.sweepSnapAltitudeAgl(app.preferences.snapAltAgl.get(),progress);
				app.preferences.snapAltAgl.set(progress);
				updateTransectPhotoPeriodAndDistanceDescriptions();
				snapAltitudeAgl.setDescription(app.unitFormatter.formatDistance(progress));
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.snapAltAgl.get();
			}
			@Override
			public int getCurrentMax() {
				return 200;
			}
		});
		snapAltitudeAgl.addText("Double-check your mission in the side view after adjusting this");
		snapAltitudeAtl = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.snap_alt_atl), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Same order for the above-takeoff altitude: sweep from the stored value first,
				// then store the new one.
				app.waypointsManager.sweepSnapAltitudeAtl(app.preferences.snapAltAtl.get(),progress);
				app.preferences.snapAltAtl.set(progress);
				updateTransectPhotoPeriodAndDistanceDescriptions();
				snapAltitudeAtl.setDescription(app.unitFormatter.formatDistance(progress));
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.snapAltAtl.get();
			}
			@Override
			public int getCurrentMax() {
				return 200;
			}
		});
		snapAltitudeAtl.addText("Double-check your mission in the side view after adjusting this");
		// Same tenths mapping as the transect cruise speed row, writing the same preference.
		cruiseSpeed = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.cruise_speed), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				app.preferences.setCruiseSpeedPreference(progress / 10.);
				updateTransectPhotoPeriodAndDistanceDescriptions();
				updateCruiseSpeedDescription();
			}
			@Override
			public int getCurrentProgress() {
				return (int)(app.preferences.getCruiseSpeedPreference() * 10);
			}
			@Override
			public int getCurrentMax() {
				return 150;
			}
		});
		droppingPeriod = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.dropping_period), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The preference is in tenths of a second with a floor of 24, so progress 0 stores
				// 24, shown as 2.4 s.
				app.preferences.setIgnisDroppingPeriodPreference(progress + 24);
				updateDroppingPeriodDescription();
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.getIgnisDroppingPeriodPreference() - 24;
			}
			@Override
			public int getCurrentMax() {
				// The slider range ends at the maximum dropping period preference; with a maximum
				// of 70 the range is 46 and the top value is 7.0 s.
				return app.preferences.getIgnisMaxDroppingPeriodPreference() - 24;
			}
		});
		droppingPeriod.addText("For Ignis with main board firmware version < 570, dropping period is always 2.4 s");

		dropSpacingRow = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.drop_spacing), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// The slider position is stored as the drop spacing itself, in whole units.
				app.preferences.setIgnis2DropSpacingPreference(progress);
				updateDropSpacingDescription();
			}
			@Override
			public int getCurrentProgress() {
				return (int)app.preferences.getIgnis2DropSpacingPreference();
			}
			@Override
			public int getCurrentMax() {
				// The top spacing is cruise speed times the maximum dropping period in seconds; at
				// 5.0 with a maximum of 70 tenths it is 35.
				return (int)(app.preferences.getCruiseSpeedPreference() * app.preferences.getIgnisMaxDroppingPeriodPreference() / 10);
			}
		});
		dropSpacingRow.addText("Ignis will drop one sphere every 7 seconds at its slowest rate. Increase cruise speed to allow for larger drop spacing.");

		// Payload rows appear only with a payload enabled. Control interface 1 uses a fixed
		// dropping period and other interfaces use drop spacing, matching the two getMissionStats
		// branches in render.
		if (app.isPayloadEnabled()) {
			estimatedNumIgnitionSpheres.setVisibility(View.VISIBLE);
			averageIgnitionSpacing.setVisibility(View.VISIBLE);
			if (app.preferences.getIgnisControlInterface() == 1) {
				droppingPeriod.setVisibility(View.VISIBLE);
				dropSpacingRow.setVisibility(View.GONE);
			} else {
				droppingPeriod.setVisibility(View.GONE);
				dropSpacingRow.setVisibility(View.VISIBLE);
			}
		} else {
			estimatedNumIgnitionSpheres.setVisibility(View.GONE);
			averageIgnitionSpacing.setVisibility(View.GONE);
			droppingPeriod.setVisibility(View.GONE);
			dropSpacingRow.setVisibility(View.GONE);
		}

		turnRadius = waypointSettingsList.addSliderRow(StaticApp.getStr(R.string.turn_radius), new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Progress in fifths, so 7 stores 1.4 and the 50 step range reaches 10.
				app.preferences.setTurnRangePreference(progress / 5.0);
				updateTurnRadiusDescription();
			}
			@Override
			public int getCurrentProgress() {
				// Rounded rather than truncated, so a stored 1.39 maps back to 7.
				return (int)Math.round(app.preferences.getTurnRangePreference() * 5);
			}
			@Override
			public int getCurrentMax() {
				return 50;
			}
		});
		turnRadius.addText(StaticApp.getStr(R.string.turn_radius_note));
		
		// The labels are kept in fields because the callbacks compare the selected value with them
		// by reference.
		straightPath         = StaticApp.getStr(R.string.straight_flight_path);
		safePath             = StaticApp.getStr(R.string.safe_flight_path);
		ArrayList<String> flightPaths = new ArrayList<String>();
		flightPaths.add(straightPath);
		flightPaths.add(safePath);
		firstWaypointFlightPath = waypointSettingsList.addRadioButtonRow(StaticApp.getStr(R.string.flight_path_to_first_waypoint), flightPaths, new RadioButtonRowCallbacks() {
			@Override public void onSelect(int index, String value) {
				// Any other value leaves the preference unchanged; the description is refreshed
				// either way.
				if (value == straightPath) app.preferences.setGotoFirstWaypointModePreference(Preferences.STRAIGHT);
				else if (value == safePath) app.preferences.setGotoFirstWaypointModePreference(Preferences.SAFELY);
				firstWaypointFlightPath.updateDescription();
			}
			@Override public String getCurrentValue(ArrayList<String> options) {
				if (app.preferences.getGotoFirstWaypointModePreference() == Preferences.STRAIGHT) return straightPath;
				else if (app.preferences.getGotoFirstWaypointModePreference() == Preferences.SAFELY) return safePath;
				return null;
			}
		});
		
		towardsNextWaypoint  = StaticApp.getStr(R.string.waypoint_heading_towards_next_waypoint);
		rcControl            = StaticApp.getStr(R.string.waypoint_heading_rc_control);
		ArrayList<String> headingModes = new ArrayList<String>();
		headingModes.add(towardsNextWaypoint);
		headingModes.add(rcControl);
		waypointHeading = waypointSettingsList.addRadioButtonRow(StaticApp.getStr(R.string.waypoint_heading), headingModes, new RadioButtonRowCallbacks() {
			@Override public void onSelect(int index, String value) {
				// 0 means heading toward the next waypoint and 1 means heading under RC control.
				if (value == towardsNextWaypoint) app.preferences.setWaypointHeadingPreference(0);
				else if (value == rcControl)      app.preferences.setWaypointHeadingPreference(1);
				waypointHeading.updateDescription();
			}
			@Override public String getCurrentValue(ArrayList<String> options) {
				if (app.preferences.getWaypointHeadingPreference() == 0) return towardsNextWaypoint;
				else if (app.preferences.getWaypointHeadingPreference() == 1) return rcControl;
				return null;
			}
		});
		
		endMission           = StaticApp.getStr(R.string.end_mission);
		continueMission      = StaticApp.getStr(R.string.continue_mission);
		ArrayList<String> behaviors = new ArrayList<String>();
		behaviors.add(endMission);
		behaviors.add(continueMission);
		wpMissionOnLostLinkBehavior = waypointSettingsList.addRadioButtonRow(StaticApp.getStr(R.string.waypoint_mission_lost_link_procedure), behaviors, new RadioButtonRowCallbacks() {
			@Override public void onSelect(int index, String value) {
				// Any value other than endMission stores false, so continuing is the fallback.
				if (value == endMission) app.preferences.setEndWpMissionOnLostLinkPreference(true);
				else                     app.preferences.setEndWpMissionOnLostLinkPreference(false);
				wpMissionOnLostLinkBehavior.updateDescription();
			}
			@Override public String getCurrentValue(ArrayList<String> options) {
				if (app.preferences.getEndWpMissionOnLostLinkPreference()) return endMission;
				else                                                       return continueMission;
			}
		});
		maxNumWaypointsToUpload = waypointSettingsList.addSliderRow("Max number of waypoints to upload", new SliderRowCallbacks() {
			@Override
			public void onProgressChanged(int progress, int maxValue) {
				// Offset by 1 so the slider range 0 to 98 stores 1 to 99 waypoints.
				app.preferences.maxNumWaypointsToUpload.set(progress + 1);
				updateMaxNumWaypointsToUploadDescription();
			}
			@Override
			public int getCurrentProgress() {
				return app.preferences.maxNumWaypointsToUpload.get() - 1;
			}
			@Override
			public int getCurrentMax() {
				return 98;
			}
		});
		waypointProfileView = (WaypointProfileView) findViewById(R.id.waypoint_side_view);

		gpsSubMenu           = (LinearLayout)findViewById(R.id.gps_sub_menu);
		gpsCorrectionButton  = (TextView)findViewById(R.id.gps_correction_button);
		indicateTextViewIsClickable(gpsCorrectionButton);
		// The correction link is always shown, whatever the layout default is.
		gpsCorrectionButton.setVisibility(View.VISIBLE);
		
		recenterMapButton    = (TextView)findViewById(R.id.recenter_map_button);
		indicateTextViewIsClickable(recenterMapButton);

		toggleOverlaysButton = (TextView)findViewById(R.id.toggle_overlays_button);
		indicateTextViewIsClickable(toggleOverlaysButton);
		overlaysList         = (ExpandableRowListView) findViewById(R.id.overlays_list);
		
		gpsCorrectionSubMenu     = (LinearLayout)findViewById(R.id.gps_correction_sub_menu);
		markActualHomeLocationButton = (TextView)findViewById(R.id.mark_actual_home_location_button);
		useReportedHomeLocationButton = (TextView)findViewById(R.id.use_reported_home_location_button);
		indicateTextViewIsClickable(markActualHomeLocationButton);
		indicateTextViewIsClickable(useReportedHomeLocationButton);
		
		mapRecenteringSubMenu    = (LinearLayout)findViewById(R.id.map_recentering_sub_menu);
		centerMapOnUasButton     = (TextView)findViewById(R.id.center_map_on_uas_button);
		indicateTextViewIsClickable(centerMapOnUasButton);
		centerMapOnHomeButton    = (TextView)findViewById(R.id.center_map_on_home_button);
		indicateTextViewIsClickable(centerMapOnHomeButton);
		centerMapOnUserButton    = (TextView)findViewById(R.id.center_map_on_user_button);
		indicateTextViewIsClickable(centerMapOnUserButton);

		controllerSubMenu        = (LinearLayout)findViewById(R.id.controller_sub_menu);
		autoTakeoffButton        = (TextView)findViewById(R.id.auto_takeoff);
		indicateTextViewIsClickable(autoTakeoffButton);
		autoLandingButton        = (TextView)findViewById(R.id.auto_landing);
		indicateTextViewIsClickable(autoLandingButton);
		// Both flags start false, so these calls change no colour; the buttons keep their layout
		// colour until render first enables them.
		setAutoTakeoffEnabled(false);
		setAutoLandingEnabled(false);
		indicateTextViewIsClickable((TextView)findViewById(R.id.stop_auto_takeoff_landing));
		confirmLandingSubSubMenu = (LinearLayout)findViewById(R.id.confirm_auto_landing_sub_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.confirm_landing));
		
		cameraSubMenu            = (LinearLayout)findViewById(R.id.camera_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.video_feed_button));
		thermalButton            = (TextView)findViewById(R.id.thermal_button);
		indicateTextViewIsClickable(thermalButton);
		exposureButton           = (TextView)findViewById(R.id.exposure_button);
		indicateTextViewIsClickable(exposureButton);
		focusButton             = (TextView)findViewById(R.id.touch_focus_button);
		indicateTextViewIsClickable(focusButton);
		fovButton				 = (TextView)findViewById(R.id.fov_button);
		indicateTextViewIsClickable(fovButton);
		// The FOV calibration entry is shown only on development tablets.
		if (app.isDevelopmentTablet) {
			fovButton.setVisibility(View.VISIBLE);
		}

		videoFeedSubMenu         = (LinearLayout)findViewById(R.id.video_feed_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.no_video_feed_button));
		showPrimaryVideoFeedButton = (TextView)findViewById(R.id.primary_video_feed_button);
		indicateTextViewIsClickable(showPrimaryVideoFeedButton);
		showSecondaryVideoFeedButton = (TextView)findViewById(R.id.secondary_video_feed_button);
		indicateTextViewIsClickable(showSecondaryVideoFeedButton);
		thermalDisplayModeSubMenu = (LinearLayout)findViewById(R.id.thermal_camera_display_sub_menu);
		indicateTextViewIsClickable((TextView)findViewById(R.id.visible_display_button));
		indicateTextViewIsClickable((TextView)findViewById(R.id.ir_display_button));
		indicateTextViewIsClickable((TextView)findViewById(R.id.pip_button));
		indicateTextViewIsClickable((TextView)findViewById(R.id.msx_button));
		
		exposureSubMenu          = (LinearLayout)findViewById(R.id.exposure_sub_menu);
		exposureModeButton       = (TextView)findViewById(R.id.exposure_mode);
		indicateTextViewIsClickable(exposureModeButton);
		isoButton                = (TextView)findViewById(R.id.iso);
		indicateTextViewIsClickable(isoButton);
		apertureButton           = (TextView)findViewById(R.id.aperture);
		indicateTextViewIsClickable(apertureButton);
		shutterButton            = (TextView)findViewById(R.id.shutter);
		indicateTextViewIsClickable(shutterButton);
		evButton                 = (TextView)findViewById(R.id.ev);
		indicateTextViewIsClickable(evButton);
		exposureModeSubSubMenu   = (LinearLayout)findViewById(R.id.exposure_mode_sub_sub_menu);
		automaticExposure        = (TextView)findViewById(R.id.automatic_exposure);
		indicateTextViewIsClickable(automaticExposure);
		shutterPriority          = (TextView)findViewById(R.id.shutter_priority);
		indicateTextViewIsClickable(shutterPriority);
		aperturePriority         = (TextView)findViewById(R.id.aperture_priority);
		indicateTextViewIsClickable(aperturePriority);
		manualExposure           = (TextView)findViewById(R.id.manual_exposure);
		indicateTextViewIsClickable(manualExposure);

		isoSubSubMenu            = (RelativeLayout)findViewById(R.id.iso_scrolling_sub_sub_menu);
		isoGallery               = (StringGallery)findViewById(R.id.iso_gallery);
		// Each gallery is filled with one of the settable value lists, and the gallery callbacks
		// send the chosen index back into the same list.
		isoGallery.setStrings(this, DjiApiWrapperCommon.settableIsoValues, droneStatusBarHeight * 3);

		manualModeIsoSubSubMenu  = (RelativeLayout)findViewById(R.id.manual_mode_iso_scrolling_sub_sub_menu);
		manualModeIsoGallery     = (StringGallery)findViewById(R.id.manual_mode_iso_gallery);
		manualModeIsoGallery.setStrings(this, DjiApiWrapperCommon.settableIsoValuesManualMode, droneStatusBarHeight * 3);

		apertureSubSubMenu       = (RelativeLayout)findViewById(R.id.aperture_scrolling_sub_sub_menu);
		apertureGallery          = (StringGallery)findViewById(R.id.aperture_gallery);
		apertureGallery.setStrings(this, DjiApiWrapperCommon.settableApertureValues, droneStatusBarHeight * 3);

		shutterSubSubMenu        = (RelativeLayout)findViewById(R.id.shutter_scrolling_sub_sub_menu);
		shutterGallery           = (StringGallery)findViewById(R.id.shutter_gallery);
		shutterGallery.setStrings(this, DjiApiWrapperCommon.settableShutterValues, droneStatusBarHeight * 3);
		
		evSubSubMenu              = (RelativeLayout)findViewById(R.id.ev_scrolling_sub_sub_menu);
		evGallery                 = (StringGallery)findViewById(R.id.ev_gallery);
		evGallery.setStrings(this, DjiApiWrapperCommon.settableEvValues, droneStatusBarHeight * 3);

		cameraControlBar           = (LinearLayout)findViewById(R.id.camera_controls_bar);
		cameraModeSwitch           = (Switch)findViewById(R.id.camera_mode_switch);
		cameraModeDetails          = (TextView)findViewById(R.id.camera_mode_details);
		photoModeSwitch            = (Switch)findViewById(R.id.photo_mode_switch);
		photoModeSwitchLayout      = (LinearLayout)findViewById(R.id.photo_mode_switch_layout);
		startRecordingButton       = (Button)findViewById(R.id.start_recording_button);
		stopRecordingButton        = (Button)findViewById(R.id.stop_recording_button);
		autoExposureLockControlBar = (ImageView)findViewById(R.id.auto_exposure_lock_control_bar);

		batterySubMenu           = (LinearLayout)findViewById(R.id.uas_battery_sub_menu);
		lowBatteryRthWarningSubSubMenu = (LinearLayout)findViewById(R.id.low_battery_go_home_confirmation_sub_sub_menu);
		lowBatteryRthTimer             = (TextView)findViewById(R.id.low_battery_go_home_timer);
		indicateTextViewIsClickable((TextView)findViewById(R.id.low_battery_go_home_now));
		indicateTextViewIsClickable((TextView)findViewById(R.id.low_battery_go_home_cancel));

		ignisSubMenu             = (LinearLayout)findViewById(R.id.ignis_sub_menu);

		// Backgrounds drawn behind the navigation bar
		navigationBarBackground = (FrameLayout)findViewById(R.id.navigation_bar_background);
		// Both navigation bar backgrounds are padded by the status bar callbacks according to
		// which side the bar is on.
		rightNavigationBarBackground = (FrameLayout)findViewById(R.id.right_navigation_bar_background);
		
		// Set up the camera view so that it is rendering
		cameraView = (CameraView) findViewById(R.id.camera_view);
		// The camera view reports surface teardown and taps through the listeners defined near the
		// top of this class.
		cameraView.userSurfaceTextureListener  = surfaceTextureListener;
		cameraView.customOnClickListener       = onCameraClickListener;
		// With a drone API the view shares its live projection, HUD and position objects;
		// otherwise fresh placeholders and a DummyDrone keep the view drawable.
		if (app.djiApi != null) {
			cameraView.pipPosition          = app.djiApi.pictureInPicturePosition;
			cameraView.hudInfo              = app.djiApi.hudInfo;
			cameraView.visualCameraProjection  = app.djiApi.camera0Projection;
			cameraView.thermalCameraProjection = app.djiApi.camera1Projection;
			cameraView.lltm                    = app.djiApi.cameraProjectionUpdateLltm;
			cameraView.drone                   = app.djiApi;
		} else {
			cameraView.pipPosition          = new PictureInPicturePosition();
			cameraView.hudInfo              = new HudInfo();
			cameraView.visualCameraProjection  = new CameraProjection();
			cameraView.thermalCameraProjection = new CameraProjection();
			cameraView.lltm                    = new LatLngToMeters(0,0);
			cameraView.drone                   = new DummyDrone();
		}
		// No feed is shown at start; render picks the first available feed once the surface
		// exists.
		changeVideoFeedNone();
		
		fovSubMenu = (LinearLayout)findViewById(R.id.fov_sub_menu);
		visibleFovValue = (TextView)findViewById(R.id.hfov_value);
		thermalFovValue = (TextView)findViewById(R.id.vfov_value);
		
		// Set up the padding to account for the status bar
		upperDroneStatusBarPaddingRequired = droneStatusBarHeight;
		
		// Set up Ignis
		ignisButton = (RelativeLayout)findViewById(R.id.ignis_button);
		// Ignis links and status views. Their contents and colours are refreshed in the payload
		// section of render.
		ignisIcon = (ImageView) findViewById(R.id.ignis_icon);
		ignisStartButton = (TextView) findViewById(R.id.ignis_start);
		indicateTextViewIsClickable(ignisStartButton);
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_stop));
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_emergency_release));
		ignisAutoEmergencyReleaseMenu = (LinearLayout)findViewById(R.id.ignis_auto_emergency_release_sub_sub_menu);
		ignisAutoEmergencyReleaseTimerText = (TextView) findViewById(R.id.ignis_auto_emergency_release_time);
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_auto_emergency_release_now));
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_auto_emergency_release_cancel));
		ignisBattery = (ImageView) findViewById(R.id.ignis_battery_icon);
		ignisDropCount = (TextView) findViewById(R.id.ignis_drop_count);
		ignisBatteryVoltage = (TextView) findViewById(R.id.ignis_battery_voltage);
		ignisStatus = (TextView) findViewById(R.id.ignis_status);
		ignisDropSpacing = (TextView) findViewById(R.id.ignis_drop_spacing);
		indicateTextViewIsClickable(ignisDropSpacing);
		ignisDropSpacingSeekBar = (SeekBar) findViewById(R.id.ignis_drop_spacing_sub_sub_menu_slider);
		// Integer arithmetic gives the maximum period times 1.5, the spacing covered at the cruise
		// slider ceiling of 15.0 over that period; a maximum of 70 gives 105.
		ignisDropSpacingSeekBar.setMax(app.preferences.getIgnisMaxDroppingPeriodPreference() * 15 / 10);
		// Every change is stored, including the setProgress made when the drop spacing menu opens,
		// since fromUser is not checked.
		ignisDropSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				app.preferences.setIgnis2DropSpacingPreference(progress);
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		ignisTemperature = (TextView) findViewById(R.id.ignis_temperature);
		// Baseline count so that notifications present at start-up do not open the Ignis menu on
		// the first render pass.
		numIgnisNotifications = app.payload.ignisThroughDrone.getNumNotifications();
		ignisEmergencyReleaseConfirmationMenu = (LinearLayout)findViewById(R.id.ignis_emergency_release_sub_sub_menu);
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_emergency_release_yes));
		indicateTextViewIsClickable((TextView) findViewById(R.id.ignis_emergency_release_cancel));
		ignisDropSpacingMenu = (LinearLayout)findViewById(R.id.ignis_drop_spacing_sub_sub_menu);
		
		ignisGeofencingMenu = (LinearLayout) findViewById(R.id.ignis_geofencing_sub_sub_menu);
		undoGeofenceButton = (TextView) findViewById(R.id.undo_geofencing);
		indicateTextViewIsClickable(undoGeofenceButton);
		redoGeofenceButton = (TextView) findViewById(R.id.redo_geofencing);
		indicateTextViewIsClickable(redoGeofenceButton);
		indicateTextViewIsClickable((TextView) findViewById(R.id.clear_geofence));
		
		// Set up the Water Sampler
		waterSamplerButton = (RelativeLayout)findViewById(R.id.water_sampler_button);
		waterSamplerBattery = (ImageView) findViewById(R.id.water_sampler_battery_icon);
		waterSamplerBatteryVoltage = (TextView) findViewById(R.id.water_sampler_battery_voltage);
		waterSamplerIconLeft = (ImageView) findViewById(R.id.water_sampler_icon_left);
		waterSamplerIconRight = (ImageView) findViewById(R.id.water_sampler_icon_right);
		waterSamplerStart = (TextView) findViewById(R.id.water_sampler_start);
		waterSamplerStop = (TextView) findViewById(R.id.water_sampler_stop);
		waterSamplerTemperature = (TextView) findViewById(R.id.water_sampler_temperature);
		waterSamplerStatus = (TextView) findViewById(R.id.water_sampler_status);
		waterSamplerSubMenu = (LinearLayout)findViewById(R.id.water_sampler_sub_menu);
		
		waypointStatusMenu = (LinearLayout)findViewById(R.id.waypoint_status_menu);
		waypointStatusDisplay = (TextView)findViewById(R.id.waypoint_status_display);
		// Keeps the bottom padding in step with the waypoint status panel's height, calling
		// updateMapPadding only when the stored value differs from the current one.
		waypointStatusMenu.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (v.getVisibility() == View.VISIBLE) {
					if (waypointStatusDisplayPaddingRequired != v.getHeight()) {
						waypointStatusDisplayPaddingRequired = v.getHeight();
						updateMapPadding();
					}
				}
				else if (waypointStatusDisplayPaddingRequired != 0) {
					waypointStatusDisplayPaddingRequired = v.getHeight();
					updateMapPadding();
				}
			}
		});
		lowAltitudeWarning = (LinearLayout)findViewById(R.id.low_altitude_warning);
		// Same height tracking for the low altitude warning panel, which render shows and hides.
		lowAltitudeWarning.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (v.getVisibility() == View.VISIBLE) {
					if (lowAltitudeWarningPaddingRequired != v.getHeight()) {
						lowAltitudeWarningPaddingRequired = v.getHeight();
						updateMapPadding();
					}
				}
				else if (lowAltitudeWarningPaddingRequired != 0) {
					lowAltitudeWarningPaddingRequired = v.getHeight();
					updateMapPadding();
				}
			}
		});
		

		// This is the colorbar for the elevation map display
		elevationSideBar = (LinearLayout) findViewById(R.id.elevation_bar_background);
		// Legend of the elevation colour bar; render fills it and toggles the bar around it.
		elevationLegend = (ElevationMapLegendView) findViewById(R.id.elevation_legend);
		
		// set up the view that holds all of the telemetry in the bottom right
		lowerDroneStatusBar = (LinearLayout) findViewById(R.id.lower_drone_status_bar);
		// Height is 0 before the first layout, so the measurement is posted to run after the bar
		// has been laid out.
		lowerDroneStatusBar.post(new Runnable() { @Override public void run() {
			lowerDroneStatusBarHeight = lowerDroneStatusBar.getHeight();
			lowerDroneStatusBarPaddingRequired = lowerDroneStatusBarHeight;
			updateMapPadding();
		}});
		// Read once here, so a change to the telemetry display preference takes effect only when
		// the activity is created again.
		lowerDroneStatusBarOptions = app.preferences.getLowerTelemetryDisplayPreference();
		horizontalSpeed = (TextView) findViewById(R.id.horizontal_speed);
		horizontalSpeedSpace = (Space) findViewById(R.id.horizontal_speed_space);
		verticalSpeed = (TextView) findViewById(R.id.vertical_speed);
		verticalSpeedSpace = (Space) findViewById(R.id.vertical_speed_space);
		latitude = (TextView) findViewById(R.id.latitude);
		latitudeSpace = (Space) findViewById(R.id.latitude_space);
		longitude = (TextView) findViewById(R.id.longitude);
		longitudeSpace = (Space) findViewById(R.id.longitude_space);
		distance = (TextView) findViewById(R.id.distance);
		distanceSpace = (Space) findViewById(R.id.distance_space);
		altitude = (TextView) findViewById(R.id.altitude);
		
		// Replaces the field defaults, so the grey used for disabled text is the value set here.
		grey = 0xFF777777;
		white = 0xFFFFFFFF;

		// Add overlays that should always appear in the activity
		displayOverlays.addOverlaysToMapAtStartOfActivity(map);
		
		// Add overlays to map
		if (app.djiApi != null) map.add(app.djiApi.noFlyZonesOverlay, 0.5);
		// The second argument orders the layers: no-fly zones 0.5, KMZ editor 1.0, home 2.0,
		// payload 3.0, user 4.0, transect 4.5, geofence 5.0, waypoints 6.0, the tap bubble 7.0 and
		// the drone 10.0.
		map.add(app.kmzEditor,                1.0);
		map.add(app.payload,                  3.0);
		map.add(new UserLocationAnnotation(), 4.0);
		map.add(app.transectRegion,           4.5);
		map.add(app.geofence,                 5.0);
		map.add(app.waypointsManager,         6.0);
		// Waypoint taps are ignored until showSubMenus opens the waypoint menu.
		app.waypointsManager.setInteractionEnabled(false);

		// The compass leaves chase mode and turns the map back to north while keeping the centre
		// and zoom.
		map.setOnCompassClickListener(new com.garleno.sharedlibrary.maps.OnClickListener() {
			@Override
			public void onClick(float x, float y, MapCanvasProjection projection) {
				stopChaseMode();
				map.moveCamera(map.projection.centerLat(), map.projection.centerLng(), map.projection.zoom(), 0);
			}
		});
		
		// Anti-aliased, centred text for the tap speech bubble.
		latLngMarkerDescriptionTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		latLngMarkerDescriptionTextPaint.setTextSize(getResources().getDimension(R.dimen.minor_text_size));
		latLngMarkerDescriptionTextPaint.setTextAlign(Paint.Align.CENTER);

	}




    /**
     * Combines every overlay's extent into padding on each side for the map UI and for the
     * minimized camera. The map also gets a 2 px margin, so a 48 px status bar plus a 48 px open
     * sub-menu gives a top map padding of 98.
     */
    private void updateMapPadding() {
        map.setUiPadding(2 + elevationLegendPaddingRequired,
                         2 + statusBarBackgroundPaddingRequired + upperDroneStatusBarPaddingRequired + submenuPaddingRequired + subsubmenuPaddingRequired,
                         2 + rightCameraToolbarPaddingRequired + rightNavigationBarBackgroundPaddingRequired,
                         2 + navigationBarBackgroundPaddingRequired + lowerDroneStatusBarPaddingRequired + waypointStatusDisplayPaddingRequired + lowAltitudeWarningPaddingRequired);
        // Same sums without the margin, so the minimized camera sits flush against the bars.
        cameraView.setMinimizedPadding(elevationLegendPaddingRequired,
                                       statusBarBackgroundPaddingRequired + upperDroneStatusBarPaddingRequired + submenuPaddingRequired + subsubmenuPaddingRequired,
                                       rightNavigationBarBackgroundPaddingRequired + rightCameraToolbarPaddingRequired,
                                       navigationBarBackgroundPaddingRequired + lowerDroneStatusBarPaddingRequired + waypointStatusDisplayPaddingRequired + lowAltitudeWarningPaddingRequired);
    }



    /**
     * statusBarHeight, navigationBarHeight and rightNavigationBar come from the base class. The
     * navigation bar padding goes to the right side or to the bottom depending on where the bar
     * is.
     */
    @Override
    protected void onStatusBarRevealed() {
        statusBarBackground.setPadding(0,statusBarHeight,0,0);
        statusBarBackgroundPaddingRequired = statusBarHeight;
        if (rightNavigationBar) {
            rightNavigationBarBackgroundPaddingRequired = navigationBarHeight;
            rightNavigationBarBackground.setPadding(0,0,navigationBarHeight,0);
        } else {
            navigationBarBackgroundPaddingRequired = navigationBarHeight;
            // For a bottom bar the background frame takes the height as top padding, and the
            // bottom map padding grows by the same amount.
            navigationBarBackground.setPadding(0,navigationBarHeight,0,0);
        }
        updateMapPadding();
    }

    /**
     * All system bar padding is cleared together, and the map is re-padded once.
     */
    @Override
    protected void onStatusBarHidden() {
        statusBarBackground.setPadding(0,0,0,0);
        navigationBarBackground.setPadding(0,0,0,0);
        rightNavigationBarBackground.setPadding(0,0,0,0);
        statusBarBackgroundPaddingRequired = 0;
        navigationBarBackgroundPaddingRequired = 0;
        rightNavigationBarBackgroundPaddingRequired = 0;
        updateMapPadding();
    }

    /**
     * The layout inflated for this activity; all view IDs in onCreate refer to it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fly;
    }


    /**
     * Routes a map tap by the active mode, checked in this order: an open transect menu adds a
     * region corner, waypoint interaction adds a waypoint, the KMZ editor draws, the geofencing
     * menu adds a fence corner, and otherwise the tap marks the home point or shows an information
     * bubble.
     */
    private double[] latLng = new double[2]; @Override protected void onMapClick(float x, float y, MapCanvasProjection projection) {
        // latLng is a reused field array that receives latitude at index 0 and longitude at index
        // 1.
        projection.xyToLatLng(x,y,latLng);
        if (transectSubMenu.getVisibility() == View.VISIBLE) {
            app.transectRegion.addCorner(latLng[0], latLng[1]);
        } else if (app.waypointsManager.getInteractionEnabled()) {
            double maxFlightAltitude;
            double referenceElevation = app.waypointsManager.getReferenceElevation();
            double markerElevation = app.elevationMapManager.getHeight(latLng[0], latLng[1]);
            // snap mode 0: altitude relative to the ground below the tapped point
            if (app.preferences.snapMode.get() == 0) {
                // Without both elevations the snap altitude is used as is, relative to the
                // reference location.
                if (Double.isNaN(referenceElevation) || Double.isNaN(markerElevation)) {
                    maxFlightAltitude = app.preferences.snapAltAgl.get();
                } else {
                    // Converts height above the ground at the tapped point into height above the
                    // reference. Ground at 350 m, reference at 300 m and a snap of 50 m give 100
                    // m.
                    maxFlightAltitude = markerElevation - referenceElevation + app.preferences.snapAltAgl.get();
                }
            } else {
                maxFlightAltitude = app.preferences.snapAltAtl.get();
            }
            // A non-negative drone limit caps the altitude; a negative value means the drone
            // reports no limit, so the app-wide maximum applies instead.
            if (app.djiApi != null) {
                int droneMaxFlightAltitude = app.djiApi.getMaxFlightAltitude();
                if (droneMaxFlightAltitude >= 0) {
                    if (maxFlightAltitude > droneMaxFlightAltitude) {
                        maxFlightAltitude = droneMaxFlightAltitude;
                    }
                } else if (maxFlightAltitude > app.maxMaxFlightAltitude) {
                    maxFlightAltitude = app.maxMaxFlightAltitude;
                }
            } else if (maxFlightAltitude > app.maxMaxFlightAltitude) {
                maxFlightAltitude = app.maxMaxFlightAltitude;
            }
            // The altitude is computed here and passed in, so waypointsManager does not look up
            // elevation for the tap itself.
            app.waypointsManager.onMapClick(latLng[0], latLng[1], maxFlightAltitude);
            // The side view redraws after every waypoint change.
            waypointProfileView.notifyWaypointsChanged();
        } else if (app.kmzEditor.isInteractionEnabled()) {
            app.kmzEditor.onMapClick(latLng[0], latLng[1]);
        } else if (ignisGeofencingMenu.getVisibility() == View.VISIBLE) {
            app.geofence.addCorner(latLng[0], latLng[1]);
        } else {
            if (markingActualHomeLocation) {
                markingActualHomeLocation = false;
                // The flag is cleared first, so a tap made while home is unknown falls through to
                // the information bubble and does not keep the mode armed.
                if (!Double.isNaN(app.djiApi.getHomeLatitude()) && !Double.isNaN(app.djiApi.getHomeLongitude())) {
                    app.djiApi.calculateLatitudeLongitudeCorrectionFromActualHomePosition(latLng[0], latLng[1]);
                    app.waypointsManager.updateReferenceLocation();
                    // Returns so that the tap used for the correction does not also open a bubble.
                    return;
                }
            }
            ArrayList<String> lines = new ArrayList<>();
            lines.add(LatLngFormatter.formatLat(latLng[0]));
            lines.add(LatLngFormatter.formatLng(latLng[1]));
            double elevation = app.elevationMapManager.getHeight(latLng[0], latLng[1]);
            // Elevation lines appear only when terrain is known; the altitude line additionally
            // needs the reference elevation and shows the difference between the two.
            if (!Double.isNaN(elevation)) {
                double takeoffElevation = app.waypointsManager.getReferenceElevation();
                if (!Double.isNaN(takeoffElevation)) {
                    lines.add(StaticApp.getStr(R.string.format_altitude, new Object[]{app.unitFormatter.formatDistance(elevation-takeoffElevation)}));
                }
                lines.add(StaticApp.getStr(R.string.format_elevation_msl, new Object[]{app.unitFormatter.formatDistance(elevation)}));
            }
            // Distance from home is added only when there is an API and a known home point.
            if (app.djiApi != null) {
                if (!Double.isNaN(app.djiApi.getHomeLatitude()) && !Double.isNaN(app.djiApi.getHomeLongitude())) {
                    double distanceFromHome = LatLngToMeters.distanceBetween(latLng[0],latLng[1],app.djiApi.getHomeLatitude(), app.djiApi.getHomeLongitude());
                    lines.add(StaticApp.getStr(R.string.format_distance_from_home, new Object[]{app.unitFormatter.formatDistance(distanceFromHome)}));
                }
            }
            // The bubble's padding and corner sizes are given in dp and converted to pixels here.
            float px1dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics());
            // The first informational tap creates the marker; tapping the bubble removes it from
            // the map without clearing the field.
            if (latLngMarkerDescription == null) {
                Bitmap speechBubble = sbg.newSpeechBubble(lines, latLngMarkerDescriptionTextPaint, 0xFFFFFFFF, 0xFF000000, 4.0f * px1dp, 1.0f, 6.0f * px1dp);
                latLngMarkerDescription = new MapMarker(latLng[0],latLng[1]).icon(speechBubble);
                latLngMarkerDescription.onClickListener = new com.garleno.sharedlibrary.maps.OnClickListener() {
                    @Override
                    public void onClick(float x, float y, MapCanvasProjection projection) {
                        map.remove(latLngMarkerDescription);
                    }
                };
                map.add(latLngMarkerDescription,7.0);
            } else {
                // Later taps remove the marker, give it a new icon and position, and add it back
                // at the same layer.
                map.remove(latLngMarkerDescription);
                Bitmap speechBubble = sbg.newSpeechBubble(lines, latLngMarkerDescriptionTextPaint, 0xFFFFFFFF, 0xFF000000, 4.0f * px1dp, 1.0f, 6.0f * px1dp);
                latLngMarkerDescription.setIcon(speechBubble);
                latLngMarkerDescription.moveTo(latLng[0],latLng[1]);
                map.add(latLngMarkerDescription,7.0);
            }
            // Closing the menus after an informational tap leaves the bubble as the only new
            // element on screen.
            hideAllMenus();
        }
    }




    // SHARED MENU
    Space verticalSpeedSpace = null;
    /**
     * Assigned in onCreate along with the other lower status bar views; declared here as a field
     * with null until then.
     */
    TextView verticalSpeed = null;
    // Bit flags selecting what the lower drone status bar shows

    // MISSIONS

    // DRONE STATUS BAR

    // CAMERA

    // CONTROLLER

    // LOW BATTERY RTH WARNING

    // WAYPOINT STATUS WARNINGS

    // LOW ALTITUDE WARNING

    // TRANSECT SETTINGS

    // WAYPOINTS

    // IGNIS

    // AUTO EMERGENCY RELEASE

    // WATER SAMPLER

    // ELEVATION

    // KMZ EDITOR AND UNDO/REDO

    @Override
    protected void render() {

        // Refreshes the whole screen in one pass: map, mission stats, drone status and camera,
        // then the settings lists, elevation requests, payload panels, KMZ lists, undo buttons and
        // the auto emergency release prompt. The map is updated first so later sections read its
        // current projection.
        map.update();

        // Flashing lights for warning symbols on the status bar
        long currentTimeMillis = System.currentTimeMillis();
        // Alternates every 500 ms: true for one half-second, false for the next, which drives all
        // blinking battery icons.
        boolean flashingLightsOn = (currentTimeMillis / 500) % 2 == 1;

        // Update estimated mission stats
        double horizontalFovRadians = 0;
        // FOVs stay 0 when a drone camera is selected but not yet identified, or when there is no
        // API.
        double verticalFovRadians = 0;
        int djiCameraParametersIndex = app.preferences.getCameraParametersSetForMapping();
        if(djiCameraParametersIndex == -1) {
            // custom camera
            horizontalFovRadians = app.preferences.getCustomCameraHorizontalFovForMapping();
            verticalFovRadians = app.preferences.getCustomCameraVerticalFovForMapping();
        } else if(app.djiApi != null) {
            CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(djiCameraParametersIndex);
            if(cameraSpecs != CameraSpecs.default_CameraSpecs) {
                SettingsDefinitions.PhotoAspectRatio aspectRatio = app.djiApi.getPhotoAspectRatio(djiCameraParametersIndex);
                if(aspectRatio == null) {
                    cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
                    cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
                    cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
                    cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                } else {
                    cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(djiCameraParametersIndex), outputHVfovUpdateDescription);
                }
                horizontalFovRadians = outputHVfovUpdateDescription[0];
                verticalFovRadians = outputHVfovUpdateDescription[1];
            }
        }
        // Same period override as the overlap helpers: the camera's own interval replaces the
        // preference when the camera reports one.
        double timeBetweenPhotos = app.preferences.getTimeBetweenPhotosPreference();
        if((app.djiApi != null) && app.djiApi.isConnected()) {
            int photoPeriodSeconds = app.djiApi.getCameraIntervalPhotoPeriod(0);
            if(photoPeriodSeconds != -1) {
                timeBetweenPhotos = photoPeriodSeconds;
            }
        }
        // Defaults to the current time so that the stats receive a valid timestamp when no drone
        // is connected.
        long lastTimeCameraTookPhoto = System.currentTimeMillis();
        if(app.djiApi != null) {
            lastTimeCameraTookPhoto = app.djiApi.getLastTimeCameraTookPhoto(0, lastTimeCameraTookPhoto);
        }
        // Interface 1 passes a fixed dropping period in seconds; other interfaces pass spacing
        // with the minimum and maximum periods, so the stats derive the period from speed.
        if(app.preferences.getIgnisControlInterface() == 1) {
            app.waypointsManager.getMissionStats(false, app.preferences.getIgnisDroppingPeriodPreference() / 10.0, 0, 0, 0,
                    app.transectRegion.region, app.transectRegion.regionNumVertices, app.transectRegion.regionLltm,
                    timeBetweenPhotos, lastTimeCameraTookPhoto, horizontalFovRadians, verticalFovRadians, map.projection.centerLat(), map.projection.centerLng());
        } else {
            app.waypointsManager.getMissionStats(true, 0, app.preferences.getIgnis2DropSpacingPreference(), app.payload.ignisThroughDrone.minDroppingPeriodValueDeciSeconds()/10.0, app.preferences.getIgnisMaxDroppingPeriodPreference()/10.0,
                    app.transectRegion.region, app.transectRegion.regionNumVertices, app.transectRegion.regionLltm,
                    timeBetweenPhotos, lastTimeCameraTookPhoto, horizontalFovRadians, verticalFovRadians, map.projection.centerLat(), map.projection.centerLng());
        }
        // Mission stats are recomputed in full on every pass, and the rows always show the latest
        // result.
        estimatedMissionDuration.setDescription(app.unitFormatter.formatTime(app.waypointsManager.missionStats.estimatedDuration));
        // MAX_VALUE marks an unbounded sphere count, shown with the infinity character.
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
        // The no-fly zone list may be null before any zones arrive, in which case the count stays
        // 0.
        if(app.djiApi != null && app.djiApi.noFlyZonesOverlay.flyZoneInformations != null) {
            numFlyZonePolygons = app.djiApi.noFlyZonesOverlay.flyZoneInformations.size();
        }
        // The overlays list is rebuilt before the drone section, which reads the projectVideoFeed
        // flag that this call can change.
        displayOverlays.renderOverlayList(overlaysList, cameraVideoFeed, app.djiApi, app.isDevelopmentTablet, numFlyZonePolygons);

        if(app.djiApi != null) {
            // Camera feeds: 1 = primary, 2 = secondary
            if(displayOverlays.projectVideoFeed) {
                // A fresh frame is requested each pass only for the feed on screen and only while
                // projection is on.
                if(cameraVideoFeed == 1) {
                    app.djiApi.requestPrimaryVideoBitmap();
                } else if(cameraVideoFeed == 2) {
                    app.djiApi.requestSecondaryVideoBitmap();
                }
            }
            // The projection of the feed being projected is shown live on the map; the other is not.
            ProjectedBitmapAnnotation projectedFeed = cameraVideoFeed == 1 ? app.djiApi.primaryVideoFeedProjectedBitmap : app.djiApi.secondaryVideoFeedProjectedBitmap;
            // Feed 1 selects the primary annotation and any other value the secondary one. The
            // selected annotation is added while projection is on and every other one is removed,
            // so the map never shows two live projections.
            for (ProjectedBitmapAnnotation live : new ProjectedBitmapAnnotation[]{app.djiApi.primaryVideoFeedProjectedBitmap, app.djiApi.secondaryVideoFeedProjectedBitmap}) {
                if (displayOverlays.projectVideoFeed && live == projectedFeed) map.addProjectedBitmapAnnotation(live);
                else map.removeProjectedBitmapAnnotation(live);
            }

            // DRONE ANNOTATION ON MAIN MAP //////////////////////////////////
            double groundElevationUnderDrone = Double.NaN;
            // Elevation of the reference location, which turns heights above reference into AGL
            // and MSL text below.
            double referenceElevation = app.waypointsManager.getReferenceElevation();
            double homeLat = app.djiApi.getHomeLatitude();
            double homeLng = app.djiApi.getHomeLongitude();
            double droneLat = app.djiApi.getDroneLatitude();
            double droneLng = app.djiApi.getDroneLongitude();
            String statusText;
            // Checks run from most to least severe and the first match sets the text; takeoff is
            // offered only with motors off or on the ground, landing only in the air or while
            // returning home.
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
                // Motors running but not flying, so both takeoff and landing stay available.
                statusText = StaticApp.getStr(R.string.status_motors_on);
                setAutoLandingEnabled(true);
                setAutoTakeoffEnabled(true);
            }
            // A single diagnostic is shown in full; several show a count in the status bar and the
            // first two reasons in the detail panel.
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
            // The home-point correction links are greyed out until a home point is known.
            if(Double.isNaN(homeLat) || Double.isNaN(homeLng)) {
                markActualHomeLocationButton.setTextColor(grey);
                useReportedHomeLocationButton.setTextColor(grey);
            } else {
                // The home marker is created once and moved after that; it cannot be tapped.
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
                // Centres on the first fix only. The zoom is at least the level that shows 2000 m
                // across the window, and a closer zoom already chosen by the user is kept.
                if(!mapCentered) {
                    double appropriateZoom = MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, droneLat);
                    double effectiveZoom = map.projection.zoom();
                    if(effectiveZoom < appropriateZoom) {
                        effectiveZoom = appropriateZoom;
                    }
                    map.moveCamera(droneLat, droneLng, effectiveZoom, 0);
                    mapCentered = true;
                }
                // Created once on the first fix. Tapping the drone toggles chase mode.
                if(uas == null) {
                    uas = new DroneMapAnnotation();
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
                // A spinning drone shows its attitude with a 4- or 6-propeller image; a stopped
                // drone uses the motors-off image, flat, turned only by yaw.
                if(app.djiApi.isMotorsOn()) {
                    Bitmap uasImage;
                    if(app.djiApi.getNumPropellers() == 6) {
                        uasImage = app.droneImage6propsBitmap;
                    } else {
                        uasImage = app.droneImage4propsBitmap;
                    }
                    uas.setParameters(uasImage, droneLat, droneLng, app.djiApi.getPitch(), app.djiApi.getRoll(), app.djiApi.getYaw(), (0.5 * app.pixelsPerDp));
                } else {
                    uas.setParameters(app.aircraftImageMotorsOff, droneLat, droneLng, 0, 0, app.djiApi.getYaw(), (0.5 * app.pixelsPerDp));
                }
                // Chase mode re-centres every pass and rotates the map to the drone's yaw,
                // converted from degrees to radians.
                if(chaseMode) {
                    map.moveCamera(droneLat, droneLng, map.projection.zoom(), app.djiApi.getYaw()*Math.PI/180.0);
                }
                // getHeight returns the terrain elevation under the drone, and AGL is computed as
                // altitude above the reference + reference elevation − terrain. For example, 120 m
                // + 300 m − 350 m = 70 m AGL. groundElevationUnderDrone stays NaN when the drone position is unknown,
                // which suppresses the AGL text and the low altitude warning.
                groundElevationUnderDrone = app.elevationMapManager.getHeight(droneLat, droneLng);
                // The side view needs the home point as well as the drone position to place the
                // drone.
                if(!Double.isNaN(homeLat) && !Double.isNaN(homeLng)) {
                    waypointProfileView.updateDroneInfo(droneLat, droneLng, app.djiApi.getAltitudeAboveReferenceLocation(), homeLat, homeLng, app.djiApi.getNumWaypointsReached());
                }
            }

            // Status bar values
            numGpsSatellites.setText(String.format("%d", app.djiApi.getNumGpsSatellites()));
            // Levels 0 to 5 pick a bar image; any other value leaves the previous image in place.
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
            // Uplink percent maps to bars in sixths: up to 16 is 0 bars, up to 33 is 1, and so on,
            // with above 83 showing 5.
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
            // The video downlink uses the same sixth thresholds as the uplink.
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
            // The lowest of the drone's batteries decides the icon and the percentage text.
            int minimumBatteryEnergyRemainingPercent = app.djiApi.getMinimumBatteryPercent();
            // Bands of about 12.5 percent, with the upper half of each band blinking between two
            // icons. For example, 30 percent blinks between battery_2 and battery_1, and 40
            // percent shows battery_2 steadily.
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
            // The percentage shown is the same minimum value that chose the icon.
            uasBatteryPercentage.setText(StaticApp.getStr(R.string.format_percentage, minimumBatteryEnergyRemainingPercent));

            // Battery Display
            for(int i = 0; i < app.djiApi.getNumBatteries(); i++) {
                // A display is added for each new battery index, so the list grows to match the
                // reported count.
                if(i >= batteryDisplays.size()) {
                    batteryDisplays.add(new BatteryDisplay(this, batterySubMenu, batteryDisplays.size()));
                }
                // A failure to read one battery shows it as 0 percent rather than stopping the
                // frame.
                try {
                    batteryDisplays.get(i).setBatteryPercentage(this, app.djiApi.getBatteryEnergyPercentRemaining(i), flashingLightsOn);
                } catch (Exception e) {
                    batteryDisplays.get(i).setBatteryPercentage(this, 0, flashingLightsOn);
                }
            }
            // Extra displays are removed from the end and from the menu, for example when the
            // count drops from 2 to 1.
            while(batteryDisplays.size() > app.djiApi.getNumBatteries()) {
                batteryDisplays.remove(batteryDisplays.size()-1).remove();
            }

            // Camera Feed
            if((!initializedVideoFeed) && (cameraView.cameraViewSurfaceTexture != null)) {
                // Automatically turn on the camera feed when it comes online.
                if(app.djiApi.hasPrimaryVideo()) {
                    // The first frame with a surface and an available feed turns it on, the
                    // primary feed first; the flag stops this from overriding a later user choice.
                    changeVideoFeedPrimary();
                    initializedVideoFeed = true;
                } else if(app.djiApi.hasSecondaryVideo()) {
                    changeVideoFeedSecondary();
                    initializedVideoFeed = true;
                }
            }

            // Center map buttons
            if(!Double.isNaN(droneLat) && !Double.isNaN(droneLng)) {
                // The recentre links are enabled only when their target position is known.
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
                // Colours are compared before setting so the view is not redrawn when nothing has
                // changed.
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
            // The thermal menu entry is shown only if either camera reports being thermal.
            if(app.djiApi.getCameraIsThermalCamera(0) || app.djiApi.getCameraIsThermalCamera(1)) {
                thermalButton.setVisibility(View.VISIBLE);
            } else {
                thermalButton.setVisibility(View.GONE);
            }

            // Horizontal Speed
            if((lowerDroneStatusBarOptions & 1) != 0) {
                // Ground speed is the length of the north and east velocity vector; 3 and 4 give
                // 5.
                horizontalSpeed.setText(StaticApp.getStr(R.string.format_horizontal_speed,
                        app.unitFormatter.formatSpeed(Math.sqrt(app.djiApi.getVelocityNorth()*app.djiApi.getVelocityNorth()+app.djiApi.getVelocityEast()*app.djiApi.getVelocityEast()))));
            } else {
                // This only hides the views, and nothing in render shows them again, so the layout
                // set at creation stays fixed.
                horizontalSpeed.setVisibility(View.GONE);
                horizontalSpeedSpace.setVisibility(View.GONE);
            }

            // Vertical Speed
            if((lowerDroneStatusBarOptions & 2) != 0) {
                // The API reports downward velocity, so it is negated to show climbing as
                // positive.
                verticalSpeed.setText(StaticApp.getStr(R.string.format_vertical_speed, app.unitFormatter.formatSpeed(-app.djiApi.getVelocityDown())));
            } else {
                verticalSpeed.setVisibility(View.GONE);
                verticalSpeedSpace.setVisibility(View.GONE);
            }

            // Latitude and Longitude
            if((lowerDroneStatusBarOptions & 8) != 0) {
                // Both coordinate lines are controlled by the same 8 bit.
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
            // AGL is added only when the reference, the terrain under the drone and the drone
            // height are all known.
            if(!Double.isNaN(referenceElevation) && !Double.isNaN(groundElevationUnderDrone) && !Double.isNaN(app.djiApi.getAltitudeAboveReferenceLocation())) {
                altitudeStatusText += " (" + app.unitFormatter.formatDistance(app.djiApi.getAltitudeAboveReferenceLocation()+referenceElevation-groundElevationUnderDrone) + " AGL)";
                // The warning shows only while flying below the low altitude preference. Its
                // padding is set from the panel's current height and then corrected by the layout
                // listener added in onCreate.
                if((app.djiApi.getAltitudeAboveReferenceLocation()+referenceElevation-groundElevationUnderDrone) < app.preferences.getLowAltitudePreference() && app.djiApi.isFlying()) {
                    if(lowAltitudeWarning.getVisibility() == View.GONE) {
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
            if((lowerDroneStatusBarOptions & 0x20) != 0) {
                // Bit 0x20 adds height above reference plus reference elevation as an MSL figure.
                altitudeStatusText += " (" + app.unitFormatter.formatDistance(app.djiApi.getAltitudeAboveReferenceLocation()+referenceElevation) + " MSL)";
            }
            if((lowerDroneStatusBarOptions & 0x40) != 0) {
                // Bit 0x40 adds a pressure-based MSL figure using the altimeter setting
                // preference.
                double pressureAlt = app.djiApi.getSensitiveAltitude(app.preferences.getAltimeterSettingPreference());
                altitudeStatusText += " (" + app.unitFormatter.formatDistance(pressureAlt) + " MSL)";
            }
            if((lowerDroneStatusBarOptions & 0x80) != 0) {
                // Bit 0x80 adds height above reference plus the stored takeoff elevation.
                altitudeStatusText += " (" + app.unitFormatter.formatDistance(app.djiApi.getAltitudeAboveReferenceLocation()+app.preferences.takeoffElevationPreference.get()) + " MSL)";
            }
            altitude.setText(altitudeStatusText);

            // Distance
            if((lowerDroneStatusBarOptions & 0x10) != 0) {
                // An unknown drone position or home point shows the unknown distance text instead
                // of a number.
                if(Double.isNaN(droneLat) || Double.isNaN(droneLng)) {
                    distance.setText(StaticApp.getStr(R.string.format_distance, app.unitFormatter.formatUnknownDistance()));
                } else {
                    // The converter is re-centred on the drone before measuring the distance to
                    // home.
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
                // The mission status panel shows for 5 s after the last status change, and only
                // while a mission is starting, running or failed.
                waypointStatusDisplay.setText(app.djiApi.getStartWaypointsStatus());
                if(waypointStatusMenu.getVisibility() == View.GONE) {
                    waypointStatusMenu.setVisibility(View.VISIBLE);
                    // The measured height is used because the panel has only just been made
                    // visible.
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
                // With camera 0 present every exposure control is enabled; aperture priority stays
                // grey if the camera does not support it.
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
                if(app.djiApi.cameraSupportsAperturePriorityMode(0)) {
                    aperturePriority.setTextColor(white);
                } else {
                    aperturePriority.setTextColor(grey);
                }
                manualExposure.setTextColor(white);
                // The calibration panel shows the diagonal FOV of both cameras, which the FOV
                // buttons adjust.
                CameraSpecs specs = app.djiApi.getCameraSpecs(0);
                visibleFovValue.setText(UnitFormatter.formatAngle(specs.diagonalFov));
                CameraSpecs thermalSpecs = app.djiApi.getCameraSpecs(1);
                thermalFovValue.setText(UnitFormatter.formatAngle(thermalSpecs.diagonalFov));
                SettingsDefinitions.ExposureMode exposureMode = app.djiApi.getCameraExposureMode(0);
                // The exposure mode decides which settings can be changed: auto allows EV and ISO,
                // shutter priority adds shutter, aperture priority allows ISO, aperture and EV,
                // manual allows ISO, shutter and aperture. onClickIso, onClickAperture,
                // onClickShutter and onClickEv open the galleries under the same rules.
                if(exposureMode.equals(SettingsDefinitions.ExposureMode.PROGRAM)) {
                    exposureModeButton.setText(StaticApp.getStr(R.string.camera_exposure_mode, StaticApp.getStr(R.string.camera_exposure_mode_auto_short)));
                    // In auto and shutter priority modes, ISO is offered only on cameras that
                    // support aperture priority.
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
                // The current values come from camera 0, even though the galleries write to both
                // cameras.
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
                    // Only cameras that exist are checked. With camera 0 present the two flags
                    // cannot both be true, so equal flags mean the modes are mixed or unknown.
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
                        // The listener is detached while setting the switch, so matching the UI to
                        // the camera does not send a mode command back.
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
                        // Recording time in seconds shown as minutes and two-digit seconds; 125
                        // becomes 2:05.
                        cameraModeDetails.setText(String.format("%d:%02d", app.djiApi.camera0RecordingTime/60, app.djiApi.camera0RecordingTime%60));
                        photoModeSwitchLayout.setVisibility(View.GONE);
                        // Stop is offered while either present camera is recording.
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
                        // In photo mode the details show camera 0's shoot mode, and the second
                        // switch shows whether it differs from SINGLE.
                        cameraModeDetails.setText(app.djiApi.getCameraShootModeString(0));
                        photoModeSwitchLayout.setVisibility(View.VISIBLE);
                        photoModeSwitch.setOnCheckedChangeListener(null);
                        photoModeSwitch.setChecked(app.djiApi.getCameraShootMode(0) != SettingsDefinitions.ShootPhotoMode.SINGLE);
                        photoModeSwitch.setOnCheckedChangeListener(onPhotoModeSwitchChangeCallback);
                        // Stop is offered while either present camera is shooting.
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
                // Without camera 0 every exposure control shows unknown values, greyed and not
                // clickable.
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
                // If the battery menu is open, the countdown is shown inside it. If it is closed,
                // the menu opens only when the countdown first starts, so a user who closes it
                // during the countdown is not shown it again.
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
            // Stored after the checks so the next frame can detect the start of a new countdown.
            oldSmartRthCountingDown = app.djiApi.smartRthCountingDown;

            // Landing confirmation
            if(app.djiApi.isLandingConfirmationNeeded()) {
                // Same rising-edge rule for landing confirmation: the controller menu opens once
                // per request, and the prompt shows while that menu is open.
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
            // Stored after the checks for the next frame's edge test.
            oldLandingConfirmationNeeded = app.djiApi.isLandingConfirmationNeeded();

            // C1 and C2 custom button handling: 3 toggles the camera size, 14 saves the projected video frame
            short[] c1c2functions = app.djiApi.getCustomButtonFunctions();
            // Each button acts once per press: the action runs only on the frame where it goes
            // from released to pressed.
            if(c1c2functions[0] == DjiApiWrapperCommon.SWITCH_MAP_FPV) {
                if(app.djiApi.c1Pressed && !c1PreviouslyPressed) {
                    if(cameraView.maximized) {
                        minimizeCamera();
                    } else {
                        maximizeCamera();
                    }
                }
            } else if(c1c2functions[0] == DjiApiWrapperCommon.SAVE_PROJECTED_VIDEO) {
                if(app.djiApi.c1Pressed && !c1PreviouslyPressed) {
                    // The frame to save is taken from the feed on screen; with no feed nothing is
                    // saved.
                    ProjectedBitmapAnnotationParameters pbap = null;
                    if(cameraVideoFeed == 1) {
                        pbap = app.djiApi.primaryVideoFeedProjectedBitmap.lastSetParameters;
                    } else if(cameraVideoFeed == 2) {
                        pbap = app.djiApi.secondaryVideoFeedProjectedBitmap.lastSetParameters;
                    }
                    // Skipped until the projection has produced a bitmap.
                    if((pbap != null) && (pbap.bmp != null)) {
                        // A new annotation copies the parameters, so later frames written to the
                        // live annotation do not change the saved one.
                        ProjectedBitmapAnnotation pba = new ProjectedBitmapAnnotation();
                        pba.set(pbap);
                        // Saving runs on the app executor, off this thread.
                        pbap.saveToFile(app.executorService);
                        app.projectedVideoOverlays.add(pba);
                        app.fireMap.updateWith(pba);
                        // The row is named by the frame timestamp, starts unchecked, and adds the
                        // saved projection to the map while checked.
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
                            // The anonymous class cannot take a constructor argument, so
                            // initialize stores the annotation and returns the callback in one
                            // expression.
                            CheckboxRowCallbacks initialize(ProjectedBitmapAnnotation pba) {this.pba = pba; return this;}
                        }.initialize(pba));
                        // The row description is the capture time formatted with the overlay date
                        // format.
                        Date date = new Date(pba.lastSetParameters.timestamp);
                        overlayRow.setDescription(DisplayOverlays.dateFormat.format(date));
                        overlayRow.setIcon(pba.getBitmap());
                    }
                }
            }
            // C2 repeats the C1 handling with its own pressed flags.
            if(c1c2functions[1] == DjiApiWrapperCommon.SWITCH_MAP_FPV) {
                if(app.djiApi.c2Pressed && !c2PreviouslyPressed) {
                    if(cameraView.maximized) {
                        minimizeCamera();
                    } else {
                        maximizeCamera();
                    }
                }
            } else if(c1c2functions[1] == DjiApiWrapperCommon.SAVE_PROJECTED_VIDEO) {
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
            // Stored after both buttons are handled so the next frame can detect a new press.
            c1PreviouslyPressed = app.djiApi.c1Pressed;
            c2PreviouslyPressed = app.djiApi.c2Pressed;

            // The camera view follows the aspect ratio the drone reports for its feed.
            cameraView.setAspectRatio(app.djiApi.getFeedViewAspectRatioWidth(), app.djiApi.getFeedViewAspectRatioHeight());
            if(cameraView.virtualJoystickActive) {
                // Rotate the gimbal from the virtual joystick: 20 degrees per second per 160dp of deflection, slower at high zoom
                float gimbalDegreesPerSecondPer160dp = 20; // degrees per second
                // 20 degrees per second per 160 dp. At 2 pixels per dp that is 20 / 320 = 0.0625
                // per pixel; zoom 2 halves it, so a 160 px deflection turns the gimbal at 5
                // degrees per second.
                float gimbalSpeedPerPixel = gimbalDegreesPerSecondPer160dp / (160*app.pixelsPerDp); // switch dp to pixels
                gimbalSpeedPerPixel = gimbalSpeedPerPixel / app.djiApi.getCameraZoom(0); // slow down for high zoom levels
                // Dragging up, a negative Dy, gives a positive first argument; horizontal drag
                // feeds the second.
                app.djiApi.rotateGimbal0Speed(-cameraView.virtualJoystickDy * gimbalSpeedPerPixel, cameraView.virtualJoystickDx * gimbalSpeedPerPixel);
            } else if(wasMovingVirtualJoystick) {
                // Sent once on release so the gimbal stops instead of keeping its last speed.
                app.djiApi.rotateGimbal0Speed(0, 0);
            }
            wasMovingVirtualJoystick = cameraView.virtualJoystickActive;

            // Zoom follows the pinch circle relative to its initial diameter
            if(cameraView.zoomCircleActive) {
                // The first frame of a pinch records the zoom to scale from, and later frames
                // scale it by the ratio of the circle diameters.
                if(!wasZooming) {
                    initialZoom = app.djiApi.getCameraZoom(0);
                } else {
                    // Starting at zoom 2, a circle grown from 200 to 300 px asks for 2 × 300 / 200
                    // = 3.
                    float newZoom = (initialZoom * cameraView.zoomDiameter / cameraView.zoomInitialDiameter);
                    // The zoom never goes below 1, however far the pinch shrinks.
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
            // Without an API the status bar shows only disconnected and unknown values.
            horizontalSpeed.setText(app.unitFormatter.formatUnknownSpeed());
            verticalSpeed.setText(app.unitFormatter.formatUnknownSpeed());
            distance.setText(app.unitFormatter.formatUnknownDistance());
            altitude.setText(app.unitFormatter.formatUnknownDistance());
            // The low altitude warning is cleared and its padding released.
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
            // Edge-detection state is reset so that reconnecting counts as a fresh start for the
            // prompts and buttons.
            oldSmartRthCountingDown = false;
            oldLandingConfirmationNeeded = false;
            c1PreviouslyPressed = false;
            c2PreviouslyPressed = false;

            cameraView.drawPitchSphere = false;
        }

        // Transect settings list: 2 = mapping, 1 = payload activation
        if(transectSettingsList.getVisibility() == View.VISIBLE) {
            // The transect rows are refreshed every frame while visible, so values changed
            // elsewhere, such as spacing written by the overlap slider, show at once.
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
                // Refreshes the photo text every frame while mapping is selected.
                updateTransectPhotoPeriodAndDistanceDescriptions();
                transectSelectCamera.setVisibility(View.VISIBLE);
                // Picks up camera names as soon as the drone reports them.
                updateTransectSelectCamera();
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
                    // With no API the default specs stand in, which leaves the FOV descriptions
                    // empty.
                    CameraSpecs cameraSpecs = app.djiApi != null ? app.djiApi.getCameraSpecs(preference) : CameraSpecs.default_CameraSpecs;
                    if(cameraSpecs != CameraSpecs.default_CameraSpecs) {
                        SettingsDefinitions.PhotoAspectRatio aspectRatio = app.djiApi.getPhotoAspectRatio(preference);
                        if(aspectRatio == null) {
                            cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
                        } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_3_2) {
                            cameraSpecs.getCroppedImageFov(3, 2, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
                        } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_4_3) {
                            cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
                        } else if(aspectRatio == SettingsDefinitions.PhotoAspectRatio.RATIO_16_9) {
                            cameraSpecs.getCroppedImageFov(16, 9, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
                        } else {
                            cameraSpecs.getCroppedImageFov(4, 3, app.djiApi.getCameraOpticalZoom(preference), outputHVfovUpdateDescription);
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
            // Only the snap altitude row for the current snap mode is shown.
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
        // Start values that any real coordinate replaces; if nothing is added, max stays below min
        // and the box is treated as empty.
        double maxLatitude = -10000;
        double minLongitude = 10000;
        double maxLongitude = -10000;

        double lat; double lng;
        // The drone and home positions are added only when known; NaN values are skipped.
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
        // Every waypoint widens the box without a NaN check.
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
        // An empty box leaves max below min on both axes.
        boolean reportedPositionIsValid = !(maxLatitude < minLatitude) && !(maxLongitude < minLongitude);

        if(reportedPositionIsValid) {
            // Request elevations covering the bounding box, at least 3 km around its center
            double centerLat = (minLatitude + maxLatitude)/2.0;
            // The box centre is the midpoint of its extremes.
            double centerLng = (minLongitude + maxLongitude)/2.0;
            LatLngToMeters centerLltm = new LatLngToMeters(centerLat, centerLng);
            // The distance from the centre to the north-east corner is half the diagonal; x = 1000
            // and y = 1500 give about 1803 m, which is then raised to 3000.
            double x = centerLltm.x(maxLongitude);
            double y = centerLltm.y(maxLatitude);
            double maxDimensionOfReportedPosition = Math.sqrt(x * x + y * y);
            // Requests always cover at least 3 km around the centre.
            if(maxDimensionOfReportedPosition < 3000) {
                maxDimensionOfReportedPosition = 3000;
            }
            app.elevationMapManager.requestElevationsAround(centerLat, centerLng, maxDimensionOfReportedPosition);
        } else {
            // Nothing known: request elevations around the visible map region only if it fits within 3 km of its center
            double[] visibleRegion = new double[4];
            // The code reads indices 0 and 2 as latitudes and 1 and 3 as longitudes.
            map.projection.visibleRegion(visibleRegion);
            double centerLat = (visibleRegion[0] + visibleRegion[2])/2.0;
            double centerLng = (visibleRegion[1] + visibleRegion[3])/2.0;
            LatLngToMeters centerLltm = new LatLngToMeters(centerLat, centerLng);
            double x = centerLltm.x(visibleRegion[1]);
            double y = centerLltm.y(visibleRegion[0]);
            double distanceToSouthwestCorner = Math.sqrt(x * x + y * y);
            // With nothing known, elevations are requested only for views that fit within 3 km of
            // the centre, so a zoomed-out map asks for nothing.
            if(distanceToSouthwestCorner <= 3000) {
                app.elevationMapManager.requestElevationsAround(centerLat, centerLng, 3000);
            }
        }

        // Display the elevation side bar if embedded elevation map exists, and the relevant widgets aren't in the way
        if(app.djiApi != null && map.hasEmbedded(StaticApp.getInstance().elevationMapManager) && (waypointProfileView.getVisibility() != View.VISIBLE) && !cameraView.maximized && (overlaysList.getVisibility() != View.VISIBLE) && (missionsListLayout.getVisibility() != View.VISIBLE) && (transectSettingsList.getVisibility() != View.VISIBLE)) {
            // The legend shows only with an API and an embedded elevation map, and only when no
            // side view, maximized camera or list panel would cover it.
            double[] minAndMaxElevation = app.elevationMapManager.getMinAndMaxElevation();
            elevationLegend.setLegendInfo(
                    app.elevationMapManager.getHeight(app.djiApi.getHomeLatitude(), app.djiApi.getHomeLongitude()),
                    app.waypointsManager.getReferenceElevation(),
                    app.elevationMapManager.getHeight(app.djiApi.getDroneLatitude(), app.djiApi.getDroneLongitude()),
                    app.djiApi.getAltitudeAboveReferenceLocation(), minAndMaxElevation[0], minAndMaxElevation[1],
                    app.djiApi.isFlying(),
                    app.djiApi.getNumPropellers());
            // updateMapPadding runs only when the bar's width changes, so an unchanged legend
            // costs nothing per frame.
            elevationSideBar.setVisibility(View.VISIBLE);
            if(elevationSideBar.getWidth() != elevationLegendPaddingRequired) {
                elevationLegendPaddingRequired = elevationSideBar.getWidth();
                updateMapPadding();
            } else {
                elevationLegendPaddingRequired = elevationSideBar.getWidth();
            }
        } else {
            // Hidden legend, so its padding drops to 0 with one update when it changes.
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
            // The Ignis panel shows for payload types 1 and 2, or for type 0 with control
            // interface 1 or 2.
            ignisButton.setVisibility(View.VISIBLE);
            // Red takes precedence over yellow, otherwise the status text is white.
            if (app.payload.ignisThroughDrone.isConditionRed()) {
                ignisStatus.setTextColor(0xFFFF0000);
            } else if (app.payload.ignisThroughDrone.isConditionYellow()) {
                ignisStatus.setTextColor(0xFFFFFF00);
            } else {
                ignisStatus.setTextColor(0xFFFFFFFF);
            }
            // The start link is white only when the payload reports that it can start dropping.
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
                // While dropping, the icon turns 360 degrees per second since dropping began;
                // after 2.5 s it is at 900 degrees.
                ignisIcon.setRotation(360L*(currentTimeMillis - app.payload.ignisThroughDrone.timeDroppingStarted)/1000);
            } else { // don't rotate while not dropping
                ignisIcon.setRotation(0);
            }
            // An unknown temperature shows the unknown placeholder instead of a number.
            if (app.payload.ignisThroughDrone.knowsTemperature()) {
                ignisTemperature.setText(app.unitFormatter.formatTemperature(app.payload.ignisThroughDrone.getTemperatureCelsius()));
            } else {
                ignisTemperature.setText(app.unitFormatter.formatUnknownTemperature());
            }
            // Drop spacing is shown only for interfaces other than 1, matching the waypoint
            // settings rows.
            if(app.preferences.getIgnisControlInterface() == 1) {
                ignisDropSpacing.setVisibility(View.GONE);
            } else {
                ignisDropSpacing.setVisibility(View.VISIBLE);
                ignisDropSpacing.setText(app.unitFormatter.formatDistance(app.preferences.getIgnis2DropSpacingPreference()));
            }
            // The drop count is shown only while the payload is connected.
            if (app.payload.ignisThroughDrone.isConnected()) {
                ignisDropCount.setText(String.format("%d", app.payload.ignisThroughDrone.getDropCountThisFlight()));
            } else {
                ignisDropCount.setText(StaticApp.getStr(R.string.unknown_char));
            }
            double v = app.payload.ignisThroughDrone.getBatteryVoltage();
            ignisBatteryVoltage.setText(StaticApp.getStr(R.string.format_volts, v));
            double minv = app.payload.ignisThroughDrone.getMinBatteryVoltage();
            double maxv = app.payload.ignisThroughDrone.getMaxBatteryVoltage();
            // The voltage range is split into eighths; with 6.0 to 8.4 V each step is 0.3 V, so
            // 7.0 V falls at or below min + 4 steps and shows battery_2.
            double dv = (maxv - minv) / 8.0;
            // Odd steps blink between two icons and even steps are steady, like the drone battery
            // icon.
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
            // Closes the emergency release prompt once an answer is half a second old.
            checkIgnisEmergencyReleaseConfirmationMenu();

            // A higher count means a new notification, so the Ignis menu is opened to show it.
            if(app.payload.ignisThroughDrone.getNumNotifications() > numIgnisNotifications) {
                // new message, show notifications menu
                showSubMenus(ignisSubMenu, null);
            }
            // Stored after the check so each new notification opens the menu only once.
            numIgnisNotifications = app.payload.ignisThroughDrone.getNumNotifications();
        } else {
            // When neither condition holds, the Ignis button is hidden.
            ignisButton.setVisibility(View.GONE);
        }
        // The water sampler panel shows for payload type 3, or for type 0 with control interface
        // 3.
        if (app.isPayloadEnabled() && (app.payload.payloadType == 3 || (app.payload.payloadType == 0 && app.preferences.getIgnisControlInterface() == 3))) {
            waterSamplerButton.setVisibility(View.VISIBLE);
            // status bit 0x1: pumping, status bit 0x10: sampled
            if ((app.payload.waterSampler.statusBits & 1) != 0 && app.payload.waterSampler.isInTheWater()) {
                // While the pump runs in the water, the icon shows a full or half container
                // pumping.
                if (app.payload.waterSampler.isFull()) {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_full_pumping);
                } else {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_half_pumping);
                }
            } else {
                // Not pumping: full, half if the 0x10 status bit is set, otherwise empty.
                if (app.payload.waterSampler.isFull()) {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_full);
                } else if((app.payload.waterSampler.statusBits & 0x10) != 0) {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_half);
                } else {
                    waterSamplerIconRight.setImageResource(R.drawable.ws_empty);
                }
            }
            // The left icon only reflects whether the sampler is in the water.
            if (app.payload.waterSampler.isInTheWater()) {
                waterSamplerIconLeft.setImageResource(R.drawable.ws_wet);
            } else {
                waterSamplerIconLeft.setImageResource(R.drawable.ws_dry);
            }
            // Temperature arrives in tenths of a degree; 235 becomes 23.5.
            waterSamplerTemperature.setText(app.unitFormatter.formatTemperature(app.payload.waterSampler.pressureTempTenthsC / 10.0));
            // Voltage arrives in tenths of a volt and uses the same eighths icon scale as the
            // Ignis battery.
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
            // Status text comes directly from the sampler.
            waterSamplerStatus.setText(app.payload.waterSampler.getStatus());
        } else {
            waterSamplerButton.setVisibility(View.GONE);
        }

        // The toolbar icons mirror the editor's tool, colour and marker each frame.
        KmzEditor editor = StaticApp.getInstance().kmzEditor;

        // Tools: 1 = line, 2 = eraser, 3 = marker
        if (editor.getCurrentTool() == 1) {
            // These negative literals are the signed int forms of the ARGB colours set by
            // onClickRed through onClickWhite; 0xFFDD0000 reads as -2293760 and 0xFFFFFFFF as -1.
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
                // Any colour outside the palette shows the red line icon.
                lineToolButton.setImageResource(R.drawable.line_tool_red);
            }
        } else {
            lineToolButton.setImageResource(R.drawable.line_tool_deselected);
        }

        // The eraser shows as selected only while it is the current tool.
        if (editor.getCurrentTool() == 2) {
            eraserToolButton.setImageResource(R.drawable.eraser_tool_selected);
        } else {
            eraserToolButton.setImageResource(R.drawable.eraser_tool);
        }

        // Markers: 0 = flag, 1 = fire, 2 = smoke, 3 = heat, 4 = obstruction
        if (editor.getCurrentTool() == 3) {
            // Marker 0 to 4 chooses the icon, and selected icons appear only while the marker tool
            // is active; other values show the flag.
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

        // The drone path colour uses the same palette; any other value, including the transparent
        // 0x00FFFFFF set by onClickDronePathNone, shows the no-colour icon.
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


        // The open list is rebuilt only while visible, reusing existing rows instead of creating
        // new ones each frame.
        if (editKmzsOpenFileList.getVisibility() != View.GONE) {
            LinkRow blankFile;
            // Row 0 is always the blank overlay entry; it is created once and reused after that.
            if (editKmzsOpenFileList.rows.size() <= 0) {
                blankFile = editKmzsOpenFileList.addLinkRow("Blank Overlay", new LinkRowCallbacks() {
                    @Override
                    public void onClick() {
                        app.kmzEditor.newKmz();
                        editKmzsOpenFileList.setVisibility(View.GONE);
                    }
                });
            } else {
                // Row 0 was created as a link row above, so the cast holds.
                blankFile = (LinkRow) editKmzsOpenFileList.rows.get(0);
            }
            blankFile.setTitle("Blank Overlay");
            blankFile.setDescription("Start a new blank overlay");
            blankFile.setVisibility(View.VISIBLE);
            blankFile.icon.setImageResource(com.garleno.sharedlibrary.R.drawable.file_icon);


            // Kmz rows start after the blank entry at row 1.
            int rowListIndex = 1;

            // Every cached Kmz gets a row, so row r always matches cache index r − 1, and the
            // index captured when a row was created stays correct when it is reused.
            for (int i = 0; i < app.kmzCache.cachedKmzs.size(); i++) {
                Row row;
                if (rowListIndex >= editKmzsOpenFileList.rows.size()) {
                    row = editKmzsOpenFileList.addDisplayRow("");
                    row.changeType(2);
                    row.contents.setOrientation(LinearLayout.HORIZONTAL);
                    // The initialize trick stores the cache index in each button listener, since
                    // anonymous classes take no constructor arguments.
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
                    // Reused rows only get their title, time, icon and visibility refreshed.
                    row = editKmzsOpenFileList.rows.get(rowListIndex);
                }
                Kmz k = app.kmzCache.cachedKmzs.get(i);
                row.setTitle(k.getFileName());
                row.setDescription(k.getLastModifiedTimeString());
                row.setVisibility(View.VISIBLE);
                row.setIcon(k.icon);
                rowListIndex++;
            }
            // Rows left over after the cache shrinks are hidden, not removed.
            for (; rowListIndex < editKmzsOpenFileList.rows.size(); rowListIndex++) {
                editKmzsOpenFileList.rows.get(rowListIndex).setVisibility(View.GONE);
            }
        }

        // Unlike the open list, only Kmzs already in the exported directory get rows here. Row
        // positions do not follow cache indices, so each row is given its Kmz again on every pass
        // through render().
        if (editKmzsSaveFileList.getVisibility() != View.GONE) {
            // Row 0 is the new file entry, created once and reused.
            LinkRow blankFile;
            if (editKmzsSaveFileList.rows.size() <= 0) {
                blankFile = editKmzsSaveFileList.addLinkRow("New File", new LinkRowCallbacks() {
                    @Override
                    public void onClick() {
                        // Passing null asks the editor to save as a new file.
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


            // Exported Kmz rows start after the new file entry.
            int rowListIndex = 1;

            for (int i = 0; i < app.kmzCache.cachedKmzs.size(); i++) {
                Kmz k = app.kmzCache.cachedKmzs.get(i);
                // Only Kmzs already in the exported directory get a row, so row positions skip
                // other cache entries.
                if (k.existsInExportedKmzsDirectory) {
                    ExportedKmzRow row;
                    if (rowListIndex >= editKmzsSaveFileList.rows.size()) {
                        row = editKmzsSaveFileList.addExportedKmzRow();
                    } else {
                        row = (ExportedKmzRow) editKmzsSaveFileList.rows.get(rowListIndex);
                    }
                    // update gives the row its Kmz and the map on every pass, because a row's Kmz
                    // changes whenever the cache order does.
                    row.update(k, map);
                    row.setVisibility(View.VISIBLE);
                    rowListIndex++;
                }
            }
            // Rows beyond the current exported set are hidden.
            for (; rowListIndex < editKmzsSaveFileList.rows.size(); rowListIndex++) {
                editKmzsSaveFileList.rows.get(rowListIndex).setVisibility(View.GONE);
            }
        }

        // Undo and redo text always reflects the stacks; availability only changes the colour, not
        // whether the buttons respond.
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

        // The transect undo buttons follow the same text and colour rule.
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

        // The waypoint undo buttons follow the same rule.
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

        // Centring on the user is enabled only once a user location exists.
        if (UserLocationAnnotation.getUserLatLng() != null) {
            centerMapOnUserButton.setTextColor(white);
        } else {
            centerMapOnUserButton.setTextColor(grey);
        }

        // The geofence undo buttons follow the same rule.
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
        // With no drone fix yet, the first user location centres the map once with the same 2000 m
        // minimum zoom; the shared flag means whichever arrives first wins.
        if (latLng != null && !mapCentered) {
            double appropriateZoom = MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, latLng.latitude);
            double effectiveZoom = map.projection.zoom();
            if (effectiveZoom < appropriateZoom) {
                effectiveZoom = appropriateZoom;
            }
            map.moveCamera(latLng.latitude, latLng.longitude, effectiveZoom, 0);
            mapCentered = true;
        }

        // Each mission row refreshes its own display every frame.
        for (int i = 0; i < missionsList.rows.size(); i++) {
            ((MissionRow) missionsList.rows.get(i)).update();
        }

        //auto emergency release
        if (StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter >= 0 && System.currentTimeMillis() < StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter) {
            // The builder is cleared and refilled, so only the current countdown text is shown.
            autoEmergencyReleaseTimerStringBuilder.setLength(0);
            autoEmergencyReleaseTimerStringBuilder.append("Ignis will automatically Emg Release in ");
            // The deadline is in milliseconds, and integer division gives whole seconds left; 12
            // 999 ms shows 12.
            autoEmergencyReleaseTimerStringBuilder.append((StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter - System.currentTimeMillis()) / 1000);
            autoEmergencyReleaseTimerStringBuilder.append(" seconds");
            ignisAutoEmergencyReleaseTimerText.setText(autoEmergencyReleaseTimerStringBuilder.toString());
            // During the countdown this runs every frame, so every other menu stays closed until
            // the countdown ends or is cancelled.
            showSubMenus(ignisSubMenu, ignisAutoEmergencyReleaseMenu);
        } else {
            // When the countdown is over, the prompt closes once, leaving the Ignis menu open.
            if (ignisAutoEmergencyReleaseMenu.getVisibility() != View.GONE) {
                showSubMenus(ignisSubMenu, null);
            }
        }

    }







    // Gallery callbacks apply the selected setting to both cameras


    // Shows the given sub-menu and sub-sub-menu and hides all others; null hides them all
    void showSubMenus(ViewGroup submenu, ViewGroup subSubmenu) {
        // Shows one sub-menu and at most one sub-sub-menu and hides all others. It also enables
        // editing only for the tool whose menu is open, and recomputes the top padding for the
        // bars. The list panels always close, and passing null for both closes everything.
        overlaysList.setVisibility(View.GONE);
        missionsListLayout.setVisibility(View.GONE);

        // Unsaved edits in mission rows are discarded whenever any menu changes.
        for (int i = 0; i < missionsList.rows.size(); ++i) {
            MissionRow missionRow = (MissionRow) missionsList.rows.get(i);
            missionRow.cancelChanges();
        }

        // A pending home-point correction is cancelled by any menu change.
        markingActualHomeLocation = false;

        if (submenu != detailedStatusSubMenu) {
            detailedStatusSubMenu.setVisibility(View.GONE);
        }
        if (submenu != filesSubMenu) {
            filesSubMenu.setVisibility(View.GONE);
        }
        // The KMZ editor accepts map taps only while its menu is open, and its pickers close with
        // it.
        if (submenu != editKmzSubMenu) {
            app.kmzEditor.disableInteraction();
            editKmzSubMenu.setVisibility(View.GONE);
            toolColorPickerSubSubMenu.setVisibility(View.GONE);
            markerPickerSubSubMenu.setVisibility(View.GONE);
            dronePathColorPickerSubSubMenu.setVisibility(View.GONE);
        } else {
            app.kmzEditor.enableInteraction();
        }
        // Both KMZ file lists close on every menu change, including reopening the editor menu.
        editKmzsOpenFileList.setVisibility(View.GONE);
        editKmzsSaveFileList.setVisibility(View.GONE);

        // Transect corners can be added only while the transect menu is open, and its settings
        // list closes with it.
        if (submenu != transectSubMenu) {
            app.transectRegion.setInteractionEnabled(false);
            transectSubMenu.setVisibility(View.GONE);
            transectSettingsList.setVisibility(View.GONE);
        } else {
            app.transectRegion.setInteractionEnabled(true);
        }
        // Waypoint map interaction is enabled only with the waypoint menu, which onMapClick
        // checks.
        if (submenu != waypointSubMenu) {
            waypointSubMenu.setVisibility(View.GONE);
            app.waypointsManager.setInteractionEnabled(false);
        } else {
            app.waypointsManager.setInteractionEnabled(true);
        }
        // Leaving the setup menu hides the side view and settings and turns map annotations back
        // on.
        if (submenu != waypointSetupSubMenu) {
            waypointSetupSubMenu.setVisibility(View.GONE);
            waypointProfileView.setVisibility(View.GONE);
            waypointSettingsList.setVisibility(View.GONE);
            map.drawAnnotations = true;
        }
        // Opening the controller menu shows the landing prompt right away if the drone is waiting
        // for a confirmation.
        if (submenu != controllerSubMenu) {
            controllerSubMenu.setVisibility(View.GONE);
            confirmLandingSubSubMenu.setVisibility(View.GONE);
        } else {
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
        // The camera control bar and its right padding come with any camera-related menu, but only
        // if camera 0 exists.
        if (submenu == cameraSubMenu || submenu == videoFeedSubMenu || submenu == exposureSubMenu || submenu == thermalDisplayModeSubMenu) {
            if (app.djiApi != null && app.djiApi.hasCamera(0)) {
                cameraControlBar.setVisibility(View.VISIBLE);
                rightCameraToolbarPaddingRequired = app.getResources().getDimensionPixelSize(R.dimen.camera_control_bar_width);
            }
        } else {
            cameraControlBar.setVisibility(View.GONE);
            rightCameraToolbarPaddingRequired = 0;
        }
        // Opening the battery menu during a return-home countdown shows the countdown at once.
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
        // An open sub-menu adds one status bar height of top padding; opening the setup menu also
        // shows and resets the side view and hides map annotations.
        if (submenu != null) {
            submenu.setVisibility(View.VISIBLE);
            submenuPaddingRequired = droneStatusBarHeight;
            if (submenu == waypointSetupSubMenu) {
                waypointProfileView.setVisibility(View.VISIBLE);
                waypointProfileView.zoomAllTheWayOut();
                map.drawAnnotations = false;
            }
        } else {
            submenuPaddingRequired = 0;
        }

        // Reset first, so the padding is one bar height at most, whichever sub-sub-menu opens.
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
            // Geofence markers are visible only while the geofencing menu is open.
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
        if (subSubmenu == isoSubSubMenu) {
            // The gallery is moved to camera 0's closest value first and its callback attached
            // afterwards.
            isoGallery.setCurrentItem(app.djiApi.getCameraClosestIsoSetting(0), false);
            isoSubSubMenu.setVisibility(View.VISIBLE);
            subsubmenuPaddingRequired = droneStatusBarHeight;
            isoGallery.setCallback(isoGalleryCallback);
        } else {
            isoSubSubMenu.setVisibility(View.GONE);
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

        // Padding is recomputed once, after all visibility changes.
        updateMapPadding();
    }

    /**
     * Closes every menu and panel managed by showSubMenus.
     */
    void hideAllMenus() {
        showSubMenus(null, null);
    }

    /**
     * Tapping the button of an open menu closes everything; otherwise the menu opens alone.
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

    /**
     * Development tablets open the GPS details; other devices open the map recentring menu.
     */
    public void onClickGpsButton(View view) {
        if (app.isDevelopmentTablet) {
            toggleSubMenu(gpsSubMenu);
        } else {
            toggleSubMenu(mapRecenteringSubMenu);
        }
    }

    public void onClickGpsCorrection(View view) {
        toggleSubMenu(gpsCorrectionSubMenu);
    }

    /**
     * Without a known home point nothing is armed, so the next tap shows the information bubble
     * instead.
     */
    public void onClickMarkActualHomeLocation(View view) {
        if (app.djiApi == null || Double.isNaN(app.djiApi.getHomeLatitude()) || Double.isNaN(app.djiApi.getHomeLongitude())) {
            return;
        }

        markingActualHomeLocation = true;
        StaticApp.toast(StaticApp.getStr(R.string.mark_actual_home_point_instructions));
    }

    /**
     * Drops any correction and returns to the home position the drone reports.
     */
    public void onClickUseReportedHomeLocation(View view) {
        if (app.djiApi != null) {
            app.djiApi.zeroOutGpsCorrection();
        }
    }

    public void onClickRecenterMap(View view) {
        toggleSubMenu(mapRecenteringSubMenu);
    }

    /**
     * The overlays list opens as a panel after all menus are closed.
     */
    public void onClickToggleOverlays(View view) {
        hideAllMenus();
        overlaysList.setVisibility(View.VISIBLE);
    }

    public void onClickControllerButton(View view) {
        toggleSubMenu(controllerSubMenu);
    }

    /**
     * Any open camera menu closes on a second tap; otherwise the camera menu opens, or only the
     * video feed menu when camera 0 is missing.
     */
    public void onClickCameraButton(View view) {
        if (cameraSubMenu.getVisibility() == View.VISIBLE || exposureSubMenu.getVisibility() == View.VISIBLE || videoFeedSubMenu.getVisibility() == View.VISIBLE) {
            hideAllMenus();
        } else {
            if (app.djiApi != null && app.djiApi.hasCamera(0)) {
                showSubMenus(cameraSubMenu, null);
            } else {
                showSubMenus(videoFeedSubMenu, null);
            }
        }
    }

    /**
     * With one battery or none there is no breakdown to show, so the tap only closes the menus.
     */
    public void onClickUasBatteryButton(View view) {
        if (app.djiApi == null || app.djiApi.getNumBatteries() <= 1) {
            hideAllMenus();
        } else {
            toggleSubMenu(batterySubMenu);
        }
    }

    public void onClickIgnisButton(View view) {
        toggleSubMenu(ignisSubMenu);
    }

    /**
     * -1 cancels the countdown, since render counts down only while the deadline is 0 or greater.
     */
    public void onClickAutoEmergencyReleaseCancel(View view) {
        StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter = -1;
    }

    /**
     * A deadline of 1 ms since the epoch has already passed, so render's countdown ends on the
     * next frame.
     */
    public void onClickAutoEmergencyReleaseNow(View view) {
        StaticApp.getInstance().payload.ignisThroughDrone.autoEmergencyReleaseAfter = 1;
    }

    public void onClickWaterSamplerButton(View view) {
        toggleSubMenu(waterSamplerSubMenu);
    }





    // 0 = no video, 1 = primary feed, 2 = secondary feed

    private void refreshMissionList() {
        // Pending edits in the old rows are discarded before the rows are removed.
        for (int i = 0; i < missionsList.rows.size(); ++i) {
            ((MissionRow) missionsList.rows.get(i)).cancelChanges();
        }
        missionsList.removeAllRows();
        // Missions are added last to first, so the newest one, at the end of the list, comes
        // first.
        for (int i = app.missions.missions.size()-1; i >= 0; --i) {
            missionsList.addMissionRow(app.missions.missions.get(i));
        }
        // A spacer two thirds of the screen height goes below the rows.
        missionsList.addSpacer().setHeight(Resources.getSystem().getDisplayMetrics().heightPixels * 2 / 3);
    }

    /**
     * The files button closes everything if the files menu or either file panel is open, and
     * otherwise opens the files menu.
     */
    public void onClickFiles(View v) {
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
        // Saving needs at least one waypoint, transect corner or geofence point; otherwise nothing
        // happens.
        if (app.waypointsManager.waypoints.size() > 0 || app.transectRegion.polygon.size() > 0 || app.geofence.areaBoundary.size() > 0) {
            String newMissionName = Missions.getGenericMissionName();
            StaticApp.getInstance().missions.saveNewMission(newMissionName);

            refreshMissionList();
            // Row 0 is taken as the new mission, which holds while saveNewMission appends to the
            // end, since rows are built in reverse.
            MissionRow row = (MissionRow) missionsList.rows.get(0);
            row.expand();
            // The new row opens in rename mode so it can be named at once.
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


    private void setAutoTakeoffEnabled(boolean autoTakeoffEnabled) {
        // The colour changes only on a transition, so calling this every frame from render does
        // not redraw the button.
        if (!this.autoTakeoffEnabled && autoTakeoffEnabled) { autoTakeoffButton.setTextColor(white); }
        else if (this.autoTakeoffEnabled && !autoTakeoffEnabled) { autoTakeoffButton.setTextColor(grey); }
        this.autoTakeoffEnabled = autoTakeoffEnabled;
    }

    public void onClickAutoTakeoff(View buttonView) {
        // The stored flag keeps a greyed-out button from sending a command.
        if (app.djiApi != null && autoTakeoffEnabled) {
            app.djiApi.startAutoTakeoff();
        }
    }

    private void setAutoLandingEnabled(boolean autoLandEnabled) {
        // Same transition-only colour update as the takeoff button.
        if (!this.autoLandEnabled && autoLandEnabled) { autoLandingButton.setTextColor(white); }
        else if (this.autoLandEnabled && !autoLandEnabled) { autoLandingButton.setTextColor(grey); }
        this.autoLandEnabled = autoLandEnabled;
    }

    public void onClickAutoLand(View buttonView) {
        if (app.djiApi != null && autoLandEnabled) {
            app.djiApi.startAutoLand();
        }
    }

    /**
     * Both automatic modes are stopped together, whichever one is running.
     */
    public void onClickStop(View buttonView) {
        if (app.djiApi != null) {
            app.djiApi.stopAutoLand();
            app.djiApi.stopAutoTakeoff();
        }
    }

    /** Begin map-related methods **/

    public void maximizeCamera() {
        // The map is brought forward and shrunk to 0.3, and the camera fills the view.
        map.bringToFront();
        map.minimize(0.3f);

        cameraView.maximize();
    }

    public void minimizeCamera() {
        // Reverses maximizeCamera; the camera is brought forward so it stays visible as the small
        // view over the full map.
        cameraView.minimize();

        map.maximize();
        cameraView.bringToFront();
    }

    /**
     * Centres the map on the drone, zooming in to at least the level that shows 2000 m across the
     * window and keeping a closer zoom; an unknown position does nothing.
     */
    void centerMapOnUas() {
        if (app.djiApi != null) {
            double droneLat = app.djiApi.getDroneLatitude();
            double droneLng = app.djiApi.getDroneLongitude();
            if (Double.isNaN(droneLat) || Double.isNaN(droneLng)) {
                return;
            }

            double minZoomUas = MapCanvasProjection.zoomForMetersPerWindowWidthAtLatitude(2000, droneLat);
            double currentZoom = map.projection.zoom();
            double newZoom = currentZoom < minZoomUas ? minZoomUas : currentZoom;

            map.moveCamera(droneLat, droneLng, newZoom, 0);

        }
    }

    public void onClickCenterMapOnUas(View buttonView) {
        centerMapOnUas();
    }

    /**
     * Same centring rule, applied to the home point.
     */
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

    /**
     * Same centring rule for the user location, which needs no drone API.
     */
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
        // Both displays are detached only when an API and a surface exist; the view is hidden
        // either way.
        if (app.djiApi != null && cameraView.cameraViewSurfaceTexture != null) {
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
        }
        cameraView.setVisibility(LinearLayout.GONE);
        cameraVideoFeed = 0;
    }

    /**
     * Both displays are detached before attaching the primary, so only one feed draws into the
     * surface.
     */
    private void changeVideoFeedPrimary() {
        if (app.djiApi != null && cameraView.cameraViewSurfaceTexture != null) {
            app.djiApi.removePrimaryVideoDisplay();
            app.djiApi.removeSecondaryVideoDisplay();
            app.djiApi.initializePrimaryVideoDisplay(this, cameraView.cameraViewSurfaceTexture, cameraView.surfaceTextureWidth, cameraView.surfaceTextureHeight);
        }
        cameraView.setVisibility(LinearLayout.VISIBLE);
        cameraVideoFeed = 1;
    }

    /**
     * Same switch for the secondary feed.
     */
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

    /**
     * Each feed choice applies the change and then closes all menus.
     */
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

    /**
     * Tapping again while the mode picker is open closes just the picker.
     */
    public void onClickExposureModeButton(View buttonView) {
        if (exposureModeSubSubMenu.getVisibility() == RelativeLayout.VISIBLE) {
            showSubMenus(exposureSubMenu, null);
        } else {
            showSubMenus(exposureSubMenu, exposureModeSubSubMenu);
        }
    }


    /**
     * Both cameras switch mode, and after 400 ms the picker closes if it is still open.
     */
    public void onClickAutomaticExposure(View buttonView) {
        app.djiApi.setCameraExposureMode(0, SettingsDefinitions.ExposureMode.PROGRAM);
        app.djiApi.setCameraExposureMode(1, SettingsDefinitions.ExposureMode.PROGRAM);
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
    /**
     * Manual mode opens the manual-mode ISO gallery; auto and both priority modes, or no API, open
     * the regular one; any other mode opens none.
     */
    public void onClickIso(View buttonView) {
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
    /**
     * The aperture gallery opens in aperture priority or manual mode, or when there is no API.
     */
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
    /**
     * The shutter gallery opens in shutter priority or manual mode, or when there is no API.
     */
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
    /**
     * EV opens in auto or either priority mode; manual mode has no EV gallery.
     */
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

    /**
     * Focus works only with the feed visible: the camera is maximized and the next tap on it sets
     * the focus point.
     */
    public void onClickFocusButton(View buttonView) {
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
            // The cameras count as locked only if every present camera is locked; the tap then
            // unlocks both, and otherwise locks both.
            for (int i = 0; i <= 1; ++i) {
                if (app.djiApi.hasCamera(i) && !app.djiApi.getCameraAutoExposureLock(i)) {
                    locked = false;
                    break;
                }
            }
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
        // Each tap shifts the diagonal FOV of camera 0 by 0.00174533 rad.
        CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(0);
        cameraSpecs.updateDFov(cameraSpecs.diagonalFov - 0.00174533);
    }

    public void onClickIncreaseVisibleFov(View buttonView) {
        CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(0);
        cameraSpecs.updateDFov(cameraSpecs.diagonalFov + 0.00174533);
    }

    public void onClickDecreaseThermalFov(View buttonView) {
        // The thermal buttons adjust camera 1 the same way.
        CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(1);
        cameraSpecs.updateDFov(cameraSpecs.diagonalFov - 0.00174533);
    }

    public void onClickIncreaseThermalFov(View buttonView) {
        CameraSpecs cameraSpecs = app.djiApi.getCameraSpecs(1);
        cameraSpecs.updateDFov(cameraSpecs.diagonalFov + 0.00174533);
    }

    /**
     * Starts recording or photos on both cameras only when every present camera is in the same
     * mode.
     */
    public void onClickStartRecord(View buttonView) {
        if (app.djiApi != null) {
            boolean videoRecording = true;
            for (int i = 0; i <= 1; ++i) {
                if (app.djiApi.hasCamera(i) && !app.djiApi.getCameraMode(i).equals(Drone.CameraMode.RECORD_VIDEO)) {
                    videoRecording = false;
                    break;
                }
            }

            boolean photoCapture = true;
            for (int i = 0; i <= 1; ++i) {
                if (app.djiApi.hasCamera(i) && !app.djiApi.getCameraMode(i).equals(Drone.CameraMode.SHOOT_PHOTO)) {
                    photoCapture = false;
                    break;
                }
            }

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

    /**
     * Stops both video and photo capture on both cameras, whatever mode each one is in.
     */
    public void onClickStopRecord(View buttonView) {
        if (app.djiApi != null) {
            app.djiApi.stopRecordingCamera(0);
            app.djiApi.stopPhotoCamera(0);
            app.djiApi.stopRecordingCamera(1);
            app.djiApi.stopPhotoCamera(1);
        }
    }

    public void onClickThermalButton(View buttonView) {
        showSubMenus(thermalDisplayModeSubMenu, null);
    }

    /**
     * The display mode goes to both cameras, as with the other thermal buttons.
     */
    public void onClickThermalCameraVisibleDisplay(View buttonView) {
        if (app.djiApi != null) {
            app.djiApi.setCameraThermalDisplayModeVisible(0);
            app.djiApi.setCameraThermalDisplayModeVisible(1);
        }
    }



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
            app.djiApi.setCameraThermalDisplayModeMsx(0);
            app.djiApi.setCameraThermalDisplayModeMsx(1);
        }
    }

    /**
     * Needs the drone annotation, which exists only after a position fix; the map's own scroll and
     * rotate gestures are disabled and knob drags are watched to leave the mode.
     */
    private void startChaseMode() {
        if (uas != null) {
            chaseMode = true;
            map.setScrollAndRotateGestureEnabled(false);
            map.setKnobListener(chaseModeKnobListener);

            // Rotate map to match drone yaw, and move map to drone location
            map.moveCamera(app.djiApi.getDroneLatitude(), app.djiApi.getDroneLongitude(), map.projection.zoom(), app.djiApi.getYaw()*Math.PI/180.0);
        }
    }

    /**
     * Restores normal map gestures; it is safe to call when chase mode is already off.
     */
    private void stopChaseMode() {
        map.setKnobListener(null);
        map.setScrollAndRotateGestureEnabled(true);
        chaseMode = false;
    }

    public void onClickEditKmz(View v) {
        toggleSubMenu(editKmzSubMenu);
    }

    /**
     * Sets the line colour, then closes the colour picker by reopening the editor menu alone.
     */
    public void onClickRed(View v) {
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

    /**
     * A second tap closes the drone path colour picker.
     */
    public void onClickDronePathColor(View v) {
        if (dronePathColorPickerSubSubMenu.getVisibility() == View.VISIBLE)
            showSubMenus(editKmzSubMenu, null);
        else
            showSubMenus(editKmzSubMenu, dronePathColorPickerSubSubMenu);
    }
    public void onClickDronePathNone(View v) {
        // A transparent colour turns the drone path off, shown by the no-colour icon in render.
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

    /**
     * The first tap only selects the line tool; later taps toggle its colour picker.
     */
    public void onClickLineTool(View v) {
        if (StaticApp.getInstance().kmzEditor.getCurrentTool() == 1) {
            if (toolColorPickerSubSubMenu.getVisibility() == View.VISIBLE)
                showSubMenus(editKmzSubMenu, null);
            else
                showSubMenus(editKmzSubMenu, toolColorPickerSubSubMenu);
        }
        StaticApp.getInstance().kmzEditor.selectTool(1);
    }

    /**
     * The first tap selects the marker tool and closes any picker; later taps toggle the marker
     * picker.
     */
    public void onClickMarkerTool(View v) {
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
    /**
     * Markers 0 to 4 are flag, fire, smoke, heat and obstruction, matching the icons in render.
     */
    public void onClickMarkerFlagWhite(View v) {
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

    /**
     * Selecting the eraser closes any open picker.
     */
    public void onClickEraserTool(View v) {
        StaticApp.getInstance().kmzEditor.selectTool(2);
        showSubMenus(editKmzSubMenu, null);
    }

    public void onClickUndoEditKmz(View v) {
        app.kmzEditor.undoableActionStack.undo();
    }

    public void onClickRedoEditKmz(View v) {
        app.kmzEditor.undoableActionStack.redo();
    }

    /**
     * The open and save lists are mutually exclusive; showing one hides the other.
     */
    public void onClickLoadEditKmz(View v) {
        if (editKmzsOpenFileList.getVisibility() == View.GONE) {
            editKmzsOpenFileList.setVisibility(View.VISIBLE);
        } else {
            editKmzsOpenFileList.setVisibility(View.GONE);
        }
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

    public void onClickUndoTransect(View v) {
        app.transectRegion.undo();
    }
    public void onClickRedoTransect(View v) {
        app.transectRegion.redo();
    }
    public void onClickClearTransect(View v) {
        app.transectRegion.clear();
    }
    /**
     * The settings list opens and closes on its own, without changing the menus.
     */
    public void onClickTransectSettings(View v) {
        if(transectSettingsList.getVisibility() == View.VISIBLE) {
            transectSettingsList.setVisibility(View.GONE);
        } else {
            transectSettingsList.setVisibility(View.VISIBLE);
        }
    }
    public void onClickTransectGenerateWaypoints(View v) {
        // Only payload activation, purpose 1, asks for stop-and-pause and precision transects.
        boolean stopAndPause = app.preferences.getTransectPurpose() == 1;
        boolean precisionTransect = app.preferences.getTransectPurpose() == 1;

        app.waypointsManager.addTransects(app.transectRegion.polygon, app.transectRegion.transectPath, app.transectRegion.numTransectPathValues, stopAndPause, precisionTransect);
    }

    /**
     * The side view redraws after each undo, redo or clear.
     */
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
    /**
     * From settings, Back returns to the side view; from the side view, it returns to the waypoint
     * menu.
     */
    public void onClickWaypointsBack(View v) {
        if(waypointSettingsList.getVisibility() == View.VISIBLE) {
            waypointSettingsList.setVisibility(View.GONE);
            waypointProfileView.setVisibility(View.VISIBLE);
            map.drawAnnotations = false;
            waypointProfileView.invalidate();
        } else {
            showSubMenus(waypointSubMenu, null);
        }
    }

    /**
     * Opening settings hides the side view and turns map annotations back on, then refreshes every
     * description that has no per-frame update.
     */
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
            updateCruiseSpeedDescription();
            updateDroppingPeriodDescription();
            updateDropSpacingDescription();
            updateTurnRadiusDescription();
            updateMaxNumWaypointsToUploadDescription();
            firstWaypointFlightPath.updateDescription();
            waypointHeading.updateDescription();
            wpMissionOnLostLinkBehavior.updateDescription();
        }
    }
    /**
     * Both cruise speed rows share one preference, so both are refreshed together.
     */
    private void updateCruiseSpeedDescription() {
        transectCruiseSpeed.setDescription(app.unitFormatter.formatSpeed(app.preferences.getCruiseSpeedPreference()));
        cruiseSpeed.setDescription(app.unitFormatter.formatSpeed(app.preferences.getCruiseSpeedPreference()));
    }
    private void updateDroppingPeriodDescription() {
        // The preference is in tenths of a second; 24 shows as 2.4 s.
        droppingPeriod.setDescription(app.unitFormatter.formatSmallTime(app.preferences.getIgnisDroppingPeriodPreference()/10.0));
    }
    private void updateDropSpacingDescription() {
        dropSpacingRow.setDescription(app.unitFormatter.formatDistance(app.preferences.getIgnis2DropSpacingPreference()));
    }
    private void updateTurnRadiusDescription() {
        turnRadius.setDescription(app.unitFormatter.formatDistance(app.preferences.getTurnRangePreference()));
    }
    /**
     * Shows the stored waypoint count, which is the slider position plus 1.
     */
    private void updateMaxNumWaypointsToUploadDescription() {
        maxNumWaypointsToUpload.setDescription(app.preferences.maxNumWaypointsToUpload.get()+" waypoints");
    }

    /**
     * The side view is told that the waypoints changed before it is shown.
     */
    public void onClickWaypointsSideView(View v) {
        waypointProfileView.notifyWaypointsChanged();
        showSubMenus(waypointSetupSubMenu, null);
    }

    public void onClickStartWaypoints(View v) {
        if(app.djiApi != null) {
            // A safe mission uploads and starts at the current cruise speed; otherwise the side
            // view zooms to the unsafe point, placed by its distance along the route and its
            // altitude.
            if (app.waypointsManager.isWaypointMissionSafe()) {
                app.djiApi.startWaypoints(app.waypointsManager.getWaypointsToStartExecution(), (float)app.preferences.getCruiseSpeedPreference());
                showSubMenus(waypointSubMenu, null);
            } else {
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

    /**
     * Repeated taps toggle the confirmation prompt inside the Ignis menu.
     */
    public void onClickEmergencyRelease(View v) {
        if(ignisEmergencyReleaseConfirmationMenu.getVisibility() == View.GONE) {
            showSubMenus(ignisSubMenu, ignisEmergencyReleaseConfirmationMenu);
        } else {
            showSubMenus(ignisSubMenu, null);
        }
        updateMapPadding();
    }
    /**
     * Called from render; it closes the prompt 500 ms after an answer and clears the time so it
     * closes only once.
     */
    private void checkIgnisEmergencyReleaseConfirmationMenu() {
        if(timeUserAnsweredIgnisEmergencyReleaseConfirmation != 0 && System.currentTimeMillis() - timeUserAnsweredIgnisEmergencyReleaseConfirmation > 500) {
            timeUserAnsweredIgnisEmergencyReleaseConfirmation = 0;
            showSubMenus(ignisSubMenu, null);
        }
    }
    /**
     * The release is sent at once; the answer time only controls when the prompt closes.
     */
    public void onClickEmergencyReleaseConfirm(View v) {
        app.payload.ignisThroughDrone.emergencyRelease();
        timeUserAnsweredIgnisEmergencyReleaseConfirmation = System.currentTimeMillis();
    }
    /**
     * Cancel sends nothing and only starts the same 500 ms close.
     */
    public void onClickEmergencyReleaseCancel(View v) {
        timeUserAnsweredIgnisEmergencyReleaseConfirmation = System.currentTimeMillis();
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
    /**
     * The seek bar is set from the preference before the menu opens, and its listener then stores
     * that same value.
     */
    public void onClickDropSpacing(View v) {
        if(ignisDropSpacingMenu.getVisibility() == View.GONE) {
            ignisDropSpacingSeekBar.setProgress((int)Math.round(app.preferences.getIgnis2DropSpacingPreference()));
            showSubMenus(ignisSubMenu, ignisDropSpacingMenu);
        } else {
            showSubMenus(ignisSubMenu, null);
        }
    }
    /**
     * The geofencing menu toggles, and showSubMenus shows or hides the fence markers with it.
     */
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

    /**
     * Both answers go to the drone, which ends the return-home countdown shown in the battery
     * menu.
     */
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
