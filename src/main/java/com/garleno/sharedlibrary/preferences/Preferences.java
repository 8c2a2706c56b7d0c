package com.garleno.sharedlibrary.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.garleno.sharedlibrary.StaticApp;

import java.util.HashMap;

/**
 * The user's settings. They come from the SharedPreferences of the package named in
 * StaticApp.externalPackageToUsePreferencesFrom when that package is installed (settings edited in
 * the launcher app), else from the app's own. Units: distances m, speeds m/s, angles of view
 * radians, times s, Ignis dropping periods tenths of a second, altimeter setting hPa.
 */
public class Preferences {
    /** Modes of getGotoFirstWaypointModePreference(). */
    public static final int STRAIGHT = 0;
    public static final int SAFELY = 1;

    /** An int setting read and written by key. */
    public class IntPreference {
        private final String key;
        private final int defaultValue;

        IntPreference(String key, int defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public int get() {
            return (int) Math.round(number(key, defaultValue));
        }

        public void set(int value) {
            put(key, value);
        }
    }

    /** 0 snaps waypoint altitudes above ground level, 1 above the takeoff location. */
    public final IntPreference snapMode = new IntPreference("snapMode", 0);
    public final IntPreference snapAltAgl = new IntPreference("snapAltAgl", 60);
    public final IntPreference snapAltAtl = new IntPreference("snapAltAtl", 60);
    public final IntPreference alwaysDisplayHudPref = new IntPreference("alwaysDisplayHud", 0);
    public final IntPreference maxNumWaypointsToUpload = new IntPreference("maxNumWaypointsToUpload", 99);
    /** Elevation of the takeoff point in m above mean sea level. */
    public final IntPreference takeoffElevationPreference = new IntPreference("takeoffElevation", 0);

    private SharedPreferences sharedPreferences;
    /** Copy of the store, so the frequent reads cost no disk or lock. */
    private final HashMap<String, Object> values = new HashMap<>();

    public Preferences() {
        load();
    }

    /** Re-reads the store and passes on the settings other objects keep (the unit system). */
    public void apply() {
        load();
        StaticApp.getInstance().unitFormatter.imperial = getBoolean("imperialUnits", false);
    }

    private synchronized void load() {
        Context context = StaticApp.getContext();
        String externalPackage = StaticApp.getInstance().externalPackageToUsePreferencesFrom;
        sharedPreferences = null;
        if (externalPackage != null) {
            try {
                // MODE_MULTI_PROCESS re-reads the file when the other app has changed it.
                sharedPreferences = context.createPackageContext(externalPackage, 0)
                        .getSharedPreferences(externalPackage + "_preferences", Context.MODE_MULTI_PROCESS);
            } catch (Exception e) {
                Log.d("Preferences", "Preferences of " + externalPackage + " not available, using the app's own");
            }
        }
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        values.clear();
        values.putAll(sharedPreferences.getAll());
    }

    /** A stored number, also accepted as text; the default when absent or unreadable. */
    private synchronized double number(String key, double defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof String) {
            try {
                return Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue;
    }

    private synchronized boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) return Boolean.parseBoolean((String) value);
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        return defaultValue;
    }

    private int getInt(String key, int defaultValue) {
        return (int) Math.round(number(key, defaultValue));
    }

    private synchronized void put(String key, Object value) {
        values.put(key, value);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Double) editor.putFloat(key, ((Double) value).floatValue());
        else editor.putBoolean(key, (Boolean) value);
        editor.apply();
    }

    public boolean getPayloadEnabledPreference() { return getBoolean("payloadEnabled", true); }

    public boolean getDevelopmentTabletPreference() { return getBoolean("developmentTablet", false); }

    public double getAltimeterSettingPreference() { return number("altimeterSetting", 1013.25); }

    /** -1 custom angles of view, else the index of the camera whose angles are used. */
    public int getCameraParametersSetForMapping() { return getInt("cameraParametersSetForMapping", 0); }
    public void setCameraParametersSetForMapping(int value) { put("cameraParametersSetForMapping", value); }

    /** Degrees per second. */
    public int getCButtonGimbalSpeedPreference() { return getInt("cButtonGimbalSpeed", 20); }
    public void setCButtonGimbalSpeedPreference(int value) { put("cButtonGimbalSpeed", value); }

    public double getCruiseSpeedPreference() { return number("cruiseSpeed", 5.0); }
    public void setCruiseSpeedPreference(double value) { put("cruiseSpeed", value); }

    public double getCustomCameraHorizontalFovForMapping() { return number("customCameraHorizontalFov", Math.toRadians(70)); }
    public void setCustomCameraHorizontalFovForMapping(double value) { put("customCameraHorizontalFov", value); }

    public double getCustomCameraVerticalFovForMapping() { return number("customCameraVerticalFov", Math.toRadians(55)); }
    public void setCustomCameraVerticalFovForMapping(double value) { put("customCameraVerticalFov", value); }

    public boolean getDisplayUserLocationPreference() { return getBoolean("displayUserLocation", true); }

    public double getDistanceBetweenTransects() { return number("distanceBetweenTransects", 50); }
    public void setDistanceBetweenTransects(double value) { put("distanceBetweenTransects", value); }

    public boolean getEndWpMissionOnLostLinkPreference() { return getBoolean("endWpMissionOnLostLink", true); }
    public void setEndWpMissionOnLostLinkPreference(boolean value) { put("endWpMissionOnLostLink", value); }

    /** STRAIGHT or SAFELY. */
    public int getGotoFirstWaypointModePreference() { return getInt("gotoFirstWaypointMode", SAFELY); }
    public void setGotoFirstWaypointModePreference(int value) { put("gotoFirstWaypointMode", value); }

    public double getIgnis2DropSpacingPreference() { return number("ignis2DropSpacing", 10); }
    public void setIgnis2DropSpacingPreference(double value) { put("ignis2DropSpacing", value); }

    /** 0 follows the connected payload, 1 Ignis by dropping period, 2 Ignis by drop spacing, 3 water sampler. */
    public int getIgnisControlInterface() { return getInt("ignisControlInterface", 0); }

    public int getIgnisDroppingPeriodPreference() { return getInt("ignisDroppingPeriod", 40); }
    public void setIgnisDroppingPeriodPreference(int value) { put("ignisDroppingPeriod", value); }

    public int getIgnisMaxDroppingPeriodPreference() { return getInt("ignisMaxDroppingPeriod", 70); }

    /** Metres above ground level under which the low-altitude warning sounds. */
    public int getLowAltitudePreference() { return getInt("lowAltitude", 30); }

    /** Bit mask of the lower telemetry bar's items (1 horizontal speed, 2 vertical speed, 0x10 distance to home, ...). */
    public int getLowerTelemetryDisplayPreference() { return getInt("lowerTelemetryDisplay", 0x13); }

    public int getMapStylePreference() { return getInt("mapStyle", 0); }

    /** 0 HDR, 1 burst, 2 AEB, 3 interval, ... (the shoot photo modes of DjiApiWrapperCommon). */
    public int getNonSinglePhotoMode() { return getInt("nonSinglePhotoMode", 3); }
    public void setNonSinglePhotoMode(int value) { put("nonSinglePhotoMode", value); }

    public double getTimeBetweenPhotosPreference() { return number("timeBetweenPhotos", 2); }
    public void setTimeBetweenPhotosPreference(double value) { put("timeBetweenPhotos", value); }

    public double getTransectOvershootDistance() { return number("transectOvershootDistance", 10); }
    public void setTransectOvershootDistance(double value) { put("transectOvershootDistance", value); }

    /** 0 just flying, 1 activate payload, 2 mapping. */
    public int getTransectPurpose() { return getInt("transectPurpose", 0); }
    public void setTransectPurpose(int value) { put("transectPurpose", value); }

    /** Degrees clockwise from north. */
    public int getTransectZigZagHeading() { return getInt("transectZigZagHeading", 0); }
    public void setTransectZigZagHeading(int value) { put("transectZigZagHeading", value); }

    public double getTurnRangePreference() { return number("turnRange", 2); }
    public void setTurnRangePreference(double value) { put("turnRange", value); }

    /** 0 towards the next waypoint, 1 controlled by the remote controller. */
    public int getWaypointHeadingPreference() { return getInt("waypointHeading", 0); }
    public void setWaypointHeadingPreference(int value) { put("waypointHeading", value); }
}
