/*
 * Builds keys for a component's parameters. A caller passes a parameter name, and optionally an
 * index, to a static create method. That method asks KeyHelper.get for a DJISDKCacheKey made from
 * a component string, the index and the name, then wraps it in a new GimbalKey. The constructor is
 * private and only createWithCacheKey calls it, so every instance is built from a key returned by
 * KeyHelper.get.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declares no instance fields, so the cache key handed to the DJIKey constructor is all an
 * instance carries.
 */
public class GimbalKey extends DJIKey {
    /**
     * These public String constants are set once, in declaration order, when the class is
     * initialized, each from an e.b call. Any of them can be passed as paramName to create, which
     * forwards it unchanged to KeyHelper.get.
     */
    public static final String SERIAL_NUMBER = e.b("");
    public static final String CAPABILITIES = e.b("");
    public static final String ATTITUDE_IN_DEGREES = e.b("");
    public static final String YAW_ANGLE_WITH_AIRCRAFT_IN_DEGREE = e.b("");
    public static final String ROLL_FINE_TUNE_IN_DEGREES = e.b("");
    public static final String FINE_TUNE_ROLL_IN_DEGREES = e.b("");
    public static final String PITCH_FINE_TUNE_IN_DEGREES = e.b("");
    public static final String FINE_TUNE_PITCH_IN_DEGREES = e.b("");
    public static final String YAW_FINE_TUNE_IN_DEGREES = e.b("");
    public static final String FINE_TUNE_YAW_IN_DEGREES = e.b("");
    public static final String MODE = e.b("");
    public static final String IS_ATTITUDE_RESET = e.b("");
    public static final String IS_CALIBRATING = e.b("");
    public static final String IS_CALIBRATION_SUCCESSFUL = e.b("");
    public static final String IS_PITCH_AT_STOP = e.b("");
    public static final String IS_ROLL_AT_STOP = e.b("");
    public static final String IS_YAW_AT_STOP = e.b("");
    public static final String IS_GIMBAL_ON_TOP = e.b("");
    public static final String IS_TESTING_BALANCE = e.b("");
    public static final String PITCH_TEST_RESULT = e.b("");
    public static final String ROLL_TEST_RESULT = e.b("");
    public static final String CALIBRATION_PROGRESS = e.b("");
    public static final String MOVEMENT_SETTINGS_PROFILE = e.b("");
    public static final String YAW_SMOOTH_TRACK_ENABLED = e.b("");
    public static final String PITCH_SMOOTH_TRACK_ENABLED = e.b("");
    public static final String YAW_SMOOTH_TRACK_SPEED = e.b("");
    public static final String PITCH_SMOOTH_TRACK_SPEED = e.b("");
    public static final String YAW_SMOOTH_TRACK_DEADBAND = e.b("");
    public static final String PITCH_SMOOTH_TRACK_DEADBAND = e.b("");
    public static final String YAW_SMOOTH_TRACK_ACCELERATION = e.b("");
    public static final String PITCH_SMOOTH_TRACK_ACCELERATION = e.b("");
    public static final String YAW_MOTOR_CONTROL_STIFFNESS = e.b("");
    public static final String PITCH_MOTOR_CONTROL_STIFFNESS = e.b("");
    public static final String ROLL_MOTOR_CONTROL_STIFFNESS = e.b("");
    public static final String YAW_MOTOR_CONTROL_STRENGTH = e.b("");
    public static final String PITCH_MOTOR_CONTROL_STRENGTH = e.b("");
    public static final String ROLL_MOTOR_CONTROL_STRENGTH = e.b("");
    public static final String YAW_MOTOR_CONTROL_GYRO_FILTERING_FACTOR = e.b("");
    public static final String PITCH_MOTOR_CONTROL_GYRO_FILTERING_FACTOR = e.b("");
    public static final String ROLL_MOTOR_CONTROL_GYRO_FILTERING_FACTOR = e.b("");
    public static final String YAW_MOTOR_CONTROL_PRE_CONTROL = e.b("");
    public static final String PITCH_MOTOR_CONTROL_PRE_CONTROL = e.b("");
    public static final String ROLL_MOTOR_CONTROL_PRE_CONTROL = e.b("");
    public static final String MOTOR_ENABLED = e.b("");
    public static final String YAW_CONTROLLER_DEADBAND = e.b("");
    public static final String PITCH_CONTROLLER_DEADBAND = e.b("");
    public static final String YAW_CONTROLLER_SPEED_COEFFICIENT = e.b("");
    public static final String PITCH_CONTROLLER_SPEED_COEFFICIENT = e.b("");
    public static final String YAW_CONTROLLER_SMOOTHING_FACTOR = e.b("");
    public static final String PITCH_CONTROLLER_SMOOTHING_FACTOR = e.b("");
    public static final String PITCH_UP_ENDPOINT = e.b("");
    public static final String PITCH_DOWN_ENDPOINT = e.b("");
    public static final String YAW_RIGHT_ENDPOINT = e.b("");
    public static final String YAW_LEFT_ENDPOINT = e.b("");
    public static final String PITCH_RANGE_EXTENSION_ENABLED = e.b("");
    public static final String CONTROLLER_MODE = e.b("");
    public static final String APPLY_MOTOR_CONTROL_PRESET = e.b("");
    public static final String TOGGLE_SELFIE = e.b("");
    public static final String START_BALANCE_TEST = e.b("");
    public static final String RESTORE_FACTORY_SETTINGS = e.b("");
    public static final String START_CALIBRATION = e.b("");
    public static final String RESET_GIMBAL = e.b("");
    public static final String ROTATE = e.b("");
    public static final String YAW_INVERTED_CONTROL_ENABLED = e.b("");
    public static final String PITCH_INVERTED_CONTROL_ENABLED = e.b("");
    public static final String IS_MOBILE_DEVICE_MOUNTED = e.b("");
    public static final String BALANCE_STATE = e.b("");
    public static final String IS_MOTOR_OVER_LOADED = e.b("");
    public static final String GIMBAL_ATTITUDE_SYNCHRONIZATION_ENABLED = e.b("");
    public static final String YAW_SIMULTANEOUS_FOLLOW_ENABLED = e.b("");
    public static final String IS_STUCK = e.b("");

    /**
     * Has CLASS retention, so it is recorded in the class file but not kept at runtime, and
     * reflection cannot see it. It declares no elements.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface GimbalParamKey {
    }

    /**
     * The cache key goes straight to DJIKey with no check here, so whatever KeyHelper.get
     * returned, null included, is passed on as is.
     */
    private GimbalKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    /**
     * Uses the default index 0, so create(MODE) behaves the same as create(MODE, 0).
     */
    public static GimbalKey create(String paramName) {
        return create(paramName, 0);
    }

    /**
     * The component string is computed by a fresh e.b call each time. paramName is not checked
     * against the constants above, so any string yields a key.
     */
    public static GimbalKey create(String paramName, int index) {
        return createWithCacheKey(KeyHelper.get(e.b(""), index, paramName));
    }

    /**
     * This is the only caller of the private constructor, so keys from both create overloads go
     * through here.
     */
    private static GimbalKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new GimbalKey(cacheKey);
    }
}
