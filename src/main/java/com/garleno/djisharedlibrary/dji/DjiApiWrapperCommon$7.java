package com.garleno.djisharedlibrary.dji;

import android.util.Log;

import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;

import dji.common.error.DJIError;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecuteState;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.List;

/**
 * Connection operation. The first run asks the SDK to start connecting. Later runs re-acquire
 * every subsystem and re-register the wrapper's callbacks on each one.
 */
class DjiApiWrapperCommon$7 extends Operation {

    final DjiApiWrapperCommon wrapper;

    DjiApiWrapperCommon$7(DjiApiWrapperCommon wrapper, String identifier) {
        super(identifier);
        this.wrapper = wrapper;
    }

    WaypointMissionOperatorListener preparationProgressHandler = new WaypointMissionOperatorListener() {
        @Override
        public void onDownloadUpdate(WaypointMissionDownloadEvent downloadEvent) {
        }

        @Override
        public void onUploadUpdate(WaypointMissionUploadEvent uploadEvent) {
            // Any exception thrown while reading the event is swallowed, so the previous progress
            // and status stay in place.
            try {
                // uploadedWaypointIndex is zero-based, so adding 1 gives waypoints sent. For
                // example, index 4 of 10 gives 5/10 = 0.5, shown as 50 percent. Despite the names,
                // these count waypoints, not bytes.
                int uploadedBytes = uploadEvent.getProgress().uploadedWaypointIndex + 1;
                int numBytes = uploadEvent.getProgress().totalWaypointCount;
                wrapper.uploadProgress = (double) uploadedBytes / numBytes;
                String statusMessage = StaticApp.getStr(R.string.dji_api_wrapper_uploading_mission_percent, (int) (wrapper.uploadProgress * 100.0));
                setInProgressStatusDescription(statusMessage);
            } catch (Exception e) {
            }
        }

        @Override
        public void onExecutionUpdate(WaypointMissionExecutionEvent executionEvent) {
            // Every execution event is counted, including those whose state maps to no waypoint.
            ++wrapper.numWaypointMissionExecutionUpdates;
            // Compute parameters
            WaypointExecutionProgress progress = executionEvent.getProgress();
            // -1 means no waypoint applies. It stays -1 for PAUSED and for any state not listed
            // below.
            int waypointIndex = -1;
            boolean droneIsClimbing = false;
            if (progress.executeState == WaypointMissionExecuteState.INITIALIZING) {
                waypointIndex = 0;
            } else if (progress.executeState == WaypointMissionExecuteState.MOVING || progress.executeState == WaypointMissionExecuteState.CURVE_MODE_MOVING) {
                waypointIndex = progress.targetWaypointIndex;
            } else if (progress.executeState == WaypointMissionExecuteState.CURVE_MODE_TURNING
                    || progress.executeState == WaypointMissionExecuteState.BEGIN_ACTION
                    || progress.executeState == WaypointMissionExecuteState.DOING_ACTION
                    || progress.executeState == WaypointMissionExecuteState.FINISHED_ACTION) {
                // While turning or running actions, the target is treated as reached, so the
                // following index is reported and droneIsClimbing is set.
                waypointIndex = progress.targetWaypointIndex + 1;
                droneIsClimbing = true;
            } else if (progress.executeState == WaypointMissionExecuteState.RETURN_TO_FIRST_WAYPOINT) {
                waypointIndex = progress.targetWaypointIndex;
            } else if (progress.executeState == WaypointMissionExecuteState.PAUSED) {
                waypointIndex = -1;
            }

            wrapper.wesm.waypointMissionExecutionUpdate(waypointIndex, droneIsClimbing, wrapper.getDroneLatitude(), wrapper.getDroneLongitude(), wrapper.altitude);
        }

        @Override
        public void onExecutionStart() {
            wrapper.wesm.waypointMissionSuccessfullyStarted();
        }

        @Override
        public void onExecutionFinish(DJIError djiError) {
            wrapper.wesm.waypointMissionStoppedExecuting();
        }
    };

    FlightController.OnboardSDKDeviceDataCallback djiReceiveDataCallback = new FlightController.OnboardSDKDeviceDataCallback() {
        @Override
        public void onReceive(final byte[] bytes) {
            // Null payloads are dropped without being counted.
            if (bytes != null) {
                ++wrapper.numMessagesReceivedFromOES;

                long curTime = System.currentTimeMillis();
                // Once more than 1000 ms have passed, the current window's totals become the
                // previous window's and a new window starts now. The message that closes a window
                // counts toward the new one.
                if (curTime - wrapper.currentTimePeriodStartTime > 1000) {
                    wrapper.previousTimePeriodMs = curTime - wrapper.currentTimePeriodStartTime;
                    wrapper.previousTimePeriodBytesReceived = wrapper.currentTimePeriodBytesReceived;
                    wrapper.previousTimePeriodNumMessagesReceived = wrapper.currentTimePeriodNumMessagesReceived;
                    wrapper.currentTimePeriodStartTime = curTime;
                    wrapper.currentTimePeriodBytesReceived = 0;
                    wrapper.currentTimePeriodNumMessagesReceived = 0;
                }
                ++wrapper.currentTimePeriodNumMessagesReceived;
                wrapper.currentTimePeriodBytesReceived += bytes.length;

                wrapper.receivedData.add(bytes);
            }
        }
    };

    DJIDiagnostics.DiagnosticsInformationCallback diagnosticsCallback = new DJIDiagnostics.DiagnosticsInformationCallback() {
        @Override
        public void onUpdate(List<DJIDiagnostics> djiDiagnostics) {
            // The whole list reference is replaced, so only the latest update is kept.
            wrapper.errorsList = djiDiagnostics;
        }
    };

    /**
     * Set before the start call so the connection is requested only once per instance. Later
     * executions only re-check state.
     */
    boolean startedConnection = false;

    @Override
    ReturnValue implementation() {
        // If this operation is already successful, both the start request and the re-check are
        // skipped.
        if (successful()) {
            return ReturnValue.SUCCESS;
        }
        if (!startedConnection) {
            startedConnection = true;
            Log.d("CONNECTION", "DJISDKManager.getInstance().startConnectionToProduct()");
            if (DJISDKManager.getInstance().startConnectionToProduct()) {
                setInProgressStatusDescription(StaticApp.getStr(R.string.dji_api_wrapper_started_connecting));
                return ReturnValue.IN_PROGRESS;
            } else {
                // If the connection cannot be started, the state check runs immediately instead of
                // reporting progress.
                return callbackImplementation();
            }
        }
        return callbackImplementation();
    }

    @Override
    ReturnValue callbackImplementation() {
        // Re-acquire SDK references every time this executes
        wrapper.djiProduct = DJISDKManager.getInstance().getProduct();

        // A failed check sets this flag but does not stop, so later checks still run and callbacks
        // still register. The failure description left is the last one set.
        boolean disconnected = false;

        if (wrapper.djiProduct == null) {
            setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_disconnected_from_controller));
            disconnected = true;
        } else {
            wrapper.djiProductModel = wrapper.djiProduct.getModel();

            // Set NumAircraftPropellers
            StaticApp.getInstance().setNumPropsInAircraftImage(wrapper.getNumPropellers());

            // Acquire reference to the flight controller, if applicable
            if (wrapper.djiProduct instanceof Aircraft) {
                Aircraft aircraft = (Aircraft) wrapper.djiProduct;

                // Acquire references to connected subsystems
                wrapper.remoteController = aircraft.getRemoteController();
                if (wrapper.remoteController == null) {
                    setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_disconnected_from_controller));
                    disconnected = true;
                } else {
                    // The callbacks are registered again on every check because the references are
                    // re-acquired each time.
                    wrapper.remoteController.setHardwareStateCallback(wrapper.remoteControllerHardwareStateUpdate);
                    wrapper.remoteController.setGPSDataCallback(wrapper.remoteControllerGpsCallback);

                    if (!aircraft.isConnected()) {
                        setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_disconnected_from_drone));
                        disconnected = true;
                    }

                    wrapper.flightController = aircraft.getFlightController();
                    if (wrapper.flightController == null) {
                        setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_initialize_flight_controller));
                        disconnected = true;
                    } else {
                        wrapper.flightController.setOnboardSDKDeviceDataCallback(djiReceiveDataCallback);
                        wrapper.compass = wrapper.flightController.getCompass();
                        if (wrapper.compass == null) {
                            setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_initialize_compass));
                            disconnected = true;
                        }
                        wrapper.flightController.setIMUStateCallback(wrapper.imuStateCallback);
                    }

                    wrapper.setBatteryStateUpdateCallbacks.execute();

                    wrapper.airLink = aircraft.getAirLink();
                    if (wrapper.airLink != null) {
                        wrapper.airLink.setUplinkSignalQualityCallback(wrapper.uplinkSignalInformationCallback);
                        wrapper.airLink.setDownlinkSignalQualityCallback(wrapper.downlinkSignalInformationCallback);
                    } else {
                        setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_disconnected_from_drone));
                        disconnected = true;
                    }

                    wrapper.missionControl = DJISDKManager.getInstance().getMissionControl();
                    if (wrapper.missionControl == null) {
                        setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_initialize_mission_control));
                        disconnected = true;
                    } else {
                        wrapper.missionControl.getWaypointMissionOperator().addListener(preparationProgressHandler);
                    }

                    aircraft.setDiagnosticsInformationCallback(diagnosticsCallback);

                    DJISDKManager.getInstance().getFlyZoneManager();

                    long currentTime = System.currentTimeMillis();
                    // Battery data older than BATTERY_TIMEOUT counts as a lost drone link even
                    // when every reference is present.
                    if (currentTime - wrapper.lastBatteryInfoTime > wrapper.BATTERY_TIMEOUT) {
                        setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_disconnected_from_drone));
                        disconnected = true;
                    }
                }
            } else {
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_connected_product_is_not_a_drone));
                disconnected = true;
            }
        }

        if (disconnected) {
            // Any failure invalidates all cached GetOperation values, so they are fetched again on
            // the next get().
            GetOperation.invalidateAll();
            return ReturnValue.FAILURE;
        } else {
            return ReturnValue.SUCCESS;
        }
    }
}
