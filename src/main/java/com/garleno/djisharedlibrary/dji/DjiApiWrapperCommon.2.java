package com.garleno.djisharedlibrary.dji;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.widget.Toast;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;
import dji.common.battery.BatteryState;
import dji.common.error.DJIError;
import dji.common.flightcontroller.Attitude;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.GPSSignalLevel;
import dji.common.flightcontroller.GoHomeAssessment;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.SmartRTHState;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.Battery;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the latest aircraft state pulled from the DJI SDK and the operations that refresh it.
 * Subclasses supply the expected battery count, the reflected field name and the video feed
 * callbacks.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    //region Data members
    private Activity ivd_activity;
    private SurfaceTexture ivd_surfaceTexture;
    private int ivd_width;
    private int ivd_height;
    private byte[] dataToSendToOES;

    public ArrayList<AircraftBatteryInfo> aircraftBatteries = new ArrayList<>();

    /**
     * Stays -1 until some battery delivers an update after its first one.
     */
    long lastBatteryInfoTime = -1;

    private boolean receivedVehicleState = false;
    private boolean imuPreheating = false;
    private boolean motorsOn = false;
    private boolean flying = false;
    private boolean goingHome = false;
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    double altitude = 0;
    private double pressureAltitudeMsl = 0; // vertical distance above sea level
    private double homeLatitude = Double.NaN;
    private double homeLongitude = Double.NaN;
    private double pitch = 0.;
    private double roll = 0.;
    private double yaw = 0.;
    private double velocityX = 0.;
    private double velocityY = 0.;
    private double velocityZ = 0.;
    private int numGpsSatellites = 0;
    private int gpsSignalStrength = 0; // 0 is no signal, GPSSignalLevel.LEVEL_5 is highest signal

    BaseProduct djiProduct = null;
    FlightController flightController = null;
    DJICodecManager primaryVideoFeedCodecManager = null;

    private ArrayList<AircraftBatteryInfo> aircraftBatteryInfoSlots = new ArrayList<>();
    private ArrayList<BatteryState.Callback> batteryStateUpdateCallbacks = new ArrayList<>();
    private ArrayList<Battery> djiBatteriesWithCallbacksSet = new ArrayList<>();
    //endregion

    //region Classes
    public class AircraftBatteryInfo {
        public long timestamp = 0; // ms since epoch
        public int energyPercentRemaining = 0; // percent
        public float batteryTemperature = 0; // degrees C
        public int currentDraw = 0; // mA
        public int voltage = 0; // mV
        public int fullChargeEnergy = 0; // mAh
        public int lifetimeRemainingPercent = 0; // percent
        public int numberOfDischarges = 0; // Unitless
    }
    //endregion

    //region Operations

    Operation setBatteryStateUpdateCallbacks = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_operation_set_battery_callbacks)) {
        @Override
        ReturnValue implementation() {
            if (djiProduct == null) {
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_disconnected_from_drone));
                return ReturnValue.FAILURE;
            }

            // Assumes the connected product is an Aircraft, because the cast throws otherwise.
            List<Battery> batteries = ((Aircraft) djiProduct).getBatteries();

            if (batteries != null) {
                if (batteries.size() != expectedNumBatteries()) {
                    try {
                        // Forces the SDK to rebuild its battery list by setting a private
                        // BaseProduct flag through reflection, then the list is fetched again. The
                        // field name comes from the subclass. If reflection fails, the exception
                        // text is shown as a toast and the second fetch still runs.
                        Field needReloadBatteryListField = BaseProduct.class.getDeclaredField(getNeedReloadBatteryListFieldName());
                        needReloadBatteryListField.setAccessible(true);
                        needReloadBatteryListField.set(djiProduct, true);
                    } catch(Exception e) {
                        Toast.makeText(StaticApp.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    batteries = ((Aircraft) djiProduct).getBatteries();
                }
            }

            if (batteries == null) {
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_get_battery_information));
                return ReturnValue.FAILURE;
            }

            // Slots and callbacks only ever grow, one per index ever seen, and are never removed.
            // Callback i always writes slot i. With slots for 2 batteries and 3 reported, only
            // index 2 gets a new slot and callback.
            for (int batteryIndex = aircraftBatteryInfoSlots.size(); batteryIndex < batteries.size(); batteryIndex++) {
                // Add a slot for battery info for this battery
                aircraftBatteryInfoSlots.add(new AircraftBatteryInfo());

                // Create the callback method for this battery
                BatteryState.Callback stateCallback = new BatteryState.Callback() {

                    int index;
                    boolean firstExecution = true;

                    BatteryState.Callback init(int index) {
                        this.index = index;

                        return this;
                    }

                    @Override
                    public void onUpdate(BatteryState batteryState) {
                        // The first update each battery's callback receives does not refresh
                        // lastBatteryInfoTime. Only the second and later updates do.
                        if (!firstExecution) {
                            lastBatteryInfoTime = System.currentTimeMillis();
                        } else {
                            firstExecution = false;
                        }

                        try {
                            // The callback may run outside this operation, so the slot index is
                            // bounds-checked. Any exception while reading the state is discarded,
                            // leaving the slot's previous values.
                            if (index < aircraftBatteryInfoSlots.size()) {
                                AircraftBatteryInfo batteryInfo = aircraftBatteryInfoSlots.get(index);

                                batteryInfo.timestamp = System.currentTimeMillis();
                                batteryInfo.energyPercentRemaining = batteryState.getChargeRemainingInPercent();
                                batteryInfo.batteryTemperature = batteryState.getTemperature();
                                batteryInfo.currentDraw = batteryState.getCurrent();
                                batteryInfo.voltage = batteryState.getVoltage();
                                batteryInfo.fullChargeEnergy = batteryState.getFullChargeCapacity();
                                batteryInfo.lifetimeRemainingPercent = batteryState.getLifetimeRemaining();
                                batteryInfo.numberOfDischarges = batteryState.getNumberOfDischarges();
                            }
                        } catch(Exception e) {

                        }
                    }
                }.init(batteryIndex);

                // Add the callback to the list of callbacks
                batteryStateUpdateCallbacks.add(stateCallback);
            }

            // If we got an object for a battery we have not yet added a battery state update callback for yet,
            // then add it.
            for (int batteryIndex = 0; batteryIndex < batteries.size(); batteryIndex++) {
                Battery battery = batteries.get(batteryIndex);

                // Entries are matched by index and compared by reference. If the SDK hands back a
                // different Battery object at an index, the same callback for that index is set on
                // the new object and the record is replaced. An unchanged object is not registered
                // again.
                if (djiBatteriesWithCallbacksSet.size() > batteryIndex) {
                    if (djiBatteriesWithCallbacksSet.get(batteryIndex) != battery) {
                        battery.setStateCallback(batteryStateUpdateCallbacks.get(batteryIndex));
                        djiBatteriesWithCallbacksSet.set(batteryIndex, battery);
                    }
                } else {
                    // Set the callback for this battery.
                    battery.setStateCallback(batteryStateUpdateCallbacks.get(batteryIndex));

                    // Record that we set the callback for this battery object
                    djiBatteriesWithCallbacksSet.add(battery);
                }
            }

            // aircraftBatteries holds the same AircraftBatteryInfo objects as the slots, not
            // copies. Callback writes therefore show through without further copying.
            for (int batteryIndex = aircraftBatteries.size(); batteryIndex < batteries.size(); batteryIndex++) {
                aircraftBatteries.add(aircraftBatteryInfoSlots.get(batteryIndex));
            }

            // Trims from the end so lower indices stay valid during removal. With 3 entries and 2
            // batteries, only index 2 is removed. Its slot and callback stay for reuse.
            for (int batteryIndex = aircraftBatteries.size() - 1; batteryIndex >= batteries.size(); batteryIndex--) {
                aircraftBatteries.remove(batteryIndex);
            }

            return ReturnValue.SUCCESS;
        }
    };

    Operation getVideoFeedsOp = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_operation_get_video_feeds)) {

        // The last feed objects a callback was set on, kept for the reference comparison below.
        VideoFeeder.VideoFeed primaryVideoFeed = null;
        VideoFeeder.VideoFeed secondaryVideoFeed = null;

        @Override
        ReturnValue implementation() {
            boolean failed = false;

            // A feed callback is set only when the SDK returns a different feed object than last
            // time, so an unchanged feed is not registered twice. Both feeds are checked even if
            // one fails. When both fail, the primary feed's message overwrites the secondary's.
            if (VideoFeeder.getInstance() != null) {
                if (VideoFeeder.getInstance().getSecondaryVideoFeed() != null) {
                    if (VideoFeeder.getInstance().getSecondaryVideoFeed() != secondaryVideoFeed) {
                        secondaryVideoFeed = VideoFeeder.getInstance().getSecondaryVideoFeed();
                        setSecondaryVideoFeedCallback(secondaryVideoFeed);
                    }
                } else {
                    failed = true;
                    setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_get_secondary_video_feed));
                }

                if (VideoFeeder.getInstance().getPrimaryVideoFeed() != null) {
                    if (VideoFeeder.getInstance().getPrimaryVideoFeed() != primaryVideoFeed) {
                        primaryVideoFeed = VideoFeeder.getInstance().getPrimaryVideoFeed();
                        setPrimaryVideoFeedCallback(primaryVideoFeed);
                    }
                } else {
                    failed = true;
                    setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_get_primary_video_feed));
                }
            } else {
                failed = true;
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_get_video_feeder));
            }

            if (failed) {
                return ReturnValue.FAILURE;
            }

            return ReturnValue.SUCCESS;
        }
    };

    private GetOperation<String> getPrimaryVideoFeedSource = new GetOperation<String>("Primary Video Feed Source") {
        @Override
        ReturnValue getImplementation() {
            String result;

            // Always returns SUCCESS. A missing feeder, feed, source or name is reported as a null
            // result through the callback.
            if(VideoFeeder.getInstance() != null && VideoFeeder.getInstance().getPrimaryVideoFeed() != null){
                if(VideoFeeder.getInstance().getPrimaryVideoFeed().getVideoSource() != null){
                    if(VideoFeeder.getInstance().getPrimaryVideoFeed().getVideoSource().name() != null){
                        result = VideoFeeder.getInstance().getPrimaryVideoFeed().getVideoSource().name();
                        getCallback.onSuccess(result);
                    }
                    else{
                        getCallback.onSuccess(null);
                    }
                }
                else{
                    getCallback.onSuccess(null);
                }
            }
            else{
                getCallback.onSuccess(null);
            }
            return ReturnValue.SUCCESS;
        }
    };

    private GetOperation<String> getSecondaryVideoFeedSource = new GetOperation<String>("Secondary Video Feed Source") {
        @Override
        ReturnValue getImplementation() {
            String result;

            if(VideoFeeder.getInstance() != null && VideoFeeder.getInstance().getSecondaryVideoFeed() != null){
                if(VideoFeeder.getInstance().getSecondaryVideoFeed().getVideoSource() != null){
                    if(VideoFeeder.getInstance().getSecondaryVideoFeed().getVideoSource().name() != null){
                        result = VideoFeeder.getInstance().getSecondaryVideoFeed().getVideoSource().name();
                        getCallback.onSuccess(result);
                    }
                    else{
                        getCallback.onSuccess(null);
                    }
                }
                else{
                    getCallback.onSuccess(null);
                }
            }
            else{
                getCallback.onSuccess(null);
            }
            return ReturnValue.SUCCESS;
        }
    };

    private Operation sendDataToOesOp = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_operation_send_data_to_oes)) {
        DJIError djiErrorArg;

        @Override
        ReturnValue implementation() {
            if(flightController != null) {
                // Returns SUCCESS as soon as the send is queued. The outcome arrives
                // asynchronously in djiErrorArg and is judged in callbackImplementation, where a
                // null error means success.
                flightController.sendDataToOnboardSDKDevice(dataToSendToOES, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        djiErrorArg = djiError;
                    }
                });

                return ReturnValue.SUCCESS;
            } else {
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_no_flight_controller));
                return ReturnValue.FAILURE;
            }
        }

        @Override
        ReturnValue callbackImplementation() {
            if(djiErrorArg == null) {
                return ReturnValue.SUCCESS;
            }
            else {
                setFailureDescription(djiErrorArg.getDescription());
                return ReturnValue.FAILURE;
            }
        }
    };

    private boolean landingConfirmationNeeded = false;
    private long timeLandingConfirmationWasNeeded = 0;
    public long lastTimeRemainingFlightTimeUpdated = 0;
    /**
     * The go-home values below stay -1 until the first flight controller state is read.
     */
    public int remainingFlightTime = -1; // seconds
    public int timeNeededToGoHome = -1; // seconds
    public int timeNeededToLandFromCurrentHeight = -1; // seconds
    public int batteryPercentageNeededToGoHome = -1; // percent
    public int batteryPercentageNeededToLandFromCurrentHeight = -1; // percent
    public float maxRadiusAircraftCanFlyAndGoHome = -1;
    public boolean smartRthCountingDown = false; // RTH: Return-To-Home
    public int smartRthCountdown = -1; // seconds
    private long lastTimeReceivedLatLng = 0;

    private Operation getUasState = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_get_uas_status)) {

        @Override
        ReturnValue implementation() {
            FlightControllerState state = flightController.getState();

            GPSSignalLevel gpsSignalLevel = state.getGPSSignalLevel();
            imuPreheating = state.isIMUPreheating();
            motorsOn = state.areMotorsOn();
            flying = state.isFlying();
            goingHome = state.isGoingHome();

            // Location and orientation

            LocationCoordinate3D locationCoordinate = state.getAircraftLocation();
            // Without a location, coordinates become NaN and altitude 0. lastTimeReceivedLatLng
            // keeps its old value, so its age shows how stale the position is.
            if (locationCoordinate == null) {
                latitude = Double.NaN;
                longitude = Double.NaN;
                altitude = 0;
            } else {
                lastTimeReceivedLatLng = System.currentTimeMillis();

                latitude = locationCoordinate.getLatitude();
                longitude = locationCoordinate.getLongitude();
                altitude = locationCoordinate.getAltitude();
                StaticApp.getInstance().kmzEditor.noteDroneLocation(latitude, longitude);
            }
            // Sum of the altitude from the aircraft location and the takeoff location altitude.
            // For example, 50 m plus 120 m gives 170. With no location, altitude is 0, so this
            // equals the takeoff altitude.
            pressureAltitudeMsl = altitude + state.getTakeoffLocationAltitude();

            if (state.getHomeLocation() == null) {
                homeLatitude = Double.NaN;
                homeLongitude = Double.NaN;
            } else {
                homeLatitude = state.getHomeLocation().getLatitude();
                homeLongitude = state.getHomeLocation().getLongitude();
            }

            velocityX = state.getVelocityX();
            velocityY = state.getVelocityY();
            velocityZ = state.getVelocityZ();

            numGpsSatellites = state.getSatelliteCount();

            // NONE and LEVEL_0 both map to 0. A level not listed here leaves the previous strength
            // unchanged.
            if (gpsSignalLevel == GPSSignalLevel.NONE) {
                gpsSignalStrength = 0;
            } else if (gpsSignalLevel == GPSSignalLevel.LEVEL_0) {
                gpsSignalStrength = 0;
            } else if (gpsSignalLevel == GPSSignalLevel.LEVEL_1) {
                gpsSignalStrength = 1;
            } else if (gpsSignalLevel == GPSSignalLevel.LEVEL_2) {
                gpsSignalStrength = 2;
            } else if (gpsSignalLevel == GPSSignalLevel.LEVEL_3) {
                gpsSignalStrength = 3;
            } else if (gpsSignalLevel == GPSSignalLevel.LEVEL_4) {
                gpsSignalStrength = 4;
            } else if (gpsSignalLevel == GPSSignalLevel.LEVEL_5) {
                gpsSignalStrength = 5;
            }

            Attitude attitude = state.getAttitude();
            // A missing attitude zeroes pitch, roll and yaw together.
            if (attitude == null) {
                pitch = 0;
                roll = 0;
                yaw = 0;
            } else {
                pitch = attitude.pitch;
                roll = attitude.roll;
                yaw = attitude.yaw;
            }

            // Landing confirmation

            boolean newLandingConfirmationNeededValue = state.isLandingConfirmationNeeded();
            // The time is recorded only when the flag goes from false to true. It marks when the
            // current request began, not the latest poll.
            if (newLandingConfirmationNeededValue && !landingConfirmationNeeded) {
                timeLandingConfirmationWasNeeded = System.currentTimeMillis();
            }
            landingConfirmationNeeded = newLandingConfirmationNeededValue;

            // Intelligent flight battery

            GoHomeAssessment goHomeAssessment = state.getGoHomeAssessment();

            remainingFlightTime = goHomeAssessment.getRemainingFlightTime();
            // Only a positive remaining time refreshes the timestamp. Zero or negative values are
            // stored but keep the old time.
            if (remainingFlightTime > 0) {
                lastTimeRemainingFlightTimeUpdated = System.currentTimeMillis();
            }
            timeNeededToGoHome = goHomeAssessment.getTimeNeededToGoHome();
            timeNeededToLandFromCurrentHeight = goHomeAssessment.getTimeNeededToLandFromCurrentHeight();
            batteryPercentageNeededToGoHome = goHomeAssessment.getBatteryPercentageNeededToGoHome();
            batteryPercentageNeededToLandFromCurrentHeight = goHomeAssessment.getBatteryPercentageNeededToLandFromCurrentHeight();
            maxRadiusAircraftCanFlyAndGoHome = goHomeAssessment.getMaxRadiusAircraftCanFlyAndGoHome();
            // The countdown value is copied whether or not a countdown is running.
            // smartRthCountingDown tells which case applies.
            smartRthCountingDown = (SmartRTHState.COUNTING_DOWN == goHomeAssessment.getSmartRTHState());
            smartRthCountdown = goHomeAssessment.getSmartRTHCountdown();

            // Set only after every field above has been written. The camera projection is then
            // updated from this fresh location and attitude.
            receivedVehicleState = true;

            updateCameraProjection();

            return ReturnValue.SUCCESS;
        }
    };

    public int primaryVideoFeedWidth = 0;
    public int primaryVideoFeedHeight = 0;

    private Operation initializePrimaryVideoDisplay = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_initialize_primary_video_display)) {
        @Override
        ReturnValue implementation() {
            primaryVideoFeedCodecManager = new DJICodecManager(ivd_activity, ivd_surfaceTexture, ivd_width, ivd_height);
            if(primaryVideoFeedCodecManager != null) {
                // A null width or height from the codec keeps the previously stored dimension.
                if(primaryVideoFeedCodecManager.getVideoWidth() != null){
                    primaryVideoFeedWidth = primaryVideoFeedCodecManager.getVideoWidth();
                }
                if(primaryVideoFeedCodecManager.getVideoHeight() != null){
                    primaryVideoFeedHeight = primaryVideoFeedCodecManager.getVideoHeight();
                }
            } else {
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_initialize_primary_video_codec));
                return ReturnValue.FAILURE;
            }

            return ReturnValue.SUCCESS;
        }
    };

    private Operation removePrimaryVideoDisplay = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_remove_primary_video_display)) {
        @Override
        ReturnValue implementation() {
            if(primaryVideoFeedCodecManager != null) {
                // The surface is cleaned before the codec is destroyed. The reference is then
                // cleared, so a second removal does nothing.
                primaryVideoFeedCodecManager.cleanSurface();
                primaryVideoFeedCodecManager.destroyCodec();
                primaryVideoFeedCodecManager = null;
            }

            return ReturnValue.SUCCESS;
        }
    };

    public ProjectedBitmapAnnotation primaryVideoFeedProjectedBitmap = new ProjectedBitmapAnnotation();
    public ProjectedBitmapAnnotation secondaryVideoFeedProjectedBitmap = new ProjectedBitmapAnnotation();
    //endregion
}
