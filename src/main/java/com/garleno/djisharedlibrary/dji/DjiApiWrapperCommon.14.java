package com.garleno.djisharedlibrary.dji;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import dji.common.camera.SettingsDefinitions;
import java.util.ArrayList;

/**
 * Keeps shutter and aperture state for two cameras. Only indexes 0 and 1 are recognised, and any
 * other index falls through to the unknown or no-op paths.
 */
public abstract class DjiApiWrapperCommon extends Drone
{
    /**
     * Shared by every instance. setCameraShutter uses it as an index table, so it must be filled
     * before that call, and shutterIndex must lie in 0 to size() - 1.
     */
    private static ArrayList<SettingsDefinitions.ShutterSpeed> settableDjiShutterValues;

    /**
     * Until setCameraShutter is called for a camera, its shutter target stays at 1/8000.
     */
    private SettingsDefinitions.ShutterSpeed camera0ShutterToSet = SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000;
    private SettingsDefinitions.ShutterSpeed camera1ShutterToSet = SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000;

    /**
     * Starting at UNKNOWN means getCameraAperture returns the unknown string and
     * getCameraClosestApertureSetting returns 22 until these fields are updated.
     */
    private SettingsDefinitions.Aperture camera0Aperture = SettingsDefinitions.Aperture.UNKNOWN;
    private SettingsDefinitions.Aperture camera1Aperture = SettingsDefinitions.Aperture.UNKNOWN;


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

}
