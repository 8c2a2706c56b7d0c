/*
 * Builds key objects for accessory parameters, each wrapping a DJISDKCacheKey that KeyHelper
 * derives from a parameter name and indexes. There are four families: general, speaker, spotlight
 * and beacon. In each, the public one-argument factory passes index 0 to a two-argument overload,
 * which funnels through createWithCacheKey into the private constructor. The String constants are
 * the parameter names callers pass in, and the annotation types mark which factory family each
 * name belongs to.
 */
package dji.keysdk;

import dji.midware.e;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccessoryAggregationKey extends DJIKey {
    /**
     * These constants are set once during class initialisation, so every key built from the same
     * constant gets the same parameter name.
     */
    public static final String SPEAKER_VOLUME = e.b("");
    public static final String SPEAKER_STATE = e.b("");
    public static final String PLAY_MODE = e.b("");
    public static final String STOP = e.b("");
    public static final String PLAY = e.b("");
    public static final String SPOTLIGHT_ENABLED = e.b("");
    public static final String SPOTLIGHT_BRIGHTNESS = e.b("");
    public static final String SPOTLIGHT_TEMPERATURE = e.b("");
    public static final String BEACON_ENABLED = e.b("");

    /**
     * CLASS retention keeps these annotations in the class file but not at runtime, so they
     * document and let tools check accepted names; nothing here rejects a wrong name.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface AccessoryAggregationParamKey {
    }

    @Retention(RetentionPolicy.CLASS)
    @interface SpeakerParamKey {
    }

    @Retention(RetentionPolicy.CLASS)
    @interface SpotlightParamKey {
    }

    @Retention(RetentionPolicy.CLASS)
    @interface BeaconParamKey {
    }

    private AccessoryAggregationKey(DJISDKCacheKey cacheKey) {
        super(cacheKey);
    }

    public static AccessoryAggregationKey create(@AccessoryAggregationParamKey String paramKey) {
        return create(paramKey, 0);
    }

    /**
     * componentIndex is passed straight to KeyHelper.get without a range check; create(paramKey)
     * is the same call with 0.
     */
    public static AccessoryAggregationKey create(@AccessoryAggregationParamKey String paramKey, int componentIndex) {
        return createWithCacheKey(KeyHelper.get(e.b(""), componentIndex, paramKey));
    }

    /**
     * The first KeyHelper argument is fixed at 0 and only the second index varies; because this
     * overload is private, outside callers always get index 0 for both.
     */
    private static AccessoryAggregationKey createSpeakerKey(@SpeakerParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getSpeakerKey(0, index, paramKey));
    }

    public static AccessoryAggregationKey createSpeakerKey(@SpeakerParamKey String paramKey) {
        return createSpeakerKey(paramKey, 0);
    }

    private static AccessoryAggregationKey createSpotlightKey(@SpotlightParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getSpotlightKey(0, index, paramKey));
    }

    public static AccessoryAggregationKey createSpotlightKey(@SpotlightParamKey String paramKey) {
        return createSpotlightKey(paramKey, 0);
    }

    public static AccessoryAggregationKey createBeaconKey(@BeaconParamKey String paramKey) {
        return createBeaconKey(paramKey, 0);
    }

    private static AccessoryAggregationKey createBeaconKey(@BeaconParamKey String paramKey, int index) {
        return createWithCacheKey(KeyHelper.getBeaconKey(0, index, paramKey));
    }

    /**
     * Single construction point shared by every factory in this class.
     */
    private static AccessoryAggregationKey createWithCacheKey(DJISDKCacheKey cacheKey) {
        return new AccessoryAggregationKey(cacheKey);
    }
}
