package com.garleno.djisharedlibrary;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.view.TextureView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garleno.sharedlibrary.CameraSpecs;
import com.garleno.sharedlibrary.KnobListener;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRow;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.expandable_row_list.SliderRow;
import com.garleno.sharedlibrary.hud.CameraView;
import com.garleno.sharedlibrary.hud.OnClickListener;
import com.garleno.sharedlibrary.maps.MapActivity;

import dji.common.camera.SettingsDefinitions;

import java.util.ArrayList;

/**
 * Flight screen on top of MapActivity. It holds the camera view, the rows for transect photo
 * settings and the listeners that send camera and chase-mode input to app.djiApi.
 */
public class FlyActivity extends MapActivity {
    DjiStaticApp app = DjiStaticApp.getInstance();
    CameraView cameraView;
    SliderRow transectPhotoPeriod;
    Row transectEstimatedNumPhotos;
    SliderRow transectPhotoOverlap;
    RadioButtonRow transectSelectCamera;

    // For measuring camera fov
    private double[] outputHVfovInterTransect = new double[2];
    private double[] outputHVfovIntraTransect = new double[2];

    // For transect camera select
    ArrayList<String> transectSelectCameraOptions = new ArrayList<>();
    String transectSelectCamera0Name = null;
    String transectSelectCamera1Name = null;
    String transectSelectCustomCameraName = "Custom Parameters";

    // For modifying padding at runtime
    private int submenuPaddingRequired = 0;
    private int subsubmenuPaddingRequired = 0;
    private int lowAltitudeWarningPaddingRequired = 0;
    private int waypointStatusDisplayPaddingRequired = 0;
    private int lowerDroneStatusBarPaddingRequired = 0;
    private int navigationBarBackgroundPaddingRequired = 0;
    private int rightNavigationBarBackgroundPaddingRequired = 0;
    private int rightCameraToolbarPaddingRequired = 0;

    private double latLng[] = new double[2];

    // For smart rth
    private boolean oldSmartRthCountingDown = false;

    private boolean oldLandingConfirmationNeeded = false;

    protected boolean mapCentered = false;

    private boolean wasMovingVirtualJoystick = false;
    private boolean wasZooming = false;
    private float initialZoom = 1.0f;

    private StringBuilder autoEmergencyReleaseTimerStringBuilder = new StringBuilder();

    private boolean markingActualHomeLocation = false;

    boolean autoTakeoffEnabled = false;
    boolean autoLandEnabled = false;

    TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (app.djiApi != null) {
                app.djiApi.removePrimaryVideoDisplay();
                app.djiApi.removeSecondaryVideoDisplay();
            }
            // Returning false tells TextureView not to release the SurfaceTexture itself, so
            // releasing it is left to the code that owns it.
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

    int cameraVideoFeed = 0;
    boolean initializedVideoFeed = false;
    boolean focusing = false;

    private OnClickListener onCameraClickListener = new OnClickListener() {
        @Override
        public void onClick(float x, float y, float fractionX, float fractionY) {
            // A tap while focusing sets the focus point on both cameras and ends focus mode. Any
            // other tap toggles between the maximized and minimized camera view.
            if (focusing) {
                if (app.djiApi != null) {
                    // Map the tapped point on the zoomed view back to the full sensor frame
                    float zoom = app.djiApi.getCameraDigitalZoom(0);
                    // At zoom 2, a tap at the right edge (fractionX 1.0) gives (0.5 / 2) + 0.5 =
                    // 0.75. A tap at the centre always stays at 0.5.
                    float focusX = (fractionX - 0.5f) / zoom + 0.5f;
                    float focusY = (fractionY - 0.5f) / zoom + 0.5f;
                    app.djiApi.setCameraFocusPoint(0, focusX, focusY);
                    app.djiApi.setCameraFocusPoint(1, focusX, focusY);
                }
                focusing = false;
            } else if (cameraView.maximized) {
                minimizeCamera();
            } else {
                maximizeCamera();
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onCameraModeSwitchChangeCallback = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Both camera indices 0 and 1 always get the same mode.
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
            SettingsDefinitions.ShootPhotoMode shootPhotoMode;
            if (isChecked) {
                // The stored preference is an index into this order. Reordering the cases changes
                // which mode an already saved value selects.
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
            app.djiApi.setCameraShootMode(0, shootPhotoMode);
            app.djiApi.setCameraShootMode(1, shootPhotoMode);
        }
    };

    private int interTransectPhotoOverlapPercent() {
        // snapMode 1 takes the ATL altitude. Any other value takes the AGL altitude.
        double altitude = app.preferences.snapMode.get() == 1 ? app.preferences.snapAltAtl.get() : app.preferences.snapAltAgl.get();
        double horizontalFov;
        // -1 means custom camera parameters, so the FOV comes from preferences. The same happens
        // when there is no DJI API.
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
            // Math.tan below takes radians, so this value must be in radians.
            horizontalFov = outputHVfovInterTransect[0];
        } else {
            horizontalFov = app.preferences.getCustomCameraHorizontalFovForMapping();
        }
        double interTransectCoverage = app.preferences.getDistanceBetweenTransects();
        // Example: altitude 100 and FOV 1.2 rad give 2 * 100 * tan(0.6), about 136.8 wide on the
        // ground.
        double footprintWidth = 2.0f * altitude * Math.tan(0.5f * horizontalFov);
        // With transects 40 apart and a 136.8 footprint, the result is round((1 - 40 / 136.8) *
        // 100) = 71. A gap wider than the footprint gives 0, so the result is never negative.
        return interTransectCoverage > footprintWidth ? 0 : (int) Math.round((1.0 - interTransectCoverage / footprintWidth) * 100);
    }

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
            // Index 1 of the buffer is the vertical FOV, which spans the direction of travel along
            // a line.
            verticalFov = outputHVfovIntraTransect[1];
        } else {
            verticalFov = app.preferences.getCustomCameraVerticalFovForMapping();
        }
        double timeBetweenPhotos = app.preferences.getTimeBetweenPhotosPreference();
        if (app.djiApi != null && app.djiApi.isConnected()) {
            // -1 means no interval period is reported. Any other value replaces the stored time
            // between photos.
            int period = app.djiApi.getCameraIntervalPhotoPeriod(0);
            if (period != -1) // Override time between photos setting if interval photo mode already active
                timeBetweenPhotos = period;
        }
        // Ground distance between shots along a line. For example, 10 speed units times 2 s gives
        // 20.
        double intraTransectCoverage = app.preferences.getCruiseSpeedPreference() * timeBetweenPhotos;
        double footprintHeight = 2.0f * altitude * Math.tan(0.5f * verticalFov);
        // Same clamp as between lines: shots spaced farther apart than the footprint report 0
        // rather than a negative overlap.
        return intraTransectCoverage > footprintHeight ? 0 : (int) Math.round((1.0 - intraTransectCoverage / footprintHeight) * 100);
    }

    public void updateTransectPhotoPeriodAndDistanceDescriptions() {
        double timeBetweenPhotos = app.preferences.getTimeBetweenPhotosPreference();
        if (app.djiApi != null && app.djiApi.isConnected()) {
            int period = app.djiApi.getCameraIntervalPhotoPeriod(0);
            if (period != -1) // Override time between photos setting if interval photo mode already active
                timeBetweenPhotos = period;
        }
        transectPhotoPeriod.setDescription(app.unitFormatter.formatTime(timeBetweenPhotos));

        // Integer.MAX_VALUE marks an unbounded photo count, so it is shown as infinity instead of
        // a number.
        if (app.waypointsManager.missionStats.numPhotosTotal == Integer.MAX_VALUE)
            transectEstimatedNumPhotos.setDescription("∞ photos");
        else
            transectEstimatedNumPhotos.setDescription(app.waypointsManager.missionStats.numPhotosTotal + " photos");

        int index = app.preferences.getCameraParametersSetForMapping();
        // "Unknown camera FOV" appears only when a DJI camera is selected and either there is no
        // API or its specs are the default placeholder. The custom (-1) choice always shows the
        // overlap figures.
        if (index != -1 && (app.djiApi == null || app.djiApi.getCameraSpecs(index) == CameraSpecs.default_CameraSpecs))
            transectPhotoOverlap.setDescription("Unknown camera FOV");
        else
            transectPhotoOverlap.setDescription(interTransectPhotoOverlapPercent() + "% between lines, " + intraTransectPhotoOverlap() + "% along lines");
    }

    public void updateTransectSelectCamera() {
        String cameraName0 = app.djiApi != null ? app.djiApi.getCameraNameOrNullIfUnknown(0) : null;
        String cameraName1 = app.djiApi != null ? app.djiApi.getCameraNameOrNullIfUnknown(1) : null;
        // The reference check catches the case where both names are identical or both null. The
        // null checks guard equals, so a name going to or from null also counts as a change.
        boolean change = this.transectSelectCamera0Name != cameraName0 && (this.transectSelectCamera0Name == null || cameraName0 == null || !this.transectSelectCamera0Name.equals(cameraName0));
        if (this.transectSelectCamera1Name != cameraName1 && (this.transectSelectCamera1Name == null || cameraName1 == null || !this.transectSelectCamera1Name.equals(cameraName1)))
            change = true;
        // The options are rebuilt only on a change, in the order camera 0, camera 1, then custom.
        // Custom is always last, and its position shifts when a camera name is unknown.
        if (change) {
            this.transectSelectCamera0Name = cameraName0;
            this.transectSelectCamera1Name = cameraName1;
            this.transectSelectCameraOptions.clear();
            if (this.transectSelectCamera0Name != null)
                this.transectSelectCameraOptions.add(this.transectSelectCamera0Name);
            if (this.transectSelectCamera1Name != null)
                this.transectSelectCameraOptions.add(this.transectSelectCamera1Name);
            this.transectSelectCameraOptions.add(transectSelectCustomCameraName);
            this.transectSelectCamera.updateOptions(this.transectSelectCameraOptions);
            this.transectSelectCamera.updateDescription();
        }
    }

    private void indicateTextViewIsClickable(TextView textView) {
        textView.getPaint().setUnderlineText(true);
        textView.setTypeface(null, Typeface.BOLD);
    }

    private void indicateTextViewIsNotClickable(TextView textView) {
        textView.getPaint().setUnderlineText(false);
        textView.setTypeface(null, Typeface.NORMAL);
    }

    private KnobListener chaseModeKnobListener = new KnobListener() {
        @Override
        public void manipulatedVelocityUpdate(float manipCenterX, float manipCenterY, float manipX, float manipY) {
            // The knob may be dragged up to 160 dp from its centre, for example 320 px when
            // pixelsPerDp is 2. Past that, chase mode stops.
            float maxManipRadius = app.pixelsPerDp * 1 * 160;
            float manipRadiusSquared = manipX * manipX + manipY * manipY;
            // Comparing squared lengths gives the same result as comparing radii, without a square
            // root.
            if (manipRadiusSquared > maxManipRadius * maxManipRadius)
                stopChaseMode();
        }
    };

    private long timeUserAnsweredIgnisEmergengencyReleaseConfirmation = 0;
}
