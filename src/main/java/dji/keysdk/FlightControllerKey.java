package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FlightControllerKey extends DJIKey {

    @Retention(RetentionPolicy.CLASS)
    @interface AccessLockerParamKey {}

    @Retention(RetentionPolicy.CLASS)
    @interface IntelligentFlightAssistantParamKey {}

    @Retention(RetentionPolicy.CLASS)
    @interface RTKParamsKey {}

    @Retention(RetentionPolicy.CLASS)
    @interface FlightControllerParamKey {}
    public static final String TAKEOFF_LOCATION_ALTITUDE = e.b("");

    // The sub component of the product.
    public static final String SUBCOMPONENT_IMU_KEY = e.b("");

    public static final String SERIAL_NUMBER = e.b("");
    public static final String GO_HOME_ASSESSMENT = e.b("");
    public static final String IMU_COUNT = e.b("");
    public static final String COMPASS_COUNT = e.b("");
    public static final String IS_LANDING_GEAR_MOVABLE = e.b("");
    public static final String IS_ON_BOARD_SDK_AVAILABLE = e.b("");
    public static final String REDUNDANCY_SENSOR_USED_STATE = e.b("");
    public static final String REDUNDANCY_IMU_STATUS = e.b("");
    public static final String IS_FLIGHT_ASSISTANT_SUPPORTED = e.b("");
    public static final String ACCESS_LOCKER_SUPPORTED = e.b("");
    public static final String FLY_ZONE_LIMITATION_ENABLED = e.b("");

    /**
     * Home location's latitude and longitude.
     */
    public static final String HOME_LOCATION = e.b("");

    /**
     * Return to home altitude in meters.
     */
    public static final String GO_HOME_HEIGHT_IN_METERS = e.b("");

    /**
     * Low battery warning threshold.
     */
    public static final String LOW_BATTERY_WARNING_THRESHOLD = e.b("");

    /**
     * Serious low battery warning threshold.
     */
    public static final String SERIOUS_LOW_BATTERY_WARNING_THRESHOLD = e.b("");

    /**
     * Aircraft name.
     */
    public static final String AIRCRAFT_NAME = e.b("");

    /**
     * LED settings of the aircraft.
     */
    public static final String LEDS_ENABLED_SETTINGS = e.b("");

    public static final String HOTPOINT_MAX_ACCELERATION = e.b("");
    public static final String HOTPOINT_MIN_RADIUS = e.b("");
    public static final String MAX_FLIGHT_HEIGHT = e.b("");
    public static final String MAX_FLIGHT_HEIGHT_RANGE = e.b("");
    public static final String MAX_FLIGHT_RADIUS = e.b("");
    public static final String MAX_FLIGHT_RADIUS_ENABLED = e.b("");
    public static final String MAX_FLIGHT_RADIUS_RANGE = e.b("");
    public static final String COMPASS_HEADING = e.b("");
    public static final String COMPASS_HAS_ERROR = e.b("");
    public static final String COMPASS_IS_CALIBRATING = e.b("");
    public static final String COMPASS_CALIBRATION_STATUS = e.b("");
    public static final String COMPASS_STATE = e.b("");
    public static final String SATELLITE_COUNT = e.b("");

    /**
     * Aircraft's latitude.
     */
    public static final String AIRCRAFT_LOCATION_LATITUDE = e.b("");

    /**
     * Aircraft's longitude.
     */
    public static final String AIRCRAFT_LOCATION_LONGITUDE = e.b("");

    /**
     * Aircraft's latitude and longitude.
     */
    public static final String AIRCRAFT_LOCATION = e.b("");

    /**
     * Aircraft's velocity in its X axis.
     */
    public static final String VELOCITY_X = e.b("");

    /**
     * Aircraft's velocity in its Y axis.
     */
    public static final String VELOCITY_Y = e.b("");

    /**
     * Aircraft's velocity in its Z axis.
     */
    public static final String VELOCITY_Z = e.b("");

    /**
     * Aircraft's altitude.
     */
    public static final String ALTITUDE = e.b("");

    /**
     * Aircraft's pitch.
     */
    public static final String ATTITUDE_PITCH = e.b("");

    /**
     * Aircraft's roll.
     */
    public static final String ATTITUDE_ROLL = e.b("");

    /**
     * Aircraft's yaw.
     */
    public static final String ATTITUDE_YAW = e.b("");

    public static final String BATTERY_THRESHOLD_BEHAVIOR = e.b("");

    public static final String IS_FLYING = e.b("");
    public static final String IS_LANDING = e.b("");

    public static final String FLIGHT_MODE_STRING = e.b("");
    public static final String GPS_SIGNAL_LEVEL = e.b("");
    public static final String IS_FAIL_SAFE = e.b("");
    public static final String IS_IMU_PREHEATING = e.b("");
    public static final String IS_ULTRASONIC_BEING_USED = e.b("");
    public static final String ULTRASONIC_HEIGHT_IN_METERS = e.b("");
    public static final String IS_VISION_POSITIONING_SENSOR_BEING_USED = e.b("");

    public static final String ARE_MOTOR_ON = e.b("");

    public static final String HOME_LOCATION_LATITUDE = e.b("");
    public static final String HOME_LOCATION_LONGITUDE = e.b("");

    /**
     * Aircraft's remaining flight time.
     */
    public static final String REMAINING_FLIGHT_TIME = e.b("");

    /**
     * Time needed for the aircraft to go home.
     */
    public static final String TIME_NEEDED_TO_GO_HOME = e.b("");

    /**
     * Time needed to land from the current height.
     */
    public static final String TIME_NEEDED_TO_LAND_FROM_CURRENT_HEIGHT = e.b("");

    /**
     * Battery percentage needed for the aircraft to go home.
     */
    public static final String BATTERY_PERCENTAGE_NEEDED_TO_GO_HOME = e.b("");

    /**
     * The max radius the aircraft can fly and still go home.
     */
    public static final String MAX_RADIUS_AIRCRAFT_CAN_FLY_AND_GO_HOME = e.b("");

    /**
     * Whether the aircraft should go home.
     */
    public static final String AIRCRAFT_SHOULD_GO_HOME = e.b("");

    public static final String AIRCRAFT_GO_HOME_COUNT_DOWN = e.b("");
    public static final String ULTRASONIC_ERROR = e.b("");

    /**
     * Aircraft's flight time in seconds.
     */
    public static final String FLY_TIME_IN_SECONDS = e.b("");

    public static final String GO_HOME_STATUS = e.b("");
    public static final String IS_GOING_HOME = e.b("");
    public static final String IS_HOME_LOCATION_SET = e.b("");
    public static final String HOME_POINT_ALTITUDE = e.b("");
    public static final String ORIENTATION_MODE = e.b("");
    public static final String FLIGHT_WIND_WARNING = e.b("");

    /**
     * Enable/disable multi mode.
     */
    public static final String MULTI_MODE_OPEN = e.b("");

    public static final String IS_RTK_SUPPORTED = e.b("");

    /**
     * Aircraft's flight mode.
     */
    public static final String FLIGHT_MODE = e.b("");

    /**
     * Flight action of the aircraft.
     */
    public static final String FLIGHT_ACTION = e.b("");

    /**
     * The way the aircraft is controlled.
     */
    public static final String CONTROL_MODE = e.b("");

    /**
     * Whether the simulator is active.
     */
    public static final String IS_SIMULATOR_ACTIVE = e.b("");

    /**
     * State of the simulator.
     */
    public static final String SIMULATOR_STATE = e.b("");

    /**
     * Check if aircraft has reached max flight height.
     */
    public static final String HAS_REACHED_MAX_FLIGHT_HEIGHT = e.b("");

    /**
     * Check if aircraft has reached max flight radius.
     */
    public static final String HAS_REACHED_MAX_FLIGHT_RADIUS = e.b("");

    /**
     * Enable or disable novice mode for the aircraft.
     */
    public static final String NOVICE_MODE_ENABLED = e.b("");

    public static final String LANDING_GEAR_STATUS = e.b("");
    public static final String LANDING_GEAR_MODE = e.b("");
    public static final String HOME_LOCATION_USING_CURRENT_AIRCRAFT_LOCATION = e.b("");   // action
    public static final String TAKE_OFF = e.b("");
    public static final String CANCEL_TAKE_OFF = e.b("");
    public static final String START_LANDING = e.b("");
    public static final String CANCEL_LANDING = e.b("");
    public static final String TURN_ON_MOTORS = e.b("");
    public static final String TURN_OFF_MOTORS = e.b("");
    public static final String START_GO_HOME = e.b("");
    public static final String CANCEL_GO_HOME = e.b("");
    public static final String LOCK_COURSE_USING_CURRENT_HEADING = e.b("");
    public static final String START_IMU_CALIBRATION = e.b("");
    public static final String START_IMU_CALIBRATION_WITH_ID = e.b("");
    public static final String SEND_DATA_TO_ON_BOARD_SDK_DEVICE = e.b("");
    public static final String IS_VIRTUAL_STICK_CONTROL_MODE_AVAILABLE = e.b("");
    public static final String SEND_VIRTUAL_STICK_FLIGHT_CONTROL_DATA = e.b("");

    /**
     * Whether the landing gear moves automatically.
     */
    public static final String LANDING_GEAR_AUTOMATIC_MOVEMENT_ENABLED = e.b("");

    /**
     * Whether hiding the landing gear is enabled.
     */
    public static final String LANDING_GEAR_HIDE_ENABLED = e.b("");

    public static final String EXIT_TRANSPORT_MODE = e.b("");
    public static final String ENTER_TRANSPORT_MODE = e.b("");
    public static final String RETRACT_LANDING_GEAR = e.b("");   //action
    public static final String DEPLOY_LANDING_GEAR = e.b("");    //action
    public static final String START_SIMULATOR = e.b("");    //action
    public static final String STOP_SIMULATOR = e.b("");     //action
    public static final String SIMULATOR_WIND_DATA = e.b("");

    /**
     * Enter/exit the virtual stick control mode.
     */
    public static final String VIRTUAL_STICK_CONTROL_MODE_ENABLED = e.b("");


    public static final String COMPASS_START_CALIBRATION = e.b("");
    public static final String COMPASS_STOP_CALIBRATION = e.b("");
    public static final String CONFIRM_LANDING = e.b("");
    public static final String IS_LANDING_CONFIRMATION_NEEDED = e.b("");
    public static final String IS_IN_LANDING_MODE = e.b("");
    public static final String FORCE_LANDING_HEIGHT = e.b("");
    public static final String IMU_STATE = e.b("");

    /**
     * Enable terrain follow mode.
     */
    public static final String TERRAIN_FOLLOW_MODE_ENABLED = e.b("");

    /**
     * The current battery percentage to land immediately.
     */
    public static final String CURRENT_LAND_IMMEDIATELY_BATTERY = e.b("");

    /**
     * Enable quick spin mode.
     */
    public static final String QUICK_SPIN_ENABLED = e.b("");

    /**
     * Enable tripod mode.
     */
    public static final String TRIPOD_MODE_ENABLED = e.b("");

    /**
     * Enable cinematic mode.
     */
    public static final String CINEMATIC_MODE_ENABLED = e.b("");

    /**
     * The action the aircraft takes when losing connection to the remote controller.
     */
    public static final String CONNECTION_FAIL_SAFE_BEHAVIOR = e.b("");

    @Deprecated
    public static final String CONTROL_GIMBAL_BEHAVIOR = e.b("");

    public static final String ENABLE_1860 = e.b("");

    /**
     * Urgent stop motor mode.
     */
    public static final String URGENT_STOP_MOTOR_MODE = e.b("");

    /**
     * The binding state of flight controller.
     */
    public static final String BINDING_STATE = e.b("");

    /**
     * Reset the motor.
     */
    public static final String RESET_MOTOR = e.b("");


    public static final String AIR_SENSE_SYSTEM_CONNECTED = e.b("");
    public static final String AIR_SENSE_SYSTEM_WARNING_LEVEL = e.b("");
    public static final String AIR_SENSE_AIRPLANE_STATES = e.b("");

    /**
     * Check if current battery level is lower than the low battery warning threshold,
     * the value can be set by {@link #LOW_BATTERY_WARNING_THRESHOLD}.
     */
    public static final String IS_LOWER_THAN_BATTERY_WARNING_THRESHOLD = e.b("");

    /**
     * Check if current battery level is lower than the serious low battery warning threshold,
     * the value can be set by {@link #SERIOUS_LOW_BATTERY_WARNING_THRESHOLD}.
     */
    public static final String IS_LOWER_THAN_SERIOUS_BATTERY_WARNING_THRESHOLD = e.b("");

    public static final String SMART_RETURN_TO_HOME_ENABLED = e.b("");

    /**
     * Confirm aircraft's smart return to home request.
     */
    public static final String CONFIRM_SMART_RETURN_TO_HOME_REQUEST = e.b("");

    public static final String CURRENT_MODE = e.b("");
    public static final String IOSTATE_0 = e.b("");
    public static final String IOSTATE_1 = e.b("");
    public static final String IOSTATE_2 = e.b("");
    public static final String IOSTATE_3 = e.b("");
    public static final String IOSTATE_4 = e.b("");
    public static final String SET_DATA_UPGRADE_SELF = e.b("");
    public static final String UPGRADE_VOICE_OPEN = e.b("");

    /**
     * Force landing after flat mode.
     */
    public static final String FORCE_LANDING_AFTER_FLAT_MODE = e.b("");

    /**
     * Enable or disable the ESC beeping.
     */
    public static final String ESC_BEEPING_ENABLED = e.b("");

    /**
     * Cinematic brake sensitivity of the aircraft.
     */
    public static final String CINEMATIC_BRAKE_SENSITIVITY = e.b("");

    /**
     * Range of the cinematic brake sensitivity parameter.
     */
    public static final String CINEMATIC_BRAKE_SENSITIVITY_RANGE = e.b("");

    /**
     * Range of the cinematic yaw speed parameter.
     */
    public static final String CINEMATIC_YAW_SPEED_RANGE = e.b("");

    /**
     * Cinematic yaw speed of the aircraft.
     */
    public static final String CINEMATIC_YAW_SPEED = e.b("");

    /**
     * The max number of waypoints the aircraft can fly.
     */
    public static final String MAX_WAYPOINT_NUM = e.b("");

    public static final String WAYPOINT_MISSION_INTERRUPTION = e.b("");

    public static final String RC_MODE_CHANNEL = e.b("");

    public static final String LTE_STATUS = e.b("");

    public static final String IS_REBOOT_IN_S_MODE = e.b("");
    public static final String IS_SYSTEM_UPGRADE_ABNORMAL = e.b("");

    public static final String MOTOR_START_FAILED_STATE = e.b("");

    /**
     * State of the home point.
     */
    public static final String HOME_POINT_STATE = e.b("");

    public static final String GRAVITY_CENTER_STATE = e.b("");
    public static final String RESET_GRAVITY_CENTER_CALIBRATION = e.b("");
    public static final String START_GRAVITY_CENTER_CALIBRATION = e.b("");
    public static final String STOP_GRAVITY_CENTER_CALIBRATION = e.b("");

    /**
     * Lock the motors.
     */
    public static final String LOCK_MOTORS = e.b("");

    /**
     * This key indicates if the motors are locked by this application.
     */
    public static final String IS_MOTORS_LOCK_BY_APP = e.b("");

    public static final String FIXED_WING_CONTROL = e.b("");
    public static final String COLLISION_AVOIDANCE_ENABLED = e.b("");
    public static final String VISION_ASSISTED_POSITIONING_ENABLED = e.b("");

    //Advanced pilot assistant system(APAS).
    /**
     * Enable/disable Advanced Pilot Assistant System (APAS) mode.
     */
    public static final String IS_ADVANCED_PILOT_ASSISTANT_SYSTEM_ENABLED = e.b("");

    /**
     * Check whether the aircraft is braking.
     */
    public static final String IS_BRAKING = e.b("");

    /**
     * Check whether front radar is open
     */
    public static final String IS_FRONT_RADAR_OPEN = e.b("");

    /**
     * Check whether back radar is open
     */
    public static final String IS_BACK_RADAR_OPEN = e.b("");

    /**
     * Check whether left radar is open
     */
    public static final String IS_LEFT_RADAR_OPEN = e.b("");

    /**
     * Check whether right radar is open
     */
    public static final String IS_RIGHT_RADAR_OPEN = e.b("");

    public static final String VISION_SYSTEM_WARNING = e.b("");
    public static final String DETECTION_SECTORS = e.b("");
    public static final String VISION_DETECTION_STATE = e.b("");

    //Active track.
    /**
     * The current mode of the Active Track mission.
     */
    public static final String ACTIVE_TRACK_MODE = e.b("");
    public static final String ACTIVE_TRACK_CIRCULAR_SPEED = e.b("");
    public static final String ACTIVE_TRACK_GPS_ASSISTANT_ENABLED = e.b("");


    public static final String ACTIVE_TRACK_GESTURE_MODE_ENABLED = e.b("");

    /**
     * Whether active obstacle avoidance is enabled.
     */
    public static final String ACTIVE_OBSTACLE_AVOIDANCE_ENABLED = e.b("");

    public static final String ACTIVE_TRACK_CAMERA = e.b("");

    public static final String DRAW_STATUS = e.b("");
    public static final String DRAW_HEADING_MODE = e.b("");


    /**
     * Enable/Disable upwards avoidance.
     */
    public static final String UPWARDS_AVOIDANCE_ENABLED = e.b("");

    /**
     * Enable/Disable Landing Protection.
     */
    public static final String LANDING_PROTECTION_ENABLED = e.b("");

    public static final String PRECISION_LANDING_ENABLED = e.b("");

    /**
     * The current landing protection state.
     */
    public static final String LANDING_PROTECTION_STATE = e.b("");

    /**
     * Whether the aircraft is performing precision landing.
     */
    public static final String IS_PERFORMING_PRECISION_LANDING = e.b("");

    /**
     * Enable/disable avoiding obstacles during return to home.
     */
    public static final String RTH_OBSTACLE_AVOIDANCE_ENABLED = e.b("");

    public static final String INTELLIGENT_FLIGHT_ASSISTANT_IS_USERAVOID_ENABLE = e.b("");

    /**
     * Check whether avoiding active obstacle collision.
     */
    public static final String IS_AVOIDING_ACTIVE_OBSTACLE_COLLISION = e.b("");

    /**
     * Check whether the ascent is limited by an obstacle.
     */
    public static final String IS_ASCENT_LIMITED_BY_OBSTACLE = e.b("");

    /**
     * Advanced gesture control.
     */
    public static final String ADVANCED_GESTURE_CONTROL_ENABLED = e.b("");
    public static final String SINGLE_VISION_SENSOR_ENABLED = e.b("");

    //APAS.

    /**
     * The state of APAS.
     */
    public static final String APAS_STATE = e.b("");

    /**
     * Whether APAS feature is enabled.
     */
    public static final String IS_APAS_ENABLED = e.b("");

    /**
     * Whether APAS function is running.
     */
    public static final String IS_APAS_FUNCTIONING = e.b("");

    public static final String IN_ON_LIMITE_AREA_BOUNDARIES = e.b("");
    public static final String DOES_APAS_HAVE_TEMP_ERROR = e.b("");

    /**
     * Return to home with remote obstacle avoidance enabled.
     */
    public static final String RTH_REMOTE_OBSTACLE_AVOIDANCE_ENABLED = e.b("");

    //Bottom auxiliary light mode of aircraft
    /**
     * Set/get bottom auxiliary light mode.
     */
    public static final String BOTTOM_AUXILIARY_LIGHT_MODE = e.b("");

    public static final String FLIGHT_CONTROLLER_DYNAMIC_HOME = e.b("");
    public static final String IS_POI2_ENABLED = e.b("");

    /**
     * Is RTK connected.
     */
    public static final String IS_RTK_CONNECTED = e.b("");

    /**
     * RTK state.
     */
    public static final String RTK_STATE = e.b("");

    /**
     * RTK enable.
     */
    public static final String RTK_ENABLED = e.b("");

    /**
     * RTK fusion mobile heading.
     */
    public static final String RTK_FUSION_MOBILE_HEADING = e.b("");

    /**
     * RTK fusion mobile location information.
     */
    public static final String RTK_FUSION_MOBILE_LOCATION = e.b("");

    /**
     * Whether RTK fusion data can be used.
     */
    public static final String IS_RTK_FUSION_DATA_USABLE = e.b("");

    /**
     * RTK reference station data source.
     */
    public static final String RTK_REFERENCE_STATION_SOURCE = e.b("");

    /**
     * Activate RTK.
     */
    public static final String RTK_ACTIVATE = e.b("");

    /**
     * RTK connect type.
     */
    public static final String RTK_CONNECT_TYPE = e.b("");

    /**
     * RTK reference device name.
     */
    public static final String RTK_DEVICE_NAME = e.b("");

    /**
     * RTK reference device password.
     */
    public static final String RTK_DEVICE_PASSWORD = e.b("");

    /**
     * RTK reference device serial number.
     */
    public static final String RTK_SERIAL_NUMBER = e.b("");

    /**
     * RTK positioning solution.
     */
    public static final String RTK_POSITIONING_SOLUTION = e.b("");

    /**
     * RTK heading solution.
     */
    public static final String RTK_HEADING_SOLUTION = e.b("");

    /**
     * RTK fusion home location data source.
     */
    public static final String RTK_FUSION_HOME_LOCATION_DATA_SOURCE = e.b("");

    /**
     * Whether the take-off altitude has been set.
     */
    public static final String RTK_FUSION_HAS_SET_TAKE_OFF_ALTITUDE = e.b("");

    public static final String RESET_USER_ACCOUNT = e.b("");
    public static final String MODIFY_USER_ACCOUNT = e.b("");
    public static final String ACCESS_LOCKER_USERNAME = e.b("");

    public static final String SET_UP_USER = e.b("");
    public static final String FORMAT = e.b("");
    public static final String LOGIN = e.b("");

    public static final String ACCESS_LOCKER_STATE = e.b("");
    public static final String ACCESS_LOCKER_VERSION = e.b("");
    public static final String FORMATTING_STATE  = e.b("");

    private FlightControllerKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    public static FlightControllerKey create(@FlightControllerParamKey String paramKey) {
        return create(paramKey, 0);
    }

    private static FlightControllerKey create(@FlightControllerParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.get(e.b(""), index, paramKey));
    }

    public static FlightControllerKey createFlightAssistantKey(@FlightControllerKey.IntelligentFlightAssistantParamKey String paramKey) {
        return createFlightAssistantKey(paramKey, 0);
    }

    private static FlightControllerKey createFlightAssistantKey(@FlightControllerKey
                                                                    .IntelligentFlightAssistantParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getIntelligentFlightAssistantKey(paramKey));
    }

    public static FlightControllerKey createAccessLockerKey(@FlightControllerKey.AccessLockerParamKey
                                                                    String paramKey) {
        return createAccessLockerKey(paramKey, 0);
    }

    private static FlightControllerKey createAccessLockerKey(@FlightControllerKey.AccessLockerParamKey
                                                                            String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getAccessLockerKey(paramKey));
    }

    public static FlightControllerKey createRTKKey(@RTKParamsKey String paramKey) {
        return createWithCacheKey(KeyHelper.getRTKKey(paramKey));
    }

    private static FlightControllerKey createRTKKey(@RTKParamsKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getRTKKey(paramKey));
    }

    private static FlightControllerKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new FlightControllerKey(cacheKey);
    }

}
