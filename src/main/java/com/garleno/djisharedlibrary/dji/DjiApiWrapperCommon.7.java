package com.garleno.djisharedlibrary.dji;

import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.geometry3d.Quaternion;
import com.garleno.sharedlibrary.geometry3d.Vec3;
import com.garleno.sharedlibrary.hud.CameraProjection;
import com.garleno.sharedlibrary.hud.HudInfo;
import com.garleno.sharedlibrary.hud.PictureInPicturePosition;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

/**
 * Camera settings for camera indices 0 and 1, held as get/set operations, plus the fixed offsets
 * from the aerodynamic center to each camera sensor used for camera projection. Each operation
 * returns IN_PROGRESS once it has handed its getCallback or setCallback to the DJI SDK, and
 * returns SUCCESS at once when there is nothing to ask.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    //Start Getter/Setters (=GetSetOperations class)
    private GetSetOperations<ResolutionAndFrameRate> getSetCamera0VideoResolutionAndFramerate = new GetSetOperations<ResolutionAndFrameRate>("Camera 0 Video Resolution and Framerate") {
        @Override
        public void onSuccessfulGet() {
            // Resolution and framerate feed the picture-in-picture layout, so every successful
            // read refreshes that info.
            updatePictureInPicturePositionVideoFeedInfo();
        }
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.getVideoResolutionAndFrameRate(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                // With no camera at this index, no SDK call is made and no callback will ever
                // fire, so the operation finishes at once without a value rather than waiting.
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(ResolutionAndFrameRate newX) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setVideoResolutionAndFrameRate(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Same as the camera 0 operation, but every call goes to index 1.
     */
    private GetSetOperations<ResolutionAndFrameRate> getSetCamera1VideoResolutionAndFramerate = new GetSetOperations<ResolutionAndFrameRate>("Camera 1 Video Resolution and Framerate") {
        @Override
        public void onSuccessfulGet() {
            updatePictureInPicturePositionVideoFeedInfo();
        }
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.getVideoResolutionAndFrameRate(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(ResolutionAndFrameRate newX) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setVideoResolutionAndFrameRate(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * This is read-only. The profile is queried only on a thermal camera.
     */
    private GetOperation<SettingsDefinitions.ThermalProfile> getCamera0ThermalProfile = new GetOperation<SettingsDefinitions.ThermalProfile>("Camera 0 Thermal Profile") {
        @Override
        public void onSuccessfulGet() {
            updatePictureInPicturePositionVideoFeedInfo();
        }
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                if(camera.isThermalCamera()) {
                    camera.getThermalProfile(this.getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    // On a non-thermal camera this returns SUCCESS without invoking getCallback,
                    // so no profile value is delivered. The PIP position, palette and isotherm
                    // getters instead report null through the callback.
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private GetOperation<SettingsDefinitions.ThermalProfile> getCamera1ThermalProfile = new GetOperation<SettingsDefinitions.ThermalProfile>("Camera 1 Thermal Profile") {
        @Override
        public void onSuccessfulGet() {
            updatePictureInPicturePositionVideoFeedInfo();
        }
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                if(camera.isThermalCamera()) {
                    camera.getThermalProfile(this.getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private GetSetOperations<SettingsDefinitions.PhotoFileFormat> getSetCamera0PhotoFormat = new GetSetOperations<SettingsDefinitions.PhotoFileFormat>("Camera 0 Photo Format") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.getPhotoFileFormat(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoFileFormat newX) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setPhotoFileFormat(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private GetSetOperations<SettingsDefinitions.PhotoFileFormat> getSetCamera1PhotoFormat = new GetSetOperations<SettingsDefinitions.PhotoFileFormat>("Camera 1 Photo Format") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.getPhotoFileFormat(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoFileFormat newX) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setPhotoFileFormat(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private GetSetOperations<SettingsDefinitions.VideoFileFormat> getSetCamera0VideoFormat = new GetSetOperations<SettingsDefinitions.VideoFileFormat>("Camera 0 Video Format") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.getVideoFileFormat(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.VideoFileFormat newX) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setVideoFileFormat(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private GetSetOperations<SettingsDefinitions.VideoFileFormat> getSetCamera1VideoFormat = new GetSetOperations<SettingsDefinitions.VideoFileFormat>("Camera 1 Video Format") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.getVideoFileFormat(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.VideoFileFormat newX) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setVideoFileFormat(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * The name comes from a string resource, so StaticApp must be able to resolve resources when
     * this object is constructed.
     */
    private GetSetOperations<SettingsDefinitions.DisplayMode> getSetCamera0ThermalDisplayMode = new GetSetOperations<SettingsDefinitions.DisplayMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_display_mode)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.getDisplayMode(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.DisplayMode newX) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setDisplayMode(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private GetSetOperations<SettingsDefinitions.DisplayMode> getSetCamera1ThermalDisplayMode = new GetSetOperations<SettingsDefinitions.DisplayMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_display_mode)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.getDisplayMode(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.DisplayMode newX) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setDisplayMode(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        public void onSuccessfulGet() {
            // Display mode decides whether a picture-in-picture layout applies, so a successful
            // read refreshes the feed info.
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };

    private GetSetOperations<SettingsDefinitions.PIPPosition> getSetCamera0ThermalPipPosition = new GetSetOperations<SettingsDefinitions.PIPPosition>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_pip_position)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                // The PIP position is queried only on a thermal camera.
                if(camera.isThermalCamera()) {
                    camera.getPIPPosition(this.getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    // A non-thermal camera reports an explicit null through the get callback
                    // before finishing. Listeners therefore see "not applicable" rather than no
                    // result at all.
                    this.getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PIPPosition newX) {
            // the PIP position only applies while the display is in PIP mode
            getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.PIP);
            // The switch to PIP display mode is requested before the position call is issued. If
            // the camera is absent, the display-mode request is still made, but the position call
            // is skipped.
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setPIPPosition(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private GetSetOperations<SettingsDefinitions.PIPPosition> getSetCamera1ThermalPipPosition = new GetSetOperations<SettingsDefinitions.PIPPosition>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_pip_position)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                if(camera.isThermalCamera()) {
                    camera.getPIPPosition(this.getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    this.getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PIPPosition newX) {
            // the PIP position only applies while the display is in PIP mode
            getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.PIP);
            // The display mode of camera 1 is switched first, matching the camera 0 operation.
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setPIPPosition(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        public void onSuccessfulGet() {
            // The PIP position changes where the feeds sit on screen, so a successful read
            // refreshes the feed info.
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };

    private GetSetOperations<SettingsDefinitions.ThermalGainMode> getSetCamera0ThermalGainMode = new GetSetOperations<SettingsDefinitions.ThermalGainMode>("Camera 0 Thermal Gain Mode") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.getThermalGainMode(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalGainMode newX) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setThermalGainMode(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private GetSetOperations<SettingsDefinitions.ThermalGainMode> getSetCamera1ThermalGainMode = new GetSetOperations<SettingsDefinitions.ThermalGainMode>("Camera 1 Thermal Gain Mode") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.getThermalGainMode(this.getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalGainMode newX) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setThermalGainMode(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        public void onSuccessfulGet() {
            // Gain mode reads on camera 1 refresh the picture-in-picture feed info after success.
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };

    /**
     * These are final and public, so other code can keep references to them for the life of this
     * object.
     */
    public final PictureInPicturePosition pictureInPicturePosition = new PictureInPicturePosition();
    public final HudInfo hudInfo = new HudInfo();
    public final CameraProjection camera0Projection = new CameraProjection();
    public final CameraProjection camera1Projection = new CameraProjection();

    /**
     * Example: 1' 7" = 19 in, and 19 × 0.0254 = 0.4826 m.
     */
    public double heightOfAerodynamicCenterAboveGroundWhenLanded = 0.4826; //1' 7"
    /**
     * The z component is 10 inches below: 10 × 0.0254 = 0.254 m, with a negative sign.
     */
    public final Vec3 aerodynamicCenterToGimbalCenter = new Vec3(0, 0.1524, -0.254); // 0.1524m is 6 inches
    /**
     * Camera 0 sits on the negative x side of the gimbal center and camera 1 on the positive side.
     * Both are the same 1.75" along y.
     */
    public final Vec3 gimbalCenterToCamera0Sensor = new Vec3(-0.0174625, 0.04445, 0); //0.6875" is 0.0174625 meters on x, 1.75" on y (0.04445 meters)
    /**
     * Example: 1 × 0.0254 = 0.0254 m on x, and 1.75 × 0.0254 = 0.04445 m on y.
     */
    public final Vec3 gimbalCenterToCamera1Sensor = new Vec3(0.0254, 0.04445, 0); //1" left is 0.0254 meters on x, 1.75" on y (0.04445 meters)
    /**
     * This is constructed with a (0, 0) reference point. It is final, so the instance itself is
     * never replaced.
     */
    public final LatLngToMeters cameraProjectionUpdateLltm = new LatLngToMeters(0, 0);
    private Quaternion updateCameraProjectionWorkQuaternion = new Quaternion();
    private Quaternion cameraFacingQuaternion = new Quaternion(); //expected camera sensor facing
    private Vec3 ucpPositionVec1 = new Vec3();
    private Vec3 ucpPositionVec2 = new Vec3();
    private Vec3 ucpRollAxis = new Vec3();
    private Vec3 ucpPitchAxis = new Vec3();

    private double[] outputHorizontalAndVerticalFov = new double[2];


    /**
     * The palette is read only from a thermal camera. A non-thermal camera gets a null result, as
     * with the PIP position.
     */
    private GetSetOperations<SettingsDefinitions.ThermalPalette> getSetCamera0ThermalPalette = new GetSetOperations<SettingsDefinitions.ThermalPalette>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_palette)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                if(camera.isThermalCamera()) {
                    camera.getThermalPalette(this.getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    // Null here means "no palette on this camera", which differs from the
                    // no-camera case, where the callback is not invoked.
                    this.getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalPalette newX) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setThermalPalette(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private GetSetOperations<SettingsDefinitions.ThermalPalette> getSetCamera1ThermalPalette = new GetSetOperations<SettingsDefinitions.ThermalPalette>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_palette)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                if(camera.isThermalCamera()) {
                    camera.getThermalPalette(this.getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    this.getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }           } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalPalette newX) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setThermalPalette(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    private SettingsDefinitions.ThermalPalette[] thermalPalettes = SettingsDefinitions.ThermalPalette.values();

    /**
     * The value is a boxed Boolean because a non-thermal camera reports null. Consumers must treat
     * null as "not applicable", distinct from false.
     */
    private GetSetOperations<Boolean> getSetCamera0ThermalIsothermEnabled = new GetSetOperations<Boolean>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_isotherm_enabled)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                if(camera.isThermalCamera()) {
                    camera.getThermalIsothermEnabled(this.getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    this.getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        // Setting is attempted on any present camera. Only the getter checks isThermalCamera.
        @Override
        Operation.ReturnValue setImplementation(Boolean newX) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setThermalIsothermEnabled(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }        }
    };

    /**
     * Same as the camera 0 operation, but every call goes to index 1.
     */
    private GetSetOperations<Boolean> getSetCamera1ThermalIsothermEnabled = new GetSetOperations<Boolean>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_isotherm_enabled)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                if(camera.isThermalCamera()) {
                    camera.getThermalIsothermEnabled(this.getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    this.getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
        // As with camera 0, the setter does not check for a thermal camera.
        @Override
        Operation.ReturnValue setImplementation(Boolean newX) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setThermalIsothermEnabled(newX, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }        }
    };
}
