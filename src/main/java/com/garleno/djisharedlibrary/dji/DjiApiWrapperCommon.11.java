package com.garleno.djisharedlibrary.dji;
import android.graphics.PointF;
import android.media.ToneGenerator;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.geometry2d.LineSegmentFunctions;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;
import dji.common.camera.SettingsDefinitions;
import dji.common.remotecontroller.GimbalAxis;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.products.Aircraft;
import java.util.ArrayList;
import java.util.ListIterator;

/**
 * This is the DJI part of Drone; manage() is polled repeatedly to drive connection, camera, gimbal
 * and mission state.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    //wrapper for subset of DJI API needed by GarleNo

    private Camera previousCamera0 = null;
    private Camera previousCamera1 = null;
    private boolean previouslyFlyingAtSafeAltitude = false;
    private ToneGenerator toneG = new ToneGenerator(4, 100);
    /**
     * The default interval is 2 s, and the cache is reset to it whenever a camera changes.
     */
    private SettingsDefinitions.PhotoTimeIntervalSettings setIntervalPhotoSettingsCached = new SettingsDefinitions.PhotoTimeIntervalSettings(255, 2);
    private boolean camera0StartedTakingPhotosBecauseOfMapping = false;
    private boolean camera1StartedTakingPhotosBecauseOfMapping = false;
    private final PointF spotMeteringCenterPoint = new PointF(0.5f, 0.5f);
    public ArrayList<AircraftBatteryInfo> aircraftBatteries = new ArrayList<>();
    public int minimumAircraftBatteryPercent = 0;
    long lastBatteryInfoTime = -1;
    /**
     * This is in milliseconds, compared against the time of the last battery information.
     */
    long BATTERY_TIMEOUT = 6000;
    private boolean flying = false;
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    double altitude = 0;
    private double homeLatitude = Double.NaN;
    private double homeLongitude = Double.NaN;
    VideoFeedBitrateTracker videoFeedBitrateTracker = new VideoFeedBitrateTracker();
    /**
     * Zero means no mission start is pending.
     */
    private long startWaypointMissionRequestTime = 0;
    BaseProduct djiProduct = null;
    public long databaseDownloadProgressCurrent = 0;
    public long databaseDownloadProgressTotal = 0;
    public long lastTimeDatabaseDownloadProgressUpdated = 0;
    private boolean c1PreviouslyClicked = false;
    private boolean c2PreviouslyClicked = false;
    private long timec1Pressed = 0;
    private long timec2Pressed = 0;
    public boolean c1Pressed = false;
    public boolean c2Pressed = false;
    long lastTimeGimbalWasMoving = 0;
    Operation connectOp = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_operation_connect)) {
        @Override
        public void function() {
            // succeeds once a product is connected
            if (isConnected()) {
                succeed();
            } else {
                fail();
            }
        }
    };
    /**
     * A negative value means no delayed allocation set is armed.
     */
    private long setLbVideoBandwidthAllocationAfterThisTime = -1;
    final WaypointsExecutionStateManager wesm = new WaypointsExecutionStateManager();
    GetSetOperations<GimbalAxis> getSetControllerWheelGimbalAxis = null;
    GetSetOperations<Integer> getSetControllerWheelCoefficient = null;
    public float gimbal0pitch = 0;
    public float gimbal0yawRelativeToVehicle = 0;
    private long lastTimeGimbalExplicitlyControlled = 0;
    private float gimbal0PitchSpeedToSet = 0;
    private float gimbal0YawSpeedToSet = 0;
    public NoFlyZoneOverlay noFlyZonesOverlay = new NoFlyZoneOverlay();


    /**
     * This runs one polling tick. Registration, then connection, must succeed before the rest
     * runs, and the result is a status string for display.
     */
    public String manage() {
        long currentTime = System.currentTimeMillis();

        if (!registerOp.successful()) {
            registerOp.execute();
            // The percentage is shown only if progress was updated within the last 2 s.
            // Multiplying before dividing keeps integer precision, for example 30 * 100 / 120 =
            // 25.
            if (currentTime - lastTimeDatabaseDownloadProgressUpdated < 2000)
                return registerOp.getNameAndStatus() + "(Database download " + (databaseDownloadProgressCurrent * 100) / databaseDownloadProgressTotal + "%)";
            else
                return registerOp.getNameAndStatus();
        }

        // Battery callbacks are set up on every tick, even before a product is connected.
        setBatteryStateUpdateCallbacks.execute();

        // Until a product is connected, nothing below runs on this tick.
        if (!connectOp.successful()) {
            connectOp.execute();
            return connectOp.getNameAndStatus();
        }

        getVideoFeedsOp.execute();
        String feedStatus = null;
        if (getVideoFeedsOp.failed())
            feedStatus = getVideoFeedsOp.getNameAndStatus();


        getUasState.execute();
        // An aircraft state failure overrides a video feed failure message.
        if (getUasState.failed())
            feedStatus = getUasState.getNameAndStatus();

        // The minimum battery level is taken over all reported batteries. With no batteries, the
        // previous value is kept, starting at 0.
        if (!aircraftBatteries.isEmpty()) {
            minimumAircraftBatteryPercent = 100;
            for (int i = 0; i < aircraftBatteries.size(); i++) {
                if (aircraftBatteries.get(i).energyPercentRemaining < minimumAircraftBatteryPercent) {
                    minimumAircraftBatteryPercent = aircraftBatteries.get(i).energyPercentRemaining;
                }
            }
        }

        // track progress along the waypoint mission and stop it at the last waypoint
        wesm.waypointMissionCheckNearness(getDroneLatitude(), getDroneLongitude(), altitude);

        if (wesm.reachedLastWaypoint()) {
            stopWaypointMission.execute();
        }

        // refresh the cached settings, which may have been changed elsewhere
        getSetLostLinkProcedure.get();
        getSetMinGoHomeAltitude.get();
        getSetSmartRthEnabled.get();
        getSetLowBatteryWarningThreshold.get();
        getSetCriticalBatteryWarningThreshold.get();
        getSetMaxFlightAltitude.get();
        getSetMaxFlightRadius.get();
        getSetMaxFlightRadiusEnabled.get();
        getSetExtVideoInputPortEnabled.get();
        getSetFpvTransmissionMode.get();
        getSetLightbridgeFrequencyBand.get();
        getSetHdmiVideoBandwidthAllocation.get();
        getSetLbVideoBandwidthAllocation.get();
        getSetLandingProtectionEnabled.get();
        getSetProductName.get();
        getFlightControllerFirmwareVersion.get();
        getFlightControllerSerialNumber.get();
        getSetRemoteControllerName.get();
        getRemoteControllerFirmwareVersion.get();
        getRemoteControllerSerialNumber.get();
        getSetCustomButtonFunctions.get();
        getSetControllerWheelGimbalAxis.get();
        getSetControllerWheelCoefficient.get();
        getAirlinkFirmwareVersion.get();
        getAirlinkSerialNumber.get();
        getSetCamera0AELock.get();
        getSetCamera1AELock.get();
        getSetCamera0Mode.get();
        getSetCamera1Mode.get();
        // In manual exposure mode, EV is invalidated each tick so the following get fetches a
        // fresh value rather than a cached one.
        if (SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera0ExposureMode.get())) {
            getSetCamera0Ev.invalidate();
        }
        getSetCamera0Ev.get();
        if (SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera1ExposureMode.get())) {
            getSetCamera1Ev.invalidate();
        }
        getSetCamera1Ev.get();
        getSetCamera0ShootMode.get();
        getSetCamera1ShootMode.get();
        getSetCamera0PhotoAspectRatio.get();
        getSetCamera1PhotoAspectRatio.get();
        getSetCamera0VideoResolutionAndFramerate.get();
        getSetCamera1VideoResolutionAndFramerate.get();
        getCamera0ThermalProfile.get();
        getCamera1ThermalProfile.get();
        getSetCamera0PhotoFormat.get();
        getSetCamera1PhotoFormat.get();
        getSetCamera0VideoFormat.get();
        getSetCamera1VideoFormat.get();
        getSetCamera0ThermalDisplayMode.get();
        getSetCamera1ThermalDisplayMode.get();
        getSetCamera0ThermalPipPosition.get();
        getSetCamera1ThermalPipPosition.get();
        getSetCamera0ThermalGainMode.get();
        getSetCamera1ThermalGainMode.get();
        getSetCamera0ThermalPalette.get();
        getSetCamera1ThermalPalette.get();
        getSetCamera0ThermalIsothermEnabled.get();
        getSetCamera1ThermalIsothermEnabled.get();
        getSetCamera0DigitalZoom.get();
        getSetCamera1DigitalZoom.get();
        getSetCamera0OpticalZoomFocalLengthMm.get();
        getCamera0OpticalZoomSpec.get();
        getSetCamera1OpticalZoomFocalLengthMm.get();
        getCamera1OpticalZoomSpec.get();
        getSetCamera0ThermalDigitalZoom.get();
        getSetCamera1ThermalDigitalZoom.get();
        getSetCamera0ThermalIsothermLowerValue.get();
        getSetCamera1ThermalIsothermLowerValue.get();
        getSetCamera0ThermalIsothermMiddleValue.get();
        getSetCamera1ThermalIsothermMiddleValue.get();
        getSetCamera0ThermalIsothermUpperValue.get();
        getSetCamera1ThermalIsothermUpperValue.get();
        getSetCamera0ThermalMeasurementMode.get();
        getSetCamera1ThermalMeasurementMode.get();
        getSetCamera0ThermalSpotMeteringTarget.get();
        getSetCamera1ThermalSpotMeteringTarget.get();
        getSetCamera0ThermalAreaMeteringTarget.get();
        getSetCamera1ThermalAreaMeteringTarget.get();


        //check if we are in the middle of transect
        boolean droneInTransect = false;
        boolean droneAtStartOfTransect = false;
        StaticApp app = StaticApp.getInstance();
        // Transect handling needs a region of at least 3 vertices and transect purpose 2.
        if (app.transectRegion.polygon.size() >= 3 && app.preferences.getTransectPurpose() == 2) {
            if (isConnected() && isFollowingWaypoints()) {
                // get drone position in correct coordinate representation
                double droneLongitude = getDroneLongitude();
                double droneLatitude = getDroneLatitude();
                if (!Double.isNaN(droneLongitude) && !Double.isNaN(droneLatitude)) {
                    double dronePosX = app.transectRegion.regionLltm.x(droneLongitude);
                    double dronePosY = app.transectRegion.regionLltm.y(droneLatitude);

                    // check if drone is inside region or close to its boundary
                    if (LineSegmentFunctions.regionEnclosesPoint(dronePosX, dronePosY, app.transectRegion.region, app.transectRegion.regionNumVertices)) {
                        droneInTransect = true;
                        droneAtStartOfTransect = true;
                    } else if (LineSegmentFunctions.distanceSquaredBetweenPointAndRegionBoundary(dronePosX, dronePosY, app.transectRegion.region, app.transectRegion.regionNumVertices) < 1.0) {
                        droneInTransect = true;
                        droneAtStartOfTransect = true;
                    } else {
                        // The first leg starts at the drone's current position, and each later leg
                        // starts at the previous waypoint.
                        double prevWayPointPosX = dronePosX;
                        double prevWayPointPosY = dronePosY;

                        // follow the executing waypoints until a leg reaches the region
                        for (int waypointIndex = 0; waypointIndex < app.waypointsManager.waypoints.size(); waypointIndex++) {
                            WaypointInfo waypoint = app.waypointsManager.waypoints.get(waypointIndex);
                            // Only the leading run of executing waypoints is followed; the first
                            // non-executing one ends the search.
                            if (!waypoint.executing) {
                                break;
                            }
                            double wayPointPosX = app.transectRegion.regionLltm.x(waypoint.position);
                            double wayPointPosY = app.transectRegion.regionLltm.y(waypoint.position);
                            if (LineSegmentFunctions.intersectLineSegmentAndRegion(prevWayPointPosX, prevWayPointPosY, wayPointPosX, wayPointPosY, app.transectRegion.region, app.transectRegion.regionNumVertices, null, 0) > 0) {
                                droneInTransect = true;
                                // The drone counts as at the start of the transect only if the
                                // very first leg, from its current position to waypoint 0, reaches
                                // the region. A later leg means it is still flying toward the
                                // region, so photos are not started yet.
                                droneAtStartOfTransect = waypointIndex == 0;
                                break;
                            } else if (LineSegmentFunctions.distanceSquaredBetweenPointAndRegionBoundary(wayPointPosX, wayPointPosY, app.transectRegion.region, app.transectRegion.regionNumVertices) < 1.0) {
                                droneInTransect = true;
                                droneAtStartOfTransect = waypointIndex == 0;
                                break;
                            }
                            prevWayPointPosX = wayPointPosX;
                            prevWayPointPosY = wayPointPosY;
                        }


                    }
                }
            }
        }


        // set gimbal position if executing transects
        if (droneInTransect && System.currentTimeMillis() - lastTimeGimbalExplicitlyControlled > 1000) {
            float gimbal0TargetPitch = -90;
            float gimbal0TargetYawRelativeToVehicle = 0;
            // The gimbal is driven at half the remaining angle error per second of speed, clamped
            // to plus or minus 20. For example, at pitch -30 the speed is (-90 - -30) / 2 = -30,
            // clamped to -20; at pitch -89 it is -0.5, sent as is; at -89.5 it is -0.25, inside
            // the 0.31 dead band.
            float gimbal0TargetPitchSpeed = (gimbal0TargetPitch - gimbal0pitch) / 2;
            float gimbal0TargetYawSpeed = (gimbal0TargetYawRelativeToVehicle - gimbal0yawRelativeToVehicle) / 2;
            if (gimbal0TargetPitchSpeed < -0.31f || gimbal0TargetPitchSpeed > 0.31f || gimbal0TargetYawSpeed < -0.31f || gimbal0TargetYawSpeed > 0.31f) {
                if (gimbal0TargetPitchSpeed > 20)
                    gimbal0PitchSpeedToSet = 20;
                else if (gimbal0TargetPitchSpeed < -20)
                    gimbal0PitchSpeedToSet = -20;
                else
                    gimbal0PitchSpeedToSet = gimbal0TargetPitchSpeed;
                if (gimbal0TargetYawSpeed > 20)
                    gimbal0YawSpeedToSet = 20;
                else if (gimbal0TargetYawSpeed < -20)
                    gimbal0YawSpeedToSet = -20;
                else
                    gimbal0YawSpeedToSet = gimbal0TargetYawSpeed;
                setGimbal0RotationSpeed.execute();
            } else if (gimbal0PitchSpeedToSet < -0.11f || gimbal0PitchSpeedToSet > 0.11f || gimbal0YawSpeedToSet < -0.11f || gimbal0YawSpeedToSet > 0.11f) {
                gimbal0PitchSpeedToSet = gimbal0TargetPitchSpeed;
                gimbal0YawSpeedToSet = gimbal0TargetYawSpeed;
                setGimbal0RotationSpeed.execute();
            } else if (System.currentTimeMillis() - lastTimeGimbalWasMoving < 1000) {
                gimbal0PitchSpeedToSet = 0;
                gimbal0YawSpeedToSet = 0;
                setGimbal0RotationSpeed.execute();
            }
        }


        Camera camera0 = getCamera(0);
        if (camera0 != null) {
            if (isConnected()) {
                SettingsDefinitions.PhotoTimeIntervalSettings cameraIntervalSettings = getSetCamera0IntervalPhotoSettings.get();
                if (cameraIntervalSettings != null) {
                    // The preference is cast to int, so a fractional interval is truncated toward
                    // zero, for example 2.9 becomes 2.
                    int intervalBetweenPhotos = (int) StaticApp.getInstance().preferences.getTimeBetweenPhotosPreference();
                    if (cameraIntervalSettings.getTimeIntervalInSeconds() != intervalBetweenPhotos) {
                        // One cached settings object is shared by both cameras and rebuilt only
                        // when the preferred interval changes, so repeated sets pass an identical
                        // value. The capture count stays fixed at 255.
                        if (intervalBetweenPhotos != setIntervalPhotoSettingsCached.getTimeIntervalInSeconds()) {
                            setIntervalPhotoSettingsCached = new SettingsDefinitions.PhotoTimeIntervalSettings(255, intervalBetweenPhotos);
                        }
                        getSetCamera0IntervalPhotoSettings.set(setIntervalPhotoSettingsCached);
                    }
                }

                if (camera0.isThermalCamera()) {
                    PointF cameraThermalSpotMeteringTarget = getSetCamera0ThermalSpotMeteringTarget.get();
                    if (cameraThermalSpotMeteringTarget != null) {
                        // The thermal spot meter target is pulled back to the centre (0.5, 0.5)
                        // whenever it reads anything else.
                        if (cameraThermalSpotMeteringTarget.x != 0.5f || cameraThermalSpotMeteringTarget.y != 0.5f) {
                            getSetCamera0ThermalSpotMeteringTarget.set(spotMeteringCenterPoint);
                        }
                    }
                }
            }

            // While in a transect, photo mode with interval shooting is enforced on every tick,
            // overriding any other selection.
            if (droneInTransect) {
                if (SettingsDefinitions.CameraMode.SHOOT_PHOTO != getSetCamera0Mode.get()) {
                    getSetCamera0Mode.set(SettingsDefinitions.CameraMode.SHOOT_PHOTO);
                }
                if (SettingsDefinitions.ShootPhotoMode.INTERVAL != getSetCamera0ShootMode.get()) {
                    getSetCamera0ShootMode.set(SettingsDefinitions.ShootPhotoMode.INTERVAL);
                }
                // Shooting starts only after the getters report both modes applied, because the
                // sets above may not have taken effect in this tick.
                if (droneAtStartOfTransect && !camera0ShootingPhoto) {

                    if (SettingsDefinitions.CameraMode.SHOOT_PHOTO == getSetCamera0Mode.get() && SettingsDefinitions.ShootPhotoMode.INTERVAL == getSetCamera0ShootMode.get()) {

                        startPhotoCamera0.execute();
                        camera0StartedTakingPhotosBecauseOfMapping = true;
                    }
                }
            } else if (camera0StartedTakingPhotosBecauseOfMapping) {
                if (camera0ShootingPhoto) {
                    stopPhotoCamera0.execute();
                } else {
                    if (SettingsDefinitions.ShootPhotoMode.INTERVAL == getSetCamera0ShootMode.get()) {
                        getSetCamera0ShootMode.set(SettingsDefinitions.ShootPhotoMode.SINGLE);
                    } else {
                        camera0StartedTakingPhotosBecauseOfMapping = false;
                    }
                }
            }

            // A non-single shoot mode is stored in preferences as an index from 0 to 10. SINGLE or
            // an unknown mode leaves the stored value unchanged.
            SettingsDefinitions.ShootPhotoMode shootPhotoMode = getSetCamera0ShootMode.get();
            if (shootPhotoMode != null && shootPhotoMode != SettingsDefinitions.ShootPhotoMode.SINGLE) {
                if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.HDR) {
                    app.preferences.setNonSinglePhotoMode(0);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.BURST) {
                    app.preferences.setNonSinglePhotoMode(1);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.AEB) {
                    app.preferences.setNonSinglePhotoMode(2);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.INTERVAL) {
                    app.preferences.setNonSinglePhotoMode(3);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.TIME_LAPSE) {
                    app.preferences.setNonSinglePhotoMode(4);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.PANORAMA) {
                    app.preferences.setNonSinglePhotoMode(5);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.RAW_BURST) {
                    app.preferences.setNonSinglePhotoMode(6);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.SHALLOW_FOCUS) {
                    app.preferences.setNonSinglePhotoMode(7);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.EHDR) {
                    app.preferences.setNonSinglePhotoMode(8);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.HYPER_LIGHT) {
                    app.preferences.setNonSinglePhotoMode(9);
                } else if (shootPhotoMode == SettingsDefinitions.ShootPhotoMode.HYPER_LAPSE) {
                    app.preferences.setNonSinglePhotoMode(10);
                }
            }

            // Cameras are compared by reference, so caches are invalidated and callbacks attached
            // once per new camera instance. Otherwise they would keep values and callbacks from
            // the old camera.
            if (camera0 != previousCamera0) {
                getSetCamera0ExposureMode.invalidate();
                getSetCamera0AELock.invalidate();
                getSetCamera0Ev.invalidate();
                getSetCamera0Mode.invalidate();
                getSetCamera0ShootMode.invalidate();
                getSetCamera0IntervalPhotoSettings.invalidate();
                setIntervalPhotoSettingsCached = new SettingsDefinitions.PhotoTimeIntervalSettings(255, 2);
                getSetCamera0PhotoAspectRatio.invalidate();
                getSetCamera0VideoResolutionAndFramerate.invalidate();
                getCamera0ThermalProfile.invalidate();
                getSetCamera0PhotoFormat.invalidate();
                getSetCamera0VideoFormat.invalidate();
                getSetCamera0ThermalDisplayMode.invalidate();
                getSetCamera0ThermalGainMode.invalidate();
                getSetCamera0ThermalPipPosition.invalidate();
                getSetCamera0DigitalZoom.invalidate();
                getSetCamera0OpticalZoomFocalLengthMm.invalidate();
                getCamera0OpticalZoomSpec.invalidate();
                getSetCamera0ThermalDigitalZoom.invalidate();
                getSetCamera0ThermalIsothermEnabled.invalidate();
                getSetCamera0ThermalIsothermLowerValue.invalidate();
                getSetCamera0ThermalIsothermMiddleValue.invalidate();
                getSetCamera0ThermalIsothermUpperValue.invalidate();
                getSetCamera0ThermalMsxVisibility.invalidate();
                getSetCamera0ThermalMeasurementMode.invalidate();
                getSetCamera0ThermalSpotMeteringTarget.invalidate();
                getSetCamera0ThermalAreaMeteringTarget.invalidate();
                camera0.setExposureSettingsCallback(camera0ExposureSettingsCallback);
                camera0.setSystemStateCallback(camera0SystemStateCallback);
                camera0.setThermalAreaTemperatureAggregationsCallback(camera0AreaTemperatureCallback);
                camera0.setThermalTemperatureCallback(camera0SpotTemperatureDataCallback);
                camera0.setStorageStateCallBack(camera0StorageStateCallback);
                updateHudInfoThermalMeasurementMode();
            }
            previousCamera0 = camera0;
        } else {
            // Forgetting the camera while it is absent makes a returning camera go through the
            // full re-initialisation above.
            previousCamera0 = null;
        }


        Camera camera1 = getCamera(1);
        if (camera1 != null) {
            if (isConnected()) {
                SettingsDefinitions.PhotoTimeIntervalSettings cameraIntervalSettings = getSetCamera1IntervalPhotoSettings.get();
                if (cameraIntervalSettings != null) {
                    int intervalBetweenPhotos = (int) StaticApp.getInstance().preferences.getTimeBetweenPhotosPreference();
                    if (cameraIntervalSettings.getTimeIntervalInSeconds() != intervalBetweenPhotos) {
                        if (intervalBetweenPhotos != setIntervalPhotoSettingsCached.getTimeIntervalInSeconds()) {
                            setIntervalPhotoSettingsCached = new SettingsDefinitions.PhotoTimeIntervalSettings(255, intervalBetweenPhotos);
                        }
                        getSetCamera1IntervalPhotoSettings.set(setIntervalPhotoSettingsCached);
                    }
                }

                if (camera1.isThermalCamera()) {
                    PointF cameraThermalSpotMeteringTarget = getSetCamera1ThermalSpotMeteringTarget.get();
                    if (cameraThermalSpotMeteringTarget != null) {
                        if (cameraThermalSpotMeteringTarget.x != 0.5f || cameraThermalSpotMeteringTarget.y != 0.5f) {
                            getSetCamera1ThermalSpotMeteringTarget.set(spotMeteringCenterPoint);
                        }
                    }
                }
            }

            if (droneInTransect) {
                if (SettingsDefinitions.CameraMode.SHOOT_PHOTO != getSetCamera1Mode.get()) {
                    getSetCamera1Mode.set(SettingsDefinitions.CameraMode.SHOOT_PHOTO);
                }
                if (SettingsDefinitions.ShootPhotoMode.INTERVAL != getSetCamera1ShootMode.get()) {
                    getSetCamera1ShootMode.set(SettingsDefinitions.ShootPhotoMode.INTERVAL);
                }
                if (droneAtStartOfTransect && !camera1ShootingPhoto) {

                    if (SettingsDefinitions.CameraMode.SHOOT_PHOTO == getSetCamera1Mode.get() && SettingsDefinitions.ShootPhotoMode.INTERVAL == getSetCamera1ShootMode.get()) {

                        startPhotoCamera1.execute();
                        camera1StartedTakingPhotosBecauseOfMapping = true;
                    }
                }
            } else if (camera1StartedTakingPhotosBecauseOfMapping) {
                if (camera1ShootingPhoto) {
                    stopPhotoCamera1.execute();
                } else {
                    if (SettingsDefinitions.ShootPhotoMode.INTERVAL == getSetCamera1ShootMode.get()) {
                        getSetCamera1ShootMode.set(SettingsDefinitions.ShootPhotoMode.SINGLE);
                    } else {
                        camera1StartedTakingPhotosBecauseOfMapping = false;
                    }
                }
            }

            if (camera1 != previousCamera1) {
                getSetCamera1ExposureMode.invalidate();
                getSetCamera1AELock.invalidate();
                getSetCamera1Ev.invalidate();
                getSetCamera1Mode.invalidate();
                getSetCamera1ShootMode.invalidate();
                getSetCamera1IntervalPhotoSettings.invalidate();
                // A camera 1 change also resets the interval cache shared with camera 0.
                setIntervalPhotoSettingsCached = new SettingsDefinitions.PhotoTimeIntervalSettings(255, 2);
                getSetCamera1PhotoAspectRatio.invalidate();
                getSetCamera1VideoResolutionAndFramerate.invalidate();
                getCamera1ThermalProfile.invalidate();
                getSetCamera1PhotoFormat.invalidate();
                getSetCamera1VideoFormat.invalidate();
                getSetCamera1ThermalDisplayMode.invalidate();
                getSetCamera1ThermalGainMode.invalidate();
                getSetCamera1ThermalPipPosition.invalidate();
                getSetCamera1DigitalZoom.invalidate();
                getSetCamera1OpticalZoomFocalLengthMm.invalidate();
                getCamera1OpticalZoomSpec.invalidate();
                getSetCamera1ThermalDigitalZoom.invalidate();
                getSetCamera1ThermalIsothermEnabled.invalidate();
                getSetCamera1ThermalIsothermLowerValue.invalidate();
                getSetCamera1ThermalIsothermMiddleValue.invalidate();
                getSetCamera1ThermalIsothermUpperValue.invalidate();
                getSetCamera1ThermalMsxVisibility.invalidate();
                getSetCamera1ThermalMeasurementMode.invalidate();
                getSetCamera1ThermalSpotMeteringTarget.invalidate();
                getSetCamera1ThermalAreaMeteringTarget.invalidate();
                camera1.setExposureSettingsCallback(camera1ExposureSettingsCallback);
                camera1.setSystemStateCallback(camera1SystemStateCallback);
                camera1.setThermalAreaTemperatureAggregationsCallback(camera1AreaTemperatureCallback);
                camera1.setThermalTemperatureCallback(camera1SpotTemperatureDataCallback);
                camera1.setStorageStateCallBack(camera1StorageStateCallback);
                updateHudInfoThermalMeasurementMode();
            }
            previousCamera1 = camera1;
        } else {
            previousCamera1 = null;
        }


        // register the state callback on gimbal 0 of the aircraft
        try {
            if (djiProduct != null && djiProduct instanceof Aircraft) {
                ListIterator<Gimbal> iterator = ((Aircraft) djiProduct).getGimbals().listIterator();
                while (iterator.hasNext()) {
                    Gimbal gimbal = iterator.next();
                    if (gimbal.getIndex() == 0) {
                        gimbal.setStateCallback(gimbal0StateCallback);
                    }
                }
            }
        } catch (Exception ex) {

        }

        getSetLostLinkProcedure.callSetAgainIfNecessary();
        getSetMaxFlightAltitude.callSetAgainIfNecessary();
        getSetMaxFlightRadius.callSetAgainIfNecessary();
        getSetMaxFlightRadiusEnabled.callSetAgainIfNecessary();
        getSetMinGoHomeAltitude.callSetAgainIfNecessary();
        getSetSmartRthEnabled.callSetAgainIfNecessary();
        getSetLowBatteryWarningThreshold.callSetAgainIfNecessary();
        getSetCriticalBatteryWarningThreshold.callSetAgainIfNecessary();
        getSetExtVideoInputPortEnabled.callSetAgainIfNecessary();
        getSetFpvTransmissionMode.callSetAgainIfNecessary();
        getSetLightbridgeFrequencyBand.callSetAgainIfNecessary();
        getSetLandingProtectionEnabled.callSetAgainIfNecessary();
        getSetHdmiVideoBandwidthAllocation.callSetAgainIfNecessary();
        // This is a one-shot delayed set. Once the deadline passes, the allocation is set to 0.7
        // only if it reads 0, and the timer is then disarmed. If it reads anything else, the timer
        // stays armed and is checked again on every tick.
        if (setLbVideoBandwidthAllocationAfterThisTime >= 0 && System.currentTimeMillis() > setLbVideoBandwidthAllocationAfterThisTime) {
            if (getLbVideoBandwidthAllocation() == 0) {
                getSetLbVideoBandwidthAllocation.set((float) 0.7);
                setLbVideoBandwidthAllocationAfterThisTime = -1;
            }
        }
        getSetLbVideoBandwidthAllocation.callSetAgainIfNecessary();
        getSetProductName.callSetAgainIfNecessary();
        getSetRemoteControllerName.callSetAgainIfNecessary();
        // An execute that found the operation already running is repeated once it is idle, so the
        // most recent requested value still reaches the camera.
        if (setCamera0Iso.lastExecutionWasAlreadyInProgress() && !setCamera0Iso.inProgress())
            setCamera0Iso.execute();
        if (setCamera0Aperture.lastExecutionWasAlreadyInProgress() && !setCamera0Aperture.inProgress())
            setCamera0Aperture.execute();
        if (setCamera0Shutter.lastExecutionWasAlreadyInProgress() && !setCamera0Shutter.inProgress())
            setCamera0Shutter.execute();
        getSetCamera0Ev.callSetAgainIfNecessary();
        if (setCamera1Iso.lastExecutionWasAlreadyInProgress() && !setCamera1Iso.inProgress())
            setCamera1Iso.execute();
        if (setCamera1Aperture.lastExecutionWasAlreadyInProgress() && !setCamera1Aperture.inProgress())
            setCamera1Aperture.execute();
        if (setCamera1Shutter.lastExecutionWasAlreadyInProgress() && !setCamera1Shutter.inProgress())
            setCamera1Shutter.execute();
        getSetCamera1Ev.callSetAgainIfNecessary();
        getSetCamera0DigitalZoom.callSetAgainIfNecessary();
        getSetCamera1DigitalZoom.callSetAgainIfNecessary();
        getSetCamera0OpticalZoomFocalLengthMm.callSetAgainIfNecessary();
        // Optical zoom is re-sent until the reading equals the requested focal length, as long as
        // no set is in flight.
        if (getSetCamera0OpticalZoomFocalLengthMm.setInput != null && !getSetCamera0OpticalZoomFocalLengthMm.setter.inProgress() && !getSetCamera0OpticalZoomFocalLengthMm.setInput.equals(getSetCamera0OpticalZoomFocalLengthMm.get()))
            getSetCamera0OpticalZoomFocalLengthMm.set(getSetCamera0OpticalZoomFocalLengthMm.setInput);
        getSetCamera1OpticalZoomFocalLengthMm.callSetAgainIfNecessary();
        if (getSetCamera1OpticalZoomFocalLengthMm.setInput != null && !getSetCamera1OpticalZoomFocalLengthMm.setter.inProgress() && !getSetCamera1OpticalZoomFocalLengthMm.setInput.equals(getSetCamera1OpticalZoomFocalLengthMm.get()))
            getSetCamera1OpticalZoomFocalLengthMm.set(getSetCamera1OpticalZoomFocalLengthMm.setInput);
        getSetCamera0ThermalDigitalZoom.callSetAgainIfNecessary();
        getSetCamera1ThermalDigitalZoom.callSetAgainIfNecessary();
        getSetCamera0ThermalIsothermLowerValue.callSetAgainIfNecessary();
        getSetCamera1ThermalIsothermLowerValue.callSetAgainIfNecessary();
        getSetCamera0ThermalIsothermMiddleValue.callSetAgainIfNecessary();
        getSetCamera1ThermalIsothermMiddleValue.callSetAgainIfNecessary();
        getSetCamera0ThermalIsothermUpperValue.callSetAgainIfNecessary();
        getSetCamera1ThermalIsothermUpperValue.callSetAgainIfNecessary();
        getSetCamera0ThermalMsxVisibility.callSetAgainIfNecessary();
        getSetCamera1ThermalMsxVisibility.callSetAgainIfNecessary();
        // The isotherm unit is forced to Celsius on every tick.
        getSetCamera0ThermalIsothermUnit.set(SettingsDefinitions.ThermalIsothermUnit.CELSIUS);
        getSetCamera1ThermalIsothermUnit.set(SettingsDefinitions.ThermalIsothermUnit.CELSIUS);

        // A gimbal speed request that arrived while one was in flight is re-sent once idle, so the
        // latest speed wins.
        if (setGimbal0RotationSpeed.lastExecutionWasAlreadyInProgress() && !setGimbal0RotationSpeed.inProgress())
            setGimbal0RotationSpeed.execute();

        // A mission restart request waits for the old mission to stop. While it still executes, it
        // is stopped; it is restarted once it has been ended for more than 500 ms. After 2 s the
        // start is issued regardless.
        if (startWaypointMissionRequestTime != 0) {
            if (System.currentTimeMillis() - startWaypointMissionRequestTime > 2000) {
                startWaypointMission.clearFailure();  // if stop was just called, clear failure, because only the start operation will be executed.
                startWaypointMission.execute();
                startWaypointMissionRequestTime = 0;
            } else if (wesm.isWaypointMissionExecuting()) {
                stopWaypoints();
            } else if (System.currentTimeMillis() - wesm.getTimeWaypointMissionEnded() > 500) {
                startWaypointMission.clearFailure();  // if stop was just called, clear failure, because only the start operation will be executed.
                startWaypointMission.execute();
                startWaypointMissionRequestTime = 0;
            }

        }

        videoFeedBitrateTracker.updateVideoFeedBitrateSamplingPeriod();

        // warn when the drone drops below the safe altitude above ground
        if (!Double.isNaN(homeLatitude) && !Double.isNaN(homeLongitude) && !Double.isNaN(latitude) && !Double.isNaN(longitude) && !Double.isNaN(altitude)) {
            double geoidHeight = app.waypointsManager.getReferenceElevation();
            double groundHeight = StaticApp.getInstance().elevationMapManager.getHeight(getDroneLatitude(), getDroneLongitude());
            int optionalAltitude = StaticApp.getInstance().preferences.getLowAltitudePreference();
            // Height above ground is altitude plus the reference elevation minus the terrain
            // height. For example, 50 + 100 - 130 = 20 m, which is below a 30 m preference.
            if (altitude + geoidHeight - groundHeight > optionalAltitude && flying) {
                previouslyFlyingAtSafeAltitude = true;
            } else {
                // The tone sounds only on the transition from above to below the safe height while
                // flying, not on every tick spent low.
                if (flying && previouslyFlyingAtSafeAltitude) {
                    toneG.startTone(36, 2000);
                }
                previouslyFlyingAtSafeAltitude = false;
            }
        } else {
            // Any unknown position resets the state, so regaining position while already low gives
            // no tone.
            previouslyFlyingAtSafeAltitude = false;
        }


        final float cButtonGimbalSpeed = StaticApp.getInstance().preferences.getCButtonGimbalSpeedPreference();
        short[] customButtonFunctionCodes = getCustomButtonFunctions();
        // Press start times are taken on the rising edge, comparing against the previous tick's
        // button state.
        if (c1Pressed && !c1PreviouslyClicked) {
            timec1Pressed = currentTime;
        }
        if (c2Pressed && !c2PreviouslyClicked) {
            timec2Pressed = currentTime;
        }

        // function code 13: a short press toggles the wheel's gimbal axis, a long press recenters the gimbal
        if (customButtonFunctionCodes[0] == 13) {
            // A press shorter than 800 ms is a short press, and its toggle fires on release.
            // Holding longer recenters once per press, because the reset's last execution time is
            // compared with the press time.
            if (currentTime - timec1Pressed < 800) {
                if (c1PreviouslyClicked && !c1Pressed) {
                    // Axis 0 switches to 2, and any other axis switches back to 0.
                    if (getRcGimbalWheelAxis() == 0) {
                        StaticApp.toast(StaticApp.getStr(R.string.left_wheel_yaw_notification));
                        setRcGimbalWheelAxis(2);

                    } else {
                        StaticApp.toast(StaticApp.getStr(R.string.left_wheel_pitch_notification));
                        setRcGimbalWheelAxis(0);

                    }
                }
            } else if (c1Pressed && resetGimbal0.lastTimeExecuted < timec1Pressed) {
                recenterGimbal0();
            }
        }

        if (customButtonFunctionCodes[1] == 13) {
            if (currentTime - timec2Pressed < 800) {
                if (c2PreviouslyClicked && !c2Pressed) {

                    if (getRcGimbalWheelAxis() == 0) {
                        StaticApp.toast(StaticApp.getStr(R.string.left_wheel_yaw_notification));
                        setRcGimbalWheelAxis(2);
                    } else {
                        StaticApp.toast(StaticApp.getStr(R.string.left_wheel_pitch_notification));
                        setRcGimbalWheelAxis(0);
                    }
                }
            } else if (c2Pressed && resetGimbal0.lastTimeExecuted < timec2Pressed) {
                recenterGimbal0();
            }
        }


        // function codes 6 to 9 rotate the gimbal while held, code 1 recenters it
        if (c1Pressed && c2Pressed) {
            if ((customButtonFunctionCodes[0] == 6 || customButtonFunctionCodes[0] == 7 || customButtonFunctionCodes[0] == 8 || customButtonFunctionCodes[0] == 9) && (customButtonFunctionCodes[1] == 6 || customButtonFunctionCodes[1] == 7 || customButtonFunctionCodes[1] == 8 || customButtonFunctionCodes[1] == 9)) {
                if (!c1PreviouslyClicked || !c2PreviouslyClicked)
                    recenterGimbal0();
            }
        } else if (c1Pressed) {
            if (customButtonFunctionCodes[0] == 1) {
                if (!c1PreviouslyClicked) {
                    recenterGimbal0();
                }
            } else if (customButtonFunctionCodes[0] == 6) {
                rotateGimbal0Speed(0, -cButtonGimbalSpeed);
            } else if (customButtonFunctionCodes[0] == 7) {
                rotateGimbal0Speed(0, cButtonGimbalSpeed);
            } else if (customButtonFunctionCodes[0] == 8) {
                rotateGimbal0Speed(cButtonGimbalSpeed, 0);
            } else if (customButtonFunctionCodes[0] == 9) {
                rotateGimbal0Speed(-cButtonGimbalSpeed, 0);
            }
        } else if (c2Pressed) {
            if (customButtonFunctionCodes[1] == 1) {
                if (!c2PreviouslyClicked) {
                    recenterGimbal0();
                }
            } else if (customButtonFunctionCodes[1] == 6) {
                rotateGimbal0Speed(0, -cButtonGimbalSpeed);
            } else if (customButtonFunctionCodes[1] == 7) {
                rotateGimbal0Speed(0, cButtonGimbalSpeed);
            } else if (customButtonFunctionCodes[1] == 8) {
                rotateGimbal0Speed(cButtonGimbalSpeed, 0);
            } else if (customButtonFunctionCodes[1] == 9) {
                rotateGimbal0Speed(-cButtonGimbalSpeed, 0);
            }
        }
        // Releasing a rotate button sends zero speed, otherwise the gimbal would keep turning.
        if (!c1Pressed && c1PreviouslyClicked) {
            if (customButtonFunctionCodes[0] == 6 || customButtonFunctionCodes[0] == 7 || customButtonFunctionCodes[0] == 8 || customButtonFunctionCodes[0] == 9) {
                rotateGimbal0Speed(0, 0);
            }
        }
        if (!c2Pressed && c2PreviouslyClicked) {
            if (customButtonFunctionCodes[1] == 6 || customButtonFunctionCodes[1] == 7 || customButtonFunctionCodes[1] == 8 || customButtonFunctionCodes[1] == 9) {
                rotateGimbal0Speed(0, 0);
            }
        }
        // The previous button states must be saved after every edge check above has read them.
        c1PreviouslyClicked = c1Pressed;
        c2PreviouslyClicked = c2Pressed;

        if (noFlyZonesOverlay.needsNewFlyZoneInformation(getDroneLatitude(), getDroneLongitude())){
            getNoFlyZonesOperation.execute();
        }

        // A video feed or aircraft state failure is reported in preference to the connection
        // status.
        if (feedStatus != null)
            return feedStatus;
        // If no battery information has arrived for BATTERY_TIMEOUT ms, the connection check is
        // run again. Because the time starts at -1, this also happens until the first battery
        // reading arrives.
        if (connectOp.successful() && System.currentTimeMillis() - lastBatteryInfoTime > BATTERY_TIMEOUT) {
            connectOp.execute();
        }
        return connectOp.getNameAndStatus();
    }


}
