package com.garleno.djisharedlibrary.dji;

import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import dji.common.camera.SettingsDefinitions;
import java.util.ArrayList;

/**
 * Shared camera helpers for the two camera slots, index 0 and 1. Any other camera index reads as
 * index 0 or the unknown EV text, and writes are ignored.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    /**
     * Both start as UNKNOWN. UNKNOWN has no entry in the shutter table, so until a real speed is
     * stored the shutter index is 0, the same as 1/8000.
     */
    private SettingsDefinitions.ShutterSpeed camera0Shutter = SettingsDefinitions.ShutterSpeed.UNKNOWN, camera1Shutter = SettingsDefinitions.ShutterSpeed.UNKNOWN;
    /**
     * These start as UNKNOWN, so in manual exposure mode getCameraEv shows the unknown EV text
     * until a real value is stored here.
     */
    private SettingsDefinitions.ExposureCompensation callbackCamera0Ev = SettingsDefinitions.ExposureCompensation.UNKNOWN, callbackCamera1Ev = SettingsDefinitions.ExposureCompensation.UNKNOWN;
    /**
     * Shared by all instances. setCameraEv uses it as a lookup from spinner position to EV value,
     * so its order has to match the order of the spinner entries.
     */
    private static ArrayList<SettingsDefinitions.ExposureCompensation> settableDjiEvValues;

    /**
     * Returns the position of the stored shutter speed in a fixed list that runs from fastest to
     * slowest. 1/8000 is 0, 1/1000 is 12, 1 s is 48 and 30 s is 66, the last one. Only exact
     * matches count. UNKNOWN and any speed not listed give 0, the same as 1/8000, so callers
     * cannot tell unknown apart from the fastest speed. The returned numbers are positions, so
     * inserting a speed shifts every slower one by one. Anything that indexes by this value has to
     * change at the same time.
     */
    public int getCameraClosestShutterSetting(int cameraIndex) {
        SettingsDefinitions.ShutterSpeed shutter = null;
        if (cameraIndex==0) {
            shutter = camera0Shutter;
        } else if (cameraIndex==1) {
            shutter = camera1Shutter;
        }

        // shutter is null only when cameraIndex is neither 0 nor 1, because both fields start as
        // UNKNOWN.
        if (shutter==null) {
            return 0;
        } else {
            // The checks run in ascending exposure time, and each return value is one more than
            // the one before. Keep that order when adding a speed.
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000)) {
                return 0;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400)) {
                return 1;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000)) {
                return 2;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000)) {
                return 3;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000)) {
                return 4;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200)) {
                return 5;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000)) {
                return 6;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500)) {
                return 7;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000)) {
                return 8;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600)) {
                return 9;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500)) {
                return 10;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250)) {
                return 11;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000)) {
                return 12;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800)) {
                return 13;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725)) {
                return 14;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640)) {
                return 15;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500)) {
                return 16;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400)) {
                return 17;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350)) {
                return 18;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320)) {
                return 19;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250)) {
                return 20;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240)) {
                return 21;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200)) {
                return 22;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180)) {
                return 23;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160)) {
                return 24;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125)) {
                return 25;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120)) {
                return 26;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100)) {
                return 27;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_90)) {
                return 28;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_80)) {
                return 29;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_60)) {
                return 30;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_50)) {
                return 31;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_40)) {
                return 32;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_30)) {
                return 33;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_25)) {
                return 34;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20)) {
                return 35;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_15)) {
                return 36;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12_DOT_5)) {
                return 37;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10)) {
                return 38;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8)) {
                return 39;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6_DOT_25)) {
                return 40;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5)) {
                return 41;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4)) {
                return 42;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3)) {
                return 43;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2_DOT_5)) {
                return 44;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2)) {
                return 45;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_67)) {
                return 46;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_25)) {
                return 47;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1)) {
                return 48;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_3)) {
                return 49;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_6)) {
                return 50;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2)) {
                return 51;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2_DOT_5)) {
                return 52;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3)) {
                return 53;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3_DOT_2)) {
                return 54;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_4)) {
                return 55;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_5)) {
                return 56;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_6)) {
                return 57;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_7)) {
                return 58;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_8)) {
                return 59;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_9)) {
                return 60;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_10)) {
                return 61;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_13)) {
                return 62;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_15)) {
                return 63;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_20)) {
                return 64;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_25)) {
                return 65;
            }
            if (shutter.equals(SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_30)) {
                return 66;
            }
        }
        // Reached for UNKNOWN and for any speed not in the list above.
        return 0;
    }

    /**
     * Sends the EV at position spinnerIndex in settableDjiEvValues to the chosen camera. A
     * spinnerIndex outside the list makes ArrayList.get throw IndexOutOfBoundsException. A
     * cameraIndex other than 0 or 1 does nothing.
     */
    public void setCameraEv(int cameraIndex, int spinnerIndex) {
        if (cameraIndex==0) {
            getSetCamera0Ev.set(settableDjiEvValues.get(spinnerIndex));
        } else if (cameraIndex==1) {
            getSetCamera1Ev.set(settableDjiEvValues.get(spinnerIndex));
        }
    }

    /**
     * Returns display text for the camera's exposure compensation. In MANUAL exposure mode the
     * text comes from the callback-stored value. In any other mode it comes from the getSet value.
     * A camera index other than 0 or 1 gives the unknown text.
     */
    public String getCameraEv(int cameraIndex) {
        if (cameraIndex==0) {
            // The constant is on the left, so a null exposure mode just compares unequal and falls
            // through to the getSet value.
            if (SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera0ExposureMode.get())) {
                return exposureCompensationToString(callbackCamera0Ev);
            } else {
                return exposureCompensationToString(getSetCamera0Ev.get());
            }
        } else if (cameraIndex==1) {
            if (SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera1ExposureMode.get())) {
                return exposureCompensationToString(callbackCamera1Ev);
            } else {
                return exposureCompensationToString(getSetCamera1Ev.get());
            }
        } else {
            // A null value here always resolves to the unknown EV string.
            return exposureCompensationToString(null);
        }
    }

    /**
     * Maps an EV step to its string resource. The steps run from -5.0 to +5.0 in thirds, written
     * as .3 and .7. Negative values use "n" in the resource name, while positive values and zero
     * have no sign: N_0_0 uses camera_ev_0_0. FIXED has its own text. Null, UNKNOWN and any value
     * not listed all give camera_ev_unknown.
     */
    private String exposureCompensationToString(SettingsDefinitions.ExposureCompensation value) {
        // The null check must stay first, since every later branch calls value.equals.
        if (value==null) {return StaticApp.getStr(R.string.camera_ev_unknown);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_5_0)) {return StaticApp.getStr(R.string.camera_ev_n5);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_4_7)) {return StaticApp.getStr(R.string.camera_ev_n4_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_4_3)) {return StaticApp.getStr(R.string.camera_ev_n4_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_4_0)) {return StaticApp.getStr(R.string.camera_ev_n4_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_3_7)) {return StaticApp.getStr(R.string.camera_ev_n3_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_3_3)) {return StaticApp.getStr(R.string.camera_ev_n3_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_3_0)) {return StaticApp.getStr(R.string.camera_ev_n3_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_2_7)) {return StaticApp.getStr(R.string.camera_ev_n2_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_2_3)) {return StaticApp.getStr(R.string.camera_ev_n2_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_2_0)) {return StaticApp.getStr(R.string.camera_ev_n2_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_1_7)) {return StaticApp.getStr(R.string.camera_ev_n1_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_1_3)) {return StaticApp.getStr(R.string.camera_ev_n1_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_1_0)) {return StaticApp.getStr(R.string.camera_ev_n1_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_0_7)) {return StaticApp.getStr(R.string.camera_ev_n0_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_0_3)) {return StaticApp.getStr(R.string.camera_ev_n0_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.N_0_0)) {return StaticApp.getStr(R.string.camera_ev_0_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_0_3)) {return StaticApp.getStr(R.string.camera_ev_0_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_0_7)) {return StaticApp.getStr(R.string.camera_ev_0_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_1_0)) {return StaticApp.getStr(R.string.camera_ev_1_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_1_3)) {return StaticApp.getStr(R.string.camera_ev_1_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_1_7)) {return StaticApp.getStr(R.string.camera_ev_1_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_2_0)) {return StaticApp.getStr(R.string.camera_ev_2_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_2_3)) {return StaticApp.getStr(R.string.camera_ev_2_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_2_7)) {return StaticApp.getStr(R.string.camera_ev_2_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_3_0)) {return StaticApp.getStr(R.string.camera_ev_3_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_3_3)) {return StaticApp.getStr(R.string.camera_ev_3_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_3_7)) {return StaticApp.getStr(R.string.camera_ev_3_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_4_0)) {return StaticApp.getStr(R.string.camera_ev_4_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_4_3)) {return StaticApp.getStr(R.string.camera_ev_4_3);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_4_7)) {return StaticApp.getStr(R.string.camera_ev_4_7);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.P_5_0)) {return StaticApp.getStr(R.string.camera_ev_5_0);}
        else if (value.equals(SettingsDefinitions.ExposureCompensation.FIXED)) {return StaticApp.getStr(R.string.camera_ev_fixed);}
        else {return StaticApp.getStr(R.string.camera_ev_unknown);}
    }
}
