package com.garleno.djisharedlibrary.dji;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import dji.common.camera.SettingsDefinitions;

/**
 * Base for DJI drone wrappers that keeps the last known shutter speed of up to two cameras and
 * turns it into display text.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    /**
     * Both cameras start as UNKNOWN, so before any value is stored the lookup reaches the final
     * fallback and shows the unknown-shutter text.
     */
    private SettingsDefinitions.ShutterSpeed camera0Shutter = SettingsDefinitions.ShutterSpeed.UNKNOWN;
    private SettingsDefinitions.ShutterSpeed camera1Shutter = SettingsDefinitions.ShutterSpeed.UNKNOWN;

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

}
