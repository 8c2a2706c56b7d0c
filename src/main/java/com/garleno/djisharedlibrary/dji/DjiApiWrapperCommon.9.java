package com.garleno.djisharedlibrary.dji;

import android.graphics.PointF;
import android.graphics.RectF;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.hud.HudInfo;
import dji.common.camera.ThermalAreaTemperatureAggregations;
import dji.common.camera.ThermalMeasurementMode;
import dji.common.error.DJIError;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.media.MediaFile;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Base for DJI products. It holds gimbal operations, thermal metering targets and the no-fly-zone
 * overlay, and puts all thermal readings into one shared hudInfo.
 */
public abstract class DjiApiWrapperCommon extends Drone {

    private double pitch = 0, roll = 0, yaw = 0;
    BaseProduct djiProduct = null;

    /**
     * Time in milliseconds from System.currentTimeMillis(). It is 0 until a gimbal command that
     * moves the gimbal has been issued.
     */
    long lastTimeGimbalWasMoving = 0;

    private GimbalMode gimbal0Mode = GimbalMode.UNKNOWN;

    public final HudInfo hudInfo = new HudInfo();

    /**
     * Reads or writes the thermal measurement mode of the camera at index 1. A get whose value is
     * ready at once completes synchronously, and one answered by the camera returns IN_PROGRESS.
     */
    private GetSetOperations<ThermalMeasurementMode> getSetCamera1ThermalMeasurementMode = new GetSetOperations<ThermalMeasurementMode>("Camera 1 Thermal Measurement Mode") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (null != camera) {
                if (camera.isThermalCamera()) {
                    camera.getThermalMeasurementMode(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                }
                else {
                    // A non-thermal camera reports DISABLED rather than null, so null here always
                    // means there is no camera at index 1.
                    getCallback.onSuccess(ThermalMeasurementMode.DISABLED);
                    return Operation.ReturnValue.SUCCESS;
                }
            }
            // With no camera, the get still completes synchronously, with a null value.
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }

        @Override
        Operation.ReturnValue setImplementation(ThermalMeasurementMode thermalMeasurementMode) {
            Camera camera = getCamera(1);
            if (null != camera) {
                camera.setThermalMeasurementMode(thermalMeasurementMode, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            // With no camera, nothing is sent and the set still reports success, without
            // setCallback being invoked.
            return Operation.ReturnValue.SUCCESS;
        }

        @Override
        public void onSuccessfulGet() {
            // Reading camera 1's measurement mode invalidates camera 1's area target, so the area
            // is read again under the new mode. Only camera 1 is affected.
            getSetCamera1ThermalAreaMeteringTarget.invalidate();
            updateHudInfoThermalMeasurementMode();
        }
    };

    /**
     * Spot metering target of camera 0. The value is null when the camera is missing or not
     * thermal.
     */
    private GetSetOperations<PointF> getSetCamera0ThermalSpotMeteringTarget = new GetSetOperations<PointF>("Camera 0 Thermal Spot Metering Target") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (null != camera) {
                if (camera.isThermalCamera()) {
                    camera.getThermalSpotMeteringTargetPoint(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                }
                // A non-thermal camera has no spot target, so null is reported. The temperature
                // callbacks then fall back to 0.5, 0.5.
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }

        @Override
        Operation.ReturnValue setImplementation(PointF thermalSpotMeteringTargetPoint) {
            Camera camera = getCamera(0);
            if (null != camera) {
                camera.setThermalSpotMeteringTargetPoint(thermalSpotMeteringTargetPoint, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    private GetSetOperations<PointF> getSetCamera1ThermalSpotMeteringTarget = new GetSetOperations<PointF>("Camera 1 Thermal Spot Metering Target") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (null != camera) {
                if (camera.isThermalCamera()) {
                    camera.getThermalSpotMeteringTargetPoint(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                }
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }

        @Override
        Operation.ReturnValue setImplementation(PointF thermalSpotMeteringTargetPoint) {
            Camera camera = getCamera(1);
            if (null != camera) {
                camera.setThermalSpotMeteringTargetPoint(thermalSpotMeteringTargetPoint, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    /**
     * Area metering target of camera 0. The value is null when the camera is missing or not
     * thermal.
     */
    private GetSetOperations<RectF> getSetCamera0ThermalAreaMeteringTarget = new GetSetOperations<RectF>("Camera 0 Thermal Area Metering Target") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (null != camera) {
                if (camera.isThermalCamera()) {
                    camera.getThermalMeteringArea(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                }
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }

        @Override
        Operation.ReturnValue setImplementation(RectF area) {
            Camera camera = getCamera(0);
            if (null != camera) {
                camera.setThermalMeteringArea(area, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    private GetSetOperations<RectF> getSetCamera1ThermalAreaMeteringTarget = new GetSetOperations<RectF>("Camera 1 Thermal Area Metering Target") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (null != camera) {
                if (camera.isThermalCamera()) {
                    camera.getThermalMeteringArea(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                }
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }

        @Override
        Operation.ReturnValue setImplementation(RectF area) {
            Camera camera = getCamera(1);
            if (null != camera) {
                camera.setThermalMeteringArea(area, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    private Camera.TemperatureDataCallback camera0SpotTemperatureDataCallback = new Camera.TemperatureDataCallback() {
        public void onUpdate(float spotTemperature) {
            // Both cameras' spot callbacks write the same hudInfo fields, so whichever camera
            // reported last is what the HUD shows.
            hudInfo.spotTemperature = spotTemperature;
            PointF target = getSetCamera0ThermalSpotMeteringTarget.get();
            if (null != target) {
                hudInfo.spotTemperatureTargetX = target.x;
                hudInfo.spotTemperatureTargetY = target.y;
            }
            else {
                // With no known target, the marker goes to 0.5, 0.5 so it does not keep a position
                // left over from an earlier target.
                hudInfo.spotTemperatureTargetX = 0.5f;
                hudInfo.spotTemperatureTargetY = 0.5f;
            }
        }
    };

    private Camera.TemperatureDataCallback camera1SpotTemperatureDataCallback = new Camera.TemperatureDataCallback() {
        public void onUpdate(float spotTemperature) {
            hudInfo.spotTemperature = spotTemperature;
            PointF target = getSetCamera1ThermalSpotMeteringTarget.get();
            if (null != target) {
                hudInfo.spotTemperatureTargetX = target.x;
                hudInfo.spotTemperatureTargetY = target.y;
            }
            else {
                hudInfo.spotTemperatureTargetX = 0.5f;
                hudInfo.spotTemperatureTargetY = 0.5f;
            }
        }
    };

    private ThermalAreaTemperatureAggregations.Callback camera0AreaTemperatureCallback = new ThermalAreaTemperatureAggregations.Callback() {
        @Override
        public void onUpdate(ThermalAreaTemperatureAggregations areaTemperatureAggregations) {
            // Both cameras' area callbacks share these hudInfo fields, so the most recent update
            // from either camera wins.
            hudInfo.averageAreaTemperature = areaTemperatureAggregations.getAverageAreaTemperature();
            hudInfo.minAreaTemperature = areaTemperatureAggregations.getMinAreaTemperature();
            hudInfo.maxAreaTemperature = areaTemperatureAggregations.getMaxAreaTemperature();
            RectF area = getSetCamera0ThermalAreaMeteringTarget.get();
            if (null != area) {
                hudInfo.areaLeftBoundary = area.left;
                hudInfo.areaRightBoundary = area.right;
                hudInfo.areaBottomBoundary = area.bottom;
                hudInfo.areaTopBoundary = area.top;
                float areaWidth = area.right - area.left;
                float areaHeight = area.bottom - area.top;
                // Camera 0 reports the extreme points relative to the metering area, so they are
                // scaled by the area size and shifted by its corner. For example, left 0.2 and
                // right 0.6 with a reported x of 0.5 gives 0.5 * 0.4 + 0.2 = 0.4.
                hudInfo.minAreaTemperaturePointX = areaTemperatureAggregations.getMinTemperaturePoint().x * areaWidth + area.left;
                hudInfo.minAreaTemperaturePointY = areaTemperatureAggregations.getMinTemperaturePoint().y * areaHeight + area.top;
                hudInfo.maxAreaTemperaturePointX = areaTemperatureAggregations.getMaxTemperaturePoint().x * areaWidth + area.left;
                hudInfo.maxAreaTemperaturePointY = areaTemperatureAggregations.getMaxTemperaturePoint().y * areaHeight + area.top;
            }
            else {
                // With no known area, the box collapses to the single point 0.5 and the
                // extreme-point markers sit on it.
                hudInfo.areaLeftBoundary = 0.5f;
                hudInfo.areaRightBoundary = 0.5f;
                hudInfo.areaBottomBoundary = 0.5f;
                hudInfo.areaTopBoundary = 0.5f;
                hudInfo.minAreaTemperaturePointX = 0.5f;
                hudInfo.minAreaTemperaturePointY = 0.5f;
                hudInfo.maxAreaTemperaturePointX = 0.5f;
                hudInfo.maxAreaTemperaturePointY = 0.5f;
            }
        }
    };

    private ThermalAreaTemperatureAggregations.Callback camera1AreaTemperatureCallback = new ThermalAreaTemperatureAggregations.Callback() {
        @Override
        public void onUpdate(ThermalAreaTemperatureAggregations areaTemperatureAggregations) {
            hudInfo.averageAreaTemperature = areaTemperatureAggregations.getAverageAreaTemperature();
            hudInfo.minAreaTemperature = areaTemperatureAggregations.getMinAreaTemperature();
            hudInfo.maxAreaTemperature = areaTemperatureAggregations.getMaxAreaTemperature();
            RectF area = getSetCamera1ThermalAreaMeteringTarget.get();
            if (null != area) {
                hudInfo.areaLeftBoundary = area.left;
                hudInfo.areaRightBoundary = area.right;
                hudInfo.areaBottomBoundary = area.bottom;
                hudInfo.areaTopBoundary = area.top;
                // Camera 1's extreme points are divided by 10000 and not shifted by the area, so a
                // reported x of 2500 becomes 0.25 whatever the area is. Keep this separate from
                // the camera 0 mapping.
                hudInfo.minAreaTemperaturePointX = areaTemperatureAggregations.getMinTemperaturePoint().x / 10000.0f;
                hudInfo.minAreaTemperaturePointY = areaTemperatureAggregations.getMinTemperaturePoint().y / 10000.0f;
                hudInfo.maxAreaTemperaturePointX = areaTemperatureAggregations.getMaxTemperaturePoint().x / 10000.0f;
                hudInfo.maxAreaTemperaturePointY = areaTemperatureAggregations.getMaxTemperaturePoint().y / 10000.0f;
            }
            else {
                hudInfo.areaLeftBoundary = 0.5f;
                hudInfo.areaRightBoundary = 0.5f;
                hudInfo.areaBottomBoundary = 0.5f;
                hudInfo.areaTopBoundary = 0.5f;
                hudInfo.minAreaTemperaturePointX = 0.5f;
                hudInfo.minAreaTemperaturePointY = 0.5f;
                hudInfo.maxAreaTemperaturePointX = 0.5f;
                hudInfo.maxAreaTemperaturePointY = 0.5f;
            }
        }
    };

    public List<MediaFile> mediaFiles0 = null, mediaFiles1 = null;

    private boolean list0IsUpToDate = false, list1IsUpToDate = false;

    ////////////////////////////////////////////// Gimbal Operations ////////////////////////////////////////////////

    private Operation resetGimbal0 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_reset_gimbal_0)) {
        DJIError result = null;
        @Override
        ReturnValue implementation() {
            // djiProduct must be a non-null Aircraft here, or the cast or the getGimbals call
            // throws.
            ListIterator<Gimbal> it = ((Aircraft) djiProduct).getGimbals().listIterator();
            while (it.hasNext()) {
                Gimbal gimbal = it.next();
                if (gimbal.getIndex() == 0) {
                    gimbal.reset(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            result = error;
                            executeCallback();
                        }
                    });
                    // A reset moves the gimbal, so the movement time is recorded as soon as the
                    // reset is issued, before its result arrives.
                    lastTimeGimbalWasMoving = System.currentTimeMillis();
                    return ReturnValue.IN_PROGRESS;
                }
            }
            return ReturnValue.SUCCESS;
        }

        @Override
        ReturnValue callbackImplementation() {
            // A null DJIError means the gimbal command succeeded.
            if (null == result) return ReturnValue.SUCCESS;
            setFailureDescription(result.getDescription());
            return ReturnValue.FAILURE;
        }
    };

    private Operation calibrateGimbal0 = new Operation("Calibrate Gimbal 0") {
        DJIError result = null;
        @Override
        ReturnValue implementation() {
            ListIterator<Gimbal> it = ((Aircraft) djiProduct).getGimbals().listIterator();
            while (it.hasNext()) {
                Gimbal gimbal = it.next();
                if (gimbal.getIndex() == 0) {
                    gimbal.startCalibration(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            // The error is stored before executeCallback so that
                            // callbackImplementation sees this call's result.
                            result = error;
                            executeCallback();
                        }
                    });
                    return ReturnValue.IN_PROGRESS;
                }
            }
            return ReturnValue.SUCCESS;
        }

        @Override
        ReturnValue callbackImplementation() {
            if (null == result) {
                // The user is notified by toast of both outcomes, not only through the failure
                // description.
                StaticApp.toast("Gimbal successfully calibrated");
                return ReturnValue.SUCCESS;
            }
            StaticApp.toast("Gimbal calibration failed: " + result.getDescription());
            setFailureDescription(result.getDescription());
            return ReturnValue.FAILURE;
        }
    };

    /**
     * These values are read when setGimbal0RotationSpeed runs, so they must be set before it is
     * queued. Until then they stay 0.
     */
    private long lastTimeGimbalExplicitlyControlled = 0;
    private float gimbal0PitchSpeedToSet = 0, gimbal0YawSpeedToSet = 0;
    private Operation setGimbal0RotationSpeed = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_gimbal_0_rotation_speed)) {
        DJIError result;

        @Override
        ReturnValue implementation() {
            // The gimbal is switched to YAW_FOLLOW before rotating whenever the tracked mode
            // differs.
            if (gimbal0Mode != GimbalMode.YAW_FOLLOW) setGimbal0ModeYawFollow();
            ListIterator<Gimbal> it = ((Aircraft) djiProduct).getGimbals().listIterator();
            while (it.hasNext()) {
                Gimbal gimbal = it.next();
                if (gimbal.getIndex() == 0) {
                    // The speeds are sent as a RELATIVE_ANGLE rotation with time 1, so each run
                    // asks for an offset of that size from the current angle.
                    gimbal.rotate(new Rotation.Builder()
                                    .mode(RotationMode.RELATIVE_ANGLE)
                                    .pitch(gimbal0PitchSpeedToSet *1.0f)
                                    .roll(0)
                                    .yaw(gimbal0YawSpeedToSet *1.0f)
                                    .time(1)
                                    .build()
                            , new CommonCallbacks.CompletionCallback() {
                                @Override
                                public void onResult(DJIError error) {
                                    result = error;
                                    executeCallback();
                                }
                            });
                    // Only a nonzero speed counts as movement, so a zero-speed stop command does
                    // not push lastTimeGimbalWasMoving forward.
                    if (gimbal0PitchSpeedToSet != 0 || gimbal0YawSpeedToSet != 0) lastTimeGimbalWasMoving = System.currentTimeMillis();
                    return ReturnValue.IN_PROGRESS;
                }
            }
            // Unlike reset, calibrate and set-mode, which report success when no gimbal has index
            // 0, rotation reports failure.
            setFailureDescription("No Gimbal 0");
            return ReturnValue.FAILURE;
        }

        @Override
        ReturnValue callbackImplementation() {
            if (null == result) return ReturnValue.SUCCESS;
            setFailureDescription(result.getDescription());
            return ReturnValue.FAILURE;
        }
    };

    /**
     * The mode is read when setGimbal0Mode runs, not when it is queued. It defaults to YAW_FOLLOW.
     */
    private GimbalMode gimbal0ModeToSet = GimbalMode.YAW_FOLLOW;
    private Operation setGimbal0Mode = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_gimbal_0_mode)) {
        DJIError result;

        @Override
        ReturnValue implementation() {
            ListIterator<Gimbal> it = ((Aircraft) djiProduct).getGimbals().listIterator();
            while (it.hasNext()) {
                Gimbal gimbal = it.next();
                if (gimbal.getIndex() == 0) {
                    gimbal.setMode(gimbal0ModeToSet, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError error) {
                            result = error;
                            executeCallback();
                        }
                    });
                    return ReturnValue.SUCCESS;
                }
            }
            return ReturnValue.SUCCESS;
        }

        @Override
        ReturnValue callbackImplementation() {
            if (null == result) return ReturnValue.SUCCESS;
            setFailureDescription(result.getDescription());
            return ReturnValue.FAILURE;
        }
    };

    /**
     * No Fly Zones
     */
    public NoFlyZoneOverlay noFlyZonesOverlay = new NoFlyZoneOverlay();

    /**
     * Fetches the fly zones around the drone and hands them to noFlyZonesOverlay before the
     * operation completes.
     */
    private Operation getNoFlyZonesOperation = new Operation("Get No Fly Zones around Drone") {

        CommonCallbacks.CompletionCallbackWith<ArrayList<FlyZoneInformation>> djiCallback = new CommonCallbacks.CompletionCallbackWith<ArrayList<FlyZoneInformation>>() {
            @Override
            public void onSuccess(ArrayList<FlyZoneInformation> flyZoneInformationList) {
                // The overlay is centred on the drone position read when the response arrives, not
                // when the request was made.
                noFlyZonesOverlay.setNewFlyZoneInformation(flyZoneInformationList, getDroneLatitude(), getDroneLongitude());
                executeCallback();
            }

            @Override
            public void onFailure(DJIError djiError) {
                // Failures go through the second callback path, which always reports FAILURE.
                // Success goes through the first path, which always reports SUCCESS.
                executeCallback2();
            }
        };

        @Override
        ReturnValue implementation() {
            DJISDKManager.getInstance().getFlyZoneManager().getFlyZonesInSurroundingArea(djiCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue callback2Implementation() {
            return ReturnValue.FAILURE;
        }

        @Override
        ReturnValue callbackImplementation() {
            return ReturnValue.SUCCESS;
        }
    };

}
