/*
 * Builds a fixed table of warning status items for a status display and exposes each item's
 * position through protected getters. Construction runs initialize, which first gives each ORDER_
 * field a distinct value from 0 to 94 and then builds the warningItems array in that same
 * sequence, so an item's array index equals its order value. Each item pairs a WarningLevel, a
 * boolean flag, display text read from Android string resources at construction time, and its
 * order. Callers take an order from a getter and pass it to getWarningItemWithOrder to fetch the
 * item. All of this state is static, so every instance shares one table and each new instance
 * rebuilds it.
 */
package dji.common.logics.warningstatuslogic;

import android.content.Context;

import dji.common.logics.warningstatuslogic.WarningStatusItem.WarningLevel;
import dji.midware.R;
import dji.midware.d;

/**
 * Holds no instance state at all; every field is static, so there is one table per loaded class
 * rather than one per object.
 */
class WarningStatusDefaultConfig {

    /**
     * The ORDER_ fields are static, not final, and shared by every instance; they hold Java's
     * default of 0 until configureOrder writes them. Each value is also the index of the matching
     * item in warningItems.
     */
    private static int ORDER_ATTI_STATE;
    private static int ORDER_ATTI_STATE_IN_LIMIT_SPACE;
    private static int ORDER_ATTI_STATE_IN_THE_AIR;
    private static int ORDER_ATTI_STATE_IN_THE_AIR_SINGLE_BATTERY;
    private static int ORDER_BACK_VISION_CALI;
    private static int ORDER_BAROMETER_DEAD;
    private static int ORDER_BATTERY_BROKEN;
    private static int ORDER_BATTERY_CONN_EXCEPTION;
    private static int ORDER_BATTERY_LOW_TEMP;
    private static int ORDER_BATTERY_OVER_CURRENT;
    private static int ORDER_BATTERY_OVER_TEMP;
    private static int ORDER_BATTERY_POWER_MANAGEMENT_EXCEPTION;
    private static int ORDER_BATTERY_SELF_RELEASE;
    private static int ORDER_CAMERA_ENCRYPT_ERROR;
    private static int ORDER_CANT_TAKEOFF;
    private static int ORDER_CANT_TAKEOFF_BATTERY_NOT_IN_POSITION;
    private static int ORDER_CANT_TAKEOFF_IMU_INITING;
    private static int ORDER_CANT_TAKEOFF_NOVICE;
    private static int ORDER_CANT_TAKEOFF_NO_ATTI_DATA;
    private static int ORDER_CHL_STATUS_POOR;
    private static int ORDER_COMPASS_DISTURB;
    private static int ORDER_COMPASS_ERROR;
    private static int ORDER_DEVICE_LOCK;
    private static int ORDER_DISCONNECT;
    private static int ORDER_DOWN_VISION_CALI;
    private static int ORDER_ESC_ERROR;
    private static int ORDER_ESC_ERROR_SKY;
    private static int ORDER_FAILSAFE;
    private static int ORDER_FAILSAFE_GO_HOME;
    private static int ORDER_FIRMWARE_NOT_MATCHING;
    private static int ORDER_FRONT_VISION_CALI;
    private static int ORDER_GALE_WARNING;
    private static int ORDER_GIMBAL_END_POINT_OVERLOAD;
    private static int ORDER_GIMBAL_END_POINT_STUCK;
    private static int ORDER_GIMBAL_MOTOR_OVERLOAD;
    private static int ORDER_GIMBAL_REACHED_MECHANICAL_LIMIT;
    private static int ORDER_GIMBAL_ROTATION_ERROR;
    private static int ORDER_GIMBAL_STUCK;
    private static int ORDER_GIMBAL_VIBRATION;
    private static int ORDER_GO_HOME;
    private static int ORDER_GO_HOME_ALIGN;
    private static int ORDER_GO_HOME_ASCENDING;
    private static int ORDER_GO_HOME_CRUISE;
    private static int ORDER_GO_HOME_FAILED;
    private static int ORDER_GO_HOME_PREASCENDING;
    private static int ORDER_HD_ERROR;
    private static int ORDER_IMU_CALI;
    private static int ORDER_IMU_COMPASS_ERROR;
    private static int ORDER_IMU_ERROR;
    private static int ORDER_IMU_HEATING;
    private static int ORDER_IMU_INITIALIZING;
    private static int ORDER_LOW_POWER;
    private static int ORDER_LOW_POWER_GO_HOME;
    private static int ORDER_LOW_RADIO_SIGNAL;
    private static int ORDER_LOW_RC_POWER;
    private static int ORDER_LOW_RC_SIGNAL;
    private static int ORDER_LOW_VOLTAGE;
    private static int ORDER_MC_DATA_ERROR;
    private static int ORDER_NEED_UPDATE;
    private static int ORDER_NFZ_FLYING;
    private static int ORDER_NON_GPS_NON_VISION;
    private static int ORDER_NON_GPS_NON_VISION_IN_LIMIT_SPACE;
    private static int ORDER_NON_GPS_NON_VISION_IN_THE_AIR;
    private static int ORDER_NON_GPS_NON_VISION_IN_THE_AIR_SINGLE_BATTERY;
    private static int ORDER_NORMAL;
    private static int ORDER_NORMAL_IN_LIMIT_SPACE;
    private static int ORDER_NORMAL_IN_THE_AIR;
    private static int ORDER_NORMAL_IN_THE_AIR_SINGLE_BATTERY;
    private static int ORDER_NORMAL_RTK;
    private static int ORDER_NORMAL_RTK_IN_THE_AIR;
    private static int ORDER_NOT_ENOUGH_FORCE;
    private static int ORDER_NO_VIDEO_SIGNAL;
    private static int ORDER_RADIO_SIGNAL_DISTURB;
    private static int ORDER_RC_CONNECT_ERROR;
    private static int ORDER_RC_MAGNETIC_DISTURB_LOW;
    private static int ORDER_RC_MAGNETIC_DISTURB_MEDIUM;
    private static int ORDER_RC_MAGNETIC_DISTURB_STRONG;
    private static int ORDER_RC_SIGNAL_DISTURB;
    private static int ORDER_REMOTE_DISCONNECT;
    private static int ORDER_SENSOR_ERROR;
    private static int ORDER_SERIOUS_LOW_POWER;
    private static int ORDER_SERIOUS_LOW_POWER_LANDING;
    private static int ORDER_SERIOUS_LOW_VOLTAGE;
    private static int ORDER_SERIOUS_LOW_VOLTAGE_LANDING;
    private static int ORDER_SMART_LOW_POWER;
    private static int ORDER_SMART_LOW_POWER_LANDING;
    private static int ORDER_USB_MODE;
    private static int ORDER_VISION;
    private static int ORDER_VISION_3D_TOF_ERROR;
    private static int ORDER_VISION_ERROR;
    private static int ORDER_VISION_IN_LIMIT_SPACE;
    private static int ORDER_VISION_IN_THE_AIR;
    private static int ORDER_VISION_IN_THE_AIR_SINGLE_BATTERY;
    private static int ORDER_VISION_TOF_ERROR;
    private static int ORDER_VISION_ULTRASONIC_ERROR;
    /**
     * Shared item table. It is null until the first instance is constructed and is replaced by a
     * new array on each later construction, while references to the old array or its items stay
     * valid. It needs 95 entries, one per order value, because getWarningItemWithOrder indexes it
     * directly.
     */
    private static WarningStatusItem[] warningItems;

    /**
     * The class is package-private, so only code in this package can create instances. Each
     * construction calls initialize, which rewrites the static orders and rebuilds warningItems,
     * resolving every text again through getString with whatever object is reachable at that
     * moment.
     */
    protected WarningStatusDefaultConfig() {
        initialize();
    }

    /**
     * Gives each condition a distinct value in 0..94 with no gaps. Values are assigned in the same
     * sequence in which configureWarningItems lists the items, which is what lets an order act as
     * an array index. To insert a condition, shift the later values and place its item at the same
     * array position, or getWarningItemWithOrder returns a neighbouring item. Example:
     * ORDER_COMPASS_ERROR is 10, and the eleventh array entry is the fpv_tip_compass_error item.
     */
    private void configureOrder() {
        // The two GOOD entries for the normal state take the lowest values, 0 and 1, ahead of the
        // disconnect state at 2.
        ORDER_NORMAL = 0;
        ORDER_NORMAL_RTK = 1;
        ORDER_DISCONNECT = 2;
        ORDER_CANT_TAKEOFF_BATTERY_NOT_IN_POSITION = 3;
        ORDER_RC_CONNECT_ERROR = 4;
        ORDER_REMOTE_DISCONNECT = 5;
        ORDER_USB_MODE = 6;
        ORDER_HD_ERROR = 7;
        ORDER_MC_DATA_ERROR = 8;
        ORDER_IMU_CALI = 9;
        ORDER_COMPASS_ERROR = 10;
        ORDER_ESC_ERROR_SKY = 11;
        ORDER_ESC_ERROR = 12;
        ORDER_COMPASS_DISTURB = 13;
        ORDER_BAROMETER_DEAD = 14;
        ORDER_FRONT_VISION_CALI = 15;
        ORDER_DOWN_VISION_CALI = 16;
        ORDER_BACK_VISION_CALI = 17;
        ORDER_VISION_ERROR = 18;
        ORDER_VISION_3D_TOF_ERROR = 19;
        ORDER_VISION_ULTRASONIC_ERROR = 20;
        ORDER_VISION_TOF_ERROR = 21;
        // Battery conditions occupy 22 through 28, and each maps to an ERROR item; only 24 to 27
        // are built with the boolean flag set to true.
        ORDER_BATTERY_CONN_EXCEPTION = 22;
        ORDER_BATTERY_POWER_MANAGEMENT_EXCEPTION = 23;
        ORDER_BATTERY_BROKEN = 24;
        ORDER_BATTERY_OVER_CURRENT = 25;
        ORDER_BATTERY_OVER_TEMP = 26;
        ORDER_BATTERY_LOW_TEMP = 27;
        ORDER_BATTERY_SELF_RELEASE = 28;
        ORDER_IMU_INITIALIZING = 29;
        ORDER_SENSOR_ERROR = 30;
        ORDER_IMU_ERROR = 31;
        ORDER_IMU_COMPASS_ERROR = 32;
        ORDER_IMU_HEATING = 33;
        ORDER_DEVICE_LOCK = 34;
        ORDER_CANT_TAKEOFF_NOVICE = 35;
        ORDER_CANT_TAKEOFF = 36;
        ORDER_CANT_TAKEOFF_IMU_INITING = 37;
        ORDER_CANT_TAKEOFF_NO_ATTI_DATA = 38;
        // Low voltage and low power conditions sit at 39 to 45, with each _LANDING variant one
        // below its plain variant (39 and 40, 41 and 42, 43 and 44). All seven items are ERROR
        // with the flag true.
        ORDER_SERIOUS_LOW_VOLTAGE_LANDING = 39;
        ORDER_SERIOUS_LOW_VOLTAGE = 40;
        ORDER_SERIOUS_LOW_POWER_LANDING = 41;
        ORDER_SERIOUS_LOW_POWER = 42;
        ORDER_SMART_LOW_POWER_LANDING = 43;
        ORDER_SMART_LOW_POWER = 44;
        ORDER_LOW_VOLTAGE = 45;
        ORDER_NFZ_FLYING = 46;
        ORDER_NOT_ENOUGH_FORCE = 47;
        ORDER_NEED_UPDATE = 48;
        ORDER_GO_HOME_FAILED = 49;
        ORDER_FIRMWARE_NOT_MATCHING = 50;
        // Here too the go-home variant precedes the plain one: ORDER_FAILSAFE_GO_HOME is 51 and
        // ORDER_FAILSAFE is 52, ORDER_LOW_POWER_GO_HOME is 53 and ORDER_LOW_POWER is 54.
        ORDER_FAILSAFE_GO_HOME = 51;
        ORDER_FAILSAFE = 52;
        ORDER_LOW_POWER_GO_HOME = 53;
        ORDER_LOW_POWER = 54;
        ORDER_LOW_RC_POWER = 55;
        // The RC magnetic disturbance levels are not adjacent: strong is 56, medium 57 and low 62,
        // with the signal conditions at 58 to 61 between them.
        ORDER_RC_MAGNETIC_DISTURB_STRONG = 56;
        ORDER_RC_MAGNETIC_DISTURB_MEDIUM = 57;
        ORDER_LOW_RC_SIGNAL = 58;
        ORDER_RC_SIGNAL_DISTURB = 59;
        ORDER_LOW_RADIO_SIGNAL = 60;
        ORDER_RADIO_SIGNAL_DISTURB = 61;
        ORDER_RC_MAGNETIC_DISTURB_LOW = 62;
        ORDER_GALE_WARNING = 63;
        // The gimbal conditions, 64 to 70, all map to WARNING items with the flag false, and 64
        // and 69 share the fpv_tip_gimbal_stuck text.
        ORDER_GIMBAL_STUCK = 64;
        ORDER_GIMBAL_END_POINT_STUCK = 65;
        ORDER_GIMBAL_END_POINT_OVERLOAD = 66;
        ORDER_GIMBAL_ROTATION_ERROR = 67;
        ORDER_GIMBAL_REACHED_MECHANICAL_LIMIT = 68;
        ORDER_GIMBAL_MOTOR_OVERLOAD = 69;
        ORDER_GIMBAL_VIBRATION = 70;
        // From 71 to 78 and again from 85 to 91, the positioning states come in blocks ordered
        // limit space, in the air single battery, in the air, then plain. Vision uses 71 to 74,
        // ATTI 75 to 78 and non-GPS non-vision 85 to 88. Normal uses 89 to 91 and has no plain
        // entry in that block, because ORDER_NORMAL is already 0.
        ORDER_VISION_IN_LIMIT_SPACE = 71;
        ORDER_VISION_IN_THE_AIR_SINGLE_BATTERY = 72;
        ORDER_VISION_IN_THE_AIR = 73;
        ORDER_VISION = 74;
        ORDER_ATTI_STATE_IN_LIMIT_SPACE = 75;
        ORDER_ATTI_STATE_IN_THE_AIR_SINGLE_BATTERY = 76;
        ORDER_ATTI_STATE_IN_THE_AIR = 77;
        ORDER_ATTI_STATE = 78;
        ORDER_CHL_STATUS_POOR = 79;
        // The go-home progress states, 80 to 84, map to GOOD items rather than WARNING or ERROR
        // ones.
        ORDER_GO_HOME_CRUISE = 80;
        ORDER_GO_HOME_ASCENDING = 81;
        ORDER_GO_HOME_ALIGN = 82;
        ORDER_GO_HOME_PREASCENDING = 83;
        ORDER_GO_HOME = 84;
        ORDER_NON_GPS_NON_VISION_IN_LIMIT_SPACE = 85;
        ORDER_NON_GPS_NON_VISION_IN_THE_AIR_SINGLE_BATTERY = 86;
        ORDER_NON_GPS_NON_VISION_IN_THE_AIR = 87;
        ORDER_NON_GPS_NON_VISION = 88;
        ORDER_NORMAL_IN_LIMIT_SPACE = 89;
        ORDER_NORMAL_IN_THE_AIR_SINGLE_BATTERY = 90;
        ORDER_NORMAL_IN_THE_AIR = 91;
        ORDER_NORMAL_RTK_IN_THE_AIR = 92;
        // These are the two highest values. ORDER_CAMERA_ENCRYPT_ERROR at 94 is the last index, so
        // warningItems needs 95 entries for it to resolve.
        ORDER_NO_VIDEO_SIGNAL = 93;
        ORDER_CAMERA_ENCRYPT_ERROR = 94;
    }

    /**
     * Fills warningItems with one item per order value, listed in ascending order so that position
     * i holds the item constructed with order i. It reads the ORDER_ fields, so it depends on
     * configureOrder having run first; otherwise, on the first construction, every item would be
     * given order 0. Text is fixed here, because each getString call hands the constructor either
     * the resource string or an empty string.
     */
    private void configureWarningItems() {
        // Every row has the form new WarningStatusItem(level, flag, text, order). Several rows
        // share one text resource: fpv_tip_in_limit_space at 71, 75, 85 and 89,
        // fpv_tip_no_video_signal at 7 and 93, fpv_tip_compass_error at 10 and 32, and
        // fpv_tip_gimbal_stuck at 64 and 69. Only the order tells these items apart. The levels
        // used are GOOD, OFFLINE (only at 2), WARNING and ERROR.
        warningItems = new WarningStatusItem[]{
                new WarningStatusItem(WarningLevel.GOOD, false, getString(R.string.fpv_tip_normal), ORDER_NORMAL),
                new WarningStatusItem(WarningLevel.GOOD, false, getString(R.string.fpv_tip_normal_rtk), ORDER_NORMAL_RTK),
                new WarningStatusItem(WarningLevel.OFFLINE, false, getString(R.string.fpv_tip_disconnect), ORDER_DISCONNECT),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.dji_check_fc_takeoff_failed_battery_install_error), ORDER_CANT_TAKEOFF_BATTERY_NOT_IN_POSITION),
                new WarningStatusItem(WarningLevel.WARNING, true, getString(R.string.fpv_tip_warning_rc_connection_error), ORDER_RC_CONNECT_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_remote_disconnect), ORDER_REMOTE_DISCONNECT),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_mc_sd_mode), ORDER_USB_MODE),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_no_video_signal), ORDER_HD_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_mc_error), ORDER_MC_DATA_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_imu_cali), ORDER_IMU_CALI),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_compass_error), ORDER_COMPASS_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_esc_error_sky), ORDER_ESC_ERROR_SKY),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_esc_error), ORDER_ESC_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_patti_error), ORDER_COMPASS_DISTURB),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_barometer_dead), ORDER_BAROMETER_DEAD),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_front_vision_cali), ORDER_FRONT_VISION_CALI),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_down_vision_cali), ORDER_DOWN_VISION_CALI),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_back_vision_cali), ORDER_BACK_VISION_CALI),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_vision_error), ORDER_VISION_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_vision_3d_tof_error), ORDER_VISION_3D_TOF_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_vision_ultrasonic_error), ORDER_VISION_ULTRASONIC_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_vision_tof_error), ORDER_VISION_TOF_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_battery_exception), ORDER_BATTERY_CONN_EXCEPTION),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_battery_status_error), ORDER_BATTERY_POWER_MANAGEMENT_EXCEPTION),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_battery_broken), ORDER_BATTERY_BROKEN),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_battery_over_current), ORDER_BATTERY_OVER_CURRENT),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_battery_over_temp), ORDER_BATTERY_OVER_TEMP),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_battery_low_temp), ORDER_BATTERY_LOW_TEMP),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_self_release), ORDER_BATTERY_SELF_RELEASE),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_imu_initializing), ORDER_IMU_INITIALIZING),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_sensor_error), ORDER_SENSOR_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_imu_error), ORDER_IMU_ERROR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_compass_error), ORDER_IMU_COMPASS_ERROR),
                new WarningStatusItem(WarningLevel.WARNING, true, getString(R.string.fpv_tip_imu_heating), ORDER_IMU_HEATING),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_cant_takeoff_locked), ORDER_DEVICE_LOCK),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_cant_takeoff_novice), ORDER_CANT_TAKEOFF_NOVICE),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_cant_takeoff), ORDER_CANT_TAKEOFF),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.dji_check_fc_takeoff_failed_imu_initing), ORDER_CANT_TAKEOFF_IMU_INITING),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.dji_check_fc_takeoff_failed_atti_error), ORDER_CANT_TAKEOFF_NO_ATTI_DATA),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_serious_low_voltage_landing), ORDER_SERIOUS_LOW_VOLTAGE_LANDING),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_serious_low_voltage), ORDER_SERIOUS_LOW_VOLTAGE),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_serious_low_power_landing), ORDER_SERIOUS_LOW_POWER_LANDING),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_serious_low_power), ORDER_SERIOUS_LOW_POWER),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_smart_low_power_landing), ORDER_SMART_LOW_POWER_LANDING),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_smart_low_power), ORDER_SMART_LOW_POWER),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_low_voltage), ORDER_LOW_VOLTAGE),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_nfz_flying), ORDER_NFZ_FLYING),
                new WarningStatusItem(WarningLevel.WARNING, true, getString(R.string.fpv_tip_not_enough_force), ORDER_NOT_ENOUGH_FORCE),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_firmware_no_match), ORDER_NEED_UPDATE),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_gohome_failed), ORDER_GO_HOME_FAILED),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_firmware_update_required), ORDER_FIRMWARE_NOT_MATCHING),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_failsafe_gohome), ORDER_FAILSAFE_GO_HOME),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_failsafe), ORDER_FAILSAFE),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_low_power_gohome), ORDER_LOW_POWER_GO_HOME),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_low_power), ORDER_LOW_POWER),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_low_rc_power), ORDER_LOW_RC_POWER),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_rc_megnetic_strong), ORDER_RC_MAGNETIC_DISTURB_STRONG),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_rc_megnetic_medium), ORDER_RC_MAGNETIC_DISTURB_MEDIUM),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_low_rc_signal), ORDER_LOW_RC_SIGNAL),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_rc_signal_disturb), ORDER_RC_SIGNAL_DISTURB),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_low_radio_signal), ORDER_LOW_RADIO_SIGNAL),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_radio_signal_disturb), ORDER_RADIO_SIGNAL_DISTURB),
                new WarningStatusItem(WarningLevel.ERROR, true, getString(R.string.fpv_tip_rc_megnetic_low), ORDER_RC_MAGNETIC_DISTURB_LOW),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_gale_warning), ORDER_GALE_WARNING),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_gimbal_stuck), ORDER_GIMBAL_STUCK),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_gimbal_startup_block), ORDER_GIMBAL_END_POINT_STUCK),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_gimbal_wait_restart_detail), ORDER_GIMBAL_END_POINT_OVERLOAD),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_gimbal_rotation_error), ORDER_GIMBAL_ROTATION_ERROR),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_gimbal_reached_mechanical_limit), ORDER_GIMBAL_REACHED_MECHANICAL_LIMIT),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_gimbal_stuck), ORDER_GIMBAL_MOTOR_OVERLOAD),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_check_gimbal_vibration_detail), ORDER_GIMBAL_VIBRATION),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_in_limit_space), ORDER_VISION_IN_LIMIT_SPACE),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_non_gps_in_the_air_single_battery), ORDER_VISION_IN_THE_AIR_SINGLE_BATTERY),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_non_gps_in_the_air), ORDER_VISION_IN_THE_AIR),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_non_gps), ORDER_VISION),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_in_limit_space), ORDER_ATTI_STATE_IN_LIMIT_SPACE),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_atti_in_the_air_single_battery), ORDER_ATTI_STATE_IN_THE_AIR_SINGLE_BATTERY),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_atti_state_in_the_air), ORDER_ATTI_STATE_IN_THE_AIR),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_atti_state), ORDER_ATTI_STATE),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_chlstatus_poor), ORDER_CHL_STATUS_POOR),
                new WarningStatusItem(WarningLevel.GOOD, false, getString(R.string.fpv_tip_gohome_cruise), ORDER_GO_HOME_CRUISE),
                new WarningStatusItem(WarningLevel.GOOD, false, getString(R.string.fpv_tip_gohome_ascending), ORDER_GO_HOME_ASCENDING),
                new WarningStatusItem(WarningLevel.GOOD, false, getString(R.string.fpv_tip_gohome_align), ORDER_GO_HOME_ALIGN),
                new WarningStatusItem(WarningLevel.GOOD, false, getString(R.string.fpv_tip_gohome_preascending), ORDER_GO_HOME_PREASCENDING),
                new WarningStatusItem(WarningLevel.GOOD, false, getString(R.string.fpv_tip_gohome), ORDER_GO_HOME),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_in_limit_space), ORDER_NON_GPS_NON_VISION_IN_LIMIT_SPACE),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_non_gps_nonvision_in_the_air_single_battery), ORDER_NON_GPS_NON_VISION_IN_THE_AIR_SINGLE_BATTERY),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_non_gps_in_the_air_nonvision), ORDER_NON_GPS_NON_VISION_IN_THE_AIR),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_non_gps_nonvision), ORDER_NON_GPS_NON_VISION),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_in_limit_space), ORDER_NORMAL_IN_LIMIT_SPACE),
                new WarningStatusItem(WarningLevel.WARNING, false, getString(R.string.fpv_tip_normal_in_the_air_single_battery), ORDER_NORMAL_IN_THE_AIR_SINGLE_BATTERY),
                new WarningStatusItem(WarningLevel.GOOD, false, getString(R.string.fpv_tip_normal_in_the_air), ORDER_NORMAL_IN_THE_AIR),
                new WarningStatusItem(WarningLevel.GOOD, false, getString(R.string.fpv_tip_normal_in_the_air_rtk), ORDER_NORMAL_RTK_IN_THE_AIR),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_no_video_signal), ORDER_NO_VIDEO_SIGNAL),
                new WarningStatusItem(WarningLevel.ERROR, false, getString(R.string.fpv_tip_camera_encrypt_error), ORDER_CAMERA_ENCRYPT_ERROR)
        };
    }

    /**
     * Resolves a string resource through d.b. When d.b is null, or its get() returns null, it
     * yields an empty string; otherwise it casts the get() result to Context and calls
     * Context.getString(resId). Because this runs during construction, items built while no object
     * is reachable keep empty text, and in this class only a later construction replaces them. A
     * resId with no matching resource makes Context.getString throw Resources.NotFoundException,
     * which propagates out of the constructor.
     */
    private String getString(int resId) {
        return (d.b == null || d.b.get() == null) ? "" : ((Context) d.b.get()).getString(resId);
    }

    /**
     * The order of these two calls matters, because configureWarningItems reads the values that
     * configureOrder writes.
     */
    private void initialize() {
        configureOrder();
        configureWarningItems();
    }

    /**
     * Each getter below returns one static value written by configureOrder, and that value is the
     * index of the matching item. For example, getWarningItemWithOrder(getOrderAttiState()) reads
     * warningItems[78], the WARNING item with fpv_tip_atti_state text. The getters are listed
     * alphabetically, not by value.
     */
    protected int getOrderAttiState() {
        return ORDER_ATTI_STATE;
    }

    protected int getOrderAttiStateInLimitSpace() {
        return ORDER_ATTI_STATE_IN_LIMIT_SPACE;
    }

    protected int getOrderAttiStateInTheAir() {
        return ORDER_ATTI_STATE_IN_THE_AIR;
    }

    protected int getOrderAttiStateInTheAirSingleBattery() {
        return ORDER_ATTI_STATE_IN_THE_AIR_SINGLE_BATTERY;
    }

    protected int getOrderBackVisionCali() {
        return ORDER_BACK_VISION_CALI;
    }

    protected int getOrderBarometerDead() {
        return ORDER_BAROMETER_DEAD;
    }

    /**
     * Returns 24. Its item is ERROR with the flag true, unlike the battery connection and
     * power-management items at 22 and 23, which are built with false.
     */
    protected int getOrderBatteryBroken() {
        return ORDER_BATTERY_BROKEN;
    }

    protected int getOrderBatteryConnException() {
        return ORDER_BATTERY_CONN_EXCEPTION;
    }

    protected int getOrderBatteryLowTemp() {
        return ORDER_BATTERY_LOW_TEMP;
    }

    protected int getOrderBatteryOverCurrent() {
        return ORDER_BATTERY_OVER_CURRENT;
    }

    protected int getOrderBatteryOverTemp() {
        return ORDER_BATTERY_OVER_TEMP;
    }

    protected int getOrderBatteryPowerManagementException() {
        return ORDER_BATTERY_POWER_MANAGEMENT_EXCEPTION;
    }

    protected int getOrderBatterySelfRelease() {
        return ORDER_BATTERY_SELF_RELEASE;
    }

    /**
     * Returns 94, the highest order and the last array index.
     */
    protected int getOrderCameraEncryptError() {
        return ORDER_CAMERA_ENCRYPT_ERROR;
    }

    protected int getOrderCantTakeoff() {
        return ORDER_CANT_TAKEOFF;
    }

    /**
     * Returns 3. Its item, like those for 37 and 38, takes its text from a takeoff-failed resource
     * outside the fpv_tip_ family used by every other row.
     */
    protected int getOrderCantTakeoffBatteryNotInPosition() {
        return ORDER_CANT_TAKEOFF_BATTERY_NOT_IN_POSITION;
    }

    protected int getOrderCantTakeoffImuIniting() {
        return ORDER_CANT_TAKEOFF_IMU_INITING;
    }

    protected int getOrderCantTakeoffNoAttiData() {
        return ORDER_CANT_TAKEOFF_NO_ATTI_DATA;
    }

    protected int getOrderCantTakeoffNovice() {
        return ORDER_CANT_TAKEOFF_NOVICE;
    }

    protected int getOrderChlStatusPoor() {
        return ORDER_CHL_STATUS_POOR;
    }

    protected int getOrderCompassDisturb() {
        return ORDER_COMPASS_DISTURB;
    }

    protected int getOrderCompassError() {
        return ORDER_COMPASS_ERROR;
    }

    protected int getOrderDeviceLock() {
        return ORDER_DEVICE_LOCK;
    }

    /**
     * Returns 2, the only order whose item has level OFFLINE.
     */
    protected int getOrderDisconnect() {
        return ORDER_DISCONNECT;
    }

    protected int getOrderDownVisionCali() {
        return ORDER_DOWN_VISION_CALI;
    }

    protected int getOrderEscError() {
        return ORDER_ESC_ERROR;
    }

    /**
     * Returns 11, one below ORDER_ESC_ERROR at 12. Both items are ERROR, with the different texts
     * fpv_tip_esc_error_sky and fpv_tip_esc_error.
     */
    protected int getOrderEscErrorSky() {
        return ORDER_ESC_ERROR_SKY;
    }

    protected int getOrderFailsafe() {
        return ORDER_FAILSAFE;
    }

    protected int getOrderFailsafeGoHome() {
        return ORDER_FAILSAFE_GO_HOME;
    }

    protected int getOrderFirmwareNotMatching() {
        return ORDER_FIRMWARE_NOT_MATCHING;
    }

    protected int getOrderFrontVisionCali() {
        return ORDER_FRONT_VISION_CALI;
    }

    protected int getOrderGaleWarning() {
        return ORDER_GALE_WARNING;
    }

    protected int getOrderGimbalEndPointOverload() {
        return ORDER_GIMBAL_END_POINT_OVERLOAD;
    }

    protected int getOrderGimbalEndPointStuck() {
        return ORDER_GIMBAL_END_POINT_STUCK;
    }

    protected int getOrderGimbalMotorOverload() {
        return ORDER_GIMBAL_MOTOR_OVERLOAD;
    }

    protected int getOrderGimbalReachedMechanicalLimit() {
        return ORDER_GIMBAL_REACHED_MECHANICAL_LIMIT;
    }

    protected int getOrderGimbalRotationError() {
        return ORDER_GIMBAL_ROTATION_ERROR;
    }

    protected int getOrderGimbalStuck() {
        return ORDER_GIMBAL_STUCK;
    }

    protected int getOrderGimbalVibration() {
        return ORDER_GIMBAL_VIBRATION;
    }

    protected int getOrderGoHome() {
        return ORDER_GO_HOME;
    }

    protected int getOrderGoHomeAlign() {
        return ORDER_GO_HOME_ALIGN;
    }

    protected int getOrderGoHomeAscending() {
        return ORDER_GO_HOME_ASCENDING;
    }

    protected int getOrderGoHomeCruise() {
        return ORDER_GO_HOME_CRUISE;
    }

    protected int getOrderGoHomeFailed() {
        return ORDER_GO_HOME_FAILED;
    }

    protected int getOrderGoHomePreascending() {
        return ORDER_GO_HOME_PREASCENDING;
    }

    /**
     * Returns 7. Its item shows the same fpv_tip_no_video_signal text as the item at 93 that
     * getOrderNoVideoSignal points to.
     */
    protected int getOrderHdError() {
        return ORDER_HD_ERROR;
    }

    protected int getOrderImuCali() {
        return ORDER_IMU_CALI;
    }

    /**
     * Returns 32. The item reuses fpv_tip_compass_error, the text of ORDER_COMPASS_ERROR at 10.
     */
    protected int getOrderImuCompassError() {
        return ORDER_IMU_COMPASS_ERROR;
    }

    protected int getOrderImuError() {
        return ORDER_IMU_ERROR;
    }

    /**
     * Returns 33. Its item is WARNING with the flag true, while the IMU initializing item at 29 is
     * WARNING with the flag false.
     */
    protected int getOrderImuHeating() {
        return ORDER_IMU_HEATING;
    }

    protected int getOrderImuInitializing() {
        return ORDER_IMU_INITIALIZING;
    }

    protected int getOrderLowPower() {
        return ORDER_LOW_POWER;
    }

    protected int getOrderLowPowerGoHome() {
        return ORDER_LOW_POWER_GO_HOME;
    }

    protected int getOrderLowRadioSignal() {
        return ORDER_LOW_RADIO_SIGNAL;
    }

    protected int getOrderLowRcPower() {
        return ORDER_LOW_RC_POWER;
    }

    protected int getOrderLowRcSignal() {
        return ORDER_LOW_RC_SIGNAL;
    }

    protected int getOrderLowVoltage() {
        return ORDER_LOW_VOLTAGE;
    }

    protected int getOrderMcDataError() {
        return ORDER_MC_DATA_ERROR;
    }

    /**
     * Returns 48, a WARNING item with fpv_tip_firmware_no_match text. By contrast,
     * getOrderFirmwareNotMatching returns 50, an ERROR item with fpv_tip_firmware_update_required
     * text.
     */
    protected int getOrderNeedUpdate() {
        return ORDER_NEED_UPDATE;
    }

    protected int getOrderNfzFlying() {
        return ORDER_NFZ_FLYING;
    }

    protected int getOrderNoVideoSignal() {
        return ORDER_NO_VIDEO_SIGNAL;
    }

    protected int getOrderNonGPSNonVision() {
        return ORDER_NON_GPS_NON_VISION;
    }

    protected int getOrderNonGPSNonVisionInLimitSpace() {
        return ORDER_NON_GPS_NON_VISION_IN_LIMIT_SPACE;
    }

    protected int getOrderNonGPSNonVisionInTheAir() {
        return ORDER_NON_GPS_NON_VISION_IN_THE_AIR;
    }

    protected int getOrderNonGPSNonVisionInTheAirSingleBattery() {
        return ORDER_NON_GPS_NON_VISION_IN_THE_AIR_SINGLE_BATTERY;
    }

    /**
     * Returns 0, the first array index; getOrderNormalRTK returns 1, the next one.
     */
    protected int getOrderNormal() {
        return ORDER_NORMAL;
    }

    protected int getOrderNormalInLimitSpace() {
        return ORDER_NORMAL_IN_LIMIT_SPACE;
    }

    /**
     * Returns 91, a GOOD item, although its neighbours at 89 and 90, for limit space and single
     * battery, are WARNING.
     */
    protected int getOrderNormalInTheAir() {
        return ORDER_NORMAL_IN_THE_AIR;
    }

    protected int getOrderNormalInTheAirSingleBattery() {
        return ORDER_NORMAL_IN_THE_AIR_SINGLE_BATTERY;
    }

    protected int getOrderNormalRTK() {
        return ORDER_NORMAL_RTK;
    }

    /**
     * Returns 92, a GOOD item, which is not adjacent to the value 1 returned by getOrderNormalRTK.
     */
    protected int getOrderNormalRTKInTheAir() {
        return ORDER_NORMAL_RTK_IN_THE_AIR;
    }

    protected int getOrderNotEnoughForce() {
        return ORDER_NOT_ENOUGH_FORCE;
    }

    protected int getOrderRadioSignalDisturb() {
        return ORDER_RADIO_SIGNAL_DISTURB;
    }

    protected int getOrderRcConnectError() {
        return ORDER_RC_CONNECT_ERROR;
    }

    /**
     * Returns 62, the last of the run from 51 to 62 in which every item is ERROR with the flag
     * true.
     */
    protected int getOrderRcMagneticDisturbLow() {
        return ORDER_RC_MAGNETIC_DISTURB_LOW;
    }

    protected int getOrderRcMagneticDisturbMedium() {
        return ORDER_RC_MAGNETIC_DISTURB_MEDIUM;
    }

    protected int getOrderRcMagneticDisturbStrong() {
        return ORDER_RC_MAGNETIC_DISTURB_STRONG;
    }

    protected int getOrderRcSignalDisturb() {
        return ORDER_RC_SIGNAL_DISTURB;
    }

    protected int getOrderRemoteDisconnect() {
        return ORDER_REMOTE_DISCONNECT;
    }

    protected int getOrderSensorError() {
        return ORDER_SENSOR_ERROR;
    }

    protected int getOrderSeriousLowPower() {
        return ORDER_SERIOUS_LOW_POWER;
    }

    protected int getOrderSeriousLowPowerLanding() {
        return ORDER_SERIOUS_LOW_POWER_LANDING;
    }

    protected int getOrderSeriousLowVoltage() {
        return ORDER_SERIOUS_LOW_VOLTAGE;
    }

    protected int getOrderSeriousLowVoltageLanding() {
        return ORDER_SERIOUS_LOW_VOLTAGE_LANDING;
    }

    /**
     * Returns 44; its landing variant, getOrderSmartLowPowerLanding, returns 43.
     */
    protected int getOrderSmartLowPower() {
        return ORDER_SMART_LOW_POWER;
    }

    protected int getOrderSmartLowPowerLanding() {
        return ORDER_SMART_LOW_POWER_LANDING;
    }

    protected int getOrderUsbMode() {
        return ORDER_USB_MODE;
    }

    /**
     * Returns 74, the plain vision state. The in-the-air, single-battery and limit-space variants
     * return 73, 72 and 71.
     */
    protected int getOrderVision() {
        return ORDER_VISION;
    }

    protected int getOrderVision3dTofError() {
        return ORDER_VISION_3D_TOF_ERROR;
    }

    protected int getOrderVisionError() {
        return ORDER_VISION_ERROR;
    }

    protected int getOrderVisionInLimitSpace() {
        return ORDER_VISION_IN_LIMIT_SPACE;
    }

    protected int getOrderVisionInTheAir() {
        return ORDER_VISION_IN_THE_AIR;
    }

    protected int getOrderVisionInTheAirSingleBattery() {
        return ORDER_VISION_IN_THE_AIR_SINGLE_BATTERY;
    }

    protected int getOrderVisionTofError() {
        return ORDER_VISION_TOF_ERROR;
    }

    protected int getOrderVisionUltrasonicError() {
        return ORDER_VISION_ULTRASONIC_ERROR;
    }

    /**
     * Looks the item up by array position alone, with no search and no comparison of the stored
     * item's order against the argument. This works because configureWarningItems lists items in
     * order-value sequence. Valid input is 0..94, and a negative or larger value throws
     * ArrayIndexOutOfBoundsException. Example: getWarningItemWithOrder(getOrderGaleWarning())
     * reads index 63 and returns the WARNING item with fpv_tip_gale_warning text.
     */
    protected WarningStatusItem getWarningItemWithOrder(int order) {
        // Returns the element stored in the static array itself, with no copy made here, so every
        // caller receives the same object until the next construction rebuilds the array.
        return warningItems[order];
    }
}
