/*
 * Holds the parameter names a caller passes to the public create factory to get a key object for
 * remote-controller values and actions. create(String) fixes the index at 0 and calls the private
 * two-argument create, which builds a cache key with KeyHelper.get from a component name, that
 * index and the parameter name. createWithCacheKey then wraps that cache key through the private
 * constructor, which hands it to the superclass. The only shared state is the static final
 * strings, which are set once during class initialization in declaration order.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Keys belong to remote controller
 * 遥控器相关Key
 */
public class RemoteControllerKey extends DJIKey {
    /**
     * Each constant below is a parameter name meant for create(String); the class does not check
     * that a passed name is one of these constants.
     */
    public static final String DISPLAY_NAME = e.b("");
    public static final String SERIAL_NUMBER = e.b("");
    public static final String COUNTRY_CODE = e.b("");
    public static final String LEFT_STICK_VALUE = e.b("");
    public static final String RIGHT_STICK_VALUE = e.b("");

    /**
     * Wheels, switches and physical buttons, then button-state keys; each is a plain String, so
     * any of them can go to create in the same way.
     */
    public static final String LEFT_WHEEL = e.b("");
    public static final String RIGHT_WHEEL = e.b("");
    public static final String TRANSFORMATION_SWITCH = e.b("");
    public static final String FLIGHT_MODE_SWITCH_POSITION = e.b("");
    public static final String GO_HOME_BUTTON = e.b("");

    public static final String RECORD_BUTTON = e.b("");
    public static final String SHUTTER_BUTTON = e.b("");
    public static final String CUSTOM_BUTTON_1 = e.b("");
    public static final String CUSTOM_BUTTON_2 = e.b("");
    public static final String PAUSE_BUTTON = e.b("");
    public static final String PLAYBACK_BUTTON = e.b("");
    public static final String FUNCTION_BUTTON = e.b("");
    public static final String FIVE_D_BUTTON = e.b("");

    /**
     * GPS, battery, focus-controller and gimbal-control keys, followed by the stick and gimbal
     * mapping keys.
     */
    public static final String GPS_DATA = e.b("");
    public static final String CHARGE_REMAINING = e.b("");
    public static final String IS_CHARGE_REMAINING_LOW = e.b("");
    public static final String FOCUS_CONTROLLER_IS_WORKING = e.b("");
    public static final String FOCUS_CONTROLLER_CONTROL_TYPE = e.b("");
    public static final String FOCUS_CONTROLLER_DIRECTION = e.b("");
    public static final String REQUEST_LEGACY_GIMBAL_CONTROL = e.b("");
    public static final String REQUEST_GIMBAL_CONTROL = e.b("");
    public static final String RESPONSE_TO_REQUEST_FOR_GIMBAL_CONTROL = e.b("");
    public static final String AIRCRAFT_MAPPING_STYLE = e.b("");
    public static final String AIRCRAFT_CUSTOM_MAPPING = e.b("");
    public static final String GIMBAL_MAPPING_STYLE = e.b("");
    public static final String CUSTOM_GIMBAL_MAPPING = e.b("");
    public static final String LEFT_WHEEL_GIMBAL_CONTROL_AXIS = e.b("");
    public static final String CUSTOM_BUTTON_TAGS = e.b("");

    public static final String PAIRING_STATE = e.b("");

    public static final String GIMBAL_CONTROL_SPEED_COEFFICIENT = e.b("");

    /**
     * Master and slave pairing keys: credentials, searching, connecting and mode, plus the start
     * and stop action names.
     */
    public static final String NAME = e.b("");
    public static final String PASSWORD = e.b("");
    public static final String AVAILABLE_MASTERS = e.b("");
    public static final String MASTER_SEARCHING_STATE = e.b("");
    public static final String SLAVE_LIST = e.b("");
    public static final String START_PAIRING = e.b("");
    public static final String STOP_PAIRING = e.b("");
    public static final String MODE = e.b("");
    public static final String CONNECT_TO_MASTER = e.b("");
    public static final String CONNECTED_MASTER_CREDENTIALS = e.b("");
    public static final String START_SEARCH_MASTER = e.b("");
    public static final String STOP_MASTER_SEARCHING = e.b("");

    public static final String IS_MASTER_SLAVE_MODE_SUPPORTED = e.b("");

    public static final String IS_FOCUS_CONTROLLER_SUPPORTED = e.b("");
    public static final String CALIBRATION_STATE = e.b("");

    public static final String IS_MASTER_SLAVE_MODE_V2_SUPPORTED = e.b("");

    public static final String SET_MASTER_AUTH_CODE = e.b("");
    public static final String MASTER_LIST = e.b("");
    public static final String GET_MASTER_AUTH_CODE = e.b("");
    public static final String CONNECT_TO_MASTER_WITH_ID = e.b("");
    public static final String MASTER_SLAVE_STATE = e.b("");

    public static final String CHARGE_MOBILE_MODE = e.b("");
    /**
     * Button customization keys, covering button events, configs and profile groups that are
     * added, removed, renamed and selected.
     */
    public static final String BUTTON_EVENT_OF_PROFESSIONAL_RC = e.b("");
    public static final String RESET_BUTTON_CONFIG = e.b("");
    public static final String FETCH_CUSTOMIZED_ACTION_OF_BUTTON = e.b("");
    public static final String CUSTOMIZE_BUTTON = e.b("");
    public static final String BUTTON_CONFIG = e.b("");
    public static final String BUTTON_PROFILE_GROUPS = e.b("");
    public static final String ADD_BUTTON_PROFILE_GROUP = e.b("");
    public static final String REMOVE_BUTTON_PROFILE_GROUP = e.b("");
    public static final String RENAME_BUTTON_PROFILE_GROUP = e.b("");
    public static final String SELECT_BUTTON_PROFILE_GROUP = e.b("");
    public static final String SELECT_BUTTON_PROFILE = e.b("");

    public static final String CONTROLLING_GIMBAL_INDEX = e.b("");

    public static final String RC_MASTER_SLAVE_OPEN = e.b("");
    public static final String RC_HAS_GIMBAL_CONTROL = e.b("");
    public static final String FIRMWARE_VERSION = e.b("");
    public static final String RC_UPGRADE_VOICE_DISABLE = e.b("");
    public static final String REMOTE_CONTROLLER_UNIT = e.b("");
    /**
     * The calibration keys give one segment count and eight per-axis statuses, named A through H.
     */
    public static final String REMOTE_CONTROLLER_CALIBRATION_NUMBER_OF_SEGMENT = e.b("");
    public static final String REMOTE_CONTROLLER_CALIBRATION_A_AXIS_STATUS = e.b("");
    public static final String REMOTE_CONTROLLER_CALIBRATION_B_AXIS_STATUS = e.b("");
    public static final String REMOTE_CONTROLLER_CALIBRATION_C_AXIS_STATUS = e.b("");
    public static final String REMOTE_CONTROLLER_CALIBRATION_D_AXIS_STATUS = e.b("");
    public static final String REMOTE_CONTROLLER_CALIBRATION_E_AXIS_STATUS = e.b("");
    public static final String REMOTE_CONTROLLER_CALIBRATION_F_AXIS_STATUS = e.b("");
    public static final String REMOTE_CONTROLLER_CALIBRATION_G_AXIS_STATUS = e.b("");
    public static final String REMOTE_CONTROLLER_CALIBRATION_H_AXIS_STATUS = e.b("");

    /**
     * LTE, multi-device pairing and RTK channel keys, then the secondary video output settings:
     * port, display mode, OSD margins and unit, HDMI and SDI formats, and picture-in-picture
     * position.
     */
    public static final String LTE_STATUS = e.b("");

    public static final String START_MULTI_DEVICE_PAIRING = e.b("");

    public static final String STOP_MULTI_DEVICE_PAIRING = e.b("");

    public static final String RTK_CHANNEL_ENABLE = e.b("");
    public static final String MULTI_DEVICES_PAIRING_STATE = e.b("");
    public static final String SECONDARY_VIDEO_OUTPUT_ENABLED = e.b("");
    public static final String SECONDARY_VIDEO_OUTPUT_PORT = e.b("");
    public static final String SECONDARY_VIDEO_DISPLAY_MODE = e.b("");
    public static final String SECONDARY_VIDEO_OSD_ENABLED = e.b("");
    public static final String SECONDARY_VIDEO_OSD_TOP_MARGIN = e.b("");
    public static final String SECONDARY_VIDEO_OSD_LEFT_MARGIN = e.b("");
    public static final String SECONDARY_VIDEO_OSD_BOTTOM_MARGIN = e.b("");
    public static final String SECONDARY_VIDEO_OSD_RIGHT_MARGIN = e.b("");
    public static final String SECONDARY_VIDEO_OSD_UNIT = e.b("");
    public static final String HDMI_OUTPUT_FORMAT = e.b("");
    public static final String SDI_OUTPUT_FORMAT = e.b("");
    public static final String PIP_POSITION = e.b("");

    /**
     * A marker annotation with no elements; CLASS retention keeps it in the class file but leaves
     * it out of runtime reflection, and it is visible only inside the package.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface RemoteControllerParamKey {
    }

    /**
     * Private, so instances come only from the static factories below; the class adds no fields
     * and keeps all key data in the superclass.
     */
    private RemoteControllerKey(DJISDKCacheKey DJISDKCacheKey) {
        super(DJISDKCacheKey);
    }

    /**
     * The only public way to get an instance. For example, create(CHARGE_REMAINING) becomes
     * create(CHARGE_REMAINING, 0), then a cache key from KeyHelper.get with index 0, then a new
     * instance. paramKey is passed on with no null or validity check here.
     */
    public static RemoteControllerKey create(String paramKey) {
        // The index is always 0 on this path, because the overload that takes an index is private
        // and no caller in this class passes any other value.
        return RemoteControllerKey.create(paramKey, 0);
    }

    /**
     * n is the index handed to KeyHelper.get together with the component name and paramKey; the
     * resulting cache key decides what this instance addresses.
     */
    private static RemoteControllerKey create(String paramKey, int n) {
        // The component-name argument is computed again on every call rather than stored in a
        // field.
        return RemoteControllerKey.createWithCacheKey(KeyHelper.get(e.b(""), n, paramKey));
    }

    /**
     * Calls new each time, so repeated create calls with the same name return distinct objects; no
     * instance is cached here.
     */
    private static RemoteControllerKey createWithCacheKey(DJISDKCacheKey DJISDKCacheKey) {
        return new RemoteControllerKey(DJISDKCacheKey);
    }
}
