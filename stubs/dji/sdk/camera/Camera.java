// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.camera;

import android.graphics.PointF;
import android.graphics.RectF;

import dji.common.camera.ExposureSettings;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.StorageState;
import dji.common.camera.SystemState;
import dji.common.camera.ThermalAreaTemperatureAggregations;
import dji.common.camera.ThermalMeasurementMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;
import dji.sdk.media.MediaManager;

public class Camera extends BaseComponent {
    // Display names; the app compares them with ==, so getDisplayName() hands back these very strings.
    public static final String DisplayNamePhantom3StandardCamera = "Phantom 3 Standard Camera";
    public static final String DisplayNamePhantom3AdvancedCamera = "Phantom 3 Advanced Camera";
    public static final String DisplayNamePhantom3ProfessionalCamera = "Phantom 3 Professional Camera";
    public static final String DisplayNamePhantom34KCamera = "Phantom 3 4K Camera";
    public static final String DisplayNamePhantom4Camera = "Phantom 4 Camera";
    public static final String DisplaynamePhantom4ProCamera = "Phantom 4 Pro Camera";
    public static final String DisplaynamePhantom4AdvancedCamera = "Phantom 4 Advanced Camera";
    public static final String DisplaynamePhantom4PV2Camera = "Phantom 4 Pro V2 Camera";
    public static final String DisplaynamePhantom4RTKCamera = "Phantom 4 RTK Camera";
    public static final String DisplayNameX3 = "Zenmuse X3";
    public static final String DisplayNameX5 = "Zenmuse X5";
    public static final String DisplayNameX5R = "Zenmuse X5R";
    public static final String DisplayNameXT = "Zenmuse XT";
    public static final String DisplayNameZ3 = "Zenmuse Z3";
    public static final String DisplayNameMavicProCamera = "Mavic Pro Camera";
    public static final String DisplayNameSparkCamera = "Spark Camera";
    public static final String DisplayNameZ30 = "Zenmuse Z30";
    public static final String DisplayNameX5S = "Zenmuse X5S";
    public static final String DisplayNameX4S = "Zenmuse X4S";
    public static final String DisplayNameX7 = "Zenmuse X7";
    public static final String DisplayNameMavicAirCamera = "Mavic Air Camera";
    public static final String DisplayNameMavic2ZoomCamera = "Mavic 2 Zoom Camera";
    public static final String DisplayNameMavic2ProCamera = "Mavic 2 Pro Camera";
    public static final String DisplayNameMavic2EnterpriseCamera = "Mavic 2 Enterprise Camera";
    public static final String DisplayNameXT2_VL = "Zenmuse XT2 Visual";
    public static final String DisplayNameXT2_IR = "Zenmuse XT2 Thermal";
    public static final String DisplayNameMavic2EnterpriseDual_VL = "Mavic 2 Enterprise Dual Visual";
    public static final String DisplayNameMavic2EnterpriseDual_IR = "Mavic 2 Enterprise Dual Thermal";

    public interface TemperatureDataCallback {
        void onUpdate(float temperature);
    }

    private final String displayName;
    // For tests: what the camera can do.
    public boolean thermal;
    public boolean opticalZoomSupported;
    public boolean digitalZoomSupported;
    public boolean adjustableApertureSupported;
    /**
     * This stub has a media manager for every camera. The SDK's getMediaManager gives null for a
     * camera that cannot download media.
     */
    private final MediaManager mediaManager = new MediaManager();
    private ExposureSettings.Callback exposureSettingsCallback;
    private SystemState.Callback systemStateCallback;
    private ThermalAreaTemperatureAggregations.Callback thermalAggregationsCallback;
    private TemperatureDataCallback temperatureCallback;
    private StorageState.Callback storageStateCallback;

    public Camera(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() { return displayName; }
    public boolean isThermalCamera() { return thermal; }
    public boolean isOpticalZoomSupported() { return opticalZoomSupported; }
    public boolean isDigitalZoomSupported() { return digitalZoomSupported; }
    public boolean isAdjustableApertureSupported() { return adjustableApertureSupported; }
    public MediaManager getMediaManager() { return mediaManager; }

    /**
     * These setters only keep the callback and send nothing until a test pushes a state. The SDK's
     * camera calls them whenever the aircraft reports its state.
     */
    public void setExposureSettingsCallback(ExposureSettings.Callback callback) { exposureSettingsCallback = callback; }
    public void setSystemStateCallback(SystemState.Callback callback) { systemStateCallback = callback; }
    public void setThermalAreaTemperatureAggregationsCallback(ThermalAreaTemperatureAggregations.Callback callback) { thermalAggregationsCallback = callback; }
    public void setThermalTemperatureCallback(TemperatureDataCallback callback) { temperatureCallback = callback; }
    public void setStorageStateCallBack(StorageState.Callback callback) { storageStateCallback = callback; }

    // Back to the defaults: everything set is forgotten.
    public void restoreFactorySettings(CommonCallbacks.CompletionCallback callback) {
        if (failWith == null) settings.clear();
        act("restoreFactorySettings", callback);
    }

    /**
     * These commands only log their name. No camera mode is checked and no SystemState follows,
     * while the SDK's camera reports recording and shooting through its system state callback.
     */
    public void startRecordVideo(CommonCallbacks.CompletionCallback callback) { act("startRecordVideo", callback); }
    public void stopRecordVideo(CommonCallbacks.CompletionCallback callback) { act("stopRecordVideo", callback); }
    public void startShootPhoto(CommonCallbacks.CompletionCallback callback) { act("startShootPhoto", callback); }
    public void stopShootPhoto(CommonCallbacks.CompletionCallback callback) { act("stopShootPhoto", callback); }

    /**
     * Any value is stored without a check, even one the camera cannot take, such as an aperture on
     * a fixed lens. The SDK's camera rejects unsupported settings with an error.
     */
    public void setISO(SettingsDefinitions.ISO iso, CommonCallbacks.CompletionCallback callback) { set("ISO", iso, callback); }
    public void setAperture(SettingsDefinitions.Aperture aperture, CommonCallbacks.CompletionCallback callback) { set("Aperture", aperture, callback); }
    public void setShutterSpeed(SettingsDefinitions.ShutterSpeed speed, CommonCallbacks.CompletionCallback callback) { set("ShutterSpeed", speed, callback); }
    public void setFocusTarget(PointF target, CommonCallbacks.CompletionCallback callback) { set("FocusTarget", target, callback); }

    public void getExposureMode(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureMode> callback) {
        get("ExposureMode", SettingsDefinitions.ExposureMode.PROGRAM, callback);
    }

    public void setExposureMode(SettingsDefinitions.ExposureMode mode, CommonCallbacks.CompletionCallback callback) {
        set("ExposureMode", mode, callback);
    }

    public void getAELock(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        get("AELock", false, callback);
    }

    public void setAELock(boolean locked, CommonCallbacks.CompletionCallback callback) {
        set("AELock", locked, callback);
    }

    public void getExposureCompensation(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ExposureCompensation> callback) {
        get("ExposureCompensation", SettingsDefinitions.ExposureCompensation.N_0_0, callback);
    }

    public void setExposureCompensation(SettingsDefinitions.ExposureCompensation compensation, CommonCallbacks.CompletionCallback callback) {
        set("ExposureCompensation", compensation, callback);
    }

    public void getMode(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.CameraMode> callback) {
        get("Mode", SettingsDefinitions.CameraMode.SHOOT_PHOTO, callback);
    }

    public void setMode(SettingsDefinitions.CameraMode mode, CommonCallbacks.CompletionCallback callback) {
        set("Mode", mode, callback);
    }

    public void getShootPhotoMode(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ShootPhotoMode> callback) {
        get("ShootPhotoMode", SettingsDefinitions.ShootPhotoMode.SINGLE, callback);
    }

    public void setShootPhotoMode(SettingsDefinitions.ShootPhotoMode mode, CommonCallbacks.CompletionCallback callback) {
        set("ShootPhotoMode", mode, callback);
    }

    public void getPhotoTimeIntervalSettings(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoTimeIntervalSettings> callback) {
        get("PhotoTimeIntervalSettings", new SettingsDefinitions.PhotoTimeIntervalSettings(255, 2), callback);
    }

    public void setPhotoTimeIntervalSettings(SettingsDefinitions.PhotoTimeIntervalSettings value, CommonCallbacks.CompletionCallback callback) {
        set("PhotoTimeIntervalSettings", value, callback);
    }

    public void getPhotoAspectRatio(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoAspectRatio> callback) {
        get("PhotoAspectRatio", SettingsDefinitions.PhotoAspectRatio.RATIO_4_3, callback);
    }

    public void setPhotoAspectRatio(SettingsDefinitions.PhotoAspectRatio ratio, CommonCallbacks.CompletionCallback callback) {
        set("PhotoAspectRatio", ratio, callback);
    }

    public void getVideoResolutionAndFrameRate(CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> callback) {
        get("VideoResolutionAndFrameRate", new ResolutionAndFrameRate(SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080,
                SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, SettingsDefinitions.VideoFov.DEFAULT), callback);
    }

    public void setVideoResolutionAndFrameRate(ResolutionAndFrameRate value, CommonCallbacks.CompletionCallback callback) {
        set("VideoResolutionAndFrameRate", value, callback);
    }

    /**
     * There is no setter, so this fixed profile changes only if a test writes the ThermalProfile
     * key into settings. The SDK reads the profile from the thermal camera.
     */
    public void getThermalProfile(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ThermalProfile> callback) {
        get("ThermalProfile", new SettingsDefinitions.ThermalProfile(SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_30_HZ), callback);
    }

    public void getPhotoFileFormat(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoFileFormat> callback) {
        get("PhotoFileFormat", SettingsDefinitions.PhotoFileFormat.JPEG, callback);
    }

    public void setPhotoFileFormat(SettingsDefinitions.PhotoFileFormat format, CommonCallbacks.CompletionCallback callback) {
        set("PhotoFileFormat", format, callback);
    }

    public void getVideoFileFormat(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.VideoFileFormat> callback) {
        get("VideoFileFormat", SettingsDefinitions.VideoFileFormat.MOV, callback);
    }

    public void setVideoFileFormat(SettingsDefinitions.VideoFileFormat format, CommonCallbacks.CompletionCallback callback) {
        set("VideoFileFormat", format, callback);
    }

    /**
     * The thermal gets and sets answer whatever the thermal flag holds. The SDK's camera fails
     * them on a visual-only camera.
     */
    public void getDisplayMode(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.DisplayMode> callback) {
        get("DisplayMode", SettingsDefinitions.DisplayMode.THERMAL_ONLY, callback);
    }

    public void setDisplayMode(SettingsDefinitions.DisplayMode mode, CommonCallbacks.CompletionCallback callback) {
        set("DisplayMode", mode, callback);
    }

    public void getPIPPosition(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PIPPosition> callback) {
        get("PIPPosition", SettingsDefinitions.PIPPosition.SIDE_BY_SIDE, callback);
    }

    public void setPIPPosition(SettingsDefinitions.PIPPosition position, CommonCallbacks.CompletionCallback callback) {
        set("PIPPosition", position, callback);
    }

    public void getThermalGainMode(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ThermalGainMode> callback) {
        get("ThermalGainMode", SettingsDefinitions.ThermalGainMode.AUTO, callback);
    }

    public void setThermalGainMode(SettingsDefinitions.ThermalGainMode mode, CommonCallbacks.CompletionCallback callback) {
        set("ThermalGainMode", mode, callback);
    }

    public void getThermalPalette(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ThermalPalette> callback) {
        get("ThermalPalette", SettingsDefinitions.ThermalPalette.WHITE_HOT, callback);
    }

    public void setThermalPalette(SettingsDefinitions.ThermalPalette palette, CommonCallbacks.CompletionCallback callback) {
        set("ThermalPalette", palette, callback);
    }

    public void getThermalIsothermEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        get("ThermalIsothermEnabled", false, callback);
    }

    public void setThermalIsothermEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        set("ThermalIsothermEnabled", enabled, callback);
    }

    public void getThermalIsothermUnit(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ThermalIsothermUnit> callback) {
        get("ThermalIsothermUnit", SettingsDefinitions.ThermalIsothermUnit.CELSIUS, callback);
    }

    public void setThermalIsothermUnit(SettingsDefinitions.ThermalIsothermUnit unit, CommonCallbacks.CompletionCallback callback) {
        set("ThermalIsothermUnit", unit, callback);
    }

    public void getThermalIsothermLowerValue(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("ThermalIsothermLowerValue", 0, callback);
    }

    public void setThermalIsothermLowerValue(int value, CommonCallbacks.CompletionCallback callback) {
        set("ThermalIsothermLowerValue", value, callback);
    }

    public void getThermalIsothermMiddleValue(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("ThermalIsothermMiddleValue", 50, callback);
    }

    public void setThermalIsothermMiddleValue(int value, CommonCallbacks.CompletionCallback callback) {
        set("ThermalIsothermMiddleValue", value, callback);
    }

    public void getThermalIsothermUpperValue(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("ThermalIsothermUpperValue", 100, callback);
    }

    public void setThermalIsothermUpperValue(int value, CommonCallbacks.CompletionCallback callback) {
        set("ThermalIsothermUpperValue", value, callback);
    }

    public void getThermalDigitalZoomFactor(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.ThermalDigitalZoomFactor> callback) {
        get("ThermalDigitalZoomFactor", SettingsDefinitions.ThermalDigitalZoomFactor.X_1, callback);
    }

    public void setThermalDigitalZoomFactor(SettingsDefinitions.ThermalDigitalZoomFactor factor, CommonCallbacks.CompletionCallback callback) {
        set("ThermalDigitalZoomFactor", factor, callback);
    }

    public void getMSXLevel(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("MSXLevel", 50, callback);
    }

    public void setMSXLevel(int level, CommonCallbacks.CompletionCallback callback) {
        set("MSXLevel", level, callback);
    }

    public void getThermalMeasurementMode(CommonCallbacks.CompletionCallbackWith<ThermalMeasurementMode> callback) {
        get("ThermalMeasurementMode", ThermalMeasurementMode.DISABLED, callback);
    }

    public void setThermalMeasurementMode(ThermalMeasurementMode mode, CommonCallbacks.CompletionCallback callback) {
        set("ThermalMeasurementMode", mode, callback);
    }

    public void getThermalSpotMeteringTargetPoint(CommonCallbacks.CompletionCallbackWith<PointF> callback) {
        get("ThermalSpotMeteringTargetPoint", new PointF(0.5f, 0.5f), callback);
    }

    public void setThermalSpotMeteringTargetPoint(PointF point, CommonCallbacks.CompletionCallback callback) {
        set("ThermalSpotMeteringTargetPoint", point, callback);
    }

    public void getThermalMeteringArea(CommonCallbacks.CompletionCallbackWith<RectF> callback) {
        get("ThermalMeteringArea", new RectF(0, 0, 1, 1), callback);
    }

    public void setThermalMeteringArea(RectF area, CommonCallbacks.CompletionCallback callback) {
        set("ThermalMeteringArea", area, callback);
    }

    public void getDigitalZoomFactor(CommonCallbacks.CompletionCallbackWith<Float> callback) {
        get("DigitalZoomFactor", 1f, callback);
    }

    public void setDigitalZoomFactor(float factor, CommonCallbacks.CompletionCallback callback) {
        set("DigitalZoomFactor", factor, callback);
    }

    /**
     * This spec is fixed: it is the same for every lens and whatever opticalZoomSupported says.
     * The SDK reports the fitted lens's own range.
     */
    public void getOpticalZoomSpec(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.OpticalZoomSpec> callback) {
        get("OpticalZoomSpec", new SettingsDefinitions.OpticalZoomSpec(1290, 43, 1), callback);
    }

    public void getOpticalZoomFocalLength(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("OpticalZoomFocalLength", 43, callback);
    }

    /**
     * Any focal length is stored, with no check against the spec above.
     */
    public void setOpticalZoomFocalLength(int focalLength, CommonCallbacks.CompletionCallback callback) {
        set("OpticalZoomFocalLength", focalLength, callback);
    }

    // For tests: the camera's pushed states.
    public void push(ExposureSettings exposure) {
        if (exposureSettingsCallback != null) exposureSettingsCallback.onUpdate(exposure);
    }

    public void push(SystemState state) {
        if (systemStateCallback != null) systemStateCallback.onUpdate(state);
    }

    public void push(StorageState state) {
        if (storageStateCallback != null) storageStateCallback.onUpdate(state);
    }

    public void push(ThermalAreaTemperatureAggregations aggregations) {
        if (thermalAggregationsCallback != null) thermalAggregationsCallback.onUpdate(aggregations);
    }

    public void pushTemperature(float temperature) {
        if (temperatureCallback != null) temperatureCallback.onUpdate(temperature);
    }
}
