/*
 * Builds key objects for battery parameters, each wrapping a DJISDKCacheKey from KeyHelper. One
 * path uses KeyHelper.get with a component name and a caller-chosen battery index, with a
 * one-argument form that defaults the index to 0. A separate path builds aggregation keys through
 * KeyHelper.getBatteryAggregationKey, which takes no index at all. Both paths end in
 * createWithCacheKey and the private constructor.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BatteryKey extends DJIKey {
    /**
     * Parameter-name constants, set once at class initialisation; the per-battery and aggregation
     * factories each expect names from their own annotation group.
     */
    public static final String FULL_CHARGE_CAPACITY = e.b("");
    public static final String DESIGN_CAPACITY = e.b("");
    public static final String CHARGE_REMAINING = e.b("");
    public static final String VOLTAGE = e.b("");
    public static final String CURRENT = e.b("");
    public static final String LIFETIME_REMAINING = e.b("");
    public static final String IS_BIG_BATTERY = e.b("");
    public static final String CHARGE_REMAINING_IN_PERCENT = e.b("");
    public static final String TEMPERATURE = e.b("");
    public static final String NUMBER_OF_DISCHARGES = e.b("");
    public static final String LATEST_WARNING_RECORD = e.b("");
    public static final String HISTORICAL_WARNING_RECORDS = e.b("");
    public static final String SELF_DISCHARGE_IN_DAYS = e.b("");
    public static final String SERIAL_NUMBER = e.b("");
    public static final String PRODUCTION_DATE = e.b("");
    public static final String CELL_VOLTAGES = e.b("");
    public static final String NUMBER_OF_CELLS = e.b("");
    public static final String IS_SMART_BATTERY = e.b("");
    public static final String IS_IN_SINGLE_BATTERY_MODE = e.b("");
    public static final String OVERVIEWS = e.b("");
    public static final String HIGHEST_TEMPERATURE = e.b("");
    public static final String IS_ANY_BATTERY_DISCONNECTED = e.b("");
    public static final String IS_VOLTAGE_DIFFERENCE_DETECTED = e.b("");
    public static final String IS_LOW_CELL_VOLTAGE_DETECTED = e.b("");
    public static final String IS_CELL_DAMAGED = e.b("");
    public static final String IS_FIRMWARE_DIFFERENCE_DETECTED = e.b("");
    public static final String NUMBER_OF_CONNECTED_BATTERIES = e.b("");
    public static final String LEVEL_1_CELL_VOLTAGE_THRESHOLD = e.b("");
    public static final String LEVEL_2_CELL_VOLTAGE_THRESHOLD = e.b("");
    public static final String LEVEL_1_CELL_VOLTAGE_BEHAVIOR = e.b("");
    public static final String LEVEL_2_CELL_VOLTAGE_BEHAVIOR = e.b("");
    public static final String IS_BEING_CHARGED = e.b("");
    public static final String IS_BATTERY_SELF_HEATING = e.b("");
    public static final String FIRMWARE_VERSION = e.b("");
    public static final String CONNECTION_STATE = e.b("");
    public static final String PAIR_BATTERIES = e.b("");
    public static final String PAIRING_STATE = e.b("");
    public static final String CELL_VOLTAGE_LEVEL = e.b("");
    public static final String AGGREGATION_STATE = e.b("");
    public static final String SELF_HEATING_STATE = e.b("");
    public static final String BATTERY_TYPE = e.b("");

    /**
     * Marks names for the indexed factories; CLASS retention means no runtime check.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface BatteryParamKey {
    }

    /**
     * Marks names for createBatteryAggregationKey; a name from the other group is not rejected by
     * this class.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface BatteryAggregationParamKey {
    }

    private BatteryKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    /**
     * Public, so callers may pick any battery index; index is forwarded as is, and no bound such
     * as DJIKey.MAX_COMPONENT_INDEX is checked here.
     */
    public static BatteryKey create(@BatteryParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.get(e.b(""), index, paramKey));
    }

    /**
     * Shortcut for index 0, so create(CHARGE_REMAINING) equals create(CHARGE_REMAINING, 0) under
     * DJIKey.equals.
     */
    public static BatteryKey create(@BatteryParamKey String paramKey) {
        return create(paramKey, 0);
    }

    /**
     * Only the parameter name goes into the cache key, so two calls with the same name yield keys
     * that compare equal.
     */
    public static BatteryKey createBatteryAggregationKey(@BatteryAggregationParamKey String paramKey) {
        return createWithCacheKey(KeyHelper.getBatteryAggregationKey(paramKey));
    }

    /**
     * Sole constructor call for both battery key paths.
     */
    private static BatteryKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new BatteryKey(cacheKey);
    }
}
