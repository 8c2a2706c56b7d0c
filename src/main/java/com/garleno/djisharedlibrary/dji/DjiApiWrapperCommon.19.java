package com.garleno.djisharedlibrary.dji;
import android.graphics.RectF;
import com.garleno.sharedlibrary.CameraSpecs;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.hud.HudInfo;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.ThermalMeasurementMode;
import dji.common.flightcontroller.imu.OrientationCalibrationState;
import dji.common.gimbal.GimbalMode;
import dji.sdk.camera.Camera;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.media.FetchMediaTask;
import dji.sdk.media.FetchMediaTaskContent;
import dji.sdk.media.FetchMediaTaskScheduler;
import dji.sdk.media.MediaFile;
import dji.sdk.media.MediaManager;
import java.util.List;

/**
 * Shared base for DJI aircraft wrappers. Subclasses supply the model-specific answers below.
 * Camera settings are addressed by index 0 or 1 only: setters ignore any other index, and getters
 * return null (or -1) for it.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    FlightController flightController = null;
    public final HudInfo hudInfo = new HudInfo();

    abstract void setPrimaryVideoFeedCallback(VideoFeeder.VideoFeed videoFeedCallback);
    abstract void setSecondaryVideoFeedCallback(VideoFeeder.VideoFeed videoFeedCallback);
    abstract boolean supportsDigitalZoom();
    abstract boolean camera0SupportsAperturePriorityMode();
    abstract String getNeedReloadBatteryListFieldName();
    public abstract boolean isMavic();
    public abstract boolean supportsExtraThermalPalettes();
    @Override public abstract CameraSpecs getCameraSpecs(int cameraIndex);
    /**
     * The default feed view aspect ratio is 16:9. Subclasses may override the width and height.
     */
    public int getFeedViewAspectRatioWidth() { return 16; }
    public int getFeedViewAspectRatioHeight() { return 9; }

    @Override
    public boolean isAbnormalMode() {
        // This base wrapper never reports abnormal mode.
        return false;
    }

    @Override
    public void setCameraZoom(int index, float zoom) {
        if (index == 0) {
            Camera camera = getCamera(0);
            if (camera == null)
                return;

            if (camera.isOpticalZoomSupported()) {
                SettingsDefinitions.OpticalZoomSpec opticalZoomSpec = getCamera0OpticalZoomSpec.get();
                if (opticalZoomSpec == null)
                    return;

                int minimumFocalLengthOfLens = opticalZoomSpec.getMinFocalLength();
                int minimumStepSize = opticalZoomSpec.getFocalLengthStep();
                int maximumFocalLengthAllowed = opticalZoomSpec.getMaxFocalLength();
                // zoom is a multiple of the lens's minimum focal length, snapped to the nearest
                // focal-length step. For example, with min 60, step 5 and zoom 3.1: 3.1*60/5 =
                // 37.2, which rounds to 37 and gives 185. The clamp below runs after snapping, so
                // a snapped value never leaves [min, max], but a clamped value may not land on a
                // step.
                int newFocalLength = Math.round(zoom * minimumFocalLengthOfLens / minimumStepSize) * minimumStepSize;
                if (newFocalLength > maximumFocalLengthAllowed) {
                    newFocalLength = maximumFocalLengthAllowed;
                } else if (newFocalLength < minimumFocalLengthOfLens) {
                    newFocalLength = minimumFocalLengthOfLens;
                }
                getSetCamera0OpticalZoomFocalLengthMm.set(newFocalLength);
            } else {
                // Requested zoom is rounded up to the next of 1x, 2x, 4x or 8x, so 2.5 becomes 4x
                // and anything above 4 becomes 8x. Both the plain and the thermal digital zoom are
                // set together, so whichever one the camera honours follows the request.
                if (zoom <= 1.0) {
                    getSetCamera0DigitalZoom.set(1.0f);
                    getSetCamera0ThermalDigitalZoom.set(SettingsDefinitions.ThermalDigitalZoomFactor.X_1);
                } else if (zoom <= 2.0) {
                    getSetCamera0DigitalZoom.set(2.0f);
                    getSetCamera0ThermalDigitalZoom.set(SettingsDefinitions.ThermalDigitalZoomFactor.X_2);
                } else if (zoom <= 4.0) {
                    getSetCamera0DigitalZoom.set(4.0f);
                    getSetCamera0ThermalDigitalZoom.set(SettingsDefinitions.ThermalDigitalZoomFactor.X_4);
                } else {
                    getSetCamera0DigitalZoom.set(8.0f);
                    getSetCamera0ThermalDigitalZoom.set(SettingsDefinitions.ThermalDigitalZoomFactor.X_8);
                }
            }
        } else if (index == 1) {
            Camera camera = getCamera(1);
            if (camera == null)
                return;

            if (camera.isOpticalZoomSupported()) {
                SettingsDefinitions.OpticalZoomSpec opticalZoomSpec = getCamera1OpticalZoomSpec.get();
                if (opticalZoomSpec == null)
                    return;

                int minimumFocalLengthOfLens = opticalZoomSpec.getMinFocalLength();
                int minimumStepSize = opticalZoomSpec.getFocalLengthStep();
                int maximumFocalLengthAllowed = opticalZoomSpec.getMaxFocalLength();
                // Same snapping and clamping as for camera 0; see the example above.
                int newFocalLength = Math.round(zoom * minimumFocalLengthOfLens / minimumStepSize) * minimumStepSize;
                if (newFocalLength > maximumFocalLengthAllowed) {
                    newFocalLength = maximumFocalLengthAllowed;
                } else if (newFocalLength < minimumFocalLengthOfLens) {
                    newFocalLength = minimumFocalLengthOfLens;
                }
                getSetCamera0OpticalZoomFocalLengthMm.set(newFocalLength);
            } else {
                // Same 1/2/4/8 ladder as for camera 0.
                if (zoom <= 1.0) {
                    getSetCamera1DigitalZoom.set(1.0f);
                    getSetCamera1ThermalDigitalZoom.set(SettingsDefinitions.ThermalDigitalZoomFactor.X_1);
                } else if (zoom <= 2.0) {
                    getSetCamera1DigitalZoom.set(2.0f);
                    getSetCamera1ThermalDigitalZoom.set(SettingsDefinitions.ThermalDigitalZoomFactor.X_2);
                } else if (zoom <= 4.0) {
                    getSetCamera1DigitalZoom.set(4.0f);
                    getSetCamera1ThermalDigitalZoom.set(SettingsDefinitions.ThermalDigitalZoomFactor.X_4);
                } else {
                    getSetCamera1DigitalZoom.set(8.0f);
                    getSetCamera1ThermalDigitalZoom.set(SettingsDefinitions.ThermalDigitalZoomFactor.X_8);
                }
            }
        }
    }

    /**
     * Returns the highest digital zoom factor for the camera, where 1 means no digital zoom.
     */
    private int maxDigitalZoomSupportedBy(Camera camera) {
        if (camera == null) {
            // Unknown camera: report no zoom supported
            return 1;
        }

        // Known display names are checked first, so their fixed factors take precedence over
        // isDigitalZoomSupported(). An unknown or null name falls back to 2 if digital zoom is
        // supported, otherwise 1.
        String cameraName = camera.getDisplayName();
        if (cameraName != null) {
            if (cameraName.equals(Camera.DisplayNamePhantom4Camera)) {
                return 2;
            } else if (cameraName.equals(Camera.DisplayNameZ3)) {
                return 2;
            } else if (cameraName.equals(Camera.DisplayNameMavicProCamera)) {
                return 2;
            } else if (cameraName.equals(Camera.DisplayNameZ30)) {
                return 6;
            } else if (cameraName.equals(Camera.DisplayNameXT2_VL)) {
                return 8;
            }
        }
        if (camera.isDigitalZoomSupported()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * The isotherm lower, middle and upper values are stored per camera. Writes to any index other
     * than 0 or 1 are dropped.
     */
    public void setCameraThermalIsothermLowerValue(int cameraIndex, int lowerValue) {
        if (cameraIndex == 0) {
            getSetCamera0ThermalIsothermLowerValue.set(lowerValue);
        } else if (cameraIndex == 1) {
            getSetCamera1ThermalIsothermLowerValue.set(lowerValue);
        }
    }

    /**
     * Returns null for any index other than 0 or 1.
     */
    public Integer getCameraThermalIsothermLowerValue(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0ThermalIsothermLowerValue.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1ThermalIsothermLowerValue.get();
        } else {
            return null;
        }
    }

    public void setCameraThermalIsothermMiddleValue(int cameraIndex, int middleValue) {
        if (cameraIndex == 0) {
            getSetCamera0ThermalIsothermMiddleValue.set(middleValue);
        } else if (cameraIndex == 1) {
            getSetCamera1ThermalIsothermMiddleValue.set(middleValue);
        }
    }

    public Integer getCameraThermalIsothermMiddleValue(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0ThermalIsothermMiddleValue.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1ThermalIsothermMiddleValue.get();
        } else {
            return null;
        }
    }

    public void setCameraThermalIsothermUpperValue(int cameraIndex, int upperValue) {
        if (cameraIndex == 0) {
            getSetCamera0ThermalIsothermUpperValue.set(upperValue);
        } else if (cameraIndex == 1) {
            getSetCamera1ThermalIsothermUpperValue.set(upperValue);
        }
    }

    public Integer getCameraThermalIsothermUpperValue(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0ThermalIsothermUpperValue.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1ThermalIsothermUpperValue.get();
        } else {
            return null;
        }
    }

    /**
     * The value is a percentage. Indices other than 0 and 1 are ignored.
     */
    public void setCameraThermalMsxVisibility(int cameraIndex, int visibilityPercentage) {
        if (cameraIndex == 0) {
            getSetCamera0ThermalMsxVisibility.set(visibilityPercentage);
        } else if (cameraIndex == 1) {
            getSetCamera1ThermalMsxVisibility.set(visibilityPercentage);
        }
    }

    public Integer getCameraThermalMsxVisibility(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0ThermalMsxVisibility.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1ThermalMsxVisibility.get();
        } else {
            return null;
        }
    }

    // HUD metering mode: 0 = none, 1 = spot, 2 = area
    private void updateHudInfoThermalMeasurementMode() {
        // Camera 1 wins when it is thermal, and camera 0 is checked only otherwise. DISABLED, an
        // unread (null) mode, or any other mode all show on the HUD as 0.
        Camera infraredCamera = getCamera(1);
        if (infraredCamera != null && infraredCamera.isThermalCamera()) {
            ThermalMeasurementMode measurementMode = getSetCamera1ThermalMeasurementMode.get();
            if (measurementMode == null) {
                hudInfo.meteringMode = 0;
            } else if (measurementMode == ThermalMeasurementMode.SPOT_METERING) {
                hudInfo.meteringMode = 1;
            } else if (measurementMode == ThermalMeasurementMode.AREA_METERING) {
                hudInfo.meteringMode = 2;
            } else {
                hudInfo.meteringMode = 0;
            }
        } else {
            Camera camera = getCamera(0);
            if (camera != null && camera.isThermalCamera()) {
                ThermalMeasurementMode measurementMode = getSetCamera0ThermalMeasurementMode.get();
                if (measurementMode == null) {
                    hudInfo.meteringMode = 0;
                } else if (measurementMode == ThermalMeasurementMode.SPOT_METERING) {
                    hudInfo.meteringMode = 1;
                } else if (measurementMode == ThermalMeasurementMode.AREA_METERING) {
                    hudInfo.meteringMode = 2;
                } else {
                    hudInfo.meteringMode = 0;
                }
            } else {
                hudInfo.meteringMode = 0;
            }
        }
    }

    /**
     * Uses the same 0/1/2 codes as the HUD. Any other code is ignored and nothing is sent.
     */
    public void setCameraThermalMeasurementMode(int cameraIndex, int meteringMode) {
        if (cameraIndex == 0) {
            if (meteringMode == 0) {
                getSetCamera0ThermalMeasurementMode.set(ThermalMeasurementMode.DISABLED);
            } else if (meteringMode == 1) {
                getSetCamera0ThermalMeasurementMode.set(ThermalMeasurementMode.SPOT_METERING);
            } else if (meteringMode == 2) {
                getSetCamera0ThermalMeasurementMode.set(ThermalMeasurementMode.AREA_METERING);
            }
        } else if (cameraIndex == 1) {
            if (meteringMode == 0) {
                getSetCamera1ThermalMeasurementMode.set(ThermalMeasurementMode.DISABLED);
            } else if (meteringMode == 1) {
                getSetCamera1ThermalMeasurementMode.set(ThermalMeasurementMode.SPOT_METERING);
            } else if (meteringMode == 2) {
                getSetCamera1ThermalMeasurementMode.set(ThermalMeasurementMode.AREA_METERING);
            }
        }
    }

    // Returns -1 for unknown, 0 for disabled, 1 for spot, 2 for area
    public int getCameraThermalMeasurementMode(int cameraIndex) {
        // A null value means the mode has not been read from the camera yet, so it maps to -1
        // rather than to disabled.
        if (cameraIndex == 0) {
            ThermalMeasurementMode meteringMode = getSetCamera0ThermalMeasurementMode.get();
            if (meteringMode == null) {
                return -1;
            } else {
                if (meteringMode == ThermalMeasurementMode.DISABLED) {
                    return 0;
                } else if (meteringMode == ThermalMeasurementMode.SPOT_METERING) {
                    return 1;
                } else if (meteringMode == ThermalMeasurementMode.AREA_METERING) {
                    return 2;
                } else {
                    return -1;
                }
            }
        } else if (cameraIndex == 1) {
            ThermalMeasurementMode meteringMode = getSetCamera1ThermalMeasurementMode.get();
            if (meteringMode == null) {
                return -1;
            } else {
                if (meteringMode == ThermalMeasurementMode.DISABLED) {
                    return 0;
                } else if (meteringMode == ThermalMeasurementMode.SPOT_METERING) {
                    return 1;
                } else if (meteringMode == ThermalMeasurementMode.AREA_METERING) {
                    return 2;
                } else {
                    return -1;
                }
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns null for any index other than 0 or 1.
     */
    public RectF getCameraThermalAreaMeteringTarget(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0ThermalAreaMeteringTarget.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1ThermalAreaMeteringTarget.get();
        } else {
            return null;
        }
    }
    public void setCameraThermalAreaMeteringTarget(int cameraIndex, RectF target) {
        if (cameraIndex == 0) {
            getSetCamera0ThermalAreaMeteringTarget.set(target);
        } else if (cameraIndex == 1) {
            getSetCamera1ThermalAreaMeteringTarget.set(target);
        }
    }

    /**
     * These are the last SD card snapshots per camera. They are null until updateMediaFilesList
     * has run for that index with a camera and media manager present.
     */
    public List<MediaFile> mediaFiles0 = null;
    public List<MediaFile> mediaFiles1 = null;
    private boolean list0IsUpToDate = false;
    private boolean list1IsUpToDate = false;
    public void updateMediaFilesList(int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera == null)
            return;
        MediaManager mediaManager = camera.getMediaManager();
        if (mediaManager == null)
            return;

        boolean isUpToDate = false;

        // The snapshot keeps being replaced until the manager reports UP_TO_DATE. After that it is
        // kept until the state drops back to INCOMPLETE or RESET. A null state leaves the flags
        // unchanged and does not mark the list current.
        MediaManager.FileListState sdCardFileListState = mediaManager.getSDCardFileListState();
        if (sdCardFileListState != null) {
            if (sdCardFileListState == MediaManager.FileListState.INCOMPLETE || sdCardFileListState == MediaManager.FileListState.RESET) {
                // Clearing the flag makes the next calls take fresh snapshots while the refresh
                // runs. The snapshot taken in this same call may still be partial.
                mediaManager.refreshFileListOfStorageLocation(SettingsDefinitions.StorageLocation.SDCARD, null);
                if (cameraIndex == 0) {
                    list0IsUpToDate = false;
                } else if (cameraIndex == 1) {
                    list1IsUpToDate = false;
                }
            } else if (sdCardFileListState == MediaManager.FileListState.UP_TO_DATE) {
                isUpToDate = true;
            }
        }

        if (cameraIndex == 0) {
            if (!list0IsUpToDate) {
                List<MediaFile> mediaFileList0 = mediaManager.getSDCardFileListSnapshot();
                mediaFiles0 = mediaFileList0;
                // The list is frozen only if UP_TO_DATE was seen in this same call, so only a
                // snapshot taken after the list completed becomes final.
                if (isUpToDate)
                    list0IsUpToDate = true;
            }
            if (mediaFiles0 != null) {
                // Thumbnail fetches are queued only when the scheduler has nothing pending, so
                // repeated calls don't stack duplicate tasks for the same files. Files still
                // without a thumbnail are queued again on a later call, once the queue drains.
                if (mediaManager.getScheduler().getPendingTasks().isEmpty()) {
                    for (int i = 0; i < mediaFiles0.size(); i++) {
                        MediaFile mediaFile = mediaFiles0.get(i);
                        if (mediaFile.getThumbnail() == null) {
                            mediaManager.getScheduler().moveTaskToEnd(new FetchMediaTask(mediaFile, FetchMediaTaskContent.THUMBNAIL));
                        }
                    }
                }
            }
        } else if (cameraIndex == 1) {
            if (!list1IsUpToDate) {
                List<MediaFile> mediaFileList1 = mediaManager.getSDCardFileListSnapshot();
                mediaFiles1 = mediaFileList1;
                if (isUpToDate)
                    list1IsUpToDate = true;
            }
            if (mediaFiles1 != null) {
                if (mediaManager.getScheduler().getPendingTasks().isEmpty()) {
                    for (int i = 0; i < mediaFiles1.size(); i++) {
                        MediaFile mediaFile = mediaFiles1.get(i);
                        if (mediaFile.getThumbnail() == null) {
                            mediaManager.getScheduler().moveTaskToEnd(new FetchMediaTask(mediaFile, FetchMediaTaskContent.THUMBNAIL));
                        }
                    }
                }
            }
        }

        // A suspended scheduler is resumed only when there is queued work, including the thumbnail
        // tasks just added.
        FetchMediaTaskScheduler scheduler = mediaManager.getScheduler();
        if (scheduler.getState() == FetchMediaTaskScheduler.FetchMediaTaskSchedulerState.SUSPENDED) {
            if (!scheduler.getPendingTasks().isEmpty()) {
                scheduler.resume(null);
            }
        }
    }

    /**
     * Only gimbal 0 can be calibrated. Other indices do nothing.
     */
    public void calibrateGimbal(int cameraIndex) {
        if (cameraIndex == 0) {
            calibrateGimbal0.execute();
        }
    }

    /**
     * Time of the latest explicit gimbal speed command, in milliseconds since the epoch. It stays
     * 0 until rotateGimbal0Speed is first called.
     */
    private long lastTimeGimbalExplicitlyControlled = 0;
    private float gimbal0PitchSpeedToSet = 0;
    private float gimbal0YawSpeedToSet = 0;
    private GimbalMode gimbal0ModeToSet = GimbalMode.YAW_FOLLOW;
    @Override
    public void rotateGimbal0Speed(float pitchSpeed, float yawSpeed) {
        lastTimeGimbalExplicitlyControlled = System.currentTimeMillis();
        gimbal0PitchSpeedToSet = pitchSpeed;
        gimbal0YawSpeedToSet = yawSpeed;
        // The speeds are stored before the command is triggered. The command is run even if an
        // earlier run has not finished, so a newer speed is not held back by an older one.
        setGimbal0RotationSpeed.executeEvenIfStillInProgress();
    }

    public void setGimbal0ModeYawFollow() {
        gimbal0ModeToSet = GimbalMode.YAW_FOLLOW;
        setGimbal0Mode.execute();
    }

    public void confirmLowBatteryRth(boolean confirm) {
        // With no flight controller this does nothing. A passed null callback means no result is
        // reported. Any exception from the SDK call is swallowed, so the caller never learns
        // whether the confirmation went through.
        try {
            if (flightController == null)
                return;

            flightController.confirmSmartReturnToHomeRequest(confirm, null);
        } catch (Exception e) {

        }
    }

    public void confirmLanding() {
        // Same handling as confirmLowBatteryRth: nothing happens without a flight controller, and
        // exceptions are swallowed.
        try {
            if (flightController == null)
                return;

            flightController.confirmLanding(null);
        } catch (Exception e) {

        }
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing wrapper. Every field
     * reads 0 until it is filled in.
     */
    public class AircraftBatteryInfo {
        public long timestamp = 0;
        public int energyPercentRemaining = 0;
        public float batteryTemperature = 0;
        public int currentDraw = 0;
        public int voltage = 0;
        public int fullChargeEnergy = 0;
        public int lifetimeRemainingPercent = 0;
        public int numberOfDischarges = 0;
    }

    /**
     * A snapshot of IMU sensor and calibration state. The sensor and calibration codes are the int
     * constants below. This is a non-static inner class; its constants are compile-time constants,
     * so they can still be static.
     */
    public class ImuState {
        // This is for imu warming up and calibrating
        public static final int SENSOR_STATE_DISCONNECTED = 0;
        public static final int SENSOR_STATE_CALIBRATING = 1;
        public static final int SENSOR_STATE_CALIBRATION_FAILED = 2;
        public static final int SENSOR_STATE_DATA_EXCEPTION = 3;
        public static final int SENSOR_STATE_WARMING_UP = 4;
        public static final int SENSOR_STATE_IN_MOTION = 5;
        public static final int SENSOR_STATE_NORMAL_BIAS = 6;
        public static final int SENSOR_STATE_MEDIUM_BIAS = 7;
        public static final int SENSOR_STATE_LARGE_BIAS = 8;
        public static final int SENSOR_STATE_UNKNOWN = 9;

        public static final int CALIBRATION_STATE_NOT_CALIBRATING = 0;
        public static final int CALIBRATION_STATE_CALIBRATING = 1;
        public static final int CALIBRATION_STATE_SUCCESSFUL = 2;
        public static final int CALIBRATION_STATE_FAILED = 3;
        public static final int CALIBRATION_STATE_UNKNOWN = 4;

        public long timestamp = 0;

        public boolean error = false;

        // Some calibration info
        public int calibrationProgress = 0;
        /**
         * Starts as UNKNOWN until a real calibration state is recorded.
         */
        public int calibrationState = CALIBRATION_STATE_UNKNOWN;

        public boolean needToCalibrateNoseDown = false;
        public boolean needToCalibrateTailDown = false;
        public boolean needToCalibrateRightDown = false;
        public boolean needToCalibrateLeftDown = false;
        public boolean needToCalibrateBottomDown = false;
        public boolean needToCalibrateTopDown = false;
        public boolean currentOrientationDoneCalibrating = false;

        /**
         * These are counts of orientations still to calibrate and already calibrated. Both start
         * at 0.
         */
        public int hintGetOrientationsToCalibrateSize = 0;
        public int hintGetOrientationsCalibratedSize = 0;
        public OrientationCalibrationState hintGetState = OrientationCalibrationState.UNKNOWN;

        public String debug = "";

        /**
         * Both sensors start as UNKNOWN until a real reading is stored.
         */
        public int gyroscopeState = SENSOR_STATE_UNKNOWN;
        public int accelerometerState = SENSOR_STATE_UNKNOWN;
    }
}
