/*
 * Builds HandheldControllerKey instances from a parameter name. The public create fixes the index
 * at 0 and calls a private create. That method asks KeyHelper.get for a DJISDKCacheKey made of
 * COMPONENT_KEY, the index and the name, then wraps it through the private constructor.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HandheldControllerKey extends DJIKey {
    /**
     * The private create passes this as the first, component argument of KeyHelper.get in every
     * key, rather than as a parameter name.
     */
    public static final String COMPONENT_KEY = e.b("");
    public static final String IS_TRIGGER_BEING_PRESSED = e.b("");
    public static final String IS_MODE_BUTTON_BEING_PRESSED = e.b("");
    public static final String SERIAL_NUMBER = e.b("");
    public static final String FULL_SERIAL_NUMBER_HASH = e.b("");
    public static final String POWER_MODE = e.b("");
    public static final String RECORD_AND_SHUTTER_BUTTONS = e.b("");
    public static final String TRIGGER_BUTTON = e.b("");
    public static final String MODE_BUTTON = e.b("");
    public static final String STICK_VERTICAL_DIRECTION = e.b("");
    public static final String STICK_HORIZONTAL_DIRECTION = e.b("");
    public static final String HANDHELD_NAME = e.b("");
    public static final String STICK_GIMBAL_CONTROL_ENABLED = e.b("");
    public static final String STICK = e.b("");
    public static final String LED_COMMAND = e.b("");

    @Retention(RetentionPolicy.CLASS)
    @interface HandheldControllerParamKey {
    }

    private HandheldControllerKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    public static HandheldControllerKey create(String paramName) {
        return create(paramName, 0);
    }

    /**
     * Private, so callers outside the class cannot choose an index and always get index 0.
     */
    private static HandheldControllerKey create(String paramName, int index) {
        return createWithCacheKey(KeyHelper.get(COMPONENT_KEY, index, paramName));
    }

    private static HandheldControllerKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new HandheldControllerKey(cacheKey);
    }
}
