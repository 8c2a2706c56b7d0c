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
import android.widget.Toast;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;
import dji.common.flightcontroller.Attitude;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.GPSSignalLevel;
import dji.common.flightcontroller.GoHomeAssessment;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.SmartRTHState;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.VideoFeeder;
import java.lang.reflect.Field;
import java.util.List;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.hud.CameraProjection;
import com.garleno.sharedlibrary.hud.PictureInPicturePosition;
import dji.common.airlink.LightbridgeFrequencyBand;
import dji.common.airlink.LightbridgeTransmissionMode;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.flightcontroller.FlightAssistant;
import com.garleno.djisharedlibrary.DjiStaticApp;
import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.GimbalAxis;
import dji.common.camera.ExposureSettings;
import dji.common.camera.StorageState;
import dji.common.camera.SystemState;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.GimbalState;
import com.garleno.sharedlibrary.geometry3d.Quaternion;
import com.garleno.sharedlibrary.geometry3d.Vec3;
import com.garleno.sharedlibrary.hud.HudInfo;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.ThermalMeasurementMode;
import dji.common.camera.ThermalAreaTemperatureAggregations;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.media.MediaFile;
import java.util.ListIterator;
import com.garleno.sharedlibrary.geometry2d.LineSegmentFunctions;
import com.garleno.sharedlibrary.waypoints.WaypointInfo;
import com.garleno.sharedlibrary.waypoints.Waypoint;
import dji.common.flightcontroller.CompassCalibrationState;
import java.util.Collections;
import java.util.Comparator;
import com.garleno.sharedlibrary.CameraSpecs;
import dji.sdk.media.FetchMediaTask;
import dji.sdk.media.FetchMediaTaskContent;
import dji.sdk.media.FetchMediaTaskScheduler;
import dji.sdk.media.MediaManager;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecuteState;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import com.garleno.djisharedlibrary.dji.Operation.ReturnValue;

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

    /**
     * Unlike the ISO lists, these start out null, so they must be filled before they are read.
     */

    private Camera previousCamera0 = null;
    private Camera previousCamera1 = null;


    private boolean previouslyFlyingAtSafeAltitude = false;


    /**
     * The tone plays on the alarm stream at volume 100, the top of ToneGenerator's 0 to 100 range.
     * It is created along with this object.
     */
    private ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);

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
                    imu.accelerometerState = ImuState.SENSOR_STATE_DISCONNECTED;
                    imu.error = true;
                } else if (imuState.getAccelerometerState() == SensorState.CALIBRATING) {
                    imu.accelerometerState = ImuState.SENSOR_STATE_CALIBRATING;
                } else if (imuState.getAccelerometerState() == SensorState.CALIBRATION_FAILED) {
                    imu.accelerometerState = ImuState.SENSOR_STATE_CALIBRATION_FAILED;
                } else if (imuState.getAccelerometerState() == SensorState.DATA_EXCEPTION) {
                    imu.accelerometerState = ImuState.SENSOR_STATE_DATA_EXCEPTION;
                    imu.error = true;
                } else if (imuState.getAccelerometerState() == SensorState.WARMING_UP) {
                    imu.accelerometerState = ImuState.SENSOR_STATE_WARMING_UP;
                } else if (imuState.getAccelerometerState() == SensorState.IN_MOTION) {
                    imu.accelerometerState = ImuState.SENSOR_STATE_IN_MOTION;
                } else if (imuState.getAccelerometerState() == SensorState.NORMAL_BIAS) {
                    imu.accelerometerState = ImuState.SENSOR_STATE_NORMAL_BIAS;
                } else if (imuState.getAccelerometerState() == SensorState.MEDIUM_BIAS) {
                    imu.accelerometerState = ImuState.SENSOR_STATE_MEDIUM_BIAS;
                } else if (imuState.getAccelerometerState() == SensorState.LARGE_BIAS) {
                    imu.accelerometerState = ImuState.SENSOR_STATE_LARGE_BIAS;
                    imu.error = true;
                } else {
                    imu.accelerometerState = ImuState.SENSOR_STATE_UNKNOWN;
                    imu.error = true;
                }

                // Gyroscope states use the same 0 to 9 codes and the same error rule as the
                // accelerometer above.
                if (imuState.getGyroscopeState() == SensorState.DISCONNECTED) {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_DISCONNECTED;
                    imu.error = true;
                } else if (imuState.getGyroscopeState() == SensorState.CALIBRATING) {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_CALIBRATING;
                } else if (imuState.getGyroscopeState() == SensorState.CALIBRATION_FAILED) {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_CALIBRATION_FAILED;
                } else if (imuState.getGyroscopeState() == SensorState.DATA_EXCEPTION) {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_DATA_EXCEPTION;
                    imu.error = true;
                } else if (imuState.getGyroscopeState() == SensorState.WARMING_UP) {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_WARMING_UP;
                } else if (imuState.getGyroscopeState() == SensorState.IN_MOTION) {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_IN_MOTION;
                } else if (imuState.getGyroscopeState() == SensorState.NORMAL_BIAS) {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_NORMAL_BIAS;
                } else if (imuState.getGyroscopeState() == SensorState.MEDIUM_BIAS) {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_MEDIUM_BIAS;
                } else if (imuState.getGyroscopeState() == SensorState.LARGE_BIAS) {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_LARGE_BIAS;
                    imu.error = true;
                } else {
                    imu.gyroscopeState = ImuState.SENSOR_STATE_UNKNOWN;
                    imu.error = true;
                }


                imu.calibrationProgress = imuState.getCalibrationProgress();

                // Calibration codes are 0 none, 1 calibrating, 2 successful, 3 failed and 4 for
                // any other state.
                if (imuState.getCalibrationState() == CalibrationState.NONE) {
                    imu.calibrationState = ImuState.CALIBRATION_STATE_NOT_CALIBRATING;
                } else if (imuState.getCalibrationState() == CalibrationState.CALIBRATING) {
                    imu.calibrationState = ImuState.CALIBRATION_STATE_CALIBRATING;
                } else if (imuState.getCalibrationState() == CalibrationState.SUCCESSFUL) {
                    imu.calibrationState = ImuState.CALIBRATION_STATE_SUCCESSFUL;
                } else if (imuState.getCalibrationState() == CalibrationState.FAILED) {
                    imu.calibrationState = ImuState.CALIBRATION_STATE_FAILED;
                } else {
                    imu.calibrationState = ImuState.CALIBRATION_STATE_UNKNOWN;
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
                        UserLocationAnnotation.updateRemoteControllerLocation(gpsLocation.getLatitude(), gpsLocation.getLongitude(), gpsData.getLocationAccuracy());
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
     * Connection operation. The first run asks the SDK to start connecting. Later runs re-acquire
     * every subsystem and re-register the wrapper's callbacks on each one.
     */
    Operation connectOp = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_operation_connect)) {
        final DjiApiWrapperCommon wrapper = DjiApiWrapperCommon.this;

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
                // example, index 4 of 10 gives 5/10 = 0.5, shown as 50 percent.
                int waypointsUploaded = uploadEvent.getProgress().uploadedWaypointIndex + 1;
                int numWaypoints = uploadEvent.getProgress().totalWaypointCount;
                wrapper.uploadProgress = (double) waypointsUploaded / numWaypoints;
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
            boolean atAWaypoint = false;
            if (progress.executeState == WaypointMissionExecuteState.INITIALIZING) {
                waypointIndex = 0;
            } else if (progress.executeState == WaypointMissionExecuteState.MOVING || progress.executeState == WaypointMissionExecuteState.CURVE_MODE_MOVING) {
                waypointIndex = progress.targetWaypointIndex;
            } else if (progress.executeState == WaypointMissionExecuteState.CURVE_MODE_TURNING
                    || progress.executeState == WaypointMissionExecuteState.BEGIN_ACTION
                    || progress.executeState == WaypointMissionExecuteState.DOING_ACTION
                    || progress.executeState == WaypointMissionExecuteState.FINISHED_ACTION) {
                // While turning or running actions, the target is treated as reached, so the
                // following index is reported and atAWaypoint is set.
                waypointIndex = progress.targetWaypointIndex + 1;
                atAWaypoint = true;
            } else if (progress.executeState == WaypointMissionExecuteState.RETURN_TO_FIRST_WAYPOINT) {
                waypointIndex = progress.targetWaypointIndex;
            } else if (progress.executeState == WaypointMissionExecuteState.PAUSED) {
                waypointIndex = -1;
            }

            wrapper.wesm.waypointMissionExecutionUpdate(waypointIndex, atAWaypoint, wrapper.getDroneLatitude(), wrapper.getDroneLongitude(), wrapper.altitude);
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
    };

/**
 * Holds the latest aircraft state pulled from the DJI SDK and the operations that refresh it.
 * Subclasses supply the expected battery count, the reflected field name and the video feed
 * callbacks.
 */
    //region Data members


    /**
     * Stays -1 until some battery delivers an update after its first one.
     */



    //endregion

    //region Classes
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
            // Always returns SUCCESS. A missing feeder, feed, source or name is reported as a null
            // result through the callback.
            if(VideoFeeder.getInstance() != null && VideoFeeder.getInstance().getPrimaryVideoFeed() != null){
                if(VideoFeeder.getInstance().getPrimaryVideoFeed().getVideoSource() != null){
                    if(VideoFeeder.getInstance().getPrimaryVideoFeed().getVideoSource().name() != null){
                        getCallback.onSuccess(VideoFeeder.getInstance().getPrimaryVideoFeed().getVideoSource().name());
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
            if(VideoFeeder.getInstance() != null && VideoFeeder.getInstance().getSecondaryVideoFeed() != null){
                if(VideoFeeder.getInstance().getSecondaryVideoFeed().getVideoSource() != null){
                    if(VideoFeeder.getInstance().getSecondaryVideoFeed().getVideoSource().name() != null){
                        getCallback.onSuccess(VideoFeeder.getInstance().getSecondaryVideoFeed().getVideoSource().name());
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

/**
 * Shared base for the DJI wrappers. It keeps the video feed projections, the secondary codec, the
 * Lightbridge link settings, landing protection and the takeoff/landing operations. Each Operation
 * returns IN_PROGRESS when its result arrives later through a callback.
 */
    /**
     * Activity, surface and size handed to the secondary codec when
     * initializeSecondaryVideoDisplay runs.
     */

    /**
     * Set while a takeoff or landing request is outstanding. Each is cleared by the result of its
     * start operation or by a successful cancel.
     */

    // Flight controller

    // Codec

    // Airlink

    // Projection of bitmaps produced by codecs.

    // Settings determining the current configuration of video feeds being displayed on the screen.
    public final PictureInPicturePosition pictureInPicturePosition = new PictureInPicturePosition();
    public final CameraProjection camera0Projection = new CameraProjection();
    public final CameraProjection camera1Projection = new CameraProjection();
    public final LatLngToMeters cameraProjectionUpdateLltm = new LatLngToMeters(0,0);

    // Callbacks for video feeds and codecs.
    private DJICodecManager.OnGetBitmapListener primaryCodecGetBitmapListener = new DJICodecManager.OnGetBitmapListener() {
        Matrix flipMatrix = new Matrix();
        {
            flipMatrix.preScale(1.0f, -1.0f);
        }

        @Override
        public void onGetBitmap(Bitmap bitmap) {
            // Null frames are skipped, so the previous projected bitmap stays as it was.
            if (bitmap != null) {
                SettingsDefinitions.ThermalPalette thermalPalette = getSetCamera1ThermalPalette.get();
                // -1 marks a palette that the camera has not reported yet.
                int palette = thermalPalette!=null ? thermalPalette.getInnerValue() : -1;
                Boolean thermalIsoBoolean = getSetCamera1ThermalIsothermEnabled.get();
                // A missing isotherm setting counts as disabled. The flag is passed as 1 for
                // enabled and 0 for disabled.
                int thermalIso = thermalIsoBoolean!=null && thermalIsoBoolean ? 1 : 0;
                Integer thermalIsoLowerVal = getSetCamera1ThermalIsothermLowerValue.get();
                Integer thermalIsoMiddleVal = getSetCamera1ThermalIsothermMiddleValue.get();
                Integer thermalIsoUpperVal = getSetCamera1ThermalIsothermUpperValue.get();
                // Fall back to default isotherm values when the camera hasn't reported them
                int isoLower = thermalIsoLowerVal!=null ? thermalIsoLowerVal : 300;
                int isoMiddle = thermalIsoMiddleVal!=null ? thermalIsoMiddleVal : 350;
                int isoUpper = thermalIsoUpperVal!=null ? thermalIsoUpperVal : 400;

                // The result is written into primaryVideoFeedProjectedBitmap. The secondary
                // listener writes into its own annotation with the same thermal settings.
                StaticApp.getInstance().elevationMapManager.projectBitmapOntoTerrain(pictureInPicturePosition, camera0Projection, camera1Projection, cameraProjectionUpdateLltm, bitmap, primaryVideoFeedProjectedBitmap, palette, thermalIso, isoLower, isoMiddle, isoUpper);
            }
        }
    };
    private DJICodecManager.OnGetBitmapListener secondaryCodecGetBitmapListener = new DJICodecManager.OnGetBitmapListener() {
        Matrix flipMatrix = new Matrix();
        {
            flipMatrix.preScale(1.0f, -1.0f);
        }

        @Override
        public void onGetBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                // Reads the same camera 1 thermal settings as the primary listener, with the same
                // defaults.
                SettingsDefinitions.ThermalPalette thermalPalette = getSetCamera1ThermalPalette.get();
                int palette = thermalPalette!=null ? thermalPalette.getInnerValue() : -1;
                Boolean thermalIsoBoolean = getSetCamera1ThermalIsothermEnabled.get();
                int thermalIso = thermalIsoBoolean!=null && thermalIsoBoolean ? 1 : 0;
                Integer thermalIsoLowerVal = getSetCamera1ThermalIsothermLowerValue.get();
                Integer thermalIsoMiddleVal = getSetCamera1ThermalIsothermMiddleValue.get();
                Integer thermalIsoUpperVal = getSetCamera1ThermalIsothermUpperValue.get();
                // Fall back to default isotherm values when the camera hasn't reported them
                int isoLower = thermalIsoLowerVal!=null ? thermalIsoLowerVal : 300;
                int isoMiddle = thermalIsoMiddleVal!=null ? thermalIsoMiddleVal : 350;
                int isoUpper = thermalIsoUpperVal!=null ? thermalIsoUpperVal : 400;

                // The result is written into secondaryVideoFeedProjectedBitmap, not the primary
                // annotation.
                StaticApp.getInstance().elevationMapManager.projectBitmapOntoTerrain(pictureInPicturePosition, camera0Projection, camera1Projection, cameraProjectionUpdateLltm, bitmap, secondaryVideoFeedProjectedBitmap, palette, thermalIso, isoLower, isoMiddle, isoUpper);
            }
        }
    };

    // Secondary video feed size.
    public int secondaryVideoFeedWidth = 0;
    public int secondaryVideoFeedHeight = 0;

    // Operations for interacting with the drone.
    private Operation initializeSecondaryVideoDisplay = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_initialize_secondary_video_display)) {
        @Override
        ReturnValue implementation() {
            // Uses the ivd_ fields as they are when the operation runs. They must be filled in
            // first, otherwise the codec gets null and zero arguments.
            secondaryVideoFeedCodecManager = new DJICodecManager(ivd_activity, ivd_surfaceTexture, ivd_width, ivd_height);
            if (secondaryVideoFeedCodecManager!=null) {
                // Width and height are updated only when the codec reports them. Otherwise they
                // keep their previous values, which start at 0.
                if (secondaryVideoFeedCodecManager.getVideoWidth()!=null) {
                    secondaryVideoFeedWidth = secondaryVideoFeedCodecManager.getVideoWidth();
                }
                if (secondaryVideoFeedCodecManager.getVideoHeight()!=null) {
                    secondaryVideoFeedHeight = secondaryVideoFeedCodecManager.getVideoHeight();
                }
                return ReturnValue.SUCCESS;
            } else {
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_initialize_secondary_video_codec));
                return ReturnValue.FAILURE;
            }
        }
    };
    private Operation removeSecondaryVideoDisplay = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_remove_secondary_video_display)) {
        @Override
        ReturnValue implementation() {
            // Removing the display when no codec exists is a no-op that still succeeds, so this
            // operation can be repeated safely.
            if (secondaryVideoFeedCodecManager!=null) {
                // The surface is cleaned before the codec is destroyed. The reference is then
                // dropped so that a later initialization creates a fresh codec.
                secondaryVideoFeedCodecManager.cleanSurface();
                secondaryVideoFeedCodecManager.destroyCodec();
                secondaryVideoFeedCodecManager = null;
            }
            return ReturnValue.SUCCESS;
        }
    };
    private long setLbVideoBandwidthAllocationAfterThisTime = -1;
    private GetSetOperations<Boolean> getSetExtVideoInputPortEnabled = new GetSetOperations<Boolean>(StaticApp.getStr(R.string.dji_api_wrapper_ext_video_input_port_enabled)) {
        @Override
        ReturnValue getImplementation() {
            // airLink is dereferenced without a check, so it must be set before any Lightbridge
            // operation runs. Only the Lightbridge link itself may be missing.
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getEXTVideoInputPortEnabled(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(Boolean newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.setEXTVideoInputPortEnabled(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Without a Lightbridge link the set does nothing and still reports SUCCESS;
                // setCallback is never invoked.
                return ReturnValue.SUCCESS;
            }
        }
    };
    private GetSetOperations<Float> getSetHdmiVideoBandwidthAllocation = new GetSetOperations<Float>(StaticApp.getStr(R.string.dji_api_wrapper_hdmi_video_bandwidth_allocation)) {
        @Override
        ReturnValue getImplementation() {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getBandwidthAllocationForHDMIVideoInputPort(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(Float newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                // Marks the cached EXT video input port flag as stale before changing the
                // allocation, so its next read queries the link again instead of returning the old
                // value.
                getSetExtVideoInputPortEnabled.invalidate();
                lightbridgeLink.setBandwidthAllocationForHDMIVideoInputPort(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private GetSetOperations<Float> getSetLbVideoBandwidthAllocation = new GetSetOperations<Float>(StaticApp.getStr(R.string.dji_api_wrapper_lb_video_bandwidth_allocation)) {
        @Override
        ReturnValue getImplementation() {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getBandwidthAllocationForLBVideoInputPort(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(Float newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                // Same as for the HDMI allocation: the cached EXT video input port flag is made
                // stale before the LB allocation is changed, so it is re-read later.
                getSetExtVideoInputPortEnabled.invalidate();
                lightbridgeLink.setBandwidthAllocationForLBVideoInputPort(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private GetSetOperations<LightbridgeTransmissionMode> getSetFpvTransmissionMode = new GetSetOperations<LightbridgeTransmissionMode>(StaticApp.getStr(R.string.dji_api_wrapper_fpv_transmission_mode)) {
        @Override
        ReturnValue getImplementation() {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getTransmissionMode(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(LightbridgeTransmissionMode newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.setTransmissionMode(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private GetSetOperations<LightbridgeFrequencyBand> getSetLightbridgeFrequencyBand = new GetSetOperations<LightbridgeFrequencyBand>("Lightbridge Frequency Band") {
        @Override
        ReturnValue getImplementation() {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getFrequencyBand(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(LightbridgeFrequencyBand newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.setFrequencyBand(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    /**
     * When the flight controller or its flight assistant is missing, the value reads as null
     * instead of failing.
     */
    private GetSetOperations<Boolean> getSetLandingProtectionEnabled = new GetSetOperations<Boolean>("Landing Protection Enabled") {
        @Override
        ReturnValue getImplementation() {
            FlightController flightController = DjiApiWrapperCommon.this.flightController;
            if (flightController==null) {
                // A missing flight controller is reported as an unknown (null) value, not as a
                // failure.
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
            FlightAssistant flightAssistant = flightController.getFlightAssistant();
            if (flightAssistant==null) {
                // Flight assistant not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
            flightAssistant.getLandingProtectionEnabled(getCallback);
            return ReturnValue.IN_PROGRESS;
        }
        @Override
        ReturnValue setImplementation(Boolean newValue) {
            FlightController flightController = DjiApiWrapperCommon.this.flightController;
            if (flightController==null) {
                // Without a flight controller or flight assistant the set is skipped and still
                // reports SUCCESS.
                return ReturnValue.SUCCESS;
            }
            FlightAssistant flightAssistant = flightController.getFlightAssistant();
            if (flightAssistant==null) {
                return ReturnValue.SUCCESS;
            }
            flightAssistant.setLandingProtectionEnabled(newValue, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };
    private Operation startAutoLand = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_auto_landing)) {
        // Holds the result of the most recent landing request for callbackImplementation.
        private DJIError djiError;
        @Override
        ReturnValue implementation() {
            CommonCallbacks.CompletionCallback callback = new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    // The error is stored before executeCallback so callbackImplementation can
                    // read it; a null error means the landing request succeeded.
                    djiError = error;
                    executeCallback();
                }
            };
            // The flag is raised before the request is sent, so it is already true while the
            // landing request is in flight.
            landing = true;
            // flightController is dereferenced without a check, so it must be set before this
            // operation runs.
            flightController.startLanding(callback);
            return ReturnValue.IN_PROGRESS;
        }
        @Override
        ReturnValue callbackImplementation() {
            // Cleared on every result, success or failure, so a rejected landing request does not
            // leave the flag stuck at true.
            landing = false;
            if (this.djiError!=null) {
                setFailureDescription(this.djiError.toString());
                return ReturnValue.FAILURE;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private Operation stopAutoLand = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_auto_landing)) {
         private DJIError djiError;
         @Override
         ReturnValue implementation() {
             CommonCallbacks.CompletionCallback callback = new CommonCallbacks.CompletionCallback() {
                 @Override
                 public void onResult(DJIError error) {
                     djiError = error;
                     executeCallback();
                 }
             };
             flightController.cancelLanding(callback);
             return ReturnValue.IN_PROGRESS;
         }
         @Override
         ReturnValue callbackImplementation() {
             if (this.djiError!=null) {
                 setFailureDescription(this.djiError.toString());
                 return ReturnValue.FAILURE;
             } else {
                 // The landing flag is cleared only when the cancel succeeds; if the cancel fails
                 // it keeps its previous value.
                 landing = false;
                 return ReturnValue.SUCCESS;
             }
         }
    };
    private Operation startAutoTakeoff = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_auto_takeoff)) {
        private DJIError djiError;
        @Override
        ReturnValue implementation() {
            CommonCallbacks.CompletionCallback callback = new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    djiError = error;
                    executeCallback();
                }
            };
            takingOff = true;
            flightController.startTakeoff(callback);
            return ReturnValue.IN_PROGRESS;
        }
        @Override
        ReturnValue callbackImplementation() {
            // Cleared on every result, so a failed takeoff request does not leave the flag set.
            takingOff = false;
            if (this.djiError!=null) {
                setFailureDescription(this.djiError.toString());
                return ReturnValue.FAILURE;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private Operation stopAutoTakeoff = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_auto_takeoff)) {
        private DJIError djiError;
        @Override
        ReturnValue implementation() {
            CommonCallbacks.CompletionCallback callback = new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    djiError = error;
                    executeCallback();
                }
            };
            flightController.cancelTakeoff(callback);
            return ReturnValue.IN_PROGRESS;
        }
        @Override
        ReturnValue callbackImplementation() {
            if (this.djiError!=null) {
                setFailureDescription(this.djiError.toString());
                return ReturnValue.FAILURE;
            } else {
                // The takeoff flag is cleared only when the cancel succeeds; a failed cancel
                // leaves it unchanged.
                takingOff = false;
                return ReturnValue.SUCCESS;
            }
        }
    };

    // Classes broadly used in this class.
    final WaypointsExecutionStateManager wesm = new WaypointsExecutionStateManager();

    // Misc variables broadly used in this class.
    private float cruiseSpeed = 0.5f;
    double uploadProgress = 0.0;
    public List<DJIDiagnostics> errorsList = null;

/**
 * Wraps DJI SDK components as Operation and GetSetOperations objects. The component fields start
 * null and must be assigned before any operation runs, because most implementations call them
 * without a null check.
 */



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

/**
 * Holds camera and gimbal state for cameras 0 and 1. The state is filled by camera and gimbal
 * update callbacks, and camera settings are changed through the operations below.
 */
    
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
                gimbal0pitchVelocityDegPerMs = (newPitch - gimbal0pitch) / dtMs;
                gimbal0pitch = newPitch;
                float newRoll = attitude.getRoll();
                gimbal0rollVelocityDegPerMs = (newRoll - gimbal0roll) / dtMs;
                gimbal0roll = newRoll;
                float newYaw = attitude.getYaw();
                gimbal0yawVelocityDegPerMs = (newYaw - gimbal0yaw) / dtMs;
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
    

/**
 * Base for the DJI drone wrappers. It tracks camera 1's shooting state and holds one command
 * object per action for camera indices 0 and 1. Each command starts an asynchronous SDK call and
 * reports IN_PROGRESS, and the SDK's completion callback finishes it.
 */

    //============ Camera states ===============================================================
    /**
     * Receives camera 1 system-state updates. It copies the recording flags and logs to the flight
     * logger when a shooting run starts, and when an interval run ends.
     */
    private SystemState.Callback camera1SystemStateCallback = new SystemState.Callback(){
        @Override
        public void onUpdate(SystemState cameraSystemState) {
            camera1Recording = cameraSystemState.isRecording();
            camera1RecordingTime = cameraSystemState.getCurrentVideoRecordingTimeInSeconds();

            // The camera counts as idle only when all seven shooting flags are clear. Any one of
            // them set counts as shooting.
            if(!cameraSystemState.isShootingSinglePhoto() &&
                    !cameraSystemState.isShootingShallowFocusPhoto() &&
                    !cameraSystemState.isShootingSinglePhotoInRAWFormat() &&
                    !cameraSystemState.isShootingBurstPhoto() &&
                    !cameraSystemState.isShootingIntervalPhoto() &&
                    !cameraSystemState.isShootingPanoramaPhoto() &&
                    !cameraSystemState.isShootingRAWBurstPhoto()
            ){
                //If camera was previously shooting and now isn't
                if(camera1WasShootingInterval && camera1ShootingPhoto){
                    // Only the end of an interval run is logged. Single, burst, panorama and the
                    // other modes log only their start.
                    String stateDescription = "Interval Photo Done";
                    if(getCamera(1).isThermalCamera())
                        stateDescription = stateDescription+" (Thermal)";
                    StaticApp.getInstance().flightLogger.noteState(DjiApiWrapperCommon.this, false, stateDescription);
                }
                // Both flags are cleared on every idle update, so the next shooting update is
                // treated as a fresh start.
                camera1WasShootingInterval = false;
                camera1ShootingPhoto = false;
            }
            else{
                //If camera wasn't previously shooting and now is
                if(!camera1ShootingPhoto){
                    // Cleared before the mode check so a non-interval run never inherits the flag
                    // from an earlier interval run.
                    camera1WasShootingInterval = false;
                    String stateDescription;
                    // The first matching flag wins, so the order of these checks decides the label
                    // when several flags are set at once.
                    if(cameraSystemState.isShootingIntervalPhoto()){//If shooting at an interval
                        // This can be null, for example when the camera was absent on the last
                        // read, because that read delivers null. The label then has no interval
                        // length.
                        SettingsDefinitions.PhotoTimeIntervalSettings intervalSettings = getSetCamera1IntervalPhotoSettings.get();
                        if(intervalSettings == null)
                            stateDescription = "Interval";
                        else
                            stateDescription = "Interval "+intervalSettings.getTimeIntervalInSeconds()+"s";
                        // Marks this run so that its end is logged on the next idle update.
                        camera1WasShootingInterval = true;
                    }
                    else if (cameraSystemState.isShootingRAWBurstPhoto()) stateDescription = "RAW Burst";
                    else if (cameraSystemState.isShootingSinglePhotoInRAWFormat()) stateDescription = "RAW Single";
                    else if (cameraSystemState.isShootingBurstPhoto()) stateDescription = "Burst";
                    else if (cameraSystemState.isShootingPanoramaPhoto()) stateDescription = "Panorama";
                    else if (cameraSystemState.isShootingShallowFocusPhoto()) stateDescription = "Shallow Focus";
                    else if (cameraSystemState.isShootingSinglePhoto()) stateDescription = "Single";
                    else stateDescription = "Unknown Mode";
                    // A thermal camera gets a suffix, e.g. "Interval 5s (Thermal)" for a 5-second
                    // interval.
                    if(getCamera(1).isThermalCamera())
                        stateDescription = stateDescription+" (Thermal)";

                    StaticApp.getInstance().flightLogger.noteState(DjiApiWrapperCommon.this, false, stateDescription);
                    // Wall-clock milliseconds at the idle-to-shooting transition. It is set only
                    // at the start of a run, not on later updates.
                    camera1StartShootingTime = System.currentTimeMillis();
                }
                // Set on every shooting update, so only the first update of a run takes the
                // logging branch above.
                camera1ShootingPhoto = true;
            }

        }
    };


    //============ Camera Commands ============================================================
    //========= Focus point ===================================================================
    private float camera0FocusPointToSetX = 0.5f;
    private float camera0FocusPointToSetY = 0.5f;
    /**
     * Sends the stored focus point to camera 0. The default 0.5, 0.5 is the frame centre in the
     * normalised 0 to 1 coordinates that setFocusTarget takes.
     */
    private Operation setCamera0FocusPoint = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_0_focus_point)){
        // Error from the latest SDK completion. Null means the call succeeded.
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            // With no camera 0, nothing is sent and the operation reports success at once.
            if(camera != null){
                camera.setFocusTarget(new PointF(camera0FocusPointToSetX, camera0FocusPointToSetY), new CommonCallbacks.CompletionCallback(){
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        // result is assigned first because callbackImplementation reads it.
                        executeCallback();
                    }
                });
                // Completion arrives later through the callback above.
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation(){
            // The SDK reports success with a null error.
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else{
                // The SDK's error text becomes the failure description shown for this operation.
                setFailureDescription(result.getDescription());
                return Operation.ReturnValue.FAILURE;
            }
        }
    };
    //--------- Camera 1 ----------------------------------------------------------------------
    private float camera1FocusPointToSetX = 0.5f;
    private float camera1FocusPointToSetY = 0.5f;
    /**
     * Same as the camera 0 focus operation, but for camera index 1 and its own stored point.
     */
    private Operation setCamera1FocusPoint = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_1_focus_point)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setFocusTarget(new PointF(camera1FocusPointToSetX, camera1FocusPointToSetY), new CommonCallbacks.CompletionCallback(){
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation(){
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else{
                setFailureDescription(result.getDescription());
                return Operation.ReturnValue.FAILURE;
            }
        }
    };

    //========= Change Mode ===================================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.CameraMode> getSetCamera0Mode = new GetSetOperations<SettingsDefinitions.CameraMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_mode)){
        // Reads camera 0's mode. The SDK delivers the value to getCallback.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.getMode(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            // Unlike the shoot-mode, interval and aspect-ratio reads, getCallback is not called
            // here when the camera is absent.
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.CameraMode modeToSet){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.setMode(modeToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        // Every successful mode read refreshes the picture-in-picture video feed info.
        @Override
        public void onSuccessfulGet(){
            //picture in picture
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };
    //--------- Camera 1 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.CameraMode> getSetCamera1Mode = new GetSetOperations<SettingsDefinitions.CameraMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_mode)){
        // Camera 1 counterpart of the camera 0 mode read and set.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.getMode(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.CameraMode modeToSet){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setMode(modeToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        public void onSuccessfulGet(){
            //picture in picture
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };

    //========= Set Photo Type ================================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.ShootPhotoMode> getSetCamera0ShootMode = new GetSetOperations<SettingsDefinitions.ShootPhotoMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_shoot_mode)){
        // Reads camera 0's shoot-photo mode.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.getShootPhotoMode(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            // With no camera, null is delivered as the read value, so readers of this setting must
            // handle null.
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ShootPhotoMode modeToSet){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.setShootPhotoMode(modeToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //--------- Camera 1 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.ShootPhotoMode> getSetCamera1ShootMode = new GetSetOperations<SettingsDefinitions.ShootPhotoMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_shoot_mode)){
        // Camera 1 counterpart of the camera 0 shoot-mode read and set.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.getShootPhotoMode(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ShootPhotoMode modeToSet){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setShootPhotoMode(modeToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //========= Set Time Interval =============================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.PhotoTimeIntervalSettings> getSetCamera0IntervalPhotoSettings = new GetSetOperations<SettingsDefinitions.PhotoTimeIntervalSettings>("Camera 0 Interval Settings"){
        // Interval photo settings for camera 0. A missing camera reads as null.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.getPhotoTimeIntervalSettings(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoTimeIntervalSettings settingsToSet){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.setPhotoTimeIntervalSettings(settingsToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //--------- Camera 1 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.PhotoTimeIntervalSettings> getSetCamera1IntervalPhotoSettings = new GetSetOperations<SettingsDefinitions.PhotoTimeIntervalSettings>("Camera 1 Interval Settings"){
        // Camera 1 interval settings. The state callback reads this value to label interval runs.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.getPhotoTimeIntervalSettings(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            // This null is the case handled at the start of an interval run, where the label then
            // has no interval length.
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoTimeIntervalSettings settingsToSet){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setPhotoTimeIntervalSettings(settingsToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //========= Change Aspect Ratio ===========================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.PhotoAspectRatio> getSetCamera0PhotoAspectRatio = new GetSetOperations<SettingsDefinitions.PhotoAspectRatio>("Camera 0 Photo Aspect Ratio"){
        // Photo aspect ratio for camera 0. A missing camera reads as null.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.getPhotoAspectRatio(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoAspectRatio ratioToSet){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.setPhotoAspectRatio(ratioToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //--------- Camera 1 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.PhotoAspectRatio> getSetCamera1PhotoAspectRatio = new GetSetOperations<SettingsDefinitions.PhotoAspectRatio>("Camera 1 Photo Aspect Ratio"){
        // Camera 1 counterpart of the aspect-ratio read and set.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.getPhotoAspectRatio(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoAspectRatio ratioToSet){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setPhotoAspectRatio(ratioToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //========= Start/Stop Recording ==========================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private Operation startRecordingCamera0 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_recording_camera_0)){
        // Error from the latest start-recording completion. Null means success.
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.startRecordVideo(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            // With no camera 0, the operation reports success without sending a command.
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            // Any non-null error becomes FAILURE. No failure description is set here.
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Stops camera 0 video recording. It completes the same way as the start command.
     */
    private Operation stopRecordingCamera0 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_recording_camera_0)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.stopRecordVideo(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    //========= Take Photos ===================================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private Operation startPhotoCamera0 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_photo_camera_0)){
        // Starts camera 0 photo shooting in whatever shoot mode is currently set.
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.startShootPhoto(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Stops camera 0 photo shooting, e.g. an interval or burst run still in progress.
     */
    private Operation stopPhotoCamera0 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_photo_camera_0)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.stopShootPhoto(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    //--------- Camera 1 ----------------------------------------------------------------------
    private Operation startRecordingCamera1 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_recording_camera_1)){
        // Camera 1 start-recording. It is identical to the camera 0 version apart from the index.
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.startRecordVideo(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Camera 1 stop-recording. The recording flag itself is updated by the system-state callback,
     * not here.
     */
    private Operation stopRecordingCamera1 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_recording_camera_1)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.stopRecordVideo(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Camera 1 photo start. The start of the run is logged by the system-state callback, not by
     * this operation.
     */
    private Operation startPhotoCamera1 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_photo_camera_1)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.startShootPhoto(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Camera 1 photo stop. For an interval run, the following idle state update logs "Interval
     * Photo Done".
     */
    private Operation stopPhotoCamera1 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_photo_camera_1)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.stopShootPhoto(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

/**
 * Camera settings for camera indices 0 and 1, held as get/set operations, plus the fixed offsets
 * from the aerodynamic center to each camera sensor used for camera projection. Each operation
 * returns IN_PROGRESS once it has handed its getCallback or setCallback to the DJI SDK, and
 * returns SUCCESS at once when there is nothing to ask.
 */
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
        Operation.ReturnValue setImplementation(ResolutionAndFrameRate newValue) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setVideoResolutionAndFrameRate(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(ResolutionAndFrameRate newValue) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setVideoResolutionAndFrameRate(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoFileFormat newValue) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setPhotoFileFormat(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoFileFormat newValue) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setPhotoFileFormat(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.VideoFileFormat newValue) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setVideoFileFormat(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.VideoFileFormat newValue) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setVideoFileFormat(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.DisplayMode newValue) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setDisplayMode(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.DisplayMode newValue) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setDisplayMode(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.PIPPosition newValue) {
            // the PIP position only applies while the display is in PIP mode
            getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.PIP);
            // The switch to PIP display mode is requested before the position call is issued. If
            // the camera is absent, the display-mode request is still made, but the position call
            // is skipped.
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setPIPPosition(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.PIPPosition newValue) {
            // the PIP position only applies while the display is in PIP mode
            getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.PIP);
            // The display mode of camera 1 is switched first, matching the camera 0 operation.
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setPIPPosition(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalGainMode newValue) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setThermalGainMode(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalGainMode newValue) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setThermalGainMode(newValue, this.setCallback);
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
    public final HudInfo hudInfo = new HudInfo();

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
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalPalette newValue) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setThermalPalette(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalPalette newValue) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setThermalPalette(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(Boolean newValue) {
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.setThermalIsothermEnabled(newValue, this.setCallback);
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
        Operation.ReturnValue setImplementation(Boolean newValue) {
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.setThermalIsothermEnabled(newValue, this.setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }        }
    };

/**
 * Base for DJI drone wrappers that exposes zoom and thermal settings of cameras 0 and 1 as get/set
 * operations. Each operation looks its camera up with getCamera on every call, so it follows
 * whatever camera is attached at that moment.
 */

    /**
     * Digital zoom factor of camera 0. Reads report 1 when digital zoom is unsupported and null
     * when there is no camera.
     */
    private GetSetOperations<Float> getSetCamera0DigitalZoom = new GetSetOperations<Float>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_digital_zoom)) {
        // Reported as the zoom factor when digital zoom is not supported
        private Float one = new Float(1);

        @Override
        Operation.ReturnValue getImplementation() {
            // Unsupported digital zoom is reported as a fixed factor of 1 instead of querying the
            // camera, so readers always get a usable factor.
            if (supportsDigitalZoom()) {
                // Looked up on each call rather than cached, so a camera that has disconnected
                // since the last call yields null here.
                Camera camera = getCamera(0);
                if (camera != null) {
                    // The SDK answers asynchronously through getCallback, so the operation is left
                    // IN_PROGRESS until that callback fires.
                    camera.getDigitalZoomFactor(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    // With no camera the read completes at once with a null value and SUCCESS, so
                    // nothing waits for a callback that would never come.
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(one);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Float factor) {
            // The set path does not check supportsDigitalZoom; the camera's reply through
            // setCallback carries the outcome.
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setDigitalZoomFactor(factor, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                // With no camera nothing is sent and setCallback is never invoked. The set still
                // returns SUCCESS so the operation does not stay pending.
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            // The zoom factor feeds the picture-in-picture placement, so that placement is
            // recomputed after every successful read.
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };

    /**
     * Digital zoom factor of camera 1. Unlike camera 0 there is no supportsDigitalZoom check and
     * no fixed fallback of 1: the camera is always queried when present. A successful read
     * triggers no picture-in-picture update.
     */
    private GetSetOperations<Float> getSetCamera1DigitalZoom = new GetSetOperations<Float>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_digital_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.getDigitalZoomFactor(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Float factor) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setDigitalZoomFactor(factor, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Optical zoom focal length of camera 0, in millimetres going by the name. Reads report null
     * when there is no camera.
     */
    private GetSetOperations<Integer> getSetCamera0OpticalZoomFocalLengthMm = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_optical_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.getOpticalZoomFocalLength(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer focalLength) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setOpticalZoomFocalLength(focalLength, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            // A new focal length changes the camera projection, so the projection is recomputed
            // after each successful read.
            updateCameraProjection();
        }
    };

    /**
     * Read-only optical zoom spec of camera 0. It also triggers a projection update, so a spec
     * that arrives after the focal length is still taken into account.
     */
    private GetOperation<SettingsDefinitions.OpticalZoomSpec> getCamera0OpticalZoomSpec = new GetOperation<SettingsDefinitions.OpticalZoomSpec>("Camera 0 Optical Zoom Spec") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.getOpticalZoomSpec(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            updateCameraProjection();
        }
    };

    /**
     * Camera 1 counterpart of the optical focal length operation, with the same null and
     * projection behaviour.
     */
    private GetSetOperations<Integer> getSetCamera1OpticalZoomFocalLengthMm = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_optical_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.getOpticalZoomFocalLength(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer focalLength) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setOpticalZoomFocalLength(focalLength, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            updateCameraProjection();
        }
    };

    /**
     * Camera 1 counterpart of the read-only optical zoom spec.
     */
    private GetOperation<SettingsDefinitions.OpticalZoomSpec> getCamera1OpticalZoomSpec = new GetOperation<SettingsDefinitions.OpticalZoomSpec>("Camera 1 Optical Zoom Spec") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.getOpticalZoomSpec(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            updateCameraProjection();
        }
    };

    /**
     * Thermal digital zoom of camera 0. Reads report null both when there is no camera and when
     * the camera is not thermal.
     */
    private GetSetOperations<SettingsDefinitions.ThermalDigitalZoomFactor> getSetCamera0ThermalDigitalZoom = new GetSetOperations<SettingsDefinitions.ThermalDigitalZoomFactor>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_digital_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                // Non-thermal cameras are not asked for thermal settings; the read completes
                // synchronously with null instead.
                if (camera.isThermalCamera()) {
                    camera.getThermalDigitalZoomFactor(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalDigitalZoomFactor factor) {
            Camera camera = getCamera(0);
            if (camera != null) {
                // The set path only requires a camera, not a thermal one; the camera's reply
                // through setCallback reports whether the value was accepted.
                camera.setThermalDigitalZoomFactor(factor, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Thermal digital zoom of camera 1. Unlike camera 0, a successful read here also refreshes the
     * picture-in-picture placement.
     */
    private GetSetOperations<SettingsDefinitions.ThermalDigitalZoomFactor> getSetCamera1ThermalDigitalZoom = new GetSetOperations<SettingsDefinitions.ThermalDigitalZoomFactor>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_digital_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalDigitalZoomFactor(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalDigitalZoomFactor factor) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalDigitalZoomFactor(factor, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            // The thermal zoom of camera 1 affects the picture-in-picture feed info, so that info
            // is recomputed after each successful read.
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };

    /**
     * Isotherm unit of camera 0. The lower, middle and upper isotherm values below are plain
     * integers read and written as-is.
     */
    private GetSetOperations<SettingsDefinitions.ThermalIsothermUnit> getSetCamera0ThermalIsothermUnit = new GetSetOperations<SettingsDefinitions.ThermalIsothermUnit>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_isotherm_unit)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermUnit(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalIsothermUnit unit) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalIsothermUnit(unit, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the isotherm unit operation.
     */
    private GetSetOperations<SettingsDefinitions.ThermalIsothermUnit> getSetCamera1ThermalIsothermUnit = new GetSetOperations<SettingsDefinitions.ThermalIsothermUnit>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_isotherm_unit)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermUnit(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalIsothermUnit unit) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalIsothermUnit(unit, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Isotherm lower value of camera 0. It is null for a missing or non-thermal camera, like the
     * other thermal reads.
     */
    private GetSetOperations<Integer> getSetCamera0ThermalIsothermLowerValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_isotherm_lower_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermLowerValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalIsothermLowerValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the isotherm lower value.
     */
    private GetSetOperations<Integer> getSetCamera1ThermalIsothermLowerValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_isotherm_lower_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermLowerValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalIsothermLowerValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Isotherm middle value of camera 0, following the same null rules.
     */
    private GetSetOperations<Integer> getSetCamera0ThermalIsothermMiddleValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_isotherm_middle_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermMiddleValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalIsothermMiddleValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the isotherm middle value.
     */
    private GetSetOperations<Integer> getSetCamera1ThermalIsothermMiddleValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_isotherm_middle_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermMiddleValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalIsothermMiddleValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Isotherm upper value of camera 0, following the same null rules.
     */
    private GetSetOperations<Integer> getSetCamera0ThermalIsothermUpperValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_isotherm_upper_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermUpperValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalIsothermUpperValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the isotherm upper value.
     */
    private GetSetOperations<Integer> getSetCamera1ThermalIsothermUpperValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_isotherm_upper_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermUpperValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalIsothermUpperValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * MSX level of camera 0, read and written through the SDK's MSX level calls.
     */
    private GetSetOperations<Integer> getSetCamera0ThermalMsxVisibility = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_msx_visibility)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getMSXLevel(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer level) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setMSXLevel(level, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the MSX level operation.
     */
    private GetSetOperations<Integer> getSetCamera1ThermalMsxVisibility = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_msx_visibility)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getMSXLevel(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer level) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setMSXLevel(level, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Thermal measurement mode of camera 0. Unlike the other thermal reads, a non-thermal camera
     * yields a concrete mode rather than null.
     */
    private GetSetOperations<ThermalMeasurementMode> getSetCamera0ThermalMeasurementMode = new GetSetOperations<ThermalMeasurementMode>("Camera 0 Thermal Measurement Mode") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalMeasurementMode(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    // A non-thermal camera cannot measure, so it is reported as DISABLED.
                    // Consumers then see a definite mode instead of an unknown one.
                    getCallback.onSuccess(ThermalMeasurementMode.DISABLED);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                // Null here means no camera at all, which is kept distinct from the DISABLED
                // reported for a camera that exists but is not thermal.
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(ThermalMeasurementMode mode) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalMeasurementMode(mode, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            // A change of measurement mode can leave the stored area metering target stale, so it
            // is invalidated before the HUD reflects the new mode.
            getSetCamera0ThermalAreaMeteringTarget.invalidate();
            // The HUD shows the current measurement mode, so it is updated after every successful
            // read, including the DISABLED result.
            updateHudInfoThermalMeasurementMode();
        }
    };


/**
 * Base for DJI products. It holds gimbal operations, thermal metering targets and the no-fly-zone
 * overlay, and puts all thermal readings into one shared hudInfo.
 */


    /**
     * Time in milliseconds from System.currentTimeMillis(). It is 0 until a gimbal command that
     * moves the gimbal has been issued.
     */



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


// Builds the lists of camera settings (ISO, aperture, shutter speed, exposure compensation) and their DJI values,
// maps video resolutions to pixel sizes, and sets up the shared screen-region rectangles.

    //************************************************* CAMERA SETTINGS *************************************************//
    //Iso settable values
    public static ArrayList<String> settableIsoValues = new ArrayList<String>();
    /**
     * This list holds only the fixed ISO steps, without auto. Entry j here pairs with entry j + 1
     * of settableDjiIsoValues, because the DJI list starts with AUTO. For example, index 0 here is
     * ISO 100, which is index 1 in the DJI list.
     */
    public static ArrayList<String> settableIsoValuesManualMode = new ArrayList<String>();
    /**
     * This list runs parallel to settableIsoValues: index i in one is the same setting as index i
     * in the other. It has eleven entries, with AUTO at index 0 followed by ISO 100 through ISO
     * 25600. The label lists are public and mutable, so a label added or removed without the
     * matching DJI entry shifts every later index.
     */
    private static ArrayList<dji.common.camera.SettingsDefinitions.ISO> settableDjiIsoValues = new ArrayList<dji.common.camera.SettingsDefinitions.ISO>();
    static {
        // Static blocks run in source order, each after the list fields above it are created, so
        // these lists already exist here. Labels are fetched once, during class initialization,
        // and nothing in this class fetches them again. Auto goes first so that, once the manual
        // values are appended, settableIsoValues keeps AUTO at index 0 in step with the DJI list.
        settableIsoValues.add(StaticApp.getStr(R.string.camera_iso_auto));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.AUTO);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_100));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_100);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_200));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_200);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_400));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_400);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_800));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_800);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_1600));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_1600);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_3200));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_3200);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_6400));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_6400);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_12800));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_12800);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_25600));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_25600);

        // This must run after every manual value is added; run earlier, it would copy a partial
        // list. The result is auto at index 0 and ISO 100 to 25600 at indices 1 to 10, matching
        // settableDjiIsoValues one for one. addAll copies the element references into this list,
        // so later changes to the manual list are not reflected here.
        settableIsoValues.addAll(settableIsoValuesManualMode);
    }
    //Aperture settable values
    public static ArrayList<String> settableApertureValues = new ArrayList<String>();
    /**
     * This list runs parallel to settableApertureValues by index. It is ordered from f/22 down to
     * f/1.7, that is, from the smallest opening to the largest. There are 29 entries: index 0 is
     * F_22 and index 28 is F_1_DOT_7. A new stop must be inserted into both lists at the same
     * position to keep both the order and the pairing.
     */
    private static ArrayList<dji.common.camera.SettingsDefinitions.Aperture> settableDjiApertureValues = new ArrayList<dji.common.camera.SettingsDefinitions.Aperture>();
    static {
        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_22));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_22);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_20));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_20);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_19));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_19);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_18));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_18);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_16));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_16);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_14));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_14);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_13));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_13);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_11));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_11);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_10));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_10);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_9));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_9);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_7_1));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_7_DOT_1);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_6_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_6_DOT_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_6_3));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_6_DOT_3);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_5_6));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_5_DOT_6);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_5));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_5);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_4_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_4_DOT_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_4_5));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_4_DOT_5);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_4));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_4);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_3_5));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_3_DOT_5);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_3_4));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_3_DOT_4);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_3_2));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_3_DOT_2);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2_DOT_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2_6));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2_DOT_6);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2_5));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2_DOT_5);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2_2));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2_DOT_2);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_1_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_1_DOT_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_1_7));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_1_DOT_7);
    }
    //Shutter speed settable values.
    public static ArrayList<String> settableShutterValues = new ArrayList<String>();
    /**
     * This list runs parallel to settableShutterValues by index. It has 67 entries, ordered from
     * the shortest exposure, 1/8000 s at index 0, to the longest, 30 s at index 66. Each label add
     * and its DJI add must stay next to each other, or every later index is shifted.
     */
    private static ArrayList<dji.common.camera.SettingsDefinitions.ShutterSpeed> settableDjiShutterValues = new ArrayList<dji.common.camera.SettingsDefinitions.ShutterSpeed>();
    static {
        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__8000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__6400));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__6000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__5000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__4000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__3200));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__3000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__2500));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__2000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1600));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1500));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1250));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__800));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__725));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__640));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__500));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__400));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__350));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__320));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__250));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__240));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__200));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__180));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__160));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__125));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__120));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__100));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__90));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_90);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__80));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_80);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__60));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_60);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__50));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_50);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__40));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_40);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__30));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_30);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__25));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_25);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__20));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__15));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_15);

        // Denominators with a fraction use _DOT_ in the DJI name, while the string id keeps a
        // single underscore after the double one. For example, camera_shutter_1__12_5 goes with
        // SHUTTER_SPEED_1_12_DOT_5.
        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__12_5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12_DOT_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__10));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__8));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__6_25));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6_DOT_25);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__4));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__3));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__2_5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2_DOT_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__2));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2);

        // These are still under one second: 1/1.67 s is about 0.6 s and 1/1.25 s is 0.8 s. They
        // must stay between 1/2 s and 1 s to keep the list ordered by exposure length.
        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1_67));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_67);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1_25));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_25);

        // From here on the exposures are one second or longer, and the string ids drop the double
        // underscore. So camera_shutter_1_3 pairs with SHUTTER_SPEED_1_DOT_3, while
        // camera_shutter_1__3 pairs with SHUTTER_SPEED_1_3. Swapping the two would show one label
        // but send a different value.
        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1_3));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_3);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1_6));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_6);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_2));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_2_5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2_DOT_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_3));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_3_2));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3_DOT_2);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_4));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_4);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_6));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_6);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_7));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_7);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_8));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_8);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_9));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_9);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_10));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_10);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_13));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_13);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_15));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_15);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_20));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_20);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_25));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_25);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_30));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_30);
    }
    //Exposure compensation (aka EV) settable values.
    public static ArrayList<String> settableEvValues = new ArrayList<String>();
    /**
     * This list runs parallel to settableEvValues by index. It has 31 entries from -5.0 to +5.0 in
     * third-stop steps (..., -0.7, -0.3, 0, +0.3, +0.7, ...). Index grows with compensation, with
     * 15 negative entries before zero and 15 positive entries after it.
     */
    private static ArrayList<dji.common.camera.SettingsDefinitions.ExposureCompensation> settableDjiEvValues = new ArrayList<dji.common.camera.SettingsDefinitions.ExposureCompensation>();
    static {
        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n5));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_5_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n4_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_4_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n4_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_4_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n4_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_4_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n3_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_3_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n3_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_3_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n3_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_3_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n2_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_2_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n2_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_2_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n2_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_2_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n1_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_1_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n1_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_1_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n1_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_1_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n0_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_0_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n0_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_0_3);

        // Zero compensation sits at index 15 and uses the DJI constant N_0_0. There is no separate
        // positive zero in this list.
        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_0_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_0_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_0_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_0_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_0_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_0_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_1_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_1_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_1_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_1_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_1_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_1_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_2_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_2_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_2_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_2_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_2_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_2_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_3_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_3_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_3_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_3_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_3_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_3_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_4_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_4_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_4_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_4_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_4_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_4_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_5_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_5_0);
    }
    //END OF CAMERA SETTINGS

    //VideoResolution.
    /**
     * This array has the same length and indexing as the horizontal one. The width and height at
     * one index always describe the same resolution.
     */
    static {
        // Get a handle to the enumeration values.
        int numValues = SettingsDefinitions.VideoResolution.values().length;  // <-- number of enumerated values
        // Both arrays are indexed by enum ordinal. They are sized from values().length, so every
        // constant in the linked SDK gets a slot, including constants not named below, and no
        // lookup by ordinal can go out of bounds.
        horizontalResolutionOfVideoResolutionEnum = new int[numValues];
        verticalResolutionOfVideoResolutionEnum = new int[numValues];
        // Loop through the enumeration and set the constant values.
        SettingsDefinitions.VideoResolution[] videoResolutions = SettingsDefinitions.VideoResolution.values();
        // counter equals videoResolution.ordinal(), because values() returns the constants in
        // declaration order. Lookups must therefore use ordinal() as the index.
        for (int counter = 0; counter < videoResolutions.length; counter++) {
            SettingsDefinitions.VideoResolution videoResolution = videoResolutions[counter];
            // Comparing with == is enough for enum constants. Each branch writes the width and
            // height named in the constant; for example, RESOLUTION_1280x720 gives 1280 and 720.
            if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_336x256) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 336;
                verticalResolutionOfVideoResolutionEnum[counter] = 256;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_640x360) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 640;
                verticalResolutionOfVideoResolutionEnum[counter] = 360;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_640x480) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 640;
                verticalResolutionOfVideoResolutionEnum[counter] = 480;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_640x512) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 640;
                verticalResolutionOfVideoResolutionEnum[counter] = 512;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_1280x720) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 1280;
                verticalResolutionOfVideoResolutionEnum[counter] = 720;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 1920;
                verticalResolutionOfVideoResolutionEnum[counter] = 1080;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_2048x1080) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 2048;
                verticalResolutionOfVideoResolutionEnum[counter] = 1080;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 2688;
                verticalResolutionOfVideoResolutionEnum[counter] = 1512;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_2704x1520) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 2704;
                verticalResolutionOfVideoResolutionEnum[counter] = 1520;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 2720;
                verticalResolutionOfVideoResolutionEnum[counter] = 1530;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_3712x2088) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 3712;
                verticalResolutionOfVideoResolutionEnum[counter] = 2088;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_3840x1572) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 3840;
                verticalResolutionOfVideoResolutionEnum[counter] = 1572;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 3840;
                verticalResolutionOfVideoResolutionEnum[counter] = 2160;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_3944x2088) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 3944;
                verticalResolutionOfVideoResolutionEnum[counter] = 2088;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 4096;
                verticalResolutionOfVideoResolutionEnum[counter] = 2160;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_4608x2160) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 4608;
                verticalResolutionOfVideoResolutionEnum[counter] = 2160;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_4608x2592) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 4608;
                verticalResolutionOfVideoResolutionEnum[counter] = 2592;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_5280x2160) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 5280;
                verticalResolutionOfVideoResolutionEnum[counter] = 2160;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_5280x2972) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 5280;
                verticalResolutionOfVideoResolutionEnum[counter] = 2972;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_5760X3240) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 5760;
                verticalResolutionOfVideoResolutionEnum[counter] = 3240;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_6016X3200) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 6016;
                verticalResolutionOfVideoResolutionEnum[counter] = 3200;
            } else {
                //Unknown resolutions map to 0x0.
                horizontalResolutionOfVideoResolutionEnum[counter] = 0;
                // Zero is the only marker for a constant missing from the table above. Check for 0
                // before using a width or height as a divisor or a scale.
                verticalResolutionOfVideoResolutionEnum[counter] = 0;
            }
        }
    }

    // Screen-space region, in the form [top_normalized_x, top_normalized_y, bottom_normalized_x, bottom_normalized_y]
    // with a range of [0, 1] that corresponds to the entire visible window. (0,0) is the top-left of the window and
    // (1,1) is the bottom-right of the window.
    public static final RectF centerPoint = new RectF(0.5f, 0.5f, 0.5f, 0.5f);
    /**
     * RectF takes (left, top, right, bottom), so entireWindow spans x from 0 to 1 and y from 0 to
     * 1. centerPoint above has zero width and height, so it marks a single point rather than an
     * area. These are shared instances: final fixes only the reference, and RectF fields stay
     * writable. Any change to a field is seen by every user, so copy a rectangle before editing
     * it.
     */
    public static final RectF entireWindow = new RectF(0, 0, 1, 1);
    /**
     * Both halves split at x = 0.5 and keep the full height. leftHalf is x from 0 to 0.5 and
     * rightHalf is x from 0.5 to 1, so the two share the centre line.
     */
    public static final RectF leftHalf = new RectF(0, 0, 0.5f, 1);
    public static final RectF rightHalf = new RectF(0.5f, 0, 1, 1);
    /**
     * y grows downward from the top-left origin, so y from 0.5 to 1 is the lower half across the
     * full width.
     */
    public static final RectF bottomHalf = new RectF(0, 0.5f, 1, 1);
    /**
     * The f suffix forces float division: 1 / 3f is about 0.333 and 2 / 3f is about 0.667. Written
     * as 1 / 3 and 2 / 3, both are integer division and give 0, which would collapse the rectangle
     * to the top-left corner. The result is the centre cell of a 3 by 3 grid over the window.
     */
    public static final RectF middleNinth = new RectF(1 / 3f, 1 / 3f, 2 / 3f, 2 / 3f);

    /**
     * The constructor is package-private, so only subclasses in this package can call it. Together
     * with abstract, this keeps instances limited to subclasses declared here.
     */
    DjiApiWrapperCommon() {}

/**
 * This is the DJI part of Drone; manage() is polled repeatedly to drive connection, camera, gimbal
 * and mission state.
 */
    //wrapper for subset of DJI API needed by GarleNo

    /**
     * The default interval is 2 s, and the cache is reset to it whenever a camera changes.
     */
    /**
     * This is in milliseconds, compared against the time of the last battery information.
     */
    /**
     * Zero means no mission start is pending.
     */
    /**
     * A negative value means no delayed allocation set is armed.
     */
    private float gimbal0PitchSpeedToSet = 0;
    private float gimbal0YawSpeedToSet = 0;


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
        return manageAfterRegistration(currentTime);
    }

    /** The rest of a tick, once the app is registered. */
    String manageAfterRegistration(long currentTime) {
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
            double referenceElevation = app.waypointsManager.getReferenceElevation();
            double groundHeight = StaticApp.getInstance().elevationMapManager.getHeight(getDroneLatitude(), getDroneLongitude());
            int lowAltitudeThreshold = StaticApp.getInstance().preferences.getLowAltitudePreference();
            // Height above ground is altitude plus the reference elevation minus the terrain
            // height. For example, 50 + 100 - 130 = 20 m, which is below a 30 m preference.
            if (altitude + referenceElevation - groundHeight > lowAltitudeThreshold && flying) {
                previouslyFlyingAtSafeAltitude = true;
            } else {
                // The tone sounds only on the transition from above to below the safe height while
                // flying, not on every tick spent low.
                if (flying && previouslyFlyingAtSafeAltitude) {
                    toneG.startTone(ToneGenerator.TONE_CDMA_INTERCEPT, 2000);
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
        if (customButtonFunctionCodes[0] == TOGGLE_WHEEL_CONTROL_AXIS) {
            // A press shorter than 800 ms is a short press, and its toggle fires on release.
            // Holding longer recenters once per press, because the reset's last execution time is
            // compared with the press time.
            if (currentTime - timec1Pressed < 800) {
                if (c1PreviouslyClicked && !c1Pressed) {
                    // Axis 0 switches to 2, and any other axis switches back to 0.
                    if (getRcGimbalWheelAxis() == AXIS_PITCH) {
                        StaticApp.toast(StaticApp.getStr(R.string.left_wheel_yaw_notification));
                        setRcGimbalWheelAxis(AXIS_YAW);

                    } else {
                        StaticApp.toast(StaticApp.getStr(R.string.left_wheel_pitch_notification));
                        setRcGimbalWheelAxis(AXIS_PITCH);

                    }
                }
            } else if (c1Pressed && resetGimbal0.lastTimeExecuted < timec1Pressed) {
                recenterGimbal0();
            }
        }

        if (customButtonFunctionCodes[1] == TOGGLE_WHEEL_CONTROL_AXIS) {
            if (currentTime - timec2Pressed < 800) {
                if (c2PreviouslyClicked && !c2Pressed) {

                    if (getRcGimbalWheelAxis() == AXIS_PITCH) {
                        StaticApp.toast(StaticApp.getStr(R.string.left_wheel_yaw_notification));
                        setRcGimbalWheelAxis(AXIS_YAW);
                    } else {
                        StaticApp.toast(StaticApp.getStr(R.string.left_wheel_pitch_notification));
                        setRcGimbalWheelAxis(AXIS_PITCH);
                    }
                }
            } else if (c2Pressed && resetGimbal0.lastTimeExecuted < timec2Pressed) {
                recenterGimbal0();
            }
        }


        // function codes 6 to 9 rotate the gimbal while held, code 1 recenters it
        if (c1Pressed && c2Pressed) {
            if ((customButtonFunctionCodes[0] == GIMBAL_YAW_LEFT || customButtonFunctionCodes[0] == GIMBAL_YAW_RIGHT || customButtonFunctionCodes[0] == GIMBAL_PITCH_UP || customButtonFunctionCodes[0] == GIMBAL_PITCH_DOWN) && (customButtonFunctionCodes[1] == GIMBAL_YAW_LEFT || customButtonFunctionCodes[1] == GIMBAL_YAW_RIGHT || customButtonFunctionCodes[1] == GIMBAL_PITCH_UP || customButtonFunctionCodes[1] == GIMBAL_PITCH_DOWN)) {
                if (!c1PreviouslyClicked || !c2PreviouslyClicked)
                    recenterGimbal0();
            }
        } else if (c1Pressed) {
            if (customButtonFunctionCodes[0] == GIMBAL_RECENTER) {
                if (!c1PreviouslyClicked) {
                    recenterGimbal0();
                }
            } else if (customButtonFunctionCodes[0] == GIMBAL_YAW_LEFT) {
                rotateGimbal0Speed(0, -cButtonGimbalSpeed);
            } else if (customButtonFunctionCodes[0] == GIMBAL_YAW_RIGHT) {
                rotateGimbal0Speed(0, cButtonGimbalSpeed);
            } else if (customButtonFunctionCodes[0] == GIMBAL_PITCH_UP) {
                rotateGimbal0Speed(cButtonGimbalSpeed, 0);
            } else if (customButtonFunctionCodes[0] == GIMBAL_PITCH_DOWN) {
                rotateGimbal0Speed(-cButtonGimbalSpeed, 0);
            }
        } else if (c2Pressed) {
            if (customButtonFunctionCodes[1] == GIMBAL_RECENTER) {
                if (!c2PreviouslyClicked) {
                    recenterGimbal0();
                }
            } else if (customButtonFunctionCodes[1] == GIMBAL_YAW_LEFT) {
                rotateGimbal0Speed(0, -cButtonGimbalSpeed);
            } else if (customButtonFunctionCodes[1] == GIMBAL_YAW_RIGHT) {
                rotateGimbal0Speed(0, cButtonGimbalSpeed);
            } else if (customButtonFunctionCodes[1] == GIMBAL_PITCH_UP) {
                rotateGimbal0Speed(cButtonGimbalSpeed, 0);
            } else if (customButtonFunctionCodes[1] == GIMBAL_PITCH_DOWN) {
                rotateGimbal0Speed(-cButtonGimbalSpeed, 0);
            }
        }
        // Releasing a rotate button sends zero speed, otherwise the gimbal would keep turning.
        if (!c1Pressed && c1PreviouslyClicked) {
            if (customButtonFunctionCodes[0] == GIMBAL_YAW_LEFT || customButtonFunctionCodes[0] == GIMBAL_YAW_RIGHT || customButtonFunctionCodes[0] == GIMBAL_PITCH_UP || customButtonFunctionCodes[0] == GIMBAL_PITCH_DOWN) {
                rotateGimbal0Speed(0, 0);
            }
        }
        if (!c2Pressed && c2PreviouslyClicked) {
            if (customButtonFunctionCodes[1] == GIMBAL_YAW_LEFT || customButtonFunctionCodes[1] == GIMBAL_YAW_RIGHT || customButtonFunctionCodes[1] == GIMBAL_PITCH_UP || customButtonFunctionCodes[1] == GIMBAL_PITCH_DOWN) {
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



/**
 * Answers the Drone interface from the telemetry fields held here. Latitude and longitude getters
 * shift both aircraft and home positions by the same correction.
 */


    /**
     * NaN means no fix has been received yet. NaN plus any correction stays NaN, so the position
     * getters return NaN until then.
     */





    @Override
    public void calculateLatitudeLongitudeCorrectionFromActualHomePosition(double lat, double lng) {
        // While the home point is unknown, no offset can be derived, so the correction is cleared
        // instead of becoming NaN. Example: home 45.0000 and actual 45.0001 give a +0.0001
        // correction, which is added to every latitude getter below.
        if (Double.isNaN(homeLatitude) || Double.isNaN(homeLongitude)) {
            latitudeCorrection = 0;
            longitudeCorrection = 0;
        } else {
            latitudeCorrection = lat - homeLatitude;
            longitudeCorrection = lng - homeLongitude;
        }
    }
    @Override
    public void zeroOutGpsCorrection() {
        latitudeCorrection = 0;
        longitudeCorrection = 0;
    }

    @Override
    public double getDroneLatitude() {
        return latitude + latitudeCorrection;
    }

    @Override
    public double getDroneLongitude() {
        return longitude + longitudeCorrection;
    }

    @Override
    public double getHomeLatitude() {
        return homeLatitude + latitudeCorrection;
    }

    @Override
    public double getHomeLongitude() {
        return homeLongitude + longitudeCorrection;
    }

    @Override
    public double getReferenceLatitude() {
        // With the motors on, the reference is the home point. Otherwise it is the aircraft's
        // current position, with the same correction applied either way.
        return motorsOn ? homeLatitude + latitudeCorrection : latitude + latitudeCorrection;
    }

    @Override
    public double getReferenceLongitude() {
        return motorsOn ? homeLongitude + longitudeCorrection : longitude + longitudeCorrection;
    }

    @Override
    public double getAltitudeAboveReferenceLocation() {
        return altitude;
    }

    @Override
    public double getSensitiveAltitude(double groundTruthATM) {
        // Barometric formula: re-derives the altitude from the pressure altitude against the given ground pressure
        final double ISAreferenceTemperatureK = 288.15;
        final double referencePressureHectoPascals = 1013.25;
        final double temperatureGradient = -0.0065; // kelvins per meter
        final double exponent = 5.2561;
        final double temperatureDifference = pressureAltitudeMsl*temperatureGradient;
        // Worked example: with pressureAltitudeMsl = 0 and groundTruthATM = 1013.25, the inner
        // term is 1, so the result is 0 m. A ground pressure above the aircraft's ISA pressure
        // gives a positive height. groundTruthATM must be in the same unit as the 1013.25 hPa
        // reference, and a value of zero divides by zero.
        return (Math.pow(Math.pow(temperatureDifference/ISAreferenceTemperatureK + 1, exponent)*referencePressureHectoPascals/groundTruthATM, 1/exponent) - 1)*ISAreferenceTemperatureK/(temperatureGradient);
    }

    @Override
    public double getPitch() {
        return pitch;
    }

    @Override
    public double getRoll() {
        return roll;
    }

    @Override
    public double getYaw() {
        return yaw;
    }

    @Override
    public double getGimbalPitch() {
        return gimbal0pitch;
    }

    @Override
    public double getGimbalRoll() {
        return gimbal0roll;
    }

    @Override
    public double getGimbalYaw() {
        return gimbal0yaw;
    }

    @Override
    public double getGimbalYawRelativeToVehicle() {
        return gimbal0yawRelativeToVehicle;
    }

    @Override
    public double getVelocityNorth() {
        return velocityX;
    }

    @Override
    public double getVelocityEast() {
        return velocityY;
    }

    @Override
    public double getVelocityDown() {
        return velocityZ;
    }

    @Override
    public String overallStatus() {
        // The first matching state wins, so the order is the priority. A disconnected aircraft
        // reports only that, and a compass error hides every flight state.
        return !isConnected() ? StaticApp.getStr(R.string.status_disconnected) :
                hasCompassError() ? StaticApp.getStr(R.string.status_compass_error) :
                        isImuPreheating() ? StaticApp.getStr(R.string.status_imu_preheating) :
                                !isMotorsOn() ? StaticApp.getStr(R.string.status_motors_off) :
                                        isGoingHome() ? StaticApp.getStr(R.string.status_going_home) :
                                                isFollowingWaypoints() ? StaticApp.getStr(R.string.status_waypoints) :
                                                        isFlying() ? StaticApp.getStr(R.string.status_flying)
                                                                : StaticApp.getStr(R.string.status_motors_on);
    }

    @Override
    public boolean isImuPreheating() {
        return imuPreheating;
    }

    @Override
    public boolean isMotorsOn() {
        return motorsOn;
    }

    @Override
    public boolean isGoingHome() {
        return goingHome;
    }

    @Override
    public boolean isAutoLanding() {
        return goingHome;
    }

    @Override
    public boolean isFollowingWaypoints() {
        return wesm.isWaypointMissionExecuting();
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public int getNumBatteries() {
        return aircraftBatteries.size();
    }

    @Override
    public int getBatteryEnergyPercentRemaining(int i) {
        // i must be in 0 .. getNumBatteries() - 1, or the list throws.
        return aircraftBatteries.get(i).energyPercentRemaining;
    }

    @Override
    public double getBatteryTemperature(int i) {
        return aircraftBatteries.get(i).batteryTemperature;
    }

    @Override
    public double getBatteryVoltage(int i) {
        return aircraftBatteries.get(i).voltage;
    }

    @Override
    public double getBatteryCurrentDraw(int i) {
        return aircraftBatteries.get(i).currentDraw;
    }

    @Override
    public double getBatteryFullChargeEnergy(int i) {
        return aircraftBatteries.get(i).fullChargeEnergy;
    }

    @Override
    public int getMinimumBatteryPercent() {
        return minimumAircraftBatteryPercent;
    }

    @Override
    public int getNumGpsSatellites() {
        return numGpsSatellites;
    }

    @Override
    public int getGpsSignalStrength() {
        return gpsSignalStrength;
    }

    @Override
    public int getUplinkSignalStrengthPercent() {
        return uplinkAntennaPercent;
    }

    @Override
    public int getDownlinkSignalStrengthPercent() {
        return downlinkAntennaPercent;
    }

    @Override
    public String getDroneName() {
        return getSetProductName.get();
    }

    @Override
    public String getModelName() {
        // Falls back to the unknown-aircraft name so callers never get null before a product is
        // identified.
        return djiProductModel != null ? djiProductModel.name() : Model.UNKNOWN_AIRCRAFT.name();
    }

    @Override
    public String getModelNameLocalized() {
        return djiProductModel != null ? djiProductModel.getDisplayName() : Model.UNKNOWN_AIRCRAFT.getDisplayName();
    }

    public String getRcModelDisplayName() {
        // Uses the aircraft's display name in the controller label, and shows "unknown" before a
        // product is identified.
        return djiProductModel != null ? StaticApp.getStr(R.string.remote_controller_model, djiProductModel.getDisplayName()) : StaticApp.getStr(R.string.unknown);
    }

    public boolean isRegistered() {
        return registerOp.successful();
    }

    @Override
    public boolean isConnected() {
        return connectOp.successful();
    }

    @Override
    public boolean hasCompassError() {
        // A missing compass reports no error rather than failing.
        return compass != null && compass.hasError();
    }

    public long getPrimaryVideoFeedBitrate() {
        return videoFeedBitrateTracker.getPrimaryVideoFeedBitrate();
    }

    public long getSecondaryVideoFeedBitrate() {
        return videoFeedBitrateTracker.getSecondaryVideoFeedBitrate();
    }

    @Override
    public boolean hasPrimaryVideo() {
        // Primary video counts as present if a frame arrived within the last 1000 ms. Mavic and
        // Phantom models always report it, even with no recent frame.
        if (System.currentTimeMillis() - lastTimePrimaryVideoReceived < 1000) {
            return true;
        }
        return isMavic() || isPhantom();
    }

    @Override
    public void initializePrimaryVideoDisplay(Activity activity, SurfaceTexture surfaceTexture, int width, int height) {
        // These fields are shared by primary and secondary initialization, so the latest call's
        // activity, surface and size replace the earlier ones.
        ivd_activity = activity;
        ivd_surfaceTexture = surfaceTexture;
        ivd_width = width;
        ivd_height = height;
        initializePrimaryVideoDisplay.execute();
    }
    @Override
    public void removePrimaryVideoDisplay() {
        removePrimaryVideoDisplay.execute();
    }

    @Override
    public boolean hasSecondaryVideo() {
        // Unlike primary video, there is no per-model fallback here. Only a frame within the last
        // 1000 ms counts.
        return System.currentTimeMillis() - lastTimeSecondaryVideoReceived < 1000;
    }

    @Override
    public void initializeSecondaryVideoDisplay(Activity activity, SurfaceTexture surfaceTexture, int width, int height) {
        ivd_activity = activity;
        ivd_surfaceTexture = surfaceTexture;
        ivd_width = width;
        ivd_height = height;
        initializeSecondaryVideoDisplay.execute();
    }
    @Override
    public void removeSecondaryVideoDisplay() {
        removeSecondaryVideoDisplay.execute();
    }

    @Override
    public void startAutoTakeoff() {
        startAutoTakeoff.execute();
    }

    public void stopAutoTakeoff() {
        stopAutoTakeoff.execute();
    }

    @Override
    public void startAutoLand() {
        startAutoLand.execute();
    }

    public void stopAutoLand() {
        stopAutoLand.execute();
    }

    @Override
    public void stopAutoLandAndAutoTakeoff() {
        // Both stops are sent whichever one is active, so the caller need not know which automatic
        // procedure is running.
        stopAutoLand.execute();
        stopAutoTakeoff.execute();
    }

    /**
     * Returns null both when there is no camera at index i and when the lookup throws.
     */
    public String getCameraModel(int i) {
        try {
            Camera camera = getCamera(i);
            if (camera != null) {
                return camera.getDisplayName();
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void startWaypoints(ArrayList<Waypoint> waypointsCopy, float cruiseSpeed) {
        // The request is silently dropped for an empty list, while a start is already in progress,
        // or when disconnected. A nonzero request time marks a start as pending.
        if (waypointsCopy.size() > 0 && !startWaypointMission.inProgress() && isConnected()) {
            wesm.setWaypointsToStart(waypointsCopy);
            this.cruiseSpeed = cruiseSpeed;
            startWaypointMissionRequestTime = System.currentTimeMillis();
        }
    }

    @Override
    public String getStartWaypointsStatus() {
        return startWaypointMission.getNameAndStatus();
    }

    @Override
    public long getStartWaypointsStatusTimeMillis() {
        // In progress reports the current time, and a finished attempt reports when it ended. 0
        // means the start has never run.
        return startWaypointMission.inProgress() ? System.currentTimeMillis() :
                startWaypointMission.failed() ? startWaypointMission.getFailureTimeMillis() :
                        startWaypointMission.successful() ? startWaypointMission.getSuccessTimeMillis()
                        : 0;
    }

    @Override
    public void stopWaypoints() {
        stopWaypointMission.execute();
    }

    @Override
    public boolean isWaypointMissionStarting() {
        // A pending request counts as starting even before the start operation itself reports
        // progress.
        return startWaypointMissionRequestTime != 0 || startWaypointMission.inProgress();
    }

    @Override
    public boolean isWaypointMissionFailed() {
        return startWaypointMission.failed();
    }

    @Override
    public int getNumWaypointsReached() {
        return wesm.getNumWaypointsReached();
    }

    // Procedure codes: 0 = hover, 1 = landing, 2 = go home, 3 = unknown
    public void setLostLinkProcedure(int procedure) {
        // Codes other than 0, 1 and 2 leave the setting unchanged.
        if (procedure == LOST_LINK_PROCEDURE_LAND) getSetLostLinkProcedure.set(ConnectionFailSafeBehavior.LANDING);
        else if (procedure == LOST_LINK_PROCEDURE_GO_HOME) getSetLostLinkProcedure.set(ConnectionFailSafeBehavior.GO_HOME);
        else if (procedure == LOST_LINK_PROCEDURE_HOVER) getSetLostLinkProcedure.set(ConnectionFailSafeBehavior.HOVER);
    }
    public int getLostLinkProcedure() {
        ConnectionFailSafeBehavior setting = getSetLostLinkProcedure.get();
        // 3 covers both a setting not yet read (null) and any behavior other than hover, landing
        // or go home.
        return setting == null ? LOST_LINK_PROCEDURE_UNKNOWN :
                setting == ConnectionFailSafeBehavior.GO_HOME ? LOST_LINK_PROCEDURE_GO_HOME :
                        setting == ConnectionFailSafeBehavior.HOVER ? LOST_LINK_PROCEDURE_HOVER :
                                setting == ConnectionFailSafeBehavior.LANDING ? LOST_LINK_PROCEDURE_LAND :
                                        LOST_LINK_PROCEDURE_UNKNOWN;
    }

    public void setSmartRthEnabled(boolean enabled) {
        getSetSmartRthEnabled.set(enabled);
    }
    public Boolean getSmartRthEnabled() {
        return getSetSmartRthEnabled.get();
    }

    public void setLowBatteryWarningThreshold(int percent) {
        getSetLowBatteryWarningThreshold.set(percent);
    }
    public int getLowBatteryWarningThreshold() {
        Integer setting = getSetLowBatteryWarningThreshold.get();
        // -1 stands for "not yet known", since a null setting cannot be returned as int.
        return setting == null ? -1 : setting;
    }

    public void setCriticalBatteryWarningThreshold(int percent) {
        getSetCriticalBatteryWarningThreshold.set(percent);
    }
    public int getCriticalBatteryWarningThreshold() {
        Integer setting = getSetCriticalBatteryWarningThreshold.get();
        return setting == null ? -1 : setting;
    }

    public void setMinGoHomeAltitude(int meters) {
        getSetMinGoHomeAltitude.set(meters);
    }
    public int getMinGoHomeAltitude() {
        Integer setting = getSetMinGoHomeAltitude.get();
        return setting == null ? -1 : setting;
    }

    public void setMaxFlightAltitude(int meters) {
        getSetMaxFlightAltitude.set(meters);
    }
    public int getMaxFlightAltitude() {
        Integer setting = getSetMaxFlightAltitude.get();
        return setting == null ? -1 : setting;
    }
    public int getMaxFlightAltitudeOrMaxMaxFlightAltitude() {
        Integer setting = getSetMaxFlightAltitude.get();
        // When the limit has not been read, the largest allowed limit is used so callers always
        // get a usable number.
        return setting == null ? DjiStaticApp.getInstance().maxMaxFlightAltitude : setting;
    }

    public void setMaxFlightRadiusEnabled(boolean enabled) {
        getSetMaxFlightRadiusEnabled.set(enabled);
    }
    public void setMaxFlightRadius(int meters) {
        getSetMaxFlightRadius.set(meters);
    }

    public Boolean getExtVideoInputPortEnabled() {
        return getSetExtVideoInputPortEnabled.get();
    }
    public void setExtVideoInputPortEnabled(boolean enabled) {
        getSetExtVideoInputPortEnabled.set(enabled);
    }

    public void setHdmiVideoBandwidthAllocation(float percent) {
        getSetHdmiVideoBandwidthAllocation.set(percent);
    }
    public float getHdmiVideoBandwidthAllocation() {
        Float setting = getSetHdmiVideoBandwidthAllocation.get();
        // -1 stands for an allocation that has not been read yet.
        return setting == null ? -1 : setting;
    }
    public void setLbVideoBandwidthAllocation(float percent) {
        getSetLbVideoBandwidthAllocation.set(percent);
    }
    public float getLbVideoBandwidthAllocation() {
        Float setting = getSetLbVideoBandwidthAllocation.get();
        return setting == null ? -1 : setting;
    }

    public boolean isPhantom() {
        return djiProductModel != null && (
                djiProductModel == Model.PHANTOM_3_ADVANCED ||
                djiProductModel == Model.PHANTOM_3_PROFESSIONAL ||
                djiProductModel == Model.PHANTOM_3_STANDARD ||
                djiProductModel == Model.PHANTOM_4 ||
                djiProductModel == Model.PHANTOM_4_ADVANCED ||
                djiProductModel == Model.PHANTOM_4_PRO ||
                djiProductModel == Model.PHANTOM_4_PRO_V2 ||
                djiProductModel == Model.PHANTOM_4_RTK
        );
    }

    public boolean isMatrice600() {
        return djiProductModel != null && (
                djiProductModel == Model.MATRICE_600 ||
                djiProductModel == Model.MATRICE_600_PRO);
    }

    public boolean isMatrice100() {
        return djiProductModel != null && (
                djiProductModel == Model.MATRICE_100);
    }

    public boolean isMatrice200() {
        return djiProductModel != null && (
                djiProductModel == Model.MATRICE_200 ||
                        djiProductModel == Model.MATRICE_210 ||
                        djiProductModel == Model.MATRICE_210_RTK);
    }

    public boolean isMatrice() {
        return djiProductModel != null && (
                djiProductModel == Model.MATRICE_600 ||
                        djiProductModel == Model.MATRICE_600_PRO ||
                        djiProductModel == Model.MATRICE_100 ||
                        djiProductModel == Model.MATRICE_210 ||
                        djiProductModel == Model.MATRICE_210_RTK);
    }

    public boolean isInspire() {
        return djiProductModel != null && (
                djiProductModel == Model.INSPIRE_1 ||
                djiProductModel == Model.INSPIRE_1_PRO ||
                djiProductModel == Model.INSPIRE_1_RAW ||
                djiProductModel == Model.INSPIRE_2
        );
    }

    public void setProductName(String newName) {
        getSetProductName.set(newName);
    }
    public void setRemoteControllerName(String newName) {
        getSetRemoteControllerName.set(newName);
    }

    @Override
    public long getLastTimeGimbalWasMoving() {
        // While the wheel input is nonzero, the gimbal counts as moving right now.
        return leftWheel != 0 ? System.currentTimeMillis() : lastTimeGimbalWasMoving;
    }
    private void recenterGimbal0() {
        resetGimbal0.execute();
    }

    private int expectedNumBatteries() {
        try {
            // M600 models carry 6 batteries, the M200 family and Inspire 2 carry 2, and every
            // other or unknown model is assumed to carry 1.
            return djiProductModel == null ?
                    1 : (djiProductModel.equals(Model.MATRICE_600) || djiProductModel.equals(Model.MATRICE_600_PRO)) ?
                    6 : (djiProductModel.equals(Model.MATRICE_200) || djiProductModel.equals(Model.MATRICE_210) || djiProductModel.equals(Model.MATRICE_210_RTK)) ?
                    2 : djiProductModel.equals(Model.INSPIRE_2) ?
                    2 : 1;
        } catch (Exception e) {

        }
        return 1;
    }

    public String primaryVideoFeedSource() {
        // Invalidating first forces a fresh read, so the source reflects the current link rather
        // than a cached value.
        getPrimaryVideoFeedSource.invalidate();
        return getPrimaryVideoFeedSource.get();
    }

    public String secondaryVideoFeedSource() {
        getSecondaryVideoFeedSource.invalidate();
        return getSecondaryVideoFeedSource.get();
    }

    /**
     * Stays true for 3000 ms after the recorded time, so a brief prompt does not vanish before it
     * can be shown.
     */
    public boolean isLandingConfirmationNeeded() { return landingConfirmationNeeded || System.currentTimeMillis() - timeLandingConfirmationWasNeeded < 3000; }

    @Override
    public long getLastDroneLatLngReportTime() {
        return lastTimeReceivedLatLng;
    }

    @Override
    public int getNumPropellers() {
        // Only the M600 models report 6; every other or unknown model reports 4.
        return djiProductModel != null && (djiProductModel.equals(Model.MATRICE_600) || djiProductModel.equals(Model.MATRICE_600_PRO)) ? 6 : 4;
    }

    @Override
    public void requestPrimaryVideoBitmap() {
        // Does nothing until the codec manager exists, so the bitmap listener is not called in
        // that case.
        if (primaryVideoFeedCodecManager != null) {
            primaryVideoFeedCodecManager.getBitmap(primaryCodecGetBitmapListener);
        }
    }
    @Override
    public void requestSecondaryVideoBitmap() {
        if (secondaryVideoFeedCodecManager != null) {
            secondaryVideoFeedCodecManager.getBitmap(secondaryCodecGetBitmapListener);
        }
    }


/**
 * Drone implementation for DJI products. Values are read and written through get/set operation
 * fields, and getters turn a missing (null) reading into a fallback such as 0, -1, false or the
 * localized "unknown" string.
 */

    // Classes that give us access to the drone


    /**
     * Matrice 600 and 600 Pro count as supported even when no Lightbridge link is present.
     */
    public boolean isVideoBandwidthAllocationSupported() {
        if (djiProductModel != null) {
            if (djiProductModel.equals(Model.MATRICE_600) || djiProductModel.equals(Model.MATRICE_600_PRO)) {
                return true;
            }
        }
        if (airLink != null && airLink.getLightbridgeLink() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when any reading is null or throws. With external input enabled, it returns 1 when
     * the LB share is at least 0.1 and 7 otherwise. With it disabled, an HDMI share of 0 gives 3,
     * 1 gives 2, 0.1..0.9 gives 6, and anything else (such as 0.05 or 0.95) gives 7. For example,
     * the HDMI+AV setter writes 0.5, which reads back as 6.
     */
    public int getVideoFeedConfiguration() {
        try {
            Boolean extInputEnabled = getSetExtVideoInputPortEnabled.get();
            Float lbBandwidth = getSetLbVideoBandwidthAllocation.get();
            Float hdmiBandwidth = getSetHdmiVideoBandwidthAllocation.get();
            if (extInputEnabled == null || lbBandwidth == null || hdmiBandwidth == null) {
                return VIDEO_FEED_CONFIGURATION_UNKNOWN;
            }
            if (extInputEnabled) {
                if (lbBandwidth >= 0.1) {
                    return VIDEO_FEED_CONFIGURATION_ZENMUSE;
                }
                return VIDEO_FEED_CONFIGURATION_CUSTOM;
            } else {
                if (hdmiBandwidth == 0) {
                    return VIDEO_FEED_CONFIGURATION_AV;
                } else if (hdmiBandwidth == 1) {
                    return VIDEO_FEED_CONFIGURATION_HDMI;
                } else if (hdmiBandwidth >= 0.1 && hdmiBandwidth <= 0.9) {
                    return VIDEO_FEED_CONFIGURATION_HDMI_AV;
                } else {
                    return VIDEO_FEED_CONFIGURATION_CUSTOM;
                }
            }
        } catch (Exception ex) {
            return VIDEO_FEED_CONFIGURATION_UNKNOWN;
        }
    }

    /**
     * Writes the same three values as setVideoFeedConfigurationZenmuseHdmi, so either call reads
     * back as 7 until the LB share reaches 0.1.
     */
    public void setVideoFeedConfigurationZenmuse() {
        getSetExtVideoInputPortEnabled.set(true);
        getSetLbVideoBandwidthAllocation.set(0.0f);
        getSetHdmiVideoBandwidthAllocation.set(1.0f);
        // Records a moment 2000 ms after the request. Only the Zenmuse setters write this time,
        // and it stays -1 until the first of them runs.
        setLbVideoBandwidthAllocationAfterThisTime = System.currentTimeMillis()+2000;
    }

    public void setVideoFeedConfigurationZenmuseHdmi() {
        getSetExtVideoInputPortEnabled.set(true);
        getSetLbVideoBandwidthAllocation.set(0.0f);
        getSetHdmiVideoBandwidthAllocation.set(1.0f);
        setLbVideoBandwidthAllocationAfterThisTime = System.currentTimeMillis()+2000;
    }

    /**
     * Same as the other Zenmuse setters except the HDMI share is 0.
     */
    public void setVideoFeedConfigurationZenmuseAv() {
        getSetExtVideoInputPortEnabled.set(true);
        getSetLbVideoBandwidthAllocation.set(0.0f);
        getSetHdmiVideoBandwidthAllocation.set(0.0f);
        setLbVideoBandwidthAllocationAfterThisTime = System.currentTimeMillis()+2000;
    }

    /**
     * The non-Zenmuse setters disable external input and give LB the full share, reading back as
     * 6, 2 and 3 respectively.
     */
    public void setVideoFeedConfigurationHdmiAv() {
        getSetExtVideoInputPortEnabled.set(false);
        getSetLbVideoBandwidthAllocation.set(1.0f);
        getSetHdmiVideoBandwidthAllocation.set(0.5f);
    }

    public void setVideoFeedConfigurationHdmi() {
        getSetExtVideoInputPortEnabled.set(false);
        getSetLbVideoBandwidthAllocation.set(1.0f);
        getSetHdmiVideoBandwidthAllocation.set(1.0f);
    }

    public void setVideoFeedConfigurationAv() {
        getSetExtVideoInputPortEnabled.set(false);
        getSetLbVideoBandwidthAllocation.set(1.0f);
        getSetHdmiVideoBandwidthAllocation.set(0.0f);
    }

    // 0 = unknown, 1 = high quality, 2 = low latency
    public int getFpvTransmissionMode() {
        LightbridgeTransmissionMode mode = getSetFpvTransmissionMode.get();
        if (mode == null) {
            return 0;
        } else if (mode == LightbridgeTransmissionMode.HIGH_QUALITY) {
            return FPV_TRANSMISSION_MODE_HIGH_QUALITY;
        } else if (mode == LightbridgeTransmissionMode.LOW_LATENCY) {
            return FPV_TRANSMISSION_MODE_LOW_LATENCY;
        }
        return 0;
    }

    public void setFpvTransmissionModeHighQuality() {
        getSetFpvTransmissionMode.set(LightbridgeTransmissionMode.HIGH_QUALITY);
    }

    public void setFpvTransmissionModeLowLatency() {
        getSetFpvTransmissionMode.set(LightbridgeTransmissionMode.LOW_LATENCY);
    }

    public LightbridgeFrequencyBand getLightbridgeFrequencyBand() {
        return getSetLightbridgeFrequencyBand.get();
    }

    public void setLightbridgeFrequencyBand(LightbridgeFrequencyBand band) {
        getSetLightbridgeFrequencyBand.set(band);
    }

    public Boolean getLandingProtectionEnabled() {
        return getSetLandingProtectionEnabled.get();
    }

    public void setLandingProtectionEnabled(boolean enabled) {
        getSetLandingProtectionEnabled.set(enabled);
    }

    /**
     * -1 means the radius has not been read.
     */
    public int getMaxFlightRadius() {
        Integer val = getSetMaxFlightRadius.get();
        return val == null ? -1 : val;
    }

    public boolean getMaxFlightRadiusEnabled() {
        Boolean val = getSetMaxFlightRadiusEnabled.get();
        return val == null ? false : val;
    }

    @Override
    public String getFlightControllerFirmwareVersion() {
        String fwVersion = getFlightControllerFirmwareVersion.get();
        return fwVersion == null ? StaticApp.getStr(R.string.unknown) : fwVersion;
    }

    @Override
    public String getFlightControllerSerialNumber() {
        String serialNumber = getFlightControllerSerialNumber.get();
        return serialNumber == null ? StaticApp.getStr(R.string.unknown) : serialNumber;
    }

    @Override
    public String getRemoteControllerName() {
        // Unlike the other name and version getters, this can return null.
        return getSetRemoteControllerName.get();
    }

    @Override
    public String getRemoteControllerFirmwareVersion() {
        String fwVersion = getRemoteControllerFirmwareVersion.get();
        if (fwVersion != null) {
            return fwVersion;
        }
        return StaticApp.getStr(R.string.unknown);
    }

    @Override
    public String getFlightControllerSpecificMode() {
        if (flightController != null) {
            FlightControllerState flightControllerState = flightController.getState();
            if (flightControllerState != null) {
                String flightModeString = flightControllerState.getFlightModeString();
                if (flightModeString != null) {
                    return flightModeString;
                }
            }
        }
        // This fallback is a literal string, not the localized unknown resource.
        return "Unknown";
    }

    @Override
    public String getCurrentDiagnostics() {
        // Returns null rather than an empty string when there are no diagnostics. Entries are
        // formatted as "reason solution" and joined by five spaces, e.g. "R1 S1     R2 S2". The
        // builder is reset and reused on every call.
        if (errorsList == null || errorsList.size() == 0) {
            return null;
        }
        diagnosticsSB.setLength(0);
        for (int i = 0; i < errorsList.size(); i++) {
            DJIDiagnostics error = errorsList.get(i);
            if (i > 0) {
                diagnosticsSB.append("     ");
            }
            diagnosticsSB.append(error.getReason());
            diagnosticsSB.append(' ');
            diagnosticsSB.append(error.getSolution());
        }
        return diagnosticsSB.toString();
    }

    @Override
    public CircularByteBuffer getDataForIgnis() {
        return receivedData;
    }

    @Override
    public void sendDataToIgnis(byte[] data) {
        // Only the array reference is stored, not a copy, so later changes by the caller are
        // visible to the send operation.
        dataToSendToOES = data;
        sendDataToOesOp.execute();
    }

    @Override
    public String getRemoteControllerSerialNumber() {
        String serialNumber = getRemoteControllerSerialNumber.get();
        return serialNumber == null ? StaticApp.getStr(R.string.unknown) : serialNumber;
    }

    public void setCustomButtonFunctions(short c1, short c2) {
        getSetCustomButtonFunctions.set(new CustomButtonTags.Builder().c1ButtonTag(c1).c2ButtonTag(c2).build());
    }

    public short[] getCustomButtonFunctions() {
        short[] arr = new short[2];
        CustomButtonTags tags = getSetCustomButtonFunctions.get();
        if (tags == null) {
            // -97 marks tags that have not been read. Index 0 holds C1 and index 1 holds C2.
            arr[0] = -97;
            arr[1] = -97;
        } else {
            arr[0] = tags.getC1ButtonTag();
            arr[1] = tags.getC2ButtonTag();
        }
        return arr;
    }

    /**
     * These stay null until assigned, and the RC gimbal wheel methods dereference them directly.
     */

    // 0 = pitch, 1 = roll, 2 = yaw
    public void setRcGimbalWheelAxis(int val) {
        if (val == AXIS_PITCH) {
            getSetControllerWheelGimbalAxis.set(GimbalAxis.PITCH);
        } else if (val == AXIS_ROLL) {
            getSetControllerWheelGimbalAxis.set(GimbalAxis.ROLL);
        } else if (val == AXIS_YAW) {
            getSetControllerWheelGimbalAxis.set(GimbalAxis.YAW);
        }
    }

    /**
     * Returns -1 both when unread and for any axis other than the three listed.
     */
    public int getRcGimbalWheelAxis() {
        GimbalAxis axis = getSetControllerWheelGimbalAxis.get();
        if (axis == null) {
            return AXIS_UNKNOWN;
        } else if (axis == GimbalAxis.PITCH) {
            return AXIS_PITCH;
        } else if (axis == GimbalAxis.ROLL) {
            return AXIS_ROLL;
        } else if (axis == GimbalAxis.YAW) {
            return AXIS_YAW;
        }
        return AXIS_UNKNOWN;
    }

    public void setRcGimbalWheelSensitivity(int val) {
        getSetControllerWheelCoefficient.set(val);
    }

    public int getRcGimbalWheelSensitivity() {
        Integer val = getSetControllerWheelCoefficient.get();
        return val == null ? -1 : val;
    }

    public String getAirlinkFirmwareVersion() {
        String fwVersion = getAirlinkFirmwareVersion.get();
        if (fwVersion != null) {
            return fwVersion;
        }
        return StaticApp.getStr(R.string.unknown);
    }

    public String getAirlinkSerialNumber() {
        String serialNumber = getAirlinkSerialNumber.get();
        if (serialNumber != null) {
            return serialNumber;
        }
        return StaticApp.getStr(R.string.unknown);
    }

    // 0 = not calibrating, 1 = horizontal step, 2 = vertical step, 3 = successful, 4 = failed, 5 = unknown
    public int getCompassCalibrationState() {
        // A null compass, or any state not listed, gives 5. The state is re-read for each
        // comparison.
        if (compass != null) {
            if (compass.getCalibrationState() == CompassCalibrationState.NOT_CALIBRATING) {
                return COMPASS_CALIBRATION_NOT_CALIBRATING;
            }
            if (compass.getCalibrationState() == CompassCalibrationState.HORIZONTAL) {
                return COMPASS_CALIBRATION_HORIZONTAL;
            }
            if (compass.getCalibrationState() == CompassCalibrationState.VERTICAL) {
                return COMPASS_CALIBRATION_VERTICAL;
            }
            if (compass.getCalibrationState() == CompassCalibrationState.SUCCESSFUL) {
                return COMPASS_CALIBRATION_SUCCESSFUL;
            }
            if (compass.getCalibrationState() == CompassCalibrationState.FAILED) {
                return COMPASS_CALIBRATION_FAILED;
            }
        }
        return COMPASS_CALIBRATION_UNKNOWN;
    }

    public void startCompassCalibration() {
        startCompassCalibration.execute();
    }

    public void stopCompassCalibration() {
        stopCompassCalibration.execute();
    }

    public void startImuCalibration() {
        startImuCalibration.execute();
    }

    /**
     * Works on a sorted copy ordered by Camera.getIndex(), so cameraIndex is a position in that
     * order and the product's own list is left untouched. It returns null when the product is not
     * an Aircraft, has no camera list, or has too few cameras. A negative cameraIndex passes the
     * size check and makes get() throw.
     */
    Camera getCamera(final int cameraIndex) {
        if (djiProduct != null && djiProduct instanceof Aircraft) {
            final List<Camera> cameraList_original = ((Aircraft) djiProduct).getCameras();
            if (cameraList_original != null) {
                ArrayList<Camera> cameraList = new ArrayList<>(cameraList_original);
                Collections.sort(cameraList, new Comparator<Camera>() {
                    @Override
                    public int compare(Camera o1, Camera o2) {
                        return o1.getIndex() - o2.getIndex();
                    }
                });
                if (cameraList.size() > cameraIndex) {
                    return cameraList.get(cameraIndex);
                }
            }
        }
        return null;
    }

    public String getCameraName(final int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera == null) {
            return StaticApp.getStr(R.string.unknown);
        }
        String cameraName = camera.getDisplayName();
        return cameraName == null ? StaticApp.getStr(R.string.unknown) : cameraName;
    }

    @Override
    public String getCameraNameOrNullIfUnknown(final int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera == null) {
            return null;
        }
        // Returns null when the camera exists but reports no display name.
        return camera.getDisplayName();
    }

    /**
     * Both arrays are indexed by VideoResolution.ordinal(). They must be assigned, with one entry
     * per enum constant, before a non-thermal width or height is read, or the lookup throws.
     */


    @Override
    public int getFeedWidth(final int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera == null) {
            return 0;
        }
        // Thermal feeds always report a width of 640, whatever the name. Display names are
        // compared with ==, which is reference identity, so only the very constant instance
        // matches.
        if (camera.isThermalCamera()) {
            String displayName = camera.getDisplayName();
            if (displayName != null) {
                if (displayName == Camera.DisplayNameMavic2EnterpriseDual_IR) {
                    return 640;
                } else if (displayName == Camera.DisplayNameXT2_IR) {
                    return 640;
                }
            }
            return 640;
        } else {
            ResolutionAndFrameRate resAndFps = null;
            // Only cameras 0 and 1 have a resolution reading. Any other index returns 0.
            if (cameraIndex == 0) {
                resAndFps = getSetCamera0VideoResolutionAndFramerate.get();
            } else if (cameraIndex == 1) {
                resAndFps = getSetCamera1VideoResolutionAndFramerate.get();
            }
            if (resAndFps == null) {
                return 0;
            }
            SettingsDefinitions.VideoResolution res = resAndFps.getResolution();
            return horizontalResolutionOfVideoResolutionEnum[res.ordinal()];
        }
    }

    // Could potentially query the camera instead
    @Override
    public int getRecordedVideoWidth(final int cameraIndex) {
        return getFeedWidth(cameraIndex);
    }


    @Override
    public int getFeedHeight(final int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera == null) {
            return 0;
        }
        // Thermal height is 360 for Camera.DisplayNameMavic2EnterpriseDual_IR and 512 for every
        // other thermal camera.
        if (camera.isThermalCamera()) {
            String displayName = camera.getDisplayName();
            if (displayName != null) {
                if (displayName == Camera.DisplayNameMavic2EnterpriseDual_IR) {
                    return 360;
                } else if (displayName == Camera.DisplayNameXT2_IR) {
                    return 512;
                }
            }
            return 512;
        } else {
            ResolutionAndFrameRate resAndFps = null;
            if (cameraIndex == 0) {
                resAndFps = getSetCamera0VideoResolutionAndFramerate.get();
            } else if (cameraIndex == 1) {
                resAndFps = getSetCamera1VideoResolutionAndFramerate.get();
            }
            if (resAndFps == null) {
                return 0;
            }
            SettingsDefinitions.VideoResolution res = resAndFps.getResolution();
            return verticalResolutionOfVideoResolutionEnum[res.ordinal()];
        }
    }

    // Could potentially query the camera instead
    @Override
    public int getRecordedVideoHeight(final int cameraIndex) {
        return getFeedHeight(cameraIndex);
    }

    @Override
    public boolean hasCamera(final int cameraIndex) {
        // Catches anything getCamera throws, such as a negative index, and treats it as no camera.
        try {
            return getCamera(cameraIndex) != null;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean cameraSupportsAperturePriorityMode(int cameraIndex) {
        if (cameraIndex == 0) {
            return camera0SupportsAperturePriorityMode();
        } else if (cameraIndex == 1) {
            return camera1SupportsAperturePriorityMode();
        }
        return false;
    }

    boolean camera1SupportsAperturePriorityMode() {
        try {
            Camera camera = getCamera(1);
            return camera != null && camera.isAdjustableApertureSupported();
        } catch (Exception ex) {
            return false;
        }
    }

    public void setCameraExposureMode(int cameraIndex, SettingsDefinitions.ExposureMode mode) {
        if (cameraIndex == 0) {
            getSetCamera0ExposureMode.set(mode);
        } else if (cameraIndex == 1) {
            getSetCamera1ExposureMode.set(mode);
        }
    }

    /**
     * The reading is fetched twice, once for the null check and once for the value.
     */
    public SettingsDefinitions.ExposureMode getCameraExposureMode(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0ExposureMode.get() == null ? SettingsDefinitions.ExposureMode.UNKNOWN : getSetCamera0ExposureMode.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1ExposureMode.get() == null ? SettingsDefinitions.ExposureMode.UNKNOWN : getSetCamera1ExposureMode.get();
        }
        return SettingsDefinitions.ExposureMode.UNKNOWN;
    }

    @Override
    public void setCameraAutoExposureLock(int cameraIndex, boolean locked) {
        if (cameraIndex == 0) {
            getSetCamera0AELock.set(locked);
        } else if (cameraIndex == 1) {
            getSetCamera1AELock.set(locked);
        }
    }

    @Override
    public boolean getCameraAutoExposureLock(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0AELock.get() == null ? false : getSetCamera0AELock.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1AELock.get() == null ? false : getSetCamera1AELock.get();
        }
        return false;
    }

    /**
     * Entry 0 of settableDjiIsoValues is the priority-mode slot, and entries 1.. line up with the
     * buckets of getCameraClosestIsoSetting. The list starts empty, so any get() throws until it
     * is filled.
     */


    public void setCameraIso(int cameraIndex, int isoSetting) {
        if (cameraIndex == 0) {
            // The pending value is assigned before execute(). An out-of-range isoSetting throws
            // here, before execute() runs, leaving the previous pending value in place.
            camera0IsoToSet = settableDjiIsoValues.get(isoSetting);
            setCamera0Iso.execute();
        } else if (cameraIndex == 1) {
            camera1IsoToSet = settableDjiIsoValues.get(isoSetting);
            setCamera1Iso.execute();
        }
    }

    /**
     * Manual-mode indexes skip the priority entry: manual index 0 selects list entry 1.
     */
    public void setCameraIsoManualMode(int cameraIndex, int isoSettingIndexWithPriorityModeAsFirst) {
        if (cameraIndex == 0) {
            camera0IsoToSet = settableDjiIsoValues.get(isoSettingIndexWithPriorityModeAsFirst+1);
            setCamera0Iso.execute();
        } else if (cameraIndex == 1) {
            camera1IsoToSet = settableDjiIsoValues.get(isoSettingIndexWithPriorityModeAsFirst+1);
            setCamera1Iso.execute();
        }
    }

    /**
     * Any negative value means the ISO is not known.
     */

    public String getCameraIso(int cameraIndex) {
        if (cameraIndex == 0) {
            if (camera0ActualIso >= 0) {
                return Integer.toString(camera0ActualIso);
            } else {
                return StaticApp.getStr(R.string.camera_iso_unknown);
            }
        } else if (cameraIndex == 1) {
            if (camera1ActualIso >= 0) {
                return Integer.toString(camera1ActualIso);
            } else {
                return StaticApp.getStr(R.string.camera_iso_unknown);
            }
        }
        return StaticApp.getStr(R.string.camera_iso_unknown);
    }

    /**
     * Maps the actual ISO to a settings index: 0 means unknown, and 1..9 are buckets. Each bound
     * is the geometric midpoint of the doubling series 100, 200, 400 ... 25600, so 141 ≈ 100·√2
     * and 283 ≈ 200·√2. For example, an ISO of 300 gives 3 and 20000 gives 9.
     */
    public int getCameraClosestIsoSetting(int cameraIndex) {
        int cameraActualIso;
        if (cameraIndex == 0) {
            cameraActualIso = camera0ActualIso;
        } else if (cameraIndex == 1) {
            cameraActualIso = camera1ActualIso;
        } else {
            return 0;
        }
        if (!(cameraActualIso >= 0)) {
            return 0;
        }
        int bestIso = 0;
        if (cameraActualIso <= 141) {
            bestIso = 1;
        } else if (cameraActualIso <= 283) {
            bestIso = 2;
        } else if (cameraActualIso <= 566) {
            bestIso = 3;
        } else if (cameraActualIso <= 1131) {
            bestIso = 4;
        } else if (cameraActualIso <= 2263) {
            bestIso = 5;
        } else if (cameraActualIso <= 4525) {
            bestIso = 6;
        } else if (cameraActualIso <= 9051) {
            bestIso = 7;
        } else if (cameraActualIso <= 18102) {
            bestIso = 8;
        } else {
            bestIso = 9;
        }
        return bestIso;
    }

    /**
     * Shifts the bucket down by one for lists that have no priority entry. Both unknown and the
     * lowest bucket (1 - 1) return 0, so callers cannot tell them apart.
     */
    public int getCameraClosestIsoSettingManualMode(int cameraIndex) {
        int priorityModeOffset = 1;
        int isoIndex = getCameraClosestIsoSetting(cameraIndex);
        if (isoIndex == 0) {
            return 0;
        } else {
            return isoIndex-priorityModeOffset;
        }
    }


    /**
     * Aperture indexes into settableDjiApertureValues, which must be populated before this is
     * called.
     */
    public void setCameraAperture(int cameraIndex, int aperture) {
        if (cameraIndex == 0) {
            camera0ApertureToSet = settableDjiApertureValues.get(aperture);
            setCamera0Aperture.execute();
        } else if (cameraIndex == 1) {
            camera1ApertureToSet = settableDjiApertureValues.get(aperture);
            setCamera1Aperture.execute();
        }
    }

/**
 * Keeps shutter and aperture state for two cameras. Only indexes 0 and 1 are recognised, and any
 * other index falls through to the unknown or no-op paths.
 */
    /**
     * Shared by every instance. setCameraShutter uses it as an index table, so it must be filled
     * before that call, and shutterIndex must lie in 0 to size() - 1.
     */

    /**
     * Until setCameraShutter is called for a camera, its shutter target stays at 1/8000.
     */

    /**
     * Starting at UNKNOWN means getCameraAperture returns the unknown string and
     * getCameraClosestApertureSetting returns 22 until these fields are updated.
     */


    public String getCameraAperture(int cameraIndex) {
        // Stays null for any cameraIndex other than 0 or 1.
        SettingsDefinitions.Aperture aperture = null;

        if(cameraIndex == 0)
        {
            aperture = camera0Aperture;
        }
        else if(cameraIndex == 1){
            aperture = camera1Aperture;

        }

        // Catches camera indexes other than 0 or 1, which would otherwise cause a
        // NullPointerException at the first equals call.
        if (aperture == null) {
            return StaticApp.getStr(R.string.camera_aperture_unknown);
        }
        if (aperture.equals(SettingsDefinitions.Aperture.F_1_DOT_6)) {
            return StaticApp.getStr(R.string.camera_aperture_1_6);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_1_DOT_7)) {
            return StaticApp.getStr(R.string.camera_aperture_1_7);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_1_DOT_8)) {
            return StaticApp.getStr(R.string.camera_aperture_1_8);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2)) {
            return StaticApp.getStr(R.string.camera_aperture_2);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_2)) {
            return StaticApp.getStr(R.string.camera_aperture_2_2);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_4)) {
            return StaticApp.getStr(R.string.camera_aperture_2_4);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_5)) {
            return StaticApp.getStr(R.string.camera_aperture_2_5);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_6)) {
            return StaticApp.getStr(R.string.camera_aperture_2_6);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_8)) {
            return StaticApp.getStr(R.string.camera_aperture_2_8);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_3_DOT_2)) {
            return StaticApp.getStr(R.string.camera_aperture_3_2);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_3_DOT_4)) {
            return StaticApp.getStr(R.string.camera_aperture_3_4);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_3_DOT_5)) {
            return StaticApp.getStr(R.string.camera_aperture_3_5);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_4)) {
            return StaticApp.getStr(R.string.camera_aperture_4);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_4_DOT_5)) {
            return StaticApp.getStr(R.string.camera_aperture_4_5);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_4_DOT_8)) {
            return StaticApp.getStr(R.string.camera_aperture_4_8);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_5)) {
            return StaticApp.getStr(R.string.camera_aperture_5);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_5_DOT_6)) {
            return StaticApp.getStr(R.string.camera_aperture_5_6);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_6_DOT_3)) {
            return StaticApp.getStr(R.string.camera_aperture_6_3);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_6_DOT_8)) {
            return StaticApp.getStr(R.string.camera_aperture_6_8);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_7_DOT_1)) {
            return StaticApp.getStr(R.string.camera_aperture_7_1);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_8)) {
            return StaticApp.getStr(R.string.camera_aperture_8);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_9)) {
            return StaticApp.getStr(R.string.camera_aperture_9);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_10)) {
            return StaticApp.getStr(R.string.camera_aperture_10);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_11)) {
            return StaticApp.getStr(R.string.camera_aperture_11);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_13)) {
            return StaticApp.getStr(R.string.camera_aperture_13);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_14)) {
            return StaticApp.getStr(R.string.camera_aperture_14);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_16)) {
            return StaticApp.getStr(R.string.camera_aperture_16);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_18)) {
            return StaticApp.getStr(R.string.camera_aperture_18);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_19)) {
            return StaticApp.getStr(R.string.camera_aperture_19);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_20)) {
            return StaticApp.getStr(R.string.camera_aperture_20);
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_22)) {
            return StaticApp.getStr(R.string.camera_aperture_22);
        } else {
            return StaticApp.getStr(R.string.camera_aperture_unknown);
        }
    }

    // Maps the camera's aperture to a setting index, from 0 (f/22) to 30 (f/1.6); 22 when unknown.
    public int getCameraClosestApertureSetting(int cameraIndex) {
        SettingsDefinitions.Aperture aperture = null;
        if(cameraIndex == 0)
        {
            aperture = camera0Aperture;
        }
        else if(cameraIndex == 1){
            aperture = camera1Aperture;

        }

        // Indexes other than 0 or 1 land here. They return 22, the same value as f/2.8, so a
        // caller cannot tell an unknown aperture from f/2.8.
        if (aperture == null) {
            return 22;
        }
        // The index rises by one for each wider listed stop. For example, F_4 gives 18 and F_2
        // gives 27.
        if (aperture.equals(SettingsDefinitions.Aperture.F_1_DOT_6)) {
            return 30;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_1_DOT_7)) {
            return 29;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_1_DOT_8)) {
            return 28;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2)) {
            return 27;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_2)) {
            return 26;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_4)) {
            return 25;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_5)) {
            return 24;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_6)) {
            return 23;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_2_DOT_8)) {
            return 22;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_3_DOT_2)) {
            return 21;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_3_DOT_4)) {
            return 20;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_3_DOT_5)) {
            return 19;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_4)) {
            return 18;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_4_DOT_5)) {
            return 17;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_4_DOT_8)) {
            return 16;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_5)) {
            return 15;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_5_DOT_6)) {
            return 14;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_6_DOT_3)) {
            return 13;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_6_DOT_8)) {
            return 12;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_7_DOT_1)) {
            return 11;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_8)) {
            return 10;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_9)) {
            return 9;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_10)) {
            return 8;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_11)) {
            return 7;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_13)) {
            return 6;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_14)) {
            return 5;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_16)) {
            return 4;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_18)) {
            return 3;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_19)) {
            return 2;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_20)) {
            return 1;
        } else if (aperture.equals(SettingsDefinitions.Aperture.F_22)) {
            return 0;
        } else {
            // UNKNOWN and any value not listed above also return 22.
            return 22;
        }
    }

    /**
     * The list lookup happens before the target field changes, so an out-of-range shutterIndex
     * throws IndexOutOfBoundsException and leaves the previous target in place. The target is
     * stored before execute() is called; swapping the two lines would start the command while the
     * old target is still held. A cameraIndex other than 0 or 1 does nothing and never reads the
     * list.
     */
    public void setCameraShutter(int cameraIndex, int shutterIndex){
            if(cameraIndex == 0)
            {
                camera0ShutterToSet = settableDjiShutterValues.get(shutterIndex);
                setCamera0Shutter.execute();
            }
            else if(cameraIndex == 1)
            {
                camera1ShutterToSet = settableDjiShutterValues.get(shutterIndex);
                setCamera1Shutter.execute();
            }

    }


/**
 * Base for DJI drone wrappers that keeps the last known shutter speed of up to two cameras and
 * turns it into display text.
 */
    /**
     * Both cameras start as UNKNOWN, so before any value is stored the lookup reaches the final
     * fallback and shows the unknown-shutter text.
     */

    /**
     * Returns display text for camera 0 or 1. It never returns null and never throws for a bad
     * index; every case without a match gives the unknown-shutter text.
     */
    public String getCameraShutterSpeed(int cameraIndex){
        SettingsDefinitions.ShutterSpeed speed = null;
        if(cameraIndex==0) speed = camera0Shutter;
        else if(cameraIndex==1) speed = camera1Shutter;

        // Any index other than 0 or 1 leaves speed null, so this check handles an out-of-range
        // index as well as a null field.
        if(speed==null) return StaticApp.getStr(R.string.camera_shutter_unknown);

        // The checks run from the shortest exposure to the longest. Enum constants are equal only
        // to themselves, so at most one branch matches and the order does not change the result. A
        // new constant needs its own branch and string resource, or it falls through to the
        // unknown text.
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000))
            return StaticApp.getStr(R.string.camera_shutter_1__8000);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400))
            return StaticApp.getStr(R.string.camera_shutter_1__6400);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000))
            return StaticApp.getStr(R.string.camera_shutter_1__6000);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000))
            return StaticApp.getStr(R.string.camera_shutter_1__5000);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000))
            return StaticApp.getStr(R.string.camera_shutter_1__4000);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200))
            return StaticApp.getStr(R.string.camera_shutter_1__3200);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000))
            return StaticApp.getStr(R.string.camera_shutter_1__3000);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500))
            return StaticApp.getStr(R.string.camera_shutter_1__2500);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000))
            return StaticApp.getStr(R.string.camera_shutter_1__2000);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600))
            return StaticApp.getStr(R.string.camera_shutter_1__1600);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500))
            return StaticApp.getStr(R.string.camera_shutter_1__1500);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250))
            return StaticApp.getStr(R.string.camera_shutter_1__1250);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000))
            return StaticApp.getStr(R.string.camera_shutter_1__1000);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800))
            return StaticApp.getStr(R.string.camera_shutter_1__800);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725))
            return StaticApp.getStr(R.string.camera_shutter_1__725);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640))
            return StaticApp.getStr(R.string.camera_shutter_1__640);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500))
            return StaticApp.getStr(R.string.camera_shutter_1__500);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400))
            return StaticApp.getStr(R.string.camera_shutter_1__400);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350))
            return StaticApp.getStr(R.string.camera_shutter_1__350);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320))
            return StaticApp.getStr(R.string.camera_shutter_1__320);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250))
            return StaticApp.getStr(R.string.camera_shutter_1__250);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240))
            return StaticApp.getStr(R.string.camera_shutter_1__240);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200))
            return StaticApp.getStr(R.string.camera_shutter_1__200);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180))
            return StaticApp.getStr(R.string.camera_shutter_1__180);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160))
            return StaticApp.getStr(R.string.camera_shutter_1__160);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125))
            return StaticApp.getStr(R.string.camera_shutter_1__125);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120))
            return StaticApp.getStr(R.string.camera_shutter_1__120);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100))
            return StaticApp.getStr(R.string.camera_shutter_1__100);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_90))
            return StaticApp.getStr(R.string.camera_shutter_1__90);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_80))
            return StaticApp.getStr(R.string.camera_shutter_1__80);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_60))
            return StaticApp.getStr(R.string.camera_shutter_1__60);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_50))
            return StaticApp.getStr(R.string.camera_shutter_1__50);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_40))
            return StaticApp.getStr(R.string.camera_shutter_1__40);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_30))
            return StaticApp.getStr(R.string.camera_shutter_1__30);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_25))
            return StaticApp.getStr(R.string.camera_shutter_1__25);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20))
            return StaticApp.getStr(R.string.camera_shutter_1__20);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_15))
            return StaticApp.getStr(R.string.camera_shutter_1__15);
        // In resource names a double underscore stands for the fraction bar and a single
        // underscore for the decimal point. SHUTTER_SPEED_1_12_DOT_5 (1/12.5 s) maps to
        // camera_shutter_1__12_5.
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12_DOT_5))
            return StaticApp.getStr(R.string.camera_shutter_1__12_5);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10))
            return StaticApp.getStr(R.string.camera_shutter_1__10);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8))
            return StaticApp.getStr(R.string.camera_shutter_1__8);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6_DOT_25))
            return StaticApp.getStr(R.string.camera_shutter_1__6_25);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5))
            return StaticApp.getStr(R.string.camera_shutter_1__5);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4))
            return StaticApp.getStr(R.string.camera_shutter_1__4);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3))
            return StaticApp.getStr(R.string.camera_shutter_1__3);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2_DOT_5))
            return StaticApp.getStr(R.string.camera_shutter_1__2_5);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2))
            return StaticApp.getStr(R.string.camera_shutter_1__2);
        // These are the last fractions of a second. 1/1.67 s and 1/1.25 s are still shorter than
        // one second, so they come before SHUTTER_SPEED_1.
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_67))
            return StaticApp.getStr(R.string.camera_shutter_1__1_67);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_25))
            return StaticApp.getStr(R.string.camera_shutter_1__1_25);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1))
            return StaticApp.getStr(R.string.camera_shutter_1);
        // From here on the values are whole or decimal seconds with no fraction bar.
        // SHUTTER_SPEED_1_DOT_3 is 1.3 s and maps to camera_shutter_1_3. It must not be confused
        // with camera_shutter_1__3, which is 1/3 s.
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_3))
            return StaticApp.getStr(R.string.camera_shutter_1_3);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_6))
            return StaticApp.getStr(R.string.camera_shutter_1_6);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2))
            return StaticApp.getStr(R.string.camera_shutter_2);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2_DOT_5))
            return StaticApp.getStr(R.string.camera_shutter_2_5);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3))
            return StaticApp.getStr(R.string.camera_shutter_3);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3_DOT_2))
            return StaticApp.getStr(R.string.camera_shutter_3_2);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_4))
            return StaticApp.getStr(R.string.camera_shutter_4);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_5))
            return StaticApp.getStr(R.string.camera_shutter_5);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_6))
            return StaticApp.getStr(R.string.camera_shutter_6);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_7))
            return StaticApp.getStr(R.string.camera_shutter_7);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_8))
            return StaticApp.getStr(R.string.camera_shutter_8);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_9))
            return StaticApp.getStr(R.string.camera_shutter_9);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_10))
            return StaticApp.getStr(R.string.camera_shutter_10);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_13))
            return StaticApp.getStr(R.string.camera_shutter_13);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_15))
            return StaticApp.getStr(R.string.camera_shutter_15);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_20))
            return StaticApp.getStr(R.string.camera_shutter_20);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_25))
            return StaticApp.getStr(R.string.camera_shutter_25);
        if(speed.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_30))
            return StaticApp.getStr(R.string.camera_shutter_30);

        // Reached for UNKNOWN and for any constant not listed above, so unsupported speeds show
        // the same text as an invalid camera index.
        return StaticApp.getStr(R.string.camera_shutter_unknown);
    }


/**
 * Shared camera helpers for the two camera slots, index 0 and 1. Any other camera index reads as
 * index 0 or the unknown EV text, and writes are ignored.
 */
    /**
     * Both start as UNKNOWN. UNKNOWN has no entry in the shutter table, so until a real speed is
     * stored the shutter index is 0, the same as 1/8000.
     */
    /**
     * These start as UNKNOWN, so in manual exposure mode getCameraEv shows the unknown EV text
     * until a real value is stored here.
     */
    /**
     * Shared by all instances. setCameraEv uses it as a lookup from spinner position to EV value,
     * so its order has to match the order of the spinner entries.
     */

    /**
     * Returns the position of the stored shutter speed in a fixed list that runs from fastest to
     * slowest. 1/8000 is 0, 1/1000 is 12, 1 s is 48 and 30 s is 66, the last one. Only exact
     * matches count. UNKNOWN and any speed not listed give 0, the same as 1/8000, so callers
     * cannot tell unknown apart from the fastest speed. The returned numbers are positions, so
     * inserting a speed shifts every slower one by one. Anything that indexes by this value has to
     * change at the same time.
     */
    public int getCameraClosestShutterSetting(int cameraIndex) {
        SettingsDefinitions.ShutterSpeed shutter = null;
        if (cameraIndex==0) {
            shutter = camera0Shutter;
        } else if (cameraIndex==1) {
            shutter = camera1Shutter;
        }

        // shutter is null only when cameraIndex is neither 0 nor 1, because both fields start as
        // UNKNOWN.
        if (shutter==null) {
            return 0;
        } else {
            // The checks run in ascending exposure time, and each return value is one more than
            // the one before. Keep that order when adding a speed.
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000)) {
                return 0;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400)) {
                return 1;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000)) {
                return 2;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000)) {
                return 3;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000)) {
                return 4;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200)) {
                return 5;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000)) {
                return 6;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500)) {
                return 7;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000)) {
                return 8;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600)) {
                return 9;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500)) {
                return 10;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250)) {
                return 11;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000)) {
                return 12;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800)) {
                return 13;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725)) {
                return 14;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640)) {
                return 15;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500)) {
                return 16;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400)) {
                return 17;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350)) {
                return 18;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320)) {
                return 19;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250)) {
                return 20;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240)) {
                return 21;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200)) {
                return 22;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180)) {
                return 23;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160)) {
                return 24;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125)) {
                return 25;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120)) {
                return 26;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100)) {
                return 27;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_90)) {
                return 28;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_80)) {
                return 29;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_60)) {
                return 30;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_50)) {
                return 31;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_40)) {
                return 32;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_30)) {
                return 33;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_25)) {
                return 34;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20)) {
                return 35;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_15)) {
                return 36;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12_DOT_5)) {
                return 37;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10)) {
                return 38;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8)) {
                return 39;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6_DOT_25)) {
                return 40;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5)) {
                return 41;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4)) {
                return 42;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3)) {
                return 43;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2_DOT_5)) {
                return 44;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2)) {
                return 45;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_67)) {
                return 46;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_25)) {
                return 47;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1)) {
                return 48;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_3)) {
                return 49;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_6)) {
                return 50;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2)) {
                return 51;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2_DOT_5)) {
                return 52;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3)) {
                return 53;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3_DOT_2)) {
                return 54;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_4)) {
                return 55;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_5)) {
                return 56;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_6)) {
                return 57;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_7)) {
                return 58;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_8)) {
                return 59;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_9)) {
                return 60;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_10)) {
                return 61;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_13)) {
                return 62;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_15)) {
                return 63;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_20)) {
                return 64;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_25)) {
                return 65;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_30)) {
                return 66;
            }
        }
        // Reached for UNKNOWN and for any speed not in the list above.
        return 0;
    }

    /**
     * Sends the EV at position spinnerIndex in settableDjiEvValues to the chosen camera. A
     * spinnerIndex outside the list makes ArrayList.get throw IndexOutOfBoundsException. A
     * cameraIndex other than 0 or 1 does nothing.
     */
    public void setCameraEv(int cameraIndex, int spinnerIndex) {
        if (cameraIndex==0) {
            getSetCamera0Ev.set(settableDjiEvValues.get(spinnerIndex));
        } else if (cameraIndex==1) {
            getSetCamera1Ev.set(settableDjiEvValues.get(spinnerIndex));
        }
    }

    /**
     * Returns display text for the camera's exposure compensation. In MANUAL exposure mode the
     * text comes from the callback-stored value. In any other mode it comes from the getSet value.
     * A camera index other than 0 or 1 gives the unknown text.
     */
    public String getCameraEv(int cameraIndex) {
        if (cameraIndex==0) {
            // The constant is on the left, so a null exposure mode just compares unequal and falls
            // through to the getSet value.
            if (SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera0ExposureMode.get())) {
                return exposureCompensationToString(callbackCamera0Ev);
            } else {
                return exposureCompensationToString(getSetCamera0Ev.get());
            }
        } else if (cameraIndex==1) {
            if (SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera1ExposureMode.get())) {
                return exposureCompensationToString(callbackCamera1Ev);
            } else {
                return exposureCompensationToString(getSetCamera1Ev.get());
            }
        } else {
            // A null value here always resolves to the unknown EV string.
            return exposureCompensationToString(null);
        }
    }

    /**
     * Maps an EV step to its string resource. The steps run from -5.0 to +5.0 in thirds, written
     * as .3 and .7. Negative values use "n" in the resource name, while positive values and zero
     * have no sign: N_0_0 uses camera_ev_0_0. FIXED has its own text. Null, UNKNOWN and any value
     * not listed all give camera_ev_unknown.
     */
    private String exposureCompensationToString(SettingsDefinitions.ExposureCompensation value) {
        // The null check must stay first, since every later branch calls value.equals.
        if (value==null) {return StaticApp.getStr(R.string.camera_ev_unknown);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_5_0)) {return StaticApp.getStr(R.string.camera_ev_n5);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_4_7)) {return StaticApp.getStr(R.string.camera_ev_n4_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_4_3)) {return StaticApp.getStr(R.string.camera_ev_n4_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_4_0)) {return StaticApp.getStr(R.string.camera_ev_n4_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_3_7)) {return StaticApp.getStr(R.string.camera_ev_n3_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_3_3)) {return StaticApp.getStr(R.string.camera_ev_n3_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_3_0)) {return StaticApp.getStr(R.string.camera_ev_n3_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_2_7)) {return StaticApp.getStr(R.string.camera_ev_n2_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_2_3)) {return StaticApp.getStr(R.string.camera_ev_n2_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_2_0)) {return StaticApp.getStr(R.string.camera_ev_n2_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_1_7)) {return StaticApp.getStr(R.string.camera_ev_n1_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_1_3)) {return StaticApp.getStr(R.string.camera_ev_n1_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_1_0)) {return StaticApp.getStr(R.string.camera_ev_n1_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_0_7)) {return StaticApp.getStr(R.string.camera_ev_n0_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_0_3)) {return StaticApp.getStr(R.string.camera_ev_n0_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_0_0)) {return StaticApp.getStr(R.string.camera_ev_0_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_0_3)) {return StaticApp.getStr(R.string.camera_ev_0_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_0_7)) {return StaticApp.getStr(R.string.camera_ev_0_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_1_0)) {return StaticApp.getStr(R.string.camera_ev_1_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_1_3)) {return StaticApp.getStr(R.string.camera_ev_1_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_1_7)) {return StaticApp.getStr(R.string.camera_ev_1_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_2_0)) {return StaticApp.getStr(R.string.camera_ev_2_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_2_3)) {return StaticApp.getStr(R.string.camera_ev_2_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_2_7)) {return StaticApp.getStr(R.string.camera_ev_2_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_3_0)) {return StaticApp.getStr(R.string.camera_ev_3_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_3_3)) {return StaticApp.getStr(R.string.camera_ev_3_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_3_7)) {return StaticApp.getStr(R.string.camera_ev_3_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_4_0)) {return StaticApp.getStr(R.string.camera_ev_4_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_4_3)) {return StaticApp.getStr(R.string.camera_ev_4_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_4_7)) {return StaticApp.getStr(R.string.camera_ev_4_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_5_0)) {return StaticApp.getStr(R.string.camera_ev_5_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.FIXED)) {return StaticApp.getStr(R.string.camera_ev_fixed);}
        else {return StaticApp.getStr(R.string.camera_ev_unknown);}
    }

/**
 * Per-camera operations for up to two cameras, selected by cameraIndex 0 or 1. Setters ignore any
 * other index, and getters return null, -1 or an UNKNOWN value for it.
 */
    //===========================
    //===Private member fields===
    //===========================
    //State

    //Focus point
    /**
     * Both cameras start with a focus point of 0.5/0.5. With x growing to the right and y growing
     * downward, that is the centre of the frame.
     */

    //===============================
    //===Implemented Drone methods===
    //===============================

    //Index of the current EV step, counting from N_5_0 as 0; 15 (0.0 EV) when unknown
    public int getCameraClosestEvSetting(int cameraIndex)
    {
        SettingsDefinitions.ExposureCompensation currentEv = null;

        if(cameraIndex == 0)
        {
            // In MANUAL exposure mode the EV comes from callbackCamera0Ev, which starts as
            // UNKNOWN, and not from the set value. Any other mode, including a null mode
            // (equals(null) is false), reads getSetCamera0Ev.
            if(SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera0ExposureMode.get())) {
                currentEv = callbackCamera0Ev;
            } else {
                currentEv = getSetCamera0Ev.get();
            }
        }
        else if(cameraIndex == 1)
        {
            // Same rule as camera 0: in MANUAL mode use callbackCamera1Ev, otherwise read
            // getSetCamera1Ev.
            if(SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera1ExposureMode.get())) {
                currentEv = callbackCamera1Ev;
            } else {
                currentEv = getSetCamera1Ev.get();
            }
        }

        // currentEv is null for an index other than 0 or 1, or when the getter has no value yet.
        // Both give 15, the same index as N_0_0.
        if(currentEv == null)
        {
            return 15;
        }

        if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_5_0))
        {
            return 0;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_4_7))
        {
            return 1;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_4_3))
        {
            return 2;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_4_0))
        {
            return 3;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_3_7))
        {
            return 4;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_3_3))
        {
            return 5;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_3_0))
        {
            return 6;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_2_7))
        {
            return 7;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_2_3))
        {
            return 8;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_2_0))
        {
            return 9;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_1_7))
        {
            return 10;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_1_3))
        {
            return 11;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_1_0))
        {
            return 12;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_0_7))
        {
            return 13;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_0_3))
        {
            return 14;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_0_0))
        {
            return 15;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_0_3))
        {
            return 16;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_0_7))
        {
            return 17;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_1_0))
        {
            return 18;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_1_3))
        {
            return 19;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_1_7))
        {
            return 20;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_2_0))
        {
            return 21;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_2_7))
        {
            return 22;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_3_0))
        {
            return 23;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_3_3))
        {
            return 24;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_3_7))
        {
            return 25;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_4_0))
        {
            return 26;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_4_3))
        {
            return 27;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_4_7))
        {
            return 28;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_5_0))
        {
            return 29;
        }

        // UNKNOWN and any value not listed above also give 15, so callers can't tell "0.0 EV" from
        // "not known". For example, N_3_0 gives 6 and P_1_0 gives 18.
        return 15;
    }

    @Override
    public void setCameraFocusPoint(int cameraIndex, float normalizedXTowardsRight, float normalizedYTowardsBottom)
    {
        if(cameraIndex == 0)
        {
            camera0FocusPointToSetX = normalizedXTowardsRight;
            camera0FocusPointToSetY = normalizedYTowardsBottom;
            // The coordinates must be stored before execute(), which takes no arguments. Calling
            // execute() first would use the previously stored point.
            this.setCamera0FocusPoint.execute();
        }
        else if(cameraIndex == 1)
        {
            camera1FocusPointToSetX = normalizedXTowardsRight;
            camera1FocusPointToSetY = normalizedYTowardsBottom;
            this.setCamera1FocusPoint.execute();
        }
    }

    @Override
    public void setCameraModeRecord(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.RECORD_VIDEO);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.RECORD_VIDEO);
        }
    }

    @Override
    public void setCameraModePhoto(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.SHOOT_PHOTO);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.SHOOT_PHOTO);
        }
    }

    public void setCameraModePlayback(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.PLAYBACK);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.PLAYBACK);
        }
    }

    public void setCameraModeMediaDownload(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD);
        }
    }

    public void setCameraModeBroadcast(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.BROADCAST);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.BROADCAST);
        }
    }

    @Override
    public CameraMode getCameraMode(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            // A null mode gives UNKNOWN, and so does a mode not listed below, because it falls
            // through to the final return.
            if(getSetCamera0Mode.get() == null)
            {
                return CameraMode.UNKNOWN;
            }
            if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.RECORD_VIDEO)
            {
                return CameraMode.RECORD_VIDEO;
            }
            else if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.SHOOT_PHOTO)
            {
                return CameraMode.SHOOT_PHOTO;
            }
            else if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.PLAYBACK)
            {
                return CameraMode.PLAYBACK;
            }
            else if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD)
            {
                return CameraMode.MEDIA_DOWNLOAD;
            }
            else if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.BROADCAST)
            {
                return CameraMode.BROADCAST;
            }
        }
        else if(cameraIndex == 1)
        {
            if(getSetCamera1Mode.get() == null)
            {
                return CameraMode.UNKNOWN;
            }
            if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.RECORD_VIDEO)
            {
                return CameraMode.RECORD_VIDEO;
            }
            else if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.SHOOT_PHOTO)
            {
                return CameraMode.SHOOT_PHOTO;
            }
            else if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.PLAYBACK)
            {
                return CameraMode.SHOOT_PHOTO;
            }
            else if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD)
            {
                return CameraMode.SHOOT_PHOTO;
            }
            else if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.BROADCAST)
            {
                return CameraMode.SHOOT_PHOTO;
            }
        }

        return CameraMode.UNKNOWN;
    }

    //Functions provided by the wrapper

    public void setCameraShootMode(int cameraIndex, SettingsDefinitions.ShootPhotoMode mode)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ShootMode.set(mode);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ShootMode.set(mode);
        }
    }

    public SettingsDefinitions.ShootPhotoMode getCameraShootMode(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0ShootMode.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1ShootMode.get();
        }
        return null;
    }

    @Override
    public String getCameraShootModeString(int cameraIndex)
    {
        // getCameraShootMode returns null for an index other than 0 or 1. That case, and any mode
        // not listed, gives the "unknown" string.
        SettingsDefinitions.ShootPhotoMode shootPhotoMode = this.getCameraShootMode(cameraIndex);
        if(shootPhotoMode != null)
        {
            if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.SINGLE)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_single);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.HDR)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_hdr_short);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.BURST)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_burst);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.AEB)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_aeb_short);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.INTERVAL)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_interval);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.TIME_LAPSE)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_time_lapse);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.PANORAMA)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_panorama);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.EHDR)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_ehdr_short);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.HYPER_LIGHT)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_hyper_light);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.HYPER_LAPSE)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_hyper_lapse);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.RAW_BURST)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_raw_burst);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.SHALLOW_FOCUS)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_shallow_focus);
            }
        }

        return StaticApp.getStr(R.string.unknown);
    }

    public void setCameraIntervalPhotoSettings(int cameraIndex, int captureCount, int intervalInSeconds)
    {
        if(cameraIndex == 0)
        {
            // The constructor takes the count first and then the interval. For example, (10, 5)
            // asks for 10 captures, 5 seconds apart.
            getSetCamera0IntervalPhotoSettings.set(
                    new SettingsDefinitions.PhotoTimeIntervalSettings(captureCount, intervalInSeconds));
        }
        else if(cameraIndex == 1)
        {
            getSetCamera1IntervalPhotoSettings.set(
                    new SettingsDefinitions.PhotoTimeIntervalSettings(captureCount, intervalInSeconds));
        }
    }

    @Override
    public int getCameraIntervalPhotoPeriod(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            SettingsDefinitions.PhotoTimeIntervalSettings settings = getSetCamera0IntervalPhotoSettings.get();
            if(settings != null)
            {
                return settings.getTimeIntervalInSeconds();
            }
        }
        else if(cameraIndex == 1)
        {
            SettingsDefinitions.PhotoTimeIntervalSettings settings = getSetCamera1IntervalPhotoSettings.get();
            if(settings != null)
            {
                return settings.getTimeIntervalInSeconds();
            }
        }
        // -1 means "no period known": the index is not 0 or 1, or no interval settings have been
        // read yet.
        return -1;
    }

    public SettingsDefinitions.PhotoAspectRatio getPhotoAspectRatio(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return getSetCamera0PhotoAspectRatio.get();
        }
        else if(cameraIndex == 1)
        {
            return getSetCamera1PhotoAspectRatio.get();
        }
        return null;
    }

    public void setPhotoAspectRatio(int cameraIndex, SettingsDefinitions.PhotoAspectRatio photoAspectRatio)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0PhotoAspectRatio.set(photoAspectRatio);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1PhotoAspectRatio.set(photoAspectRatio);
        }
    }

    @Override
    public void startRecordingCamera(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            startRecordingCamera0.execute();
        }
        else if(cameraIndex == 1)
        {
            startRecordingCamera1.execute();
        }
    }

    @Override
    public void stopRecordingCamera(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            stopRecordingCamera0.execute();
        }
        else if(cameraIndex == 1)
        {
            stopRecordingCamera1.execute();
        }
    }

    @Override
    public void startPhotoCamera(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            startPhotoCamera0.execute();
        }
        else if(cameraIndex == 1)
        {
            startPhotoCamera1.execute();
        }
    }

    @Override
    public void stopPhotoCamera(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            stopPhotoCamera0.execute();
        }
        else if(cameraIndex == 1)
        {
            stopPhotoCamera1.execute();
        }
    }

    /**
     * While the camera is shooting, this returns the time shooting started; otherwise it returns
     * the caller's currentTimeMs, so currentTimeMs minus the result is 0 when not shooting. For
     * example, shooting started at 1000 and currentTimeMs 4000 gives 1000, which is 3000 ms
     * elapsed. An index other than 0 or 1 also gives currentTimeMs.
     */
    @Override
    public long getLastTimeCameraTookPhoto(int cameraIndex, long currentTimeMs)
    {
        if(cameraIndex == 0)
        {
            if(camera0ShootingPhoto)
            {
                return camera0StartShootingTime;
            }
        }
        else if(cameraIndex == 1)
        {
            if(camera1ShootingPhoto)
            {
                return camera1StartShootingTime;
            }
        }
        return currentTimeMs;
    }

    public void setCameraVideoResolutionAndFrameRate(int cameraIndex, SettingsDefinitions.VideoResolution videoResolution, SettingsDefinitions.VideoFrameRate frameRate)
    {
        if(cameraIndex == 0)
        {
            // The FOV is always set to DEFAULT, so this call replaces any other FOV the camera
            // had.
            this.getSetCamera0VideoResolutionAndFramerate.set(
                    new ResolutionAndFrameRate(
                            videoResolution,
                            frameRate,
                            SettingsDefinitions.VideoFov.DEFAULT));
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1VideoResolutionAndFramerate.set(
                    new ResolutionAndFrameRate(
                            videoResolution,
                            frameRate,
                            SettingsDefinitions.VideoFov.DEFAULT));
        }
    }

    public ResolutionAndFrameRate getCameraVideoResolutionAndFrameRate(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0VideoResolutionAndFramerate.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1VideoResolutionAndFramerate.get();
        }
        return null;
    }

    public String getThermalFramerate(int cameraIndex)
    {
        // This check comes before the profile lookup, so a Mavic gets "8.7 fps" for any
        // cameraIndex, even one that is not 0 or 1.
        if(isMavic())
        {
            return "8.7 fps";
        }

        SettingsDefinitions.ThermalProfile thermalProfileSettings = null;
        if(cameraIndex == 0)
        {
            thermalProfileSettings = this.getCamera0ThermalProfile.get();
        }
        else if(cameraIndex == 1)
        {
            thermalProfileSettings = this.getCamera1ThermalProfile.get();
        }
        if(thermalProfileSettings != null)
        {
            SettingsDefinitions.ThermalFrameRateUpperBound upperBound = thermalProfileSettings.getFrameRateUpperBound();
            // The comparison puts the constant first, so a null upper bound falls through to the
            // null return without throwing.
            if(SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_8_DOT_3_HZ == upperBound)
            {
                return "8.3 fps";
            }
            else if(SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_30_HZ == upperBound)
            {
                return "30 fps";
            }
        }

        // This returns null when the index is not 0 or 1, when no thermal profile is known, or
        // when the upper bound is neither of the two handled values.
        return null;
    }

    public void setCameraPhotoFileFormat(int cameraIndex, SettingsDefinitions.PhotoFileFormat photoFileFormat)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0PhotoFormat.set(photoFileFormat);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1PhotoFormat.set(photoFileFormat);
        }
    }

    public SettingsDefinitions.PhotoFileFormat getCameraPhotoFileFormat(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0PhotoFormat.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1PhotoFormat.get();
        }
        return null;
    }

    public void setCameraVideoFileFormat(int cameraIndex, SettingsDefinitions.VideoFileFormat videoFileFormat)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0VideoFormat.set(videoFileFormat);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1VideoFormat.set(videoFileFormat);
        }
    }

    public SettingsDefinitions.VideoFileFormat getCameraVideoFileFormat(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0VideoFormat.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1VideoFormat.get();
        }
        return null;
    }

    @Override
    public void setCameraThermalDisplayModeVisible(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            // "Visible" maps to VISUAL_ONLY here, and setCameraThermalDisplayModeIr maps to
            // THERMAL_ONLY.
            this.getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.VISUAL_ONLY);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.VISUAL_ONLY);
        }
    }

    @Override
    public void setCameraThermalDisplayModeIr(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.THERMAL_ONLY);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.THERMAL_ONLY);
        }
    }

    @Override
    public void setCameraThermalDisplayModePip(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.PIP);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.PIP);
        }
    }

    @Override
    public void setCameraThermalDisplayModeMsx(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.MSX);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.MSX);
        }
    }

    public SettingsDefinitions.DisplayMode getCameraThermalDisplayMode(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0ThermalDisplayMode.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1ThermalDisplayMode.get();
        }
        return null;
    }

    public void restoreCameraFactorySettings(int cameraIndex)
    {
        // Any exception is caught and ignored, and the restore call gets no callback. The caller
        // is never told whether the restore happened.
        try
        {
            Camera camera = getCamera(cameraIndex);
            if (camera != null)
            {
                // The callback is null, so the outcome is reported neither here nor to the caller.
                camera.restoreFactorySettings(null);
            }
        }
        catch (Exception e)
        {
        }
    }

    public void setCameraPipPosition(int cameraIndex, SettingsDefinitions.PIPPosition pipPosition)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalPipPosition.set(pipPosition);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalPipPosition.set(pipPosition);
        }
    }

    public SettingsDefinitions.PIPPosition getCameraPipPosition(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0ThermalPipPosition.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1ThermalPipPosition.get();
        }
        return null;
    }

    public void setCameraThermalGainMode(int cameraIndex, SettingsDefinitions.ThermalGainMode gainMode)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalGainMode.set(gainMode);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalGainMode.set(gainMode);
        }
    }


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

    /**
     * Gimbal 0 angles are in degrees, with velocities in degrees per millisecond.
     */
    /**
     * These offsets are added to cameraProjectionUpdateLltm coordinates, so they share its metres.
     */
    /**
     * Scratch objects reused on every update so the method allocates nothing. They are touched
     * only inside the synchronized updateCameraProjection.
     */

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

/**
 * Shared base for DJI aircraft wrappers. Subclasses supply the model-specific answers below.
 * Camera settings are addressed by index 0 or 1 only: setters ignore any other index, and getters
 * return null (or -1) for it.
 */

    abstract void setPrimaryVideoFeedCallback(VideoFeeder.VideoFeed videoFeed);
    abstract void setSecondaryVideoFeedCallback(VideoFeeder.VideoFeed videoFeed);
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
                getSetCamera1OpticalZoomFocalLengthMm.set(newFocalLength);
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
                mediaFiles0 = mediaManager.getSDCardFileListSnapshot();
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
                mediaFiles1 = mediaManager.getSDCardFileListSnapshot();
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
