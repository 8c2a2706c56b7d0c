package com.garleno.djisharedlibrary.dji;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;
import com.garleno.sharedlibrary.CircularByteBuffer;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.maps.UserLocationAnnotation;
import dji.common.airlink.SignalQualityCallback;
import dji.common.battery.BatteryState;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.common.flightcontroller.CalibrationOrientation;
import dji.common.flightcontroller.imu.CalibrationState;
import dji.common.flightcontroller.imu.IMUState;
import dji.common.flightcontroller.imu.MultipleOrientationCalibrationHint;
import dji.common.flightcontroller.imu.OrientationCalibrationState;
import dji.common.flightcontroller.imu.SensorState;
import dji.common.product.Model;
import dji.common.remotecontroller.GPSData;
import dji.common.remotecontroller.HardwareState;
import dji.sdk.airlink.AirLink;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.flightcontroller.Compass;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.mission.MissionControl;
import dji.sdk.products.Aircraft;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdk.sdkmanager.DJISDKInitEvent;
import dji.sdk.sdkmanager.DJISDKManager;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Drone wrapper around the DJI SDK.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    /**
     * Button function codes. 0 means no function is assigned.
     */
    public static final short NO_FUNCTION = 0;
    public static final short GIMBAL_RECENTER = 1;
    public static final short SWITCH_GIMBAL_MODE = 2;
    public static final short SWITCH_MAP_FPV = 3;
    public static final short CLEAR_FLIGHT_ROUTE = 4;
    public static final short BATTERY_INFO = 5;
    public static final short GIMBAL_YAW_LEFT = 6;
    public static final short GIMBAL_YAW_RIGHT = 7;
    public static final short GIMBAL_PITCH_UP = 8;
    public static final short GIMBAL_PITCH_DOWN = 9;
    public static final short TOGGLE_AE = 10;
    public static final short AE_LOCK = 11;
    public static final short AE_UNLOCK = 12;
    public static final short TOGGLE_WHEEL_CONTROL_AXIS = 13;
    public static final short SAVE_PROJECTED_VIDEO = 14;

    private static ArrayList<SettingsDefinitions.ISO> settableDjiIsoValues = new ArrayList<>();
    /**
     * Unlike the ISO lists, these start out null, so they must be filled before they are read.
     */
    private static ArrayList<SettingsDefinitions.Aperture> settableDjiApertureValues;
    private static ArrayList<SettingsDefinitions.ShutterSpeed> settableDjiShutterValues;
    private static ArrayList<SettingsDefinitions.ExposureCompensation> settableDjiEvValues;

    public static ArrayList<String> settableEvValues;
    public static ArrayList<String> settableIsoValues = new ArrayList<>();
    public static ArrayList<String> settableIsoValuesManualMode = new ArrayList<>();
    public static ArrayList<String> settableApertureValues;
    public static ArrayList<String> settableShutterValues;
    private Camera previousCamera0 = null;
    private Camera previousCamera1 = null;


    private boolean previouslyFlyingAtSafeAltitude = false;


    /**
     * The tone plays on the alarm stream at volume 100, the top of ToneGenerator's 0 to 100 range.
     * It is created along with this object.
     */
    private ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 100);

    private SettingsDefinitions.PhotoTimeIntervalSettings setIntervalPhotoSettingsCached = new SettingsDefinitions.PhotoTimeIntervalSettings(0xFF, 2);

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

    public ArrayList<AircraftBatteryInfo> aircraftBatteries = new ArrayList<AircraftBatteryInfo>();
    public int minimumAircraftBatteryPercent = 0;

    /**
     * Battery info older than 6000 ms, that is 6 s, is out of date.
     */
    long BATTERY_TIMEOUT = 6000; // Battery info timeout, in milliseconds.

    // Booleans for buttons
    public boolean c1Pressed = false;
    public boolean c2Pressed = false;

    //booleans for detecting buttons hold
    private boolean c1PreviouslyClicked = false;
    private boolean c2PreviouslyClicked = false;
    private long timec1Pressed = 0;
    private long timec2Pressed = 0;

    //integer for left wheel value
    public int leftWheel = 0;

    long lastTimeGimbalWasMoving = 0;

    /**
     * Axis codes do not follow declaration order: pitch is 0, roll 1 and yaw 2, with -1 for an
     * unknown axis.
     */
    public static final int AXIS_ROLL = 1;
    public static final int AXIS_PITCH = 0;
    public static final int AXIS_YAW = 2;
    public static final int AXIS_UNKNOWN = -1;

    public static final RectF centerPoint;
    public static final RectF entireWindow;
    public static final RectF leftHalf;
    public static final RectF rightHalf;
    public static final RectF bottomHalf;
    public static final RectF middleNinth;

    /**
     * Indexed by the IMU index that the SDK reports.
     */
    public ArrayList<ImuState> aircraftImus = new ArrayList<ImuState>();

    // Constants for FPV-Transmission mode
    public static final int FPV_TRANSMISSION_MODE_HIGH_QUALITY = 1;
    public static final int FPV_TRANSMISSION_MODE_LOW_LATENCY = 2;

    //Constants for LOST_LINK_PROCEDURE
    public static final int LOST_LINK_PROCEDURE_UNKNOWN = 3;
    public static final int LOST_LINK_PROCEDURE_HOVER = 0;
    public static final int LOST_LINK_PROCEDURE_LAND = 1;
    public static final int LOST_LINK_PROCEDURE_GO_HOME = 2;

    //Constants for COMPASS_CALIBRATION
    public static final int COMPASS_CALIBRATION_NOT_CALIBRATING = 0;
    public static final int COMPASS_CALIBRATION_HORIZONTAL = 1;
    public static final int COMPASS_CALIBRATION_VERTICAL = 2;
    public static final int COMPASS_CALIBRATION_SUCCESSFUL = 3;
    public static final int COMPASS_CALIBRATION_FAILED = 4;
    public static final int COMPASS_CALIBRATION_UNKNOWN = 5;

    //uplink and downlink antennas.
    private int uplinkAntennaPercent = 0;
    private long uplinkAntennaPercentUpdateTimestamp = 0;
    private int downlinkAntennaPercent = 0;
    private long downlinkAntennaPercentUpdateTimestamp = 0;

    // State variables for flight controller state.
    private boolean receivedVehicleState = false;
    private boolean imuPreheating = false;
    private boolean motorsOn = false;
    private boolean flying = false;
    private boolean goingHome = false;
    /**
     * NaN marks a position not yet received. Zero is a real coordinate.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private double latitudeCorrection = 0;
    private double longitudeCorrection = 0;
    double altitude = 0;
    private double pressureAltitudeMsl = 0;
    /**
     * NaN marks a home point not yet received.
     */
    private double homeLatitude = Double.NaN;
    private double homeLongitude = Double.NaN;
    private double pitch = 0;
    private double roll = 0;
    private double yaw = 0;
    private double velocityX = 0;
    private double velocityY = 0;
    private double velocityZ = 0;
    private int numGpsSatellites = 0;
    private int gpsSignalStrength = 0;
    boolean takingOff = false;
    boolean landing = false;

    // Video Feed variables.
    private byte[] dataToSendToOES;
    private Activity ivd_activity;
    private int ivd_height;
    private SurfaceTexture ivd_surfaceTexture;
    private int ivd_width;
    public int numMessagesReceivedFromOES = 0;
    CircularByteBuffer receivedData = new CircularByteBuffer();
    VideoFeedBitrateTracker videoFeedBitrateTracker = new VideoFeedBitrateTracker();
    long lastTimePrimaryVideoReceived = 0;
    long lastTimeSecondaryVideoReceived = 0;

    // Variables related to execution of a mission.
    private long startWaypointMissionRequestTime = 0;

    // Variables related to subscriptions.
    Model djiProductModel = null;
    BaseProduct djiProduct = null;
    RemoteController remoteController = null;
    FlightController flightController = null;
    MissionControl missionControl = null;
    DJICodecManager primaryVideoFeedCodecManager = null;
    DJICodecManager secondaryVideoFeedCodecManager = null;
    AirLink airLink = null;
    Compass compass = null;

    /**
     * Codes 4 to 6 are two-source combinations of the single sources 1 to 3. Code 0 is unknown and
     * 7 is custom.
     */
    public static final int VIDEO_FEED_CONFIGURATION_UNKNOWN = 0;
    public static final int VIDEO_FEED_CONFIGURATION_ZENMUSE = 1;
    public static final int VIDEO_FEED_CONFIGURATION_HDMI = 2;
    public static final int VIDEO_FEED_CONFIGURATION_AV = 3;
    public static final int VIDEO_FEED_CONFIGURATION_ZENMUSE_HDMI = 4;
    public static final int VIDEO_FEED_CONFIGURATION_ZENMUSE_AV = 5;
    public static final int VIDEO_FEED_CONFIGURATION_HDMI_AV = 6;
    public static final int VIDEO_FEED_CONFIGURATION_CUSTOM = 7;

    private static int[] horizontalResolutionOfVideoResolutionEnum;
    private static int[] verticalResolutionOfVideoResolutionEnum;


    // Classes and functions relating to DJI SdkManager.
    private DjiSdkManagerCallback djiSdkManagerCallback = new DjiSdkManagerCallback() {
        // Registration
        @Override
        public void onInitProcess(DJISDKInitEvent djisdkInitEvent, int i) {

        }
        @Override
        public void onRegister(DJIError djiError) {
            // The error must be stored before executeCallback, because callbackImplementation
            // reads it from this field.
            registerOpCallbackArgError = djiError;
            registerOp.executeCallback();
        }

        // Product connection/disconnection
        @Override
        public void onProductDisconnect() {
            // Disconnect, connect and component changes all re-run the connect operation's
            // callback, which reports whether the connection has already succeeded.
            connectOp.executeCallback();
        }
        @Override
        public void onProductConnect(BaseProduct baseProduct) {
            connectOp.executeCallback();
        }
        @Override
        public void onProductChanged(BaseProduct baseProduct) {

        }


        // Product component changes.
        @Override
        public void onComponentChange(BaseProduct.ComponentKey componentKey, BaseComponent baseComponentOld, BaseComponent baseComponentNew) {
            connectOp.executeCallback();
        }

        // Database download
        @Override
        public void onDatabaseDownloadProgress(long databaseDownloadProgressCurrent, long databaseDownloadProgressTotal) {
            DjiApiWrapperCommon.this.databaseDownloadProgressTotal = databaseDownloadProgressTotal;
            DjiApiWrapperCommon.this.databaseDownloadProgressCurrent = databaseDownloadProgressCurrent;
            // The progress pair and its timestamp are written together, so readers can tell
            // whether the download has stalled.
            lastTimeDatabaseDownloadProgressUpdated = System.currentTimeMillis();
        }
    };

    public long databaseDownloadProgressCurrent = 0;
    public long databaseDownloadProgressTotal = 0;
    public long lastTimeDatabaseDownloadProgressUpdated = 0;

    private DJIError registerOpCallbackArgError = null; // Used to pass DJIError from callback to the operation.
    /**
     * Registers the app with the DJI SDK. The outcome arrives later through onRegister, which
     * passes its error here and runs callbackImplementation.
     */
    Operation registerOp = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_operation_register)) {
        @Override
        ReturnValue implementation() {
            // If this operation has already successfully completed, there is nothing left to do.
            if (successful()) return ReturnValue.SUCCESS;

            // Update in-progress status info to indicate that the app is waiting for the result of a registration request
            setInProgressStatusDescription(StaticApp.getStr(R.string.dji_api_wrapper_please_wait));

            Log.d("CONNECTION", "DJISDKManager.getInstance().registerApp()");

            DJISDKManager.getInstance().registerApp(StaticApp.getInstance(), djiSdkManagerCallback);

            // Return value.
            return ReturnValue.IN_PROGRESS;
        }
        @Override
        ReturnValue callbackImplementation() {
            // A REGISTRATION_SUCCESS error object means success. Any other error fails with its
            // description, and a null error fails without one.
            if (registerOpCallbackArgError == DJISDKError.REGISTRATION_SUCCESS) { return ReturnValue.SUCCESS; }
            else if (registerOpCallbackArgError != null) { setFailureDescription(registerOpCallbackArgError.getDescription()); return ReturnValue.FAILURE; }
            else return ReturnValue.FAILURE;
        }
    };


    SignalQualityCallback uplinkSignalInformationCallback = new SignalQualityCallback() {
        @Override
        public void onUpdate(int signalQualityValue) {
            uplinkAntennaPercent = signalQualityValue;
            // The timestamp lets readers tell a fresh signal percentage from a stale one.
            uplinkAntennaPercentUpdateTimestamp = System.currentTimeMillis();
        }
    };

    SignalQualityCallback downlinkSignalInformationCallback = new SignalQualityCallback() {
        @Override
        public void onUpdate(int signalQualityValue) {
            downlinkAntennaPercent = signalQualityValue;
            // The timestamp lets readers tell a fresh signal percentage from a stale one.
            downlinkAntennaPercentUpdateTimestamp = System.currentTimeMillis();
        }
    };

    private ArrayList<AircraftBatteryInfo> aircraftBatteryInfoSlots = new ArrayList<>();
    private ArrayList<BatteryState.Callback> batteryStateUpdateCallbacks = new ArrayList<>();
    private ArrayList<Battery> djiBatteriesWithCallbacksSet = new ArrayList<>();


    /**
     * Converts each SDK IMU report into the ImuState at the same index.
     */
    IMUState.Callback imuStateCallback = new IMUState.Callback() {
        @Override
        public void onUpdate(IMUState imuState) {
            // Any exception ends this update silently. Fields already written keep their new
            // values, and the ones after the throw keep those from the previous update.
            try {
                // Grow the list until the reported index is valid, so IMU index 2 on an empty list
                // adds three entries (0, 1, 2). The list only ever grows; an IMU that stops
                // reporting keeps its last values and timestamp.
                while (imuState.getIndex() >= aircraftImus.size()) {
                    aircraftImus.add(new ImuState());
                }

                ImuState imu = aircraftImus.get(imuState.getIndex());
                imu.timestamp = System.currentTimeMillis();
                // The error flag is cleared on every update and then set again by either sensor.
                // It therefore reflects only the latest report.
                imu.error = false;

                // Accelerometer states map to codes 0 to 9 in this order. Only DISCONNECTED,
                // DATA_EXCEPTION, LARGE_BIAS and any unlisted state (code 9) set the error flag.
                if (imuState.getAccelerometerState() == SensorState.DISCONNECTED) {
                    imu.accelerometerState = 0;
                    imu.error = true;
                } else if (imuState.getAccelerometerState() == SensorState.CALIBRATING) {
                    imu.accelerometerState = 1;
                } else if (imuState.getAccelerometerState() == SensorState.CALIBRATION_FAILED) {
                    imu.accelerometerState = 2;
                } else if (imuState.getAccelerometerState() == SensorState.DATA_EXCEPTION) {
                    imu.accelerometerState = 3;
                    imu.error = true;
                } else if (imuState.getAccelerometerState() == SensorState.WARMING_UP) {
                    imu.accelerometerState = 4;
                } else if (imuState.getAccelerometerState() == SensorState.IN_MOTION) {
                    imu.accelerometerState = 5;
                } else if (imuState.getAccelerometerState() == SensorState.NORMAL_BIAS) {
                    imu.accelerometerState = 6;
                } else if (imuState.getAccelerometerState() == SensorState.MEDIUM_BIAS) {
                    imu.accelerometerState = 7;
                } else if (imuState.getAccelerometerState() == SensorState.LARGE_BIAS) {
                    imu.accelerometerState = 8;
                    imu.error = true;
                } else {
                    imu.accelerometerState = 9;
                    imu.error = true;
                }

                // Gyroscope states use the same 0 to 9 codes and the same error rule as the
                // accelerometer above.
                if (imuState.getGyroscopeState() == SensorState.DISCONNECTED) {
                    imu.gyroscopeState = 0;
                    imu.error = true;
                } else if (imuState.getGyroscopeState() == SensorState.CALIBRATING) {
                    imu.gyroscopeState = 1;
                } else if (imuState.getGyroscopeState() == SensorState.CALIBRATION_FAILED) {
                    imu.gyroscopeState = 2;
                } else if (imuState.getGyroscopeState() == SensorState.DATA_EXCEPTION) {
                    imu.gyroscopeState = 3;
                    imu.error = true;
                } else if (imuState.getGyroscopeState() == SensorState.WARMING_UP) {
                    imu.gyroscopeState = 4;
                } else if (imuState.getGyroscopeState() == SensorState.IN_MOTION) {
                    imu.gyroscopeState = 5;
                } else if (imuState.getGyroscopeState() == SensorState.NORMAL_BIAS) {
                    imu.gyroscopeState = 6;
                } else if (imuState.getGyroscopeState() == SensorState.MEDIUM_BIAS) {
                    imu.gyroscopeState = 7;
                } else if (imuState.getGyroscopeState() == SensorState.LARGE_BIAS) {
                    imu.gyroscopeState = 8;
                    imu.error = true;
                } else {
                    imu.gyroscopeState = 9;
                    imu.error = true;
                }


                imu.calibrationProgress = imuState.getCalibrationProgress();

                // Calibration codes are 0 none, 1 calibrating, 2 successful, 3 failed and 4 for
                // any other state.
                if (imuState.getCalibrationState() == CalibrationState.NONE) {
                    imu.calibrationState = 0;
                } else if (imuState.getCalibrationState() == CalibrationState.CALIBRATING) {
                    imu.calibrationState = 1;
                } else if (imuState.getCalibrationState() == CalibrationState.SUCCESSFUL) {
                    imu.calibrationState = 2;
                } else if (imuState.getCalibrationState() == CalibrationState.FAILED) {
                    imu.calibrationState = 3;
                } else {
                    imu.calibrationState = 4;
                }


				// Every orientation flag is cleared before the hint is read. An orientation that
				// leaves the to-calibrate set stops showing, and a null hint leaves all of them
				// false.
				imu.needToCalibrateBottomDown = false;
				imu.needToCalibrateLeftDown = false;
				imu.needToCalibrateNoseDown = false;
				imu.needToCalibrateRightDown = false;
				imu.needToCalibrateTailDown = false;
				imu.needToCalibrateTopDown = false;
				imu.currentOrientationDoneCalibrating = false;

				// Multiple-orientation calibration hint
				MultipleOrientationCalibrationHint hint = imuState.getMultipleOrientationCalibrationHint();
				if (hint != null) {
				    imu.hintGetOrientationsToCalibrateSize = hint.getOrientationsToCalibrate().size();
				    imu.hintGetOrientationsCalibratedSize = hint.getOrientationsCalibrated().size();
				    imu.hintGetState = hint.getState();
				    HashSet<CalibrationOrientation> ors = hint.getOrientationsToCalibrate();
				    if (ors != null) {
				        int c = 0;
						for (CalibrationOrientation o : ors) {
							if (o == CalibrationOrientation.BOTTOM_DOWN) { imu.needToCalibrateBottomDown = true; }
							else if (o == CalibrationOrientation.LEFT_DOWN) { imu.needToCalibrateLeftDown = true; }
							else if (o == CalibrationOrientation.NOSE_DOWN) { imu.needToCalibrateNoseDown = true; }
							else if (o == CalibrationOrientation.RIGHT_DOWN) { imu.needToCalibrateRightDown = true; }
							else if (o == CalibrationOrientation.TAIL_DOWN) { imu.needToCalibrateTailDown = true; }
							else if (o == CalibrationOrientation.TOP_DOWN) { imu.needToCalibrateTopDown = true; }
							// This counts every orientation in the set, matched or not, so c
							// equals the set size unless an unlisted orientation appears.
							c++;
						}
						imu.debug = "found "+c+" orientations ("+ors.size()+") ("+hint.getOrientationsCalibrated().size()+")";
					} else {
				        imu.debug = "getOrientationsToCalibrate() returned null";
					}
					// Only the COMPLETED hint state marks the current orientation as finished. The
					// flag was cleared above for every other state.
					if (hint.getState() == OrientationCalibrationState.COMPLETED) {
						imu.currentOrientationDoneCalibrating = true;
					}
				} else {
					imu.debug = "hint is null";
				}


            } catch (Exception e) { }
        }
    };



    public int flightModeSwitchPosition = 3;


    private boolean camera0StartedTakingPhotosBecauseOfMapping = false;
    private boolean camera1StartedTakingPhotosBecauseOfMapping = false;
    private final PointF spotMeteringCenterPoint = new PointF(0.5f, 0.5f);


    long lastBatteryInfoTime = -1;


    // Remote controller variables (e.g. stick values).
    HardwareState.HardwareStateCallback remoteControllerHardwareStateUpdate = null;

    /**
     * Forwards the remote controller's GPS position as a second user-location source.
     */
    GPSData.Callback remoteControllerGpsCallback = new GPSData.Callback() {
        @Override
        public void onUpdate(GPSData gpsData) {
                if (gpsData != null) {
                    GPSData.GPSLocation gpsLocation = gpsData.getLocation();
                    // A fix of exactly 0,0 is treated as no fix and is not passed on. A null
                    // gpsData is ignored entirely.
                    if (gpsLocation.getLatitude() != 0 || gpsLocation.getLongitude() != 0) {
                        UserLocationAnnotation.updateUserLatLngSource2(gpsLocation.getLatitude(), gpsLocation.getLongitude(), gpsData.getLocationAccuracy());
                    }
                }
            }
        };

    // Network statistics:-

       public int previousTimePeriodNumMessagesReceived = 0;
       public long previousTimePeriodBytesReceived = 0;
       /**
        * This starts at 1 ms, not 0, so dividing by it never divides by zero before the first
        * period ends.
        */
       public long previousTimePeriodMs = 1;

       public int currentTimePeriodNumMessagesReceived = 0;
       public long currentTimePeriodBytesReceived = 0;
       public long currentTimePeriodStartTime = System.currentTimeMillis();


    public long numWaypointMissionExecutionUpdates = 0;

    /**
     * Connects to the DJI product. It succeeds once the SDK reports a connected product, and it
     * stays in progress until then.
     */
    Operation connectOp = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_operation_connect)) {
        @Override
        ReturnValue implementation() {
            // If this operation has already successfully completed, there is nothing left to do.
            if (successful()) return ReturnValue.SUCCESS;

            // Update in-progress status info to indicate that the app is waiting for the result of a connection attempt
            setInProgressStatusDescription(StaticApp.getStr(R.string.dji_api_wrapper_please_wait));

            // Registration is requested again on every connection attempt, with the same SDK
            // manager callback.
            if (DJISDKManager.getInstance() != null) DJISDKManager.getInstance().registerApp(StaticApp.getInstance(), djiSdkManagerCallback);

            // Now perform the actual connectivity check
            djiProduct = DJISDKManager.getInstance().getProduct();
            // With no product, or one not yet connected, the operation stays in progress. A later
            // connect or component-change callback drives it again.
            if (djiProduct == null || djiProduct.isConnected() == false) {
                return ReturnValue.IN_PROGRESS;
            }
            djiProductModel = djiProduct.getModel();

            Log.d("CONNECTION", "DJIModelName: " + djiProductModel.getDisplayName());

            // The remote controller's GPS and hardware-state callbacks are attached only when the
            // product is an Aircraft that has a remote controller.
            if (djiProduct instanceof Aircraft) {
                RemoteController remoteController = ((Aircraft) djiProduct).getRemoteController();
                if (remoteController != null) {
                    remoteController.getGPSData(remoteControllerGpsCallback);
                    remoteController.setHardwareStateCallback(remoteControllerHardwareStateUpdate);
                }
            }

            // Connected!
            return ReturnValue.SUCCESS;
        }
        @Override
        ReturnValue callbackImplementation() {
            // The callback does not re-check the product. It reports success only if the operation
            // has already succeeded and otherwise stays in progress.
            return (successful() == false) ? ReturnValue.IN_PROGRESS : ReturnValue.SUCCESS;
        }
    };
}
