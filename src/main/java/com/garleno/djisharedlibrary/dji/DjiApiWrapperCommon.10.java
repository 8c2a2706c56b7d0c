package com.garleno.djisharedlibrary.dji;

import android.graphics.RectF;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import dji.common.camera.SettingsDefinitions;
import java.util.ArrayList;

// Builds the lists of camera settings (ISO, aperture, shutter speed, exposure compensation) and their DJI values,
// maps video resolutions to pixel sizes, and sets up the shared screen-region rectangles.
public abstract class DjiApiWrapperCommon extends Drone {

    //************************************************* CAMERA SETTINGS *************************************************//
    //Iso settable values
    public static ArrayList<String> settableIsoValues = new ArrayList<String>();
    /**
     * This list holds only the fixed ISO steps, without auto. Entry j here pairs with entry j + 1
     * of settableDjiIsoValues, because the DJI list starts with AUTO. For example, index 0 here is
     * ISO 100, which is index 1 in the DJI list.
     */
    public static ArrayList<String> settableIsoValuesManualMode = new ArrayList<String>();
    /**
     * This list runs parallel to settableIsoValues: index i in one is the same setting as index i
     * in the other. It has eleven entries, with AUTO at index 0 followed by ISO 100 through ISO
     * 25600. The label lists are public and mutable, so a label added or removed without the
     * matching DJI entry shifts every later index.
     */
    private static ArrayList<dji.common.camera.SettingsDefinitions.ISO> settableDjiIsoValues = new ArrayList<dji.common.camera.SettingsDefinitions.ISO>();
    static {
        // Static blocks run in source order, each after the list fields above it are created, so
        // these lists already exist here. Labels are fetched once, during class initialization,
        // and nothing in this class fetches them again. Auto goes first so that, once the manual
        // values are appended, settableIsoValues keeps AUTO at index 0 in step with the DJI list.
        settableIsoValues.add(StaticApp.getStr(R.string.camera_iso_auto));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.AUTO);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_100));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_100);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_200));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_200);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_400));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_400);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_800));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_800);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_1600));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_1600);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_3200));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_3200);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_6400));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_6400);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_12800));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_12800);

        settableIsoValuesManualMode.add(StaticApp.getStr(R.string.camera_iso_25600));
        settableDjiIsoValues.add(dji.common.camera.SettingsDefinitions.ISO.ISO_25600);

        // This must run after every manual value is added; run earlier, it would copy a partial
        // list. The result is auto at index 0 and ISO 100 to 25600 at indices 1 to 10, matching
        // settableDjiIsoValues one for one. addAll copies the element references into this list,
        // so later changes to the manual list are not reflected here.
        settableIsoValues.addAll(settableIsoValuesManualMode);
    }
    //Aperture settable values
    public static ArrayList<String> settableApertureValues = new ArrayList<String>();
    /**
     * This list runs parallel to settableApertureValues by index. It is ordered from f/22 down to
     * f/1.7, that is, from the smallest opening to the largest. There are 29 entries: index 0 is
     * F_22 and index 28 is F_1_DOT_7. A new stop must be inserted into both lists at the same
     * position to keep both the order and the pairing.
     */
    private static ArrayList<dji.common.camera.SettingsDefinitions.Aperture> settableDjiApertureValues = new ArrayList<dji.common.camera.SettingsDefinitions.Aperture>();
    static {
        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_22));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_22);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_20));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_20);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_19));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_19);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_18));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_18);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_16));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_16);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_14));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_14);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_13));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_13);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_11));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_11);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_10));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_10);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_9));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_9);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_7_1));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_7_DOT_1);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_6_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_6_DOT_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_6_3));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_6_DOT_3);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_5_6));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_5_DOT_6);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_5));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_5);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_4_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_4_DOT_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_4_5));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_4_DOT_5);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_4));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_4);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_3_5));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_3_DOT_5);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_3_4));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_3_DOT_4);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_3_2));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_3_DOT_2);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2_DOT_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2_6));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2_DOT_6);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2_5));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2_DOT_5);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2_2));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2_DOT_2);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_2));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_2);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_1_8));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_1_DOT_8);

        settableApertureValues.add(StaticApp.getStr(R.string.camera_aperture_1_7));
        settableDjiApertureValues.add(dji.common.camera.SettingsDefinitions.Aperture.F_1_DOT_7);
    }
    //Shutter speed settable values.
    public static ArrayList<String> settableShutterValues = new ArrayList<String>();
    /**
     * This list runs parallel to settableShutterValues by index. It has 67 entries, ordered from
     * the shortest exposure, 1/8000 s at index 0, to the longest, 30 s at index 66. Each label add
     * and its DJI add must stay next to each other, or every later index is shifted.
     */
    private static ArrayList<dji.common.camera.SettingsDefinitions.ShutterSpeed> settableDjiShutterValues = new ArrayList<dji.common.camera.SettingsDefinitions.ShutterSpeed>();
    static {
        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__8000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__6400));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6400);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__6000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__5000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__4000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__3200));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3200);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__3000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__2500));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2500);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__2000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1600));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1600);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1500));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1500);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1250));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1250);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1000));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1000);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__800));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_800);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__725));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_725);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__640));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_640);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__500));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_500);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__400));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_400);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__350));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_350);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__320));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_320);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__250));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_250);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__240));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_240);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__200));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_200);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__180));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_180);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__160));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_160);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__125));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_125);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__120));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_120);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__100));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__90));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_90);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__80));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_80);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__60));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_60);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__50));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_50);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__40));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_40);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__30));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_30);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__25));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_25);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__20));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_20);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__15));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_15);

        // Denominators with a fraction use _DOT_ in the DJI name, while the string id keeps a
        // single underscore after the double one. For example, camera_shutter_1__12_5 goes with
        // SHUTTER_SPEED_1_12_DOT_5.
        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__12_5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_12_DOT_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__10));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_10);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__8));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_8);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__6_25));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_6_DOT_25);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__4));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_4);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__3));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_3);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__2_5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2_DOT_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__2));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_2);

        // These are still under one second: 1/1.67 s is about 0.6 s and 1/1.25 s is 0.8 s. They
        // must stay between 1/2 s and 1 s to keep the list ordered by exposure length.
        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1_67));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_67);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1__1_25));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_1_DOT_25);

        // From here on the exposures are one second or longer, and the string ids drop the double
        // underscore. So camera_shutter_1_3 pairs with SHUTTER_SPEED_1_DOT_3, while
        // camera_shutter_1__3 pairs with SHUTTER_SPEED_1_3. Swapping the two would show one label
        // but send a different value.
        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1_3));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_3);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_1_6));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_DOT_6);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_2));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_2_5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_2_DOT_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_3));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_3_2));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_3_DOT_2);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_4));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_4);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_5));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_5);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_6));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_6);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_7));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_7);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_8));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_8);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_9));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_9);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_10));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_10);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_13));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_13);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_15));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_15);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_20));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_20);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_25));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_25);

        settableShutterValues.add(StaticApp.getStr(R.string.camera_shutter_30));
        settableDjiShutterValues.add(dji.common.camera.SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_30);
    }
    //Exposure compensation (aka EV) settable values.
    public static ArrayList<String> settableEvValues = new ArrayList<String>();
    /**
     * This list runs parallel to settableEvValues by index. It has 31 entries from -5.0 to +5.0 in
     * third-stop steps (..., -0.7, -0.3, 0, +0.3, +0.7, ...). Index grows with compensation, with
     * 15 negative entries before zero and 15 positive entries after it.
     */
    private static ArrayList<dji.common.camera.SettingsDefinitions.ExposureCompensation> settableDjiEvValues = new ArrayList<dji.common.camera.SettingsDefinitions.ExposureCompensation>();
    static {
        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n5));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_5_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n4_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_4_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n4_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_4_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n4_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_4_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n3_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_3_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n3_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_3_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n3_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_3_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n2_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_2_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n2_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_2_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n2_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_2_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n1_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_1_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n1_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_1_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n1_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_1_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n0_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_0_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_n0_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_0_3);

        // Zero compensation sits at index 15 and uses the DJI constant N_0_0. There is no separate
        // positive zero in this list.
        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_0_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.N_0_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_0_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_0_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_0_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_0_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_1_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_1_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_1_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_1_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_1_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_1_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_2_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_2_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_2_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_2_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_2_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_2_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_3_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_3_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_3_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_3_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_3_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_3_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_4_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_4_0);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_4_3));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_4_3);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_4_7));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_4_7);

        settableEvValues.add(StaticApp.getStr(R.string.camera_ev_5_0));
        settableDjiEvValues.add(dji.common.camera.SettingsDefinitions.ExposureCompensation.P_5_0);
    }
    //END OF CAMERA SETTINGS

    //VideoResolution.
    private static int horizontalResolutionOfVideoResolutionEnum[];
    /**
     * This array has the same length and indexing as the horizontal one. The width and height at
     * one index always describe the same resolution.
     */
    private static int verticalResolutionOfVideoResolutionEnum[];
    static {
        // Get a handle to the enumeration values.
        int numValues = SettingsDefinitions.VideoResolution.values().length;  // <-- number of enumerated values
        // Both arrays are indexed by enum ordinal. They are sized from values().length, so every
        // constant in the linked SDK gets a slot, including constants not named below, and no
        // lookup by ordinal can go out of bounds.
        horizontalResolutionOfVideoResolutionEnum = new int[numValues];
        verticalResolutionOfVideoResolutionEnum = new int[numValues];
        // Loop through the enumeration and set the constant values.
        SettingsDefinitions.VideoResolution[] videoResolutions = SettingsDefinitions.VideoResolution.values();
        // counter equals videoResolution.ordinal(), because values() returns the constants in
        // declaration order. Lookups must therefore use ordinal() as the index.
        for (int counter = 0; counter < videoResolutions.length; counter++) {
            SettingsDefinitions.VideoResolution videoResolution = videoResolutions[counter];
            // Comparing with == is enough for enum constants. Each branch writes the width and
            // height named in the constant; for example, RESOLUTION_1280x720 gives 1280 and 720.
            if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_336x256) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 336;
                verticalResolutionOfVideoResolutionEnum[counter] = 256;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_640x360) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 640;
                verticalResolutionOfVideoResolutionEnum[counter] = 360;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_640x480) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 640;
                verticalResolutionOfVideoResolutionEnum[counter] = 480;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_640x512) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 640;
                verticalResolutionOfVideoResolutionEnum[counter] = 512;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_1280x720) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 1280;
                verticalResolutionOfVideoResolutionEnum[counter] = 720;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_1920x1080) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 1920;
                verticalResolutionOfVideoResolutionEnum[counter] = 1080;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_2048x1080) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 2048;
                verticalResolutionOfVideoResolutionEnum[counter] = 1080;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_2688x1512) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 2688;
                verticalResolutionOfVideoResolutionEnum[counter] = 1512;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_2704x1520) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 2704;
                verticalResolutionOfVideoResolutionEnum[counter] = 1520;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_2720x1530) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 2720;
                verticalResolutionOfVideoResolutionEnum[counter] = 1530;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_3712x2088) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 3712;
                verticalResolutionOfVideoResolutionEnum[counter] = 2088;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_3840x1572) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 3840;
                verticalResolutionOfVideoResolutionEnum[counter] = 1572;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 3840;
                verticalResolutionOfVideoResolutionEnum[counter] = 2160;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_3944x2088) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 3944;
                verticalResolutionOfVideoResolutionEnum[counter] = 2088;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 4096;
                verticalResolutionOfVideoResolutionEnum[counter] = 2160;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_4608x2160) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 4608;
                verticalResolutionOfVideoResolutionEnum[counter] = 2160;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_4608x2592) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 4608;
                verticalResolutionOfVideoResolutionEnum[counter] = 2592;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_5280x2160) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 5280;
                verticalResolutionOfVideoResolutionEnum[counter] = 2160;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_5280x2972) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 5280;
                verticalResolutionOfVideoResolutionEnum[counter] = 2972;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_5760X3240) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 5760;
                verticalResolutionOfVideoResolutionEnum[counter] = 3240;
            } else if (videoResolution == SettingsDefinitions.VideoResolution.RESOLUTION_6016X3200) {
                horizontalResolutionOfVideoResolutionEnum[counter] = 6016;
                verticalResolutionOfVideoResolutionEnum[counter] = 3200;
            } else {
                //Unknown resolutions map to 0x0.
                horizontalResolutionOfVideoResolutionEnum[counter] = 0;
                // Zero is the only marker for a constant missing from the table above. Check for 0
                // before using a width or height as a divisor or a scale.
                verticalResolutionOfVideoResolutionEnum[counter] = 0;
            }
        }
    }

    // Screen-space region, in the form [top_normalized_x, top_normalized_y, bottom_normalized_x, bottom_normalized_y]
    // with a range of [0, 1] that corresponds to the entire visible window. (0,0) is the top-left of the window and
    // (1,1) is the bottom-right of the window.
    public static final RectF centerPoint = new RectF(0.5f, 0.5f, 0.5f, 0.5f);
    /**
     * RectF takes (left, top, right, bottom), so entireWindow spans x from 0 to 1 and y from 0 to
     * 1. centerPoint above has zero width and height, so it marks a single point rather than an
     * area. These are shared instances: final fixes only the reference, and RectF fields stay
     * writable. Any change to a field is seen by every user, so copy a rectangle before editing
     * it.
     */
    public static final RectF entireWindow = new RectF(0, 0, 1, 1);
    /**
     * Both halves split at x = 0.5 and keep the full height. leftHalf is x from 0 to 0.5 and
     * rightHalf is x from 0.5 to 1, so the two share the centre line.
     */
    public static final RectF leftHalf = new RectF(0, 0, 0.5f, 1);
    public static final RectF rightHalf = new RectF(0.5f, 0, 1, 1);
    /**
     * y grows downward from the top-left origin, so y from 0.5 to 1 is the lower half across the
     * full width.
     */
    public static final RectF bottomHalf = new RectF(0, 0.5f, 1, 1);
    /**
     * The f suffix forces float division: 1 / 3f is about 0.333 and 2 / 3f is about 0.667. Written
     * as 1 / 3 and 2 / 3, both are integer division and give 0, which would collapse the rectangle
     * to the top-left corner. The result is the centre cell of a 3 by 3 grid over the window.
     */
    public static final RectF middleNinth = new RectF(1 / 3f, 1 / 3f, 2 / 3f, 2 / 3f);

    /**
     * The constructor is package-private, so only subclasses in this package can call it. Together
     * with abstract, this keeps instances limited to subclasses declared here.
     */
    DjiApiWrapperCommon() {}
}
