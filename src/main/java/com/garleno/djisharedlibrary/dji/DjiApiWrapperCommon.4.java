package com.garleno.djisharedlibrary.dji;

import com.garleno.djisharedlibrary.DjiStaticApp;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.GimbalAxis;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.Compass;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.mission.MissionControl;
import dji.sdk.remotecontroller.RemoteController;

/**
 * Wraps DJI SDK components as Operation and GetSetOperations objects. The component fields start
 * null and must be assigned before any operation runs, because most implementations call them
 * without a null check.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    final WaypointsExecutionStateManager wesm = new WaypointsExecutionStateManager();

    BaseProduct djiProduct = null;
    RemoteController remoteController = null;
    FlightController flightController = null;
    MissionControl missionControl = null;
    AirLink airLink = null;
    Compass compass = null;

    private float cruiseSpeed = 0.5f;
    private double latitudeCorrection = 0;
    private double longitudeCorrection = 0;
    double uploadProgress = 0;

    /**
     * Runs in three stages: build, load and upload the mission, then wait for readiness and start
     * it, then report the start result to wesm. Each stage ends with IN_PROGRESS until the SDK
     * callback arrives.
     */
    private Operation startWaypointMission = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_waypoint_mission)) {

        // Filled in by the SDK completion callbacks just before executeCallback() and
        // executeCallback2(). A null value means that step succeeded.
        DJIError uploadMissionResult;
        DJIError startingMissionResult;
        @Override
        ReturnValue implementation() {
            // Returns null when wesm has nothing to fly. That path fails without calling
            // waypointMissionFailedToStart, unlike every failure after a mission is built.
            WaypointMission mission = wesm.buildWaypointMission(getDroneLatitude(), getDroneLongitude(), latitudeCorrection, longitudeCorrection, cruiseSpeed);
            if(mission == null) {
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_no_waypoints_to_upload));
                return ReturnValue.FAILURE;
            } else {
                // Cleared before loading so that progress left from an earlier upload is not shown
                // for this one.
                uploadProgress = 0;
                DJIError e = missionControl.getWaypointMissionOperator().loadMission(mission);
                if(e != null) {
                    setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_error_loading_mission, e.toString()));
                    // Each failure after a mission has been built reports
                    // waypointMissionFailedToStart, and the only success path reports
                    // waypointMissionSuccessfullyStarted. So wesm hears one outcome per attempt
                    // that reaches loadMission.
                    wesm.waypointMissionFailedToStart();
                    return ReturnValue.FAILURE;
                }
            }
            // Upload runs asynchronously. The callback stores its error and hands control to
            // callbackImplementation.
            setInProgressStatusDescription(StaticApp.getStr(R.string.dji_api_wrapper_uploading_mission));
            missionControl.getWaypointMissionOperator().uploadMission(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    uploadMissionResult = djiError;
                    executeCallback();
                }
            });
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue callbackImplementation() {
            if(uploadMissionResult == null) {

                // Wait up to 20 seconds for the mission to become ready to execute
                setInProgressStatusDescription(StaticApp.getStr(R.string.dji_api_wrapper_waiting_for_mission_to_ready));
                int i;
                // Checks the state before each 500 ms sleep, so a mission that is already ready
                // starts at once. The loop stops after at most 40 sleeps (20 * 1000 / 500).
                // startMission is called even if the state never reached READY_TO_EXECUTE, and any
                // error it returns fails the operation in callback2Implementation.
                for(i = 0; missionControl.getWaypointMissionOperator().getCurrentState() != WaypointMissionState.READY_TO_EXECUTE && i < 20*1000; i+=500) {
                    try { Thread.sleep(500); } catch(InterruptedException e) {}
                }

                setInProgressStatusDescription(StaticApp.getStr(R.string.dji_api_wrapper_starting_mission));
                // The second asynchronous step. Its result is handled in callback2Implementation
                // through executeCallback2().
                missionControl.getWaypointMissionOperator().startMission(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        startingMissionResult = djiError;
                        executeCallback2();
                    }
                });
                return ReturnValue.IN_PROGRESS;
            } else {
                // Upload errors are reported with toString(), while start errors below use
                // getDescription(), so the two failure messages differ in form.
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_error_uploading_mission, uploadMissionResult.toString()));
                wesm.waypointMissionFailedToStart();
                return ReturnValue.FAILURE;
            }
        }

        @Override
        ReturnValue callback2Implementation() {
            if(startingMissionResult == null) {
                wesm.waypointMissionSuccessfullyStarted();
                return ReturnValue.SUCCESS;
            } else {
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_error_starting_mission, startingMissionResult.getDescription()));
                wesm.waypointMissionFailedToStart();
                return ReturnValue.FAILURE;
            }
        }
    };

    private Operation stopWaypointMission = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_waypoint_mission)) {

        DJIError stopResult;
        @Override
        ReturnValue implementation() {
            missionControl.getWaypointMissionOperator().stopMission(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    stopResult = djiError;
                    executeCallback();
                }
            });
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue callbackImplementation() {
            // A null result from stopMission means the mission stopped, so wesm is told it is no
            // longer executing.
            if(stopResult == null) {
                wesm.waypointMissionStoppedExecuting();
                return ReturnValue.SUCCESS;
            } else if(stopResult.toString().equals("The command is not supported in current state.")) {
                wesm.waypointMissionStoppedExecuting();
                return ReturnValue.SUCCESS;
            } else {
                // Any other stop error leaves wesm untouched and fails with the SDK's message.
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_error_stopping_mission, stopResult.toString()));
                return ReturnValue.FAILURE;
            }
        }
    };

    /**
     * Each get and set hands the SDK the shared getCallback or setCallback and returns
     * IN_PROGRESS. The value or error arrives later through those callbacks.
     */
    private GetSetOperations<ConnectionFailSafeBehavior> getSetLostLinkProcedure = new GetSetOperations<ConnectionFailSafeBehavior>(StaticApp.getStr(R.string.dji_api_wrapper_lost_link_procedure)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getConnectionFailSafeBehavior(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(ConnectionFailSafeBehavior lostLinkProcedure) {
            flightController.setConnectionFailSafeBehavior(lostLinkProcedure, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<Boolean> getSetSmartRthEnabled = new GetSetOperations<Boolean>(StaticApp.getStr(R.string.dji_api_wrapper_smart_rth_enabled)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getSmartReturnToHomeEnabled(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(Boolean isSmartRthEnabled) {
            flightController.setSmartReturnToHomeEnabled(isSmartRthEnabled, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<Integer> getSetLowBatteryWarningThreshold = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_low_battery_warning_threshold)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getLowBatteryWarningThreshold(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(Integer percentRemaining) {
            flightController.setLowBatteryWarningThreshold(percentRemaining, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<Integer> getSetCriticalBatteryWarningThreshold = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_critical_battery_warning_threshold)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getSeriousLowBatteryWarningThreshold(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(Integer percentRemaining) {
            flightController.setSeriousLowBatteryWarningThreshold(percentRemaining, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<Integer> getSetMinGoHomeAltitude = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_min_go_home_altitude)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getGoHomeHeightInMeters(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(Integer minGoHomeAltitude) {
            if(minGoHomeAltitude < 20) {
                minGoHomeAltitude = 20;
            }
            // The lower bound is applied first, so if maxMaxFlightAltitude were below 20, the
            // upper bound wins. For example, 5 becomes 20, and 900 with a maxMaxFlightAltitude of
            // 500 becomes 500. A null argument throws NullPointerException on unboxing at the
            // first comparison.
            if(minGoHomeAltitude > DjiStaticApp.getInstance().maxMaxFlightAltitude) {
                minGoHomeAltitude = DjiStaticApp.getInstance().maxMaxFlightAltitude;
            }
            flightController.setGoHomeHeightInMeters(minGoHomeAltitude, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<Integer> getSetMaxFlightAltitude = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_max_flight_altitude)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getMaxFlightHeight(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(Integer maxFlightAltitude) {
            // Same bounds as the go-home height: at least 20 and at most maxMaxFlightAltitude,
            // with the upper bound winning if the two conflict. For example, 0 becomes 20.
            if(maxFlightAltitude < 20) {
                maxFlightAltitude = 20;
            }
            if(maxFlightAltitude > DjiStaticApp.getInstance().maxMaxFlightAltitude) {
                maxFlightAltitude = DjiStaticApp.getInstance().maxMaxFlightAltitude;
            }
            flightController.setMaxFlightHeight(maxFlightAltitude, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<Integer> getSetMaxFlightRadius = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_max_flight_radius)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getMaxFlightRadius(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(Integer maxFlightRadius) {
            // Clamped to 15..8000 before sending. For example, 10 becomes 15 and 9000 becomes
            // 8000. A null argument throws NullPointerException on unboxing.
            if(maxFlightRadius < 15) {
                maxFlightRadius = 15;
            }
            if(maxFlightRadius > 8000) {
                maxFlightRadius = 8000;
            }
            flightController.setMaxFlightRadius(maxFlightRadius, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<Boolean> getSetMaxFlightRadiusEnabled = new GetSetOperations<Boolean>(StaticApp.getStr(R.string.dji_api_wrapper_max_flight_radius_enabled)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getMaxFlightRadiusLimitationEnabled(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(Boolean isMaxFlightRadiusEnabled) {
            flightController.setMaxFlightRadiusLimitationEnabled(isMaxFlightRadiusEnabled, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<String> getSetProductName = new GetSetOperations<String>(StaticApp.getStr(R.string.dji_api_wrapper_product_name)) {
        @Override
        ReturnValue getImplementation() {
            djiProduct.getName(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(String name) {
            if(name != null) {
                djiProduct.setName(name, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Read-only: only getImplementation is provided, and the value arrives through getCallback.
     */
    private GetOperation<String> getFlightControllerFirmwareVersion = new GetOperation<String>(StaticApp.getStr(R.string.dji_api_wrapper_flight_controller_firmware_version)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getFirmwareVersion(getCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetOperation<String> getFlightControllerSerialNumber = new GetOperation<String>(StaticApp.getStr(R.string.dji_api_wrapper_flight_controller_serial_number)) {
        @Override
        ReturnValue getImplementation() {
            flightController.getSerialNumber(getCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<String> getSetRemoteControllerName = new GetSetOperations<String>(StaticApp.getStr(R.string.dji_api_wrapper_remote_controller_name)) {
        @Override
        ReturnValue getImplementation() {
            remoteController.getName(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(String name) {
            if(name != null) {
                // Only the first 6 characters are sent. For example, "ABCDEFGH" is set as
                // "ABCDEF", while names of 6 or fewer characters go through unchanged.
                if(name.length() > 6) {
                    remoteController.setName(name.substring(0, 6), setCallback);
                } else {
                    remoteController.setName(name, setCallback);
                }
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };

    private GetOperation<String> getRemoteControllerFirmwareVersion = new GetOperation<String>(StaticApp.getStr(R.string.dji_api_wrapper_remote_controller_firmware_version)) {
        @Override
        ReturnValue getImplementation() {
            remoteController.getFirmwareVersion(getCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private StringBuilder diagnosticsSB = new StringBuilder();
    private GetOperation<String> getRemoteControllerSerialNumber = new GetOperation<String>(StaticApp.getStr(R.string.dji_api_wrapper_remote_controller_serial_number)) {
        @Override
        ReturnValue getImplementation() {
            remoteController.getSerialNumber(getCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetSetOperations<CustomButtonTags> getSetCustomButtonFunctions = new GetSetOperations<CustomButtonTags>(StaticApp.getStr(R.string.dji_api_wrapper_custom_button_functions)) {
        @Override
        ReturnValue getImplementation() {
            remoteController.getCustomButtonTags(getCallback);
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue setImplementation(CustomButtonTags customButtonTags) {
            remoteController.setCustomButtonTags(customButtonTags, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    GetSetOperations<GimbalAxis> getSetControllerWheelGimbalAxis = null;
    GetSetOperations<Integer> getSetControllerWheelCoefficient = null;

    private GetOperation<String> getAirlinkFirmwareVersion = new GetOperation<String>(StaticApp.getStr(R.string.dji_api_wrapper_airlink_firmware_version)) {
        @Override
        ReturnValue getImplementation() {
            airLink.getFirmwareVersion(getCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private GetOperation<String> getAirlinkSerialNumber = new GetOperation<String>(StaticApp.getStr(R.string.dji_api_wrapper_airlink_serial_number)) {
        @Override
        ReturnValue getImplementation() {
            airLink.getSerialNumber(getCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };

    private Operation startCompassCalibration = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_compass_calibration)) {

        DJIError result;

        @Override
        ReturnValue implementation() {
            compass.startCalibration(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    result = djiError;
                    executeCallback();
                }
            });
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue callbackImplementation() {
            // A null DJIError from startCalibration means calibration began. Otherwise the SDK
            // description becomes the failure text.
            if(result == null) {
                return ReturnValue.SUCCESS;
            }
            setFailureDescription(result.getDescription());
            return ReturnValue.FAILURE;
        }
    };

    private Operation stopCompassCalibration = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_compass_calibration)) {

        DJIError result;

        @Override
        ReturnValue implementation() {
            compass.stopCalibration(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    result = djiError;
                    executeCallback();
                }
            });
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue callbackImplementation() {
            // A null DJIError means calibration was stopped. Otherwise the SDK description becomes
            // the failure text.
            if(result == null) {
                return ReturnValue.SUCCESS;
            }
            setFailureDescription(result.getDescription());
            return ReturnValue.FAILURE;
        }
    };

    private Operation startImuCalibration = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_imu_calibration)) {

        DJIError result;

        @Override
        ReturnValue implementation() {
            flightController.startIMUCalibration(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    result = djiError;
                    executeCallback();
                }
            });
            return ReturnValue.IN_PROGRESS;
        }

        @Override
        ReturnValue callbackImplementation() {
            // A null DJIError means IMU calibration started. Any error fails with the SDK
            // description.
            if(result == null) {
                return ReturnValue.SUCCESS;
            }
            setFailureDescription(result.getDescription());
            return ReturnValue.FAILURE;
        }
    };

    /**
     * If no camera exists at index 0, both get and set return SUCCESS without calling the SDK. A
     * missing camera is therefore not reported as a failure.
     */
    private GetSetOperations<SettingsDefinitions.ExposureMode> getSetCamera0ExposureMode = new GetSetOperations<SettingsDefinitions.ExposureMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_exposure_mode)) {
        @Override
        ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.getExposureMode(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }

        @Override
        ReturnValue setImplementation(SettingsDefinitions.ExposureMode exposureMode) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setExposureMode(exposureMode, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Same as camera 0, but for index 1. A product with a single camera makes both calls succeed
     * without doing anything.
     */
    private GetSetOperations<SettingsDefinitions.ExposureMode> getSetCamera1ExposureMode = new GetSetOperations<SettingsDefinitions.ExposureMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_exposure_mode)) {
        @Override
        ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.getExposureMode(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }

        @Override
        ReturnValue setImplementation(SettingsDefinitions.ExposureMode exposureMode) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setExposureMode(exposureMode, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
}
