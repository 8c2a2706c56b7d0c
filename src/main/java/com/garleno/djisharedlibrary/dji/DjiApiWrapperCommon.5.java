package com.garleno.djisharedlibrary.dji;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import dji.common.camera.ExposureSettings;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.StorageState;
import dji.common.camera.SystemState;
import dji.common.error.DJIError;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.GimbalState;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;

/**
 * Holds camera and gimbal state for cameras 0 and 1. The state is filled by camera and gimbal
 * update callbacks, and camera settings are changed through the operations below.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    private double pitch = 0.0;
    private double roll = 0.0;
    private double yaw = 0.0;
    
    //////// Camera Settings ////////
        //////// EV ////////
        // AE Lock
        private GetSetOperations<Boolean> getSetCamera0AELock = new GetSetOperations<Boolean>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_auto_exposure_lock)) {
            // With no camera 0, the getter returns SUCCESS without calling getCallback, so no
            // value is delivered.
            @Override
            Operation.ReturnValue getImplementation() {
                Camera camera = getCamera(0);
                
                if (camera != null) {
                    camera.getAELock(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    return Operation.ReturnValue.SUCCESS;
                }
            }

            // With no camera 0, the requested lock value is dropped and SUCCESS is returned.
            @Override
            Operation.ReturnValue setImplementation(Boolean value) {
                Camera camera = getCamera(0);
                
                if (camera != null) {
                    camera.setAELock(value, setCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    return Operation.ReturnValue.SUCCESS;
                }
            }
        };


        private GetSetOperations<Boolean> getSetCamera1AELock = new GetSetOperations<Boolean>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_auto_exposure_lock)) {
            // With no camera 1, the getter returns SUCCESS without calling getCallback.
            @Override
            Operation.ReturnValue getImplementation() {
                Camera camera = getCamera(1);

                if (camera != null) {
                    camera.getAELock(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    return Operation.ReturnValue.SUCCESS;
                }
            }

            // With no camera 1, the requested lock value is dropped and SUCCESS is returned.
            @Override
            Operation.ReturnValue setImplementation(Boolean value) {
                Camera camera = getCamera(1);

                if (camera != null) {
                    camera.setAELock(value, setCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    return Operation.ReturnValue.SUCCESS;
                }
            }
        };

        
        // ISO
        private SettingsDefinitions.ISO camera0IsoToSet = SettingsDefinitions.ISO.ISO_100;
        
        /**
         * The ISO is read from camera0IsoToSet when the operation runs, not when it is created.
         * Assign the field before running the operation. When camera 0 is absent the operation
         * reports SUCCESS without contacting any camera.
         */
        private Operation setCamera0Iso = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_0_iso)) {
            DJIError result;
            
            @Override
            ReturnValue implementation() {
                Camera camera = getCamera(0);
                
                if (camera != null) {
                    camera.setISO(camera0IsoToSet, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            // The error must be stored before executeCallback, because
                            // callbackImplementation reads it. A null error means the camera
                            // accepted the setting.
                            result = error;
                            executeCallback();
                        }
                    });
                    return ReturnValue.IN_PROGRESS;
                } else {
                    return ReturnValue.SUCCESS;
                }
            }

            @Override
            ReturnValue callbackImplementation() {
                if (result == null) {
                    return ReturnValue.SUCCESS;
                } else {
                    setFailureDescription(result.getDescription());
                    return ReturnValue.FAILURE;
                }
            }
        };
        
        private SettingsDefinitions.ISO camera1IsoToSet = SettingsDefinitions.ISO.ISO_100;
        
        /**
         * Reads camera1IsoToSet when the operation runs. It reports SUCCESS without any call when
         * camera 1 is absent.
         */
        private Operation setCamera1Iso = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_1_iso)) {
            DJIError result;
            
            @Override
            ReturnValue implementation() {
                Camera camera = getCamera(1);
                
                if (camera != null) {
                    camera.setISO(camera1IsoToSet, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            result = error;
                            executeCallback();
                        }
                    });
                    return ReturnValue.IN_PROGRESS;
                } else {
                    return ReturnValue.SUCCESS;
                }
            }

            @Override
            ReturnValue callbackImplementation() {
                if (result == null) {
                    return ReturnValue.SUCCESS;
                } else {
                    setFailureDescription(result.getDescription());
                    return ReturnValue.FAILURE;
                }
            }
        };
        
        // Aperture
        private SettingsDefinitions.Aperture camera0ApertureToSet = SettingsDefinitions.Aperture.F_1_DOT_6;
        
        /**
         * Reads camera0ApertureToSet when the operation runs. A null error from the camera maps to
         * SUCCESS, and any other error maps to FAILURE with its description.
         */
        private Operation setCamera0Aperture = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_0_aperture)) {
            DJIError result;
            
            @Override
            ReturnValue implementation() {
                Camera camera = getCamera(0);
                
                if (camera != null) {
                    camera.setAperture(camera0ApertureToSet, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            result = error;
                            executeCallback();
                        }
                    });
                    return ReturnValue.IN_PROGRESS;
                } else {
                    return ReturnValue.SUCCESS;
                }
            }

            @Override
            ReturnValue callbackImplementation() {
                if (result == null) {
                    return ReturnValue.SUCCESS;
                } else {
                    setFailureDescription(result.getDescription());
                    return ReturnValue.FAILURE;
                }
            }
        };
        
        private SettingsDefinitions.Aperture camera1ApertureToSet = SettingsDefinitions.Aperture.F_1_DOT_6;
        
        /**
         * Reads camera1ApertureToSet when the operation runs. A missing camera 1 counts as
         * SUCCESS.
         */
        private Operation setCamera1Aperture = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_1_aperture)) {
            DJIError result;
            
            @Override
            ReturnValue implementation() {
                Camera camera = getCamera(1);
                
                if (camera != null) {
                    camera.setAperture(camera1ApertureToSet, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            result = error;
                            executeCallback();
                        }
                    });
                    return ReturnValue.IN_PROGRESS;
                } else {
                    return ReturnValue.SUCCESS;
                }
            }

            @Override
            ReturnValue callbackImplementation() {
                if (result == null) {
                    return ReturnValue.SUCCESS;
                } else {
                    setFailureDescription(result.getDescription());
                    return ReturnValue.FAILURE;
                }
            }
        };
        
        // Shutter
        private SettingsDefinitions.ShutterSpeed camera0ShutterToSet = SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000;
        
        /**
         * Reads camera0ShutterToSet when the operation runs. A missing camera 0 counts as SUCCESS.
         */
        private Operation setCamera0Shutter = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_0_shutter)) {
            DJIError result;
            
            @Override
            ReturnValue implementation() {
                Camera camera = getCamera(0);
                
                if (camera != null) {
                    camera.setShutterSpeed(camera0ShutterToSet, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            result = error;
                            executeCallback();
                        }
                    });
                    return ReturnValue.IN_PROGRESS;
                } else {
                    return ReturnValue.SUCCESS;
                }
            }

            @Override
            ReturnValue callbackImplementation() {
                if (result == null) {
                    return ReturnValue.SUCCESS;
                } else {
                    setFailureDescription(result.getDescription());
                    return ReturnValue.FAILURE;
                }
            }
        };
        
        private SettingsDefinitions.ShutterSpeed camera1ShutterToSet = SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000;
        
        /**
         * Reads camera1ShutterToSet when the operation runs. A missing camera 1 counts as SUCCESS.
         */
        private Operation setCamera1Shutter = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_1_shutter)) {
            DJIError result;
            
            @Override
            ReturnValue implementation() {
                Camera camera = getCamera(1);
                
                if (camera != null) {
                    camera.setShutterSpeed(camera1ShutterToSet, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            result = error;
                            executeCallback();
                        }
                    });
                    return ReturnValue.IN_PROGRESS;
                } else {
                    return ReturnValue.SUCCESS;
                }
            }

            @Override
            ReturnValue callbackImplementation() {
                if (result == null) {
                    return ReturnValue.SUCCESS;
                } else {
                    setFailureDescription(result.getDescription());
                    return ReturnValue.FAILURE;
                }
            }
        };
        
        // EV
        private GetSetOperations<SettingsDefinitions.ExposureCompensation> getSetCamera0Ev = new GetSetOperations<SettingsDefinitions.ExposureCompensation>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_ev)) {
            @Override
            Operation.ReturnValue getImplementation() {
                Camera camera = getCamera(0);
                
                if (camera != null) {
                    camera.getExposureCompensation(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    // Unlike the AE lock getters, this getter reports a null value through
                    // getCallback before returning SUCCESS when camera 0 is absent.
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            }

            // With no camera 0, the requested EV is dropped and SUCCESS is returned.
            @Override
            Operation.ReturnValue setImplementation(SettingsDefinitions.ExposureCompensation value) {
                Camera camera = getCamera(0);
                
                if (camera != null) {
                    camera.setExposureCompensation(value, setCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    return Operation.ReturnValue.SUCCESS;
                }
            }
        };
        
        private GetSetOperations<SettingsDefinitions.ExposureCompensation> getSetCamera1Ev = new GetSetOperations<SettingsDefinitions.ExposureCompensation>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_ev)) {
            @Override
            Operation.ReturnValue getImplementation() {
                Camera camera = getCamera(1);
                
                if (camera != null) {
                    camera.getExposureCompensation(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    // With no camera 1, a null value is passed to getCallback before SUCCESS is
                    // returned.
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            }

            // With no camera 1, the requested EV is dropped and SUCCESS is returned.
            @Override
            Operation.ReturnValue setImplementation(SettingsDefinitions.ExposureCompensation value) {
                Camera camera = getCamera(1);
                
                if (camera != null) {
                    camera.setExposureCompensation(value, setCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    return Operation.ReturnValue.SUCCESS;
                }
            }
        };
        
        private SettingsDefinitions.Aperture camera0Aperture = SettingsDefinitions.Aperture.UNKNOWN;
        private SettingsDefinitions.ShutterSpeed camera0Shutter = SettingsDefinitions.ShutterSpeed.UNKNOWN;
        /**
         * Stays -1 until the first exposure update arrives, as a marker that no ISO has been
         * reported yet.
         */
        private int camera0ActualIso = -1;
        private SettingsDefinitions.ExposureCompensation callbackCamera0Ev = SettingsDefinitions.ExposureCompensation.UNKNOWN;
        
        /**
         * Every update overwrites all four camera 0 exposure fields at once with the values
         * reported by the camera.
         */
        private ExposureSettings.Callback camera0ExposureSettingsCallback = new ExposureSettings.Callback() {
            @Override
            public void onUpdate(ExposureSettings state) {
                camera0Aperture = state.getAperture();
                camera0Shutter = state.getShutterSpeed();
                camera0ActualIso = state.getISO();
                callbackCamera0Ev = state.getExposureCompensation();
            }
        };
        
        private SettingsDefinitions.Aperture camera1Aperture = SettingsDefinitions.Aperture.UNKNOWN;
        private SettingsDefinitions.ShutterSpeed camera1Shutter = SettingsDefinitions.ShutterSpeed.UNKNOWN;
        /**
         * Stays -1 until camera 1 sends its first exposure update.
         */
        private int camera1ActualIso = -1;
        private SettingsDefinitions.ExposureCompensation callbackCamera1Ev = SettingsDefinitions.ExposureCompensation.UNKNOWN;
        
        /**
         * Every update overwrites all four camera 1 exposure fields at once.
         */
        private ExposureSettings.Callback camera1ExposureSettingsCallback = new ExposureSettings.Callback() {
            @Override
            public void onUpdate(ExposureSettings state) {
                camera1Aperture = state.getAperture();
                camera1Shutter = state.getShutterSpeed();
                camera1ActualIso = state.getISO();
                callbackCamera1Ev = state.getExposureCompensation();
            }
        };
        

    //////// Camera Get States ////////
    
    /** Total storage space of the mounted SD card, in bytes. */
    public long camera0StorageSpaceTotalBytes = 0;
    /** Remaining storage space of the mounted SD card, in bytes. */
    public long camera0StorageSpaceRemainingBytes = 0;
    /** Remaining recording time in seconds of the mounted SD card. */
    public int camera0RecordingTimeSeconds = 0;
    /** Remaining captures possible on the mounted SD card. */
    public long camera0PhotoCountRemaining = 0;
    
    /**
     * Every update replaces all four camera 0 storage fields. They stay 0 until the first update.
     */
    private StorageState.Callback camera0StorageStateCallback = new StorageState.Callback() {
        @Override
        public void onUpdate(final StorageState state) {
            // The cast to long comes before the multiply, so large cards do not overflow int.
            // 64000 MB * 1000000 = 64,000,000,000, well past the int limit of 2,147,483,647. The
            // conversion uses 1 MB = 1,000,000 bytes.
            camera0StorageSpaceTotalBytes = (long)state.getTotalSpaceInMB() * 1000000;
            camera0StorageSpaceRemainingBytes = (long)state.getRemainingSpaceInMB() * 1000000;
            camera0RecordingTimeSeconds = state.getAvailableRecordingTimeInSeconds();
            camera0PhotoCountRemaining = state.getAvailableCaptureCount();
        }
    };
    
    /** Total storage space of the mounted SD card, in bytes. */
    public long camera1StorageSpaceTotalBytes = 0;
    /** Remaining storage space of the mounted SD card, in bytes. */
    public long camera1StorageSpaceRemainingBytes = 0;
    /** Remaining recording time in seconds of the mounted SD card. */
    public int camera1RecordingTimeSeconds = 0;
    /** Remaining captures possible on the mounted SD card. */
    public long camera1PhotoCountRemaining = 0;
    
    /**
     * Every update replaces all four camera 1 storage fields. They stay 0 until the first update.
     */
    private StorageState.Callback camera1StorageStateCallback = new StorageState.Callback() {
        @Override
        public void onUpdate(final StorageState state) {
            // Same conversion as camera 0. The long cast must stay ahead of the multiply.
            camera1StorageSpaceTotalBytes = (long)state.getTotalSpaceInMB() * 1000000;
            camera1StorageSpaceRemainingBytes = (long)state.getRemainingSpaceInMB() * 1000000;
            camera1RecordingTimeSeconds = state.getAvailableRecordingTimeInSeconds();
            camera1PhotoCountRemaining = state.getAvailableCaptureCount();
        }
    };
    
    /** Note, the name "gimbal(0)" is referring to gimbal zero, indicating the gimbal number, not to a data value of zero. */
    public long    gimbal0time = 0;
    public float   gimbal0pitch = 0;
    /**
     * Velocities are in degrees per millisecond. Multiply by 1000 for degrees per second.
     */
    public float   gimbal0pitchVelocityDegPerMs = 0;
    public float   gimbal0roll = 0;
    public float   gimbal0rollVelocityDegPerMs = 0;
    public float   gimbal0yaw = 0;
    /**
     * Taken from the gimbal's yaw relative to the aircraft heading, not from the yaw above.
     */
    public float   gimbal0yawRelativeToVehicle = 0;
    public float   gimbal0yawVelocityDegPerMs = 0;
    private GimbalMode gimbal0Mode = GimbalMode.UNKNOWN;
    /**
     * Each update stores the new attitude and derives the velocities from the previous stored
     * angles and the wall-clock time between updates.
     */
    private GimbalState.Callback gimbal0StateCallback = new GimbalState.Callback() {
        @Override
        public void onUpdate(GimbalState state) {
            dji.common.gimbal.Attitude attitude = state.getAttitudeInDegrees();
            long newTime = System.currentTimeMillis();
            // On the first update gimbal0time is still 0, so dtMs is the whole wall-clock time in
            // milliseconds and the first velocities come out near zero. The difference is stored
            // in a float, so it keeps only about seven significant digits.
            float dtMs = newTime - gimbal0time;
            gimbal0time = newTime;
            // When two updates share a millisecond, or the clock steps back, dtMs is zero or
            // negative. The angles are still refreshed, but the three velocities keep their
            // previous values.
            if (dtMs > 0) {
                float newPitch = attitude.getPitch();
                // The difference is taken as is. Pitch going from -10 to -12 over 20 ms gives -0.1
                // deg/ms. Yaw stepping from 179 to -179 over 10 ms gives -35.8 deg/ms, because no
                // wrap at ±180 is applied.
                float newPitchVelocity = (newPitch - gimbal0pitch) / dtMs;
                gimbal0pitchVelocityDegPerMs = newPitchVelocity;
                gimbal0pitch = newPitch;
                float newRoll = attitude.getRoll();
                float newRollVelocity = (newRoll - gimbal0roll) / dtMs;
                gimbal0rollVelocityDegPerMs = newRollVelocity;
                gimbal0roll = newRoll;
                float newYaw = attitude.getYaw();
                float newYawVelocity = (newYaw - gimbal0yaw) / dtMs;
                gimbal0yawVelocityDegPerMs = newYawVelocity;
                gimbal0yaw = newYaw;
            } else {
                gimbal0pitch = attitude.getPitch();
                gimbal0roll = attitude.getRoll();
                gimbal0yaw = attitude.getYaw();
            }
            
            gimbal0yawRelativeToVehicle = state.getYawRelativeToAircraftHeading();
            
            // A null mode, and any mode other than FPV, FREE or YAW_FOLLOW, is stored as UNKNOWN.
            GimbalMode gm = state.getMode();
            if (gm == null) { gimbal0Mode = GimbalMode.UNKNOWN; }
            else if (gm == GimbalMode.FPV) { gimbal0Mode = GimbalMode.FPV; }
            else if (gm == GimbalMode.FREE) { gimbal0Mode = GimbalMode.FREE; }
            else if (gm == GimbalMode.YAW_FOLLOW) { gimbal0Mode = GimbalMode.YAW_FOLLOW; }
            else if (gm == GimbalMode.UNKNOWN) { gimbal0Mode = GimbalMode.UNKNOWN; }
            else { gimbal0Mode = GimbalMode.UNKNOWN; }
            
            // This is called after pitch, roll, yaw, relative yaw and mode have all been stored,
            // so it sees the values from this update.
            updateCameraProjection();
        }
    };
    
    /**
     * Time in milliseconds at which camera 0 last began a shooting sequence.
     */
    private long camera0StartShootingTime = 0;
    /**
     * Marks that the current camera 0 sequence began in interval mode, so that its end can be
     * logged.
     */
    private boolean camera0WasShootingInterval = false;
    private long camera1StartShootingTime = 0;
    private boolean camera1WasShootingInterval = false;
    
    /**
     * Tracks when camera 0 starts and stops shooting, and logs one entry for each start and one
     * for the end of an interval sequence.
     */
    private SystemState.Callback camera0SystemStateCallback = new SystemState.Callback() {
        @Override
        public void onUpdate(final SystemState state) {
            camera0Recording = state.isRecording();
            camera0RecordingTime = state.getCurrentVideoRecordingTimeInSeconds();
            
            // Any one of these seven flags counts as shooting a photo.
            if (state.isShootingSinglePhoto() || state.isShootingShallowFocusPhoto() || state.isShootingSinglePhotoInRAWFormat() || state.isShootingBurstPhoto() || state.isShootingIntervalPhoto() || state.isShootingPanoramaPhoto() || state.isShootingRAWBurstPhoto()) {
                // This runs only on the transition into shooting. The log line and the start time
                // are written once per shooting sequence, not on every update.
                if (!camera0ShootingPhoto) {
                    camera0WasShootingInterval = false;
                    
                    String mode = "Unknown Mode";
                    // The order of these checks decides the label when several flags are set at
                    // once. Interval wins over all others, and RAW burst is checked before RAW
                    // single.
                    if (state.isShootingIntervalPhoto()) { // Interval
                        // The label falls back to plain "Interval" when no interval settings value
                        // is available. With a 5-second interval it reads "Interval 5s".
                        SettingsDefinitions.PhotoTimeIntervalSettings photoTimeIntervalSettings = getSetCamera0IntervalPhotoSettings.get();
                        if (photoTimeIntervalSettings == null) {
                            mode = "Interval";
                        } else {
                            mode = "Interval " + photoTimeIntervalSettings.getTimeIntervalInSeconds() + "s";
                        }
                        camera0WasShootingInterval = true;
                    } else if (state.isShootingRAWBurstPhoto()) { // RAW Burst
                        mode = "RAW Burst";
                    } else if (state.isShootingSinglePhotoInRAWFormat()) { // RAW Single
                        mode = "RAW Single";
                    } else if (state.isShootingBurstPhoto()) { // Burst
                        mode = "Burst";
                    } else if (state.isShootingPanoramaPhoto()) { // Panorama
                        mode = "Panorama";
                    } else if (state.isShootingShallowFocusPhoto()) { // Shallow Focus
                        mode = "Shallow Focus";
                    } else if (state.isShootingSinglePhoto()) { // Single
                        mode = "Single";
                    }
                    String modeInfo = mode;
                    if (getCamera(0).isThermalCamera()) {
                        modeInfo += " (Thermal)";
                    }
                    StaticApp.getInstance().flightLogger.noteState(DjiApiWrapperCommon.this, false, modeInfo);
                    
                    camera0StartShootingTime = System.currentTimeMillis();
                }
                camera0ShootingPhoto = true;
            } else {
                // An end entry is logged only for interval sequences. Other photo modes log a
                // start entry but no end entry.
                if (camera0WasShootingInterval && camera0ShootingPhoto) {
                    String modeInfo = "Interval Photo Done";
                    
                    if (getCamera(0).isThermalCamera()) {
                        modeInfo += " (Thermal)";
                    }
                    StaticApp.getInstance().flightLogger.noteState(DjiApiWrapperCommon.this, false, modeInfo);
                    
                }
                // Both flags are cleared on every non-shooting update, so the next shooting update
                // is seen as a new sequence.
                camera0WasShootingInterval = false;
                camera0ShootingPhoto = false;
            }
        }
    };
    
}
