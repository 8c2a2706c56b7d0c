package com.garleno.djisharedlibrary.dji;
import com.garleno.sharedlibrary.CameraSpecs;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.geometry3d.Quaternion;
import com.garleno.sharedlibrary.geometry3d.Vec3;
import com.garleno.sharedlibrary.hud.CameraProjection;
import com.garleno.sharedlibrary.hud.PictureInPicturePosition;
import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

public abstract class DjiApiWrapperCommon extends Drone {
    /**
     * Returns null for camera indexes other than 0 or 1, or when the setting is not yet known.
     */
    public SettingsDefinitions.ThermalGainMode getCameraThermalGainMode(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0ThermalGainMode.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1ThermalGainMode.get();
        } else {
            return null;
        }
    }

    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    double altitude = 0;
    private double pitch = 0;
    private double roll = 0;
    private double yaw = 0;
    /**
     * Gimbal 0 angles are in degrees, with velocities in degrees per millisecond.
     */
    public long gimbal0time = 0;
    public float gimbal0pitch = 0;
    public float gimbal0pitchVelocityDegPerMs = 0;
    public float gimbal0roll = 0;
    public float gimbal0rollVelocityDegPerMs = 0;
    public float gimbal0yaw = 0;
    public float gimbal0yawVelocityDegPerMs = 0;
    public final PictureInPicturePosition pictureInPicturePosition = new PictureInPicturePosition();
    public final CameraProjection camera0Projection = new CameraProjection();
    public final CameraProjection camera1Projection = new CameraProjection();
    /**
     * These offsets are added to cameraProjectionUpdateLltm coordinates, so they share its metres.
     */
    public double heightOfAerodynamicCenterAboveGroundWhenLanded = 0.4826;
    public final Vec3 aerodynamicCenterToGimbalCenter = new Vec3(0.0, 0.1524, -0.254);
    public final Vec3 gimbalCenterToCamera0Sensor = new Vec3(-0.0174625, 0.04445, 0.0);
    public final Vec3 gimbalCenterToCamera1Sensor = new Vec3(0.0254, 0.04445, 0.0);
    public final LatLngToMeters cameraProjectionUpdateLltm = new LatLngToMeters(0.0, 0.0);
    /**
     * Scratch objects reused on every update so the method allocates nothing. They are touched
     * only inside the synchronized updateCameraProjection.
     */
    private Quaternion updateCameraProjectionWorkQuaternion = new Quaternion();
    private Quaternion cameraFacingQuaternion = new Quaternion();
    private Vec3 ucpPositionVec1 = new Vec3();
    private Vec3 ucpPositionVec2 = new Vec3();
    private Vec3 ucpRollAxis = new Vec3();
    private Vec3 ucpPitchAxis = new Vec3();
    private double[] outputHorizontalAndVerticalFov = new double[2];

    /**
     * Recomputes both camera projections from the latest drone position, drone attitude, gimbal
     * angles, feed sizes and optical zoom.
     */
    public synchronized void updateCameraProjection() {
        StaticApp.getInstance().waypointsManager.getReferenceElevation();
        if (!Double.isNaN(StaticApp.getInstance().waypointsManager.referenceLatitude) && !Double.isNaN(StaticApp.getInstance().waypointsManager.referenceLongitude)) {
            // Positions are metres from the reference point, or from latitude and longitude 0 when
            // no reference is set.
            cameraProjectionUpdateLltm.updateCenter(getReferenceLatitude(), getReferenceLongitude());
        } else {
            cameraProjectionUpdateLltm.updateCenter(0, 0);
        }
        double droneX = 0;
        double droneY = 0;
        // Without a drone fix the drone sits at the projection origin.
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            droneX = cameraProjectionUpdateLltm.x(getDroneLongitude());
            droneY = cameraProjectionUpdateLltm.y(getDroneLatitude());
        }
        double droneElevationAGL = 0;
        if (!Double.isNaN(altitude)) {
            droneElevationAGL = altitude;
        }
        // Altitude is taken as height above ground and offset to the aerodynamic centre. For
        // example, altitude 10 gives droneZ 10.4826 before the gimbal offset is added.
        double droneZ = droneElevationAGL + heightOfAerodynamicCenterAboveGroundWhenLanded;
        // Rotate the gimbal offset by the drone's yaw, then pitch, then roll (angles in degrees)
        ucpPositionVec1.assign(aerodynamicCenterToGimbalCenter.x, aerodynamicCenterToGimbalCenter.y, aerodynamicCenterToGimbalCenter.z);
        // Must be reset before each use, because the rotate calls below modify these vectors in
        // place.
        ucpPitchAxis.assign(1, 0, 0); // Initial orientation for gimbal pitch precondition
        ucpRollAxis.assign(0, 1, 0); // Initial orientation for gimbal roll precondition
        if (!Double.isNaN(yaw)) {
            // The yaw axis is (0, 0, -1), so a positive yaw turns opposite to a positive rotation
            // about +z. A NaN angle is treated as 0 here and for every other angle below.
            updateCameraProjectionWorkQuaternion.initialize(0, 0, -1, (yaw*Math.PI/180));
        } else {
            updateCameraProjectionWorkQuaternion.initialize(0, 0, -1, 0);
        }
        updateCameraProjectionWorkQuaternion.rotate(ucpPositionVec1);
        // The pitch and roll axes are turned by the yaw before the pitch quaternion is built. This
        // makes pitch act about the yawed body axis, and later roll act about the axis after yaw
        // and pitch. Reordering these calls changes the result.
        updateCameraProjectionWorkQuaternion.rotate(ucpPitchAxis);
        updateCameraProjectionWorkQuaternion.rotate(ucpRollAxis);
        if (!Double.isNaN(pitch)) {
            updateCameraProjectionWorkQuaternion.initialize(ucpPitchAxis.x, ucpPitchAxis.y, ucpPitchAxis.z, (pitch*Math.PI/180));
        } else {
            updateCameraProjectionWorkQuaternion.initialize(ucpPitchAxis.x, ucpPitchAxis.y, ucpPitchAxis.z, 0);
        }
        updateCameraProjectionWorkQuaternion.rotate(ucpPositionVec1);
        updateCameraProjectionWorkQuaternion.rotate(ucpRollAxis);
        if (!Double.isNaN(roll)) {
            updateCameraProjectionWorkQuaternion.initialize(ucpRollAxis.x, ucpRollAxis.y, ucpRollAxis.z, (roll*Math.PI/180));
        } else {
            updateCameraProjectionWorkQuaternion.initialize(ucpRollAxis.x, ucpRollAxis.y, ucpRollAxis.z, 0);
        }
        updateCameraProjectionWorkQuaternion.rotate(ucpPositionVec1);
        droneX += ucpPositionVec1.x;
        droneY += ucpPositionVec1.y;
        droneZ += ucpPositionVec1.z;

        // Rotate the camera sensor offsets by the gimbal's yaw, pitch and roll, collecting the camera orientation
        ucpPositionVec1.assign(gimbalCenterToCamera0Sensor.x, gimbalCenterToCamera0Sensor.y, gimbalCenterToCamera0Sensor.z);
        ucpPositionVec2.assign(gimbalCenterToCamera1Sensor.x, gimbalCenterToCamera1Sensor.y, gimbalCenterToCamera1Sensor.z);
        // The axes are reset because the drone-attitude step rotated them. The gimbal rotations
        // start from the unrotated axes, so the drone's yaw, pitch and roll never enter
        // cameraFacingQuaternion; only the gimbal angles do.
        ucpPitchAxis.assign(1, 0, 0); // Initial orientation for gimbal pitch precondition
        ucpRollAxis.assign(0, 1, 0); // Initial orientation for gimbal roll precondition
        cameraFacingQuaternion.reset();
        System.currentTimeMillis();
        // Gimbal angles are not extrapolated by their velocities
        long deltaTMs = 0;
        // Double.isNaN widens the float fields, so a NaN gimbal angle is still caught and replaced
        // by 0.
        if (!Double.isNaN(gimbal0yaw) && !Double.isNaN(gimbal0yawVelocityDegPerMs)) {
            double currentYawDeg = (double) gimbal0yaw + gimbal0yawVelocityDegPerMs * deltaTMs;
            updateCameraProjectionWorkQuaternion.initialize(0, 0, -1, (currentYawDeg*Math.PI/180));
        } else {
            updateCameraProjectionWorkQuaternion.initialize(0, 0, -1, 0);
        }
        updateCameraProjectionWorkQuaternion.rotate(ucpPositionVec1);
        updateCameraProjectionWorkQuaternion.rotate(ucpPositionVec2);
        updateCameraProjectionWorkQuaternion.rotate(ucpPitchAxis);
        updateCameraProjectionWorkQuaternion.rotate(ucpRollAxis);
        // The facing quaternion is composed in the same order as the offsets: yaw, then pitch,
        // then roll. Each step is applied after the one before.
        cameraFacingQuaternion.updateWithRotationAfterwardBy(updateCameraProjectionWorkQuaternion);
        if (!Double.isNaN(gimbal0pitch) && !Double.isNaN(gimbal0pitchVelocityDegPerMs)) {
            double currentPitchDeg = (double) gimbal0pitch + gimbal0pitchVelocityDegPerMs * deltaTMs;
            updateCameraProjectionWorkQuaternion.initialize(ucpPitchAxis.x, ucpPitchAxis.y, ucpPitchAxis.z, (currentPitchDeg*Math.PI/180));
        } else {
            updateCameraProjectionWorkQuaternion.initialize(ucpPitchAxis.x, ucpPitchAxis.y, ucpPitchAxis.z, 0);
        }
        updateCameraProjectionWorkQuaternion.rotate(ucpPositionVec1);
        updateCameraProjectionWorkQuaternion.rotate(ucpPositionVec2);
        updateCameraProjectionWorkQuaternion.rotate(ucpRollAxis);
        cameraFacingQuaternion.updateWithRotationAfterwardBy(updateCameraProjectionWorkQuaternion);
        if (!Double.isNaN(gimbal0roll) && !Double.isNaN(gimbal0rollVelocityDegPerMs)) {
            double currentRollDeg = (double) gimbal0roll + gimbal0rollVelocityDegPerMs * deltaTMs;
            updateCameraProjectionWorkQuaternion.initialize(ucpRollAxis.x, ucpRollAxis.y, ucpRollAxis.z, (currentRollDeg*Math.PI/180));
        } else {
            updateCameraProjectionWorkQuaternion.initialize(ucpRollAxis.x, ucpRollAxis.y, ucpRollAxis.z, 0);
        }
        updateCameraProjectionWorkQuaternion.rotate(ucpPositionVec1);
        updateCameraProjectionWorkQuaternion.rotate(ucpPositionVec2);
        cameraFacingQuaternion.updateWithRotationAfterwardBy(updateCameraProjectionWorkQuaternion);
        double x0 = 0;
        // Camera position is the aerodynamic centre plus the attitude-rotated gimbal offset plus
        // the gimbal-rotated sensor offset. The gimbal offset is already folded into droneX,
        // droneY and droneZ.
        x0 += droneX + ucpPositionVec1.x;
        double y0 = 0;
        y0 += droneY + ucpPositionVec1.y;
        double z0 = 0;
        z0 += droneZ + ucpPositionVec1.z;
        double x1 = 0;
        x1 += droneX + ucpPositionVec2.x;
        double y1 = 0;
        y1 += droneY + ucpPositionVec2.y;
        double z1 = 0;
        z1 += droneZ + ucpPositionVec2.z;
        CameraSpecs cam0Specs = getCameraSpecs(0);
        CameraSpecs cam1Specs = getCameraSpecs(1);
        int feedWidth = getFeedWidth(0);
        // A zero size means the feed size is not yet known. The fallback keeps getCroppedImageFov
        // from getting a zero dimension.
        if (feedWidth == 0) {
            feedWidth = 1920; // Temporary value until we get a value from the drone we can use
        }
        int feedHeight = getFeedHeight(0);
        if (feedHeight == 0) {
            feedHeight = 1080; // Temporary value until we get a value from the drone we can use
        }
        cam0Specs.getCroppedImageFov(feedWidth, feedHeight, getCameraOpticalZoom(0), outputHorizontalAndVerticalFov);
        // Copy the two FOV values out now. The same output array is reused and overwritten by the
        // camera 1 call below.
        double camera0HorizontalFov = outputHorizontalAndVerticalFov[0];
        double camera0VerticalFov = outputHorizontalAndVerticalFov[1];
        feedWidth = getFeedWidth(1);
        if (feedWidth == 0) {
            feedWidth = 1920; // Temporary value until we get a value from the drone we can use
        }
        feedHeight = getFeedHeight(1);
        if (feedHeight == 0) {
            feedHeight = 1080; // Temporary value until we get a value from the drone we can use
        }
        cam1Specs.getCroppedImageFov(feedWidth, feedHeight, getCameraOpticalZoom(1), outputHorizontalAndVerticalFov);
        double camera1HorizontalFov = outputHorizontalAndVerticalFov[0];
        double camera1VerticalFov = outputHorizontalAndVerticalFov[1];
        // Both projections share one facing quaternion and differ only in position and FOV. The
        // FOV arguments go vertical first, then horizontal.
        camera0Projection.updateCameraParameters(cameraFacingQuaternion, x0, y0, z0, camera0VerticalFov, camera0HorizontalFov);
        camera1Projection.updateCameraParameters(cameraFacingQuaternion, x1, y1, z1, camera1VerticalFov, camera1HorizontalFov);
    }
    /**
     * Chooses the picture-in-picture layout code from camera 1's thermal display settings. Without
     * a camera 0 feed it sends -1 and zero sizes.
     */
    private void updatePictureInPicturePositionVideoFeedInfo() {
        // Picture-in-picture layout code passed to pictureInPicturePosition; -1 when there is no feed
        int pipMode = 0;
        int cam0FeedWidth = getFeedWidth(0);
        int cam0FeedHeight = getFeedHeight(0);
        float camera0DigitalZoom = getCameraDigitalZoom(0);
        float camera0OpticalZoom = getCameraOpticalZoom(0);
        float camera1DigitalZoom = getCameraDigitalZoom(1);
        float camera1OpticalZoom = getCameraOpticalZoom(1);
        if (cam0FeedWidth > 0 && cam0FeedHeight > 0) {
            int cam1FeedWidth = getFeedWidth(1);
            int cam1FeedHeight = getFeedHeight(1);
            Camera camera1 = getCamera(1);
            // pipMode stays 0 unless camera 1 has a feed, exists and is thermal, its display mode
            // is known and not VISUAL_ONLY, and a PIP position matches.
            if (cam1FeedWidth > 0 && cam1FeedHeight > 0 && camera1 != null && camera1.isThermalCamera()) {
                SettingsDefinitions.DisplayMode displayMode = getSetCamera1ThermalDisplayMode.get();
                if (displayMode != null && displayMode != SettingsDefinitions.DisplayMode.VISUAL_ONLY) {
                    if (displayMode == SettingsDefinitions.DisplayMode.THERMAL_ONLY) {
                        pipMode = 3;
                    } else if (displayMode == SettingsDefinitions.DisplayMode.PIP) {
                        SettingsDefinitions.PIPPosition pipLocation = getSetCamera1ThermalPipPosition.get();
                        if (pipLocation != null) {
                            if (pipLocation == SettingsDefinitions.PIPPosition.SIDE_BY_SIDE) {
                                pipMode = 4;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.ALIGN) {
                                pipMode = 5;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.IR_TOP_LEFT) {
                                pipMode = 6;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.IR_TOP_RIGHT) {
                                pipMode = 8;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.IR_BOTTOM_LEFT) {
                                pipMode = 12;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.IR_BOTTOM_RIGHT) {
                                pipMode = 14;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.IR_CENTER) {
                                pipMode = 10;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.IR_TOP_CENTER) {
                                pipMode = 7;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.IR_CENTER_LEFT) {
                                pipMode = 9;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.IR_CENTER_RIGHT) {
                                pipMode = 11;
                            } else if (pipLocation == SettingsDefinitions.PIPPosition.IR_BOTTOM_CENTER) {
                                pipMode = 13;
                            }
                        }
                    } else if (displayMode == SettingsDefinitions.DisplayMode.MSX) {
                        pipMode = 3;
                    }
                }
            }
            SettingsDefinitions.CameraMode cameraMode = getSetCamera0Mode.get();
            // Calling equals on the constant makes a null camera mode count as not shooting photo.
            boolean notShootingPhoto = !SettingsDefinitions.CameraMode.SHOOT_PHOTO.equals(cameraMode);
            // The zoom passed per camera is digital times optical. For example, 2x digital with 3x
            // optical gives 6.
            pictureInPicturePosition.updateFeedInfo(pipMode, cam0FeedWidth, cam0FeedHeight, camera0DigitalZoom*camera0OpticalZoom, notShootingPhoto, cam1FeedWidth, cam1FeedHeight, camera1DigitalZoom*camera1OpticalZoom);
        } else {
            pictureInPicturePosition.updateFeedInfo(-1, 0, 0, camera0DigitalZoom*camera0OpticalZoom, true, 0, 0, camera1DigitalZoom*camera1OpticalZoom);
        }
    }

    /**
     * Cached once, since values() returns a new array on every call. Palette indexes are enum
     * ordinals, so they follow the enum's declaration order.
     */
    private SettingsDefinitions.ThermalPalette[] thermalPalettes = SettingsDefinitions.ThermalPalette.values();
    /**
     * Out-of-range indexes, UNKNOWN, and camera indexes other than 0 or 1 are ignored without any
     * setting being written.
     */
    public void setCameraThermalPalette(int cameraIndex, int thermalPaletteIndex) {
        SettingsDefinitions.ThermalPalette palette = null;
        if (thermalPaletteIndex >= 0 && thermalPaletteIndex < thermalPalettes.length) {
            palette = thermalPalettes[thermalPaletteIndex];
        }
        if (palette != null && palette != SettingsDefinitions.ThermalPalette.UNKNOWN) {
            if (cameraIndex == 0) {
                getSetCamera0ThermalPalette.set(palette);
            } else if (cameraIndex == 1) {
                getSetCamera1ThermalPalette.set(palette);
            }
        }
    }
    /**
     * Returns the palette ordinal, or -1 when the index is not 0 or 1 or the palette is unset or
     * UNKNOWN.
     */
    public int getCameraThermalPalette(int cameraIndex) {
        SettingsDefinitions.ThermalPalette palette = null;
        if (cameraIndex == 0) {
            palette = getSetCamera0ThermalPalette.get();
        } else if (cameraIndex == 1) {
            palette = getSetCamera1ThermalPalette.get();
        }
        if (palette != null && palette != SettingsDefinitions.ThermalPalette.UNKNOWN) {
            return palette.ordinal();
        } else {
            return -1;
        }
    }
    public void setCameraThermalIsothermEnabled(int cameraIndex, boolean isothermEnabled) {
        if (cameraIndex == 0) {
            getSetCamera0ThermalIsothermEnabled.set(isothermEnabled);
        } else if (cameraIndex == 1) {
            getSetCamera1ThermalIsothermEnabled.set(isothermEnabled);
        }
    }
    /**
     * Returns null for camera indexes other than 0 or 1, or when the value is not yet known.
     */
    public Boolean getCameraThermalIsothermEnabled(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0ThermalIsothermEnabled.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1ThermalIsothermEnabled.get();
        } else {
            return null;
        }
    }
    @Override
    public boolean getCameraIsThermalCamera(int cameraIndex) {
        if (cameraIndex == 0) {
            Camera camera0 = getCamera(0);
            if (camera0 != null) {
                return camera0.isThermalCamera();
            } else {
                return false;
            }
        } else if (cameraIndex == 1) {
            Camera camera1 = getCamera(1);
            if (camera1 != null) {
                return camera1.isThermalCamera();
            } else {
                return false;
            }
        }
        return false;
    }
    @Override
    public float getCameraDigitalZoom(int cameraIndex) {
        if (isMavic()) {
            return 1.0f;
        } else {
            if (cameraIndex == 0) {
                Camera camera0 = getCamera(cameraIndex);
                if (camera0 != null) {
                    if (camera0.isThermalCamera()) {
                        SettingsDefinitions.ThermalDigitalZoomFactor thermalDigitalZoomSetting = getSetCamera0ThermalDigitalZoom.get();
                        if (thermalDigitalZoomSetting != null) {
                            if (thermalDigitalZoomSetting.equals(SettingsDefinitions.ThermalDigitalZoomFactor.X_1)) {
                                return 1.0f;
                            } else if (thermalDigitalZoomSetting.equals(SettingsDefinitions.ThermalDigitalZoomFactor.X_2)) {
                                return 2.0f;
                            } else if (thermalDigitalZoomSetting.equals(SettingsDefinitions.ThermalDigitalZoomFactor.X_4)) {
                                return 4.0f;
                            } else if (thermalDigitalZoomSetting.equals(SettingsDefinitions.ThermalDigitalZoomFactor.X_8)) {
                                return 8.0f;
                            }
                        }
                        return 1.0f;
                    } else {
                        Float digitalZoom = getSetCamera0DigitalZoom.get();
                        if (digitalZoom != null) {
                            return digitalZoom;
                        } else {
                            return 1.0f;
                        }
                    }
                }
            } else if (cameraIndex == 1) {
                Camera camera1 = getCamera(cameraIndex);
                if (camera1 != null) {
                    if (camera1.isThermalCamera()) {
                        SettingsDefinitions.ThermalDigitalZoomFactor thermalDigitalZoomSetting = getSetCamera1ThermalDigitalZoom.get();
                        if (thermalDigitalZoomSetting != null) {
                            if (thermalDigitalZoomSetting.equals(SettingsDefinitions.ThermalDigitalZoomFactor.X_1)) {
                                return 1.0f;
                            } else if (thermalDigitalZoomSetting.equals(SettingsDefinitions.ThermalDigitalZoomFactor.X_2)) {
                                return 2.0f;
                            } else if (thermalDigitalZoomSetting.equals(SettingsDefinitions.ThermalDigitalZoomFactor.X_4)) {
                                return 4.0f;
                            } else if (thermalDigitalZoomSetting.equals(SettingsDefinitions.ThermalDigitalZoomFactor.X_8)) {
                                return 8.0f;
                            }
                        }
                        return 1.0f;
                    } else {
                        Float digitalZoom = getSetCamera1DigitalZoom.get();
                        if (digitalZoom != null) {
                            return digitalZoom;
                        }
                    }
                }
            }
            return 1.0f;
        }
    }
    @Override
    public float getCameraOpticalZoom(int cameraIndex) {
        if (cameraIndex == 0) {
            Camera camera = getCamera(cameraIndex);
            if (camera != null && camera.isOpticalZoomSupported()) {
                SettingsDefinitions.OpticalZoomSpec opticalZoomSpec = getCamera0OpticalZoomSpec.get();
                Integer zoomFocalLengthSetting = getSetCamera0OpticalZoomFocalLengthMm.get();
                if (opticalZoomSpec != null && zoomFocalLengthSetting != null && zoomFocalLengthSetting != 0) {
                    return ((float) zoomFocalLengthSetting) / ((float) opticalZoomSpec.getMinFocalLength());
                }
            }
            return 1.0f;
        } else if (cameraIndex == 1) {
            Camera camera = getCamera(cameraIndex);
            if (camera != null && camera.isOpticalZoomSupported()) {
                SettingsDefinitions.OpticalZoomSpec opticalZoomSpec = getCamera1OpticalZoomSpec.get();
                Integer zoomFocalLengthSetting = getSetCamera1OpticalZoomFocalLengthMm.get();
                if (opticalZoomSpec != null && zoomFocalLengthSetting != null && zoomFocalLengthSetting != 0) {
                    return ((float) zoomFocalLengthSetting) / ((float) opticalZoomSpec.getMinFocalLength());
                }
            }
            return 1.0f;
        } else {
            return 1.0f;
        }
    }
    @Override
    public float getCameraZoom(int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera != null) {
            if (camera.isOpticalZoomSupported()) {
                return getCameraOpticalZoom(cameraIndex);
            } else {
                return getCameraDigitalZoom(cameraIndex);
            }
        } else {
            return 1.0f;
        }
    }
}
