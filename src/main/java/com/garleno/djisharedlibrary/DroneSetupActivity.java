/*
 * Shows and edits drone settings on one scrolling screen of expandable rows, and links out to the
 * battery, camera, gimbal, remote controller and calibration screens. onCreate builds every row
 * once, in display order. It wires each slider and radio row to callbacks that convert between the
 * row's 0-based slider progress or selected label and the values read from and written to
 * app.djiApi. render, the override of the base class's render hook, refreshes the row descriptions
 * from app.djiApi and returns at once while that field is null. All drone state is reached through
 * the DjiStaticApp singleton, and each callback that touches app.djiApi checks it for null on
 * every call instead of keeping a reference.
 */
package com.garleno.djisharedlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garleno.djisharedlibrary.dji.BatteriesActivity;
import com.garleno.djisharedlibrary.dji.CompassCalibrationActivity;
import com.garleno.djisharedlibrary.dji.DjiApiWrapperCommon;
import com.garleno.djisharedlibrary.dji.ImuCalibrationActivity;
import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.CheckboxRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.EditRow;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.LinkRow;
import com.garleno.sharedlibrary.expandable_row_list.LinkRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRow;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.expandable_row_list.SliderRow;
import com.garleno.sharedlibrary.expandable_row_list.SliderRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.TextArrayRow;

import dji.sdk.base.DJIDiagnostics;

import java.util.ArrayList;
import java.util.ListIterator;

public class DroneSetupActivity extends PeriodicRenderingActivity {
    /**
     * Shared singleton; its djiApi field is read afresh on every use because it can be null, for
     * example before a drone connection exists.
     */
    DjiStaticApp app = DjiStaticApp.getInstance();

    /**
     * Found in onCreate after setContentView; every row below is added to it, and rows appear in
     * the order they are added.
     */
    ExpandableRowListView list;

    /**
     * Rows are kept as fields because onCreate only builds them, and render later rewrites their
     * descriptions and visibility on every pass.
     */
    Row droneStatus;
    TextArrayRow diagnostics;
    Row batteries;
    LinkRow camera0, camera1, gimbal0, remoteController;
    TextArrayRow compass;
    TextArrayRow imu;
    SliderRow maxFlightAltitude;
    SliderRow maxFlightRadius;
    SliderRow lowBatteryWarningThreshold, criticalBatteryWarningThreshold;
    RadioButtonRow lowBatteryProcedure;
    RadioButtonRow lostLinkProcedure;
    SliderRow minGoHomeAltitude;
    RadioButtonRow videoFeedConfiguration;
    Row primaryFeed, secondaryFeed;
    RadioButtonRow extPort;
    SliderRow lbBandwidth;
    SliderRow hdmiBandwidth;
    RadioButtonRow fpvTransmission;
    RadioButtonRow landingProtection;
    EditRow droneName;
    Row model, fcSerial, fcFirmware;

    /**
     * Option labels are kept as fields so that onSelect can compare the selected string with ==
     * against the exact String instance placed in the option list. getCurrentValue returns one of
     * these same instances.
     */
    String lowBatteryLand;
    String lowBatteryGoHome;

    String hover;
    String land;
    String goHome;

    String zenmuse;
    String hdmi;
    String av;
    String hdmiAv;

    String extEnabled;
    String extDisabled;

    String highQuality;
    String lowLatency;

    /**
     * Read once in onCreate and used by render as padding for the diagnostics text lines.
     */
    int largePaddingPx;
    int smallPaddingPx;

    /**
     * Pixel sizes from getDimensionPixelSize, stored as float for the text-size argument of
     * setText in render.
     */
    float majorTextSize;
    float minorTextSize;

    /**
     * Colour ints resolved once: white for diagnostic reasons and calibration buttons, gray for
     * solutions and per-IMU lines.
     */
    int white;
    int gray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById below, which looks up the list inside this layout.
        setContentView(R.layout.activity_drone_setup);

        largePaddingPx = getResources().getDimensionPixelSize(com.garleno.sharedlibrary.R.dimen.drone_status_bar_large_padding);
        smallPaddingPx = getResources().getDimensionPixelSize(com.garleno.sharedlibrary.R.dimen.drone_status_bar_small_padding);
        majorTextSize = getResources().getDimensionPixelSize(com.garleno.sharedlibrary.R.dimen.major_text_size);
        minorTextSize = getResources().getDimensionPixelSize(com.garleno.sharedlibrary.R.dimen.minor_text_size);

        white = getResources().getColor(com.garleno.sharedlibrary.R.color.white);
        gray = getResources().getColor(com.garleno.sharedlibrary.R.color.light_grey);

        list = findViewById(R.id.drone_settings_list);

        // Only a label here; render fills in the status description.
        droneStatus = list.addDisplayRow(app.getString(R.string.drone_status));
        diagnostics = list.addTextArrayRow(app.getString(R.string.diagnostics), false);
        // Goes through startDroneScreen, so a tap does nothing while app.djiApi is null.
        batteries = list.addLinkRow("Battery Info", new LinkRowCallbacks() {
            @Override
            public void onClick() {
                Intent intent = new Intent(DroneSetupActivity.this, BatteriesActivity.class);
                startDroneScreen(intent);
            }
        });
        camera0 = list.addLinkRow(app.getString(R.string.camera), new LinkRowCallbacks() {
            @Override
            public void onClick() {
                Intent intent = new Intent(DroneSetupActivity.this, CameraSetupActivity.class);
                // The "index" extra tells CameraSetupActivity which camera to show; camera1 uses 1
                // and is hidden by render when there is no second camera.
                intent.putExtra("index", 0);
                startDroneScreen(intent);
            }
        });
        camera1 = list.addLinkRow(app.getString(R.string.camera), new LinkRowCallbacks() {
            @Override
            public void onClick() {
                Intent intent = new Intent(DroneSetupActivity.this, CameraSetupActivity.class);
                intent.putExtra("index", 1);
                startDroneScreen(intent);
            }
        });
        // The gimbal row exists only on the development tablet; elsewhere gimbal0 stays null, and
        // render never touches gimbal0.
        if (StaticApp.getInstance().isDevelopmentTablet) {
            gimbal0 = list.addLinkRow(app.getString(R.string.gimbal), new LinkRowCallbacks() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(DroneSetupActivity.this, GimbalSetupActivity.class);
                    intent.putExtra("index", 0);
                    startDroneScreen(intent);
                }
            });
        }
        // Unlike the other drone screens, this one starts directly with no app.djiApi check.
        remoteController = list.addLinkRow(app.getString(R.string.remote_controller), new LinkRowCallbacks() {
            @Override
            public void onClick() {
                Intent intent = new Intent(DroneSetupActivity.this, RemoteControllerSetupActivity.class);
                startActivity(intent);
            }
        });
        compass = list.addTextArrayRow(app.getString(R.string.compass), false);
        // The calibration button opens its screen unconditionally; the compass status text comes
        // from render.
        compass.addButton(app.getString(R.string.calibrate_compass), white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DroneSetupActivity.this, CompassCalibrationActivity.class);
                startActivity(intent);
            }
        });
        imu = list.addTextArrayRow(app.getString(R.string.inertial_measurement_unit), true);
        imu.addButton(app.getString(R.string.calibrate_imu), white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DroneSetupActivity.this, ImuCalibrationActivity.class);
                startActivity(intent);
            }
        });
        // Slider progress 0 stands for app.minMaxFlightAltitude, so the written altitude is
        // progress plus that minimum. For example, with a minimum of 20 and a maximum of 500, the
        // slider runs 0..480 and progress 100 writes 120.
        maxFlightAltitude = list.addSliderRow(app.getString(R.string.max_flight_altitude), new SliderRowCallbacks() {
            @Override
            public void onProgressChanged(int progress, int max) {
                // With no API a slider move is dropped; the same guard appears in every
                // onProgressChanged below.
                if (app.djiApi != null) {
                    app.djiApi.setMaxFlightAltitude(progress + app.minMaxFlightAltitude);
                }
            }

            @Override
            public int getCurrentMax() {
                return app.maxMaxFlightAltitude - app.minMaxFlightAltitude;
            }

            @Override
            public int getCurrentProgress() {
                if (app.djiApi != null) {
                    // Inverse of onProgressChanged: subtracting the minimum turns the stored
                    // altitude back into slider progress.
                    return app.djiApi.getMaxFlightAltitude() - app.minMaxFlightAltitude;
                }
                else {
                    return 0;
                }
            }
        });
        // Progress maps to a radius in 5 m steps starting at 15 m, so progress 1597 is exactly
        // 8000 m (1597 * 5 + 15), and one more step, 1598, means "no limit".
        maxFlightRadius = list.addSliderRow(app.getString(R.string.max_flight_radius), new SliderRowCallbacks() {
            @Override
            public void onProgressChanged(int progress, int max) {
                if (app.djiApi != null) {
                    if (progress == 1598) {
                        // Slider at its end disables the limit; the radius itself is still set to 8000 m
                        app.djiApi.setMaxFlightRadius(8000);
                        app.djiApi.setMaxFlightRadiusEnabled(false);
                    }
                    else {
                        // For example, progress 0 sets 15 m, 17 sets 100 m, and 1597 sets 8000 m;
                        // each of these also turns the limit back on.
                        app.djiApi.setMaxFlightRadius(progress * 5 + 15);
                        app.djiApi.setMaxFlightRadiusEnabled(true);
                    }
                }
            }

            @Override
            public int getCurrentProgress() {
                if (app.djiApi != null) {
                    if (app.djiApi.getMaxFlightRadiusEnabled()) {
                        // Integer division rounds down to a step: 100 m gives (100 - 15) / 5 = 17,
                        // and 102 m also gives 17, so the slider shows the step at or below the
                        // stored radius.
                        return (app.djiApi.getMaxFlightRadius() - 15) / 5;
                    }
                    else {
                        // A disabled limit puts the slider at its far end, matching how
                        // onProgressChanged turns 1598 into "disabled".
                        return 1598;
                    }
                }
                else {
                    return 0;
                }
            }

            @Override
            public int getCurrentMax() {
                return 1598; // This is the maximum value of the slider, as opposed to the maximum allowable flight radius
            }
        });
        // This slider's range depends on the critical threshold: the written value is progress +
        // critical + 5, capped at 50, so the low warning always stays at least 5 points above
        // critical.
        lowBatteryWarningThreshold = list.addSliderRow(app.getString(R.string.low_battery_warning_threshold), new SliderRowCallbacks() {
            @Override
            public void onProgressChanged(int progress, int max) {
                if (app.djiApi != null) {
                    // progress - max + 50 equals progress + critical + 5 when max is
                    // getCurrentMax's 45 - critical. With critical 10 and max 35, progress 0
                    // writes 15 and progress 35 writes 50.
                    app.djiApi.setLowBatteryWarningThreshold(progress - max + 50);
                }
            }

            @Override
            public int getCurrentMax() {
                // A negative reading from the API, or no API at all, is treated as a critical
                // threshold of 10.
                int criticalBatteryWarningThreshold = app.djiApi != null ? app.djiApi.getCriticalBatteryWarningThreshold() : -1;
                if (criticalBatteryWarningThreshold < 0) {
                    criticalBatteryWarningThreshold = 10;
                }
                return 45 - criticalBatteryWarningThreshold;
            }

            @Override
            public int getCurrentProgress() {
                if (app.djiApi != null) {
                    int lowBatteryWarningThreshold = app.djiApi.getLowBatteryWarningThreshold();
                    int criticalBatteryWarningThreshold = app.djiApi.getCriticalBatteryWarningThreshold();
                    if (criticalBatteryWarningThreshold < 0) {
                        criticalBatteryWarningThreshold = 10;
                    }
                    // Inverse of the setter: low 30 with critical 10 gives progress 15, and 15 +
                    // 10 + 5 writes back 30.
                    return lowBatteryWarningThreshold - criticalBatteryWarningThreshold - 5;
                }
                else {
                    return 0;
                }
            }
        });
        // The written value is progress + 10, so the critical threshold never goes below 10.
        criticalBatteryWarningThreshold = list.addSliderRow(app.getString(R.string.critical_battery_warning_threshold), new SliderRowCallbacks() {
            @Override
            public void onProgressChanged(int progress, int max) {
                if (app.djiApi != null) {
                    app.djiApi.setCriticalBatteryWarningThreshold(progress + 10);
                }
            }

            @Override
            public int getCurrentMax() {
                // The slider tops out at low - 15, which makes the highest critical value low - 5,
                // keeping it 5 below the low warning. For example, low 30 gives max 15, a range of
                // 10..25.
                int lowBatteryWarningThreshold = app.djiApi != null ? app.djiApi.getLowBatteryWarningThreshold() : -1;
                if (lowBatteryWarningThreshold < 0) {
                    // With the low threshold unknown, the range falls back to 0..5, that is 10..15
                    // percent.
                    return 5;
                }
                else {
                    return lowBatteryWarningThreshold - 15;
                }
            }

            @Override
            public int getCurrentProgress() {
                if (app.djiApi != null) {
                    int criticalBatteryWarningThreshold = app.djiApi.getCriticalBatteryWarningThreshold();
                    if (criticalBatteryWarningThreshold < 0) {
                        // An unknown critical threshold puts the slider at its start (10 percent).
                        return 0;
                    }
                    else {
                        return criticalBatteryWarningThreshold - 10;
                    }
                }
                else {
                    return 0;
                }
            }
        });
        // Landing is tied to smart return-to-home being off and going home to it being on, as
        // onSelect and getCurrentValue below show.
        lowBatteryLand = app.getString(R.string.low_battery_procedure_land);
        lowBatteryGoHome = app.getString(R.string.low_battery_procedure_go_home);
        ArrayList<String> lowBatteryList = new ArrayList<>();
        lowBatteryList.add(lowBatteryLand);
        lowBatteryList.add(lowBatteryGoHome);
        lowBatteryProcedure = list.addRadioButtonRow(app.getString(R.string.low_battery_procedure), lowBatteryList, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selected) {
                if (app.djiApi != null) {
                    // Reference comparison works because the row hands back an element of
                    // lowBatteryList, and those elements are these very field instances.
                    if (selected == lowBatteryLand) {
                        app.djiApi.setSmartRthEnabled(false);
                    }
                    else if (selected == lowBatteryGoHome) {
                        app.djiApi.setSmartRthEnabled(true);
                    }
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> list) {
                if (app.djiApi != null) {
                    Boolean enabled = app.djiApi.getSmartRthEnabled();
                    // A null Boolean means the API does not know the setting, and null is returned
                    // for it, just as when there is no API.
                    if (enabled == null) {
                        return null;
                    }
                    else if (enabled) {
                        return lowBatteryGoHome;
                    }
                    else {
                        return lowBatteryLand;
                    }
                }
                else {
                    return null;
                }
            }
        });
        hover = app.getString(R.string.lost_link_procedure_hover);
        land = app.getString(R.string.lost_link_procedure_land);
        goHome = app.getString(R.string.lost_link_procedure_go_home);
        ArrayList<String> lostLinkList = new ArrayList<>();
        lostLinkList.add(hover);
        lostLinkList.add(land);
        lostLinkList.add(goHome);
        // Three options map one to one onto the LOST_LINK_PROCEDURE constants of
        // DjiApiWrapperCommon.
        lostLinkProcedure = list.addRadioButtonRow(app.getString(R.string.lost_link_procedure), lostLinkList, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selected) {
                if (app.djiApi != null) {
                    if (selected == hover) {
                        app.djiApi.setLostLinkProcedure(DjiApiWrapperCommon.LOST_LINK_PROCEDURE_HOVER);
                    }
                    else if (selected == land) {
                        app.djiApi.setLostLinkProcedure(DjiApiWrapperCommon.LOST_LINK_PROCEDURE_LAND);
                    }
                    else if (selected == goHome) {
                        app.djiApi.setLostLinkProcedure(DjiApiWrapperCommon.LOST_LINK_PROCEDURE_GO_HOME);
                    }
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> list) {
                if (app.djiApi != null) {
                    // The getter is called once per branch, up to three times. A value matching
                    // none of the constants falls through to null.
                    if (app.djiApi.getLostLinkProcedure() == DjiApiWrapperCommon.LOST_LINK_PROCEDURE_GO_HOME) {
                        return goHome;
                    }
                    else if (app.djiApi.getLostLinkProcedure() == DjiApiWrapperCommon.LOST_LINK_PROCEDURE_HOVER) {
                        return hover;
                    }
                    else if (app.djiApi.getLostLinkProcedure() == DjiApiWrapperCommon.LOST_LINK_PROCEDURE_LAND) {
                        return land;
                    }
                }
                return null;
            }
        });
        // Uses the same offset and range as the max flight altitude slider: progress 0 is
        // app.minMaxFlightAltitude, and the maximum is app.maxMaxFlightAltitude.
        minGoHomeAltitude = list.addSliderRow(app.getString(R.string.minimum_go_home_altitude), new SliderRowCallbacks() {
            @Override
            public void onProgressChanged(int progress, int max) {
                if (app.djiApi != null) {
                    app.djiApi.setMinGoHomeAltitude(progress + app.minMaxFlightAltitude);
                }
            }

            @Override
            public int getCurrentMax() {
                return app.maxMaxFlightAltitude - app.minMaxFlightAltitude;
            }

            @Override
            public int getCurrentProgress() {
                if (app.djiApi != null) {
                    return app.djiApi.getMinGoHomeAltitude() - app.minMaxFlightAltitude;
                }
                else {
                    return 0;
                }
            }
        });
        zenmuse = app.getString(R.string.video_feed_configuration_zenmuse);
        hdmi = app.getString(R.string.video_feed_configuration_hdmi);
        av = app.getString(R.string.video_feed_configuration_av);
        hdmiAv = app.getString(R.string.video_feed_configuration_hdmi_av);
        ArrayList<String> videoFeedList = new ArrayList<>();
        videoFeedList.add(zenmuse);
        videoFeedList.add(hdmi);
        videoFeedList.add(av);
        videoFeedList.add(hdmiAv);
        // Each label selects one dedicated setter on the API. render hides the whole row when
        // video bandwidth allocation is not supported.
        videoFeedConfiguration = list.addRadioButtonRow(app.getString(R.string.video_feed_configuration), videoFeedList, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selected) {
                if (app.djiApi != null) {
                    if (selected == zenmuse) {
                        app.djiApi.setVideoFeedConfigurationZenmuse();
                    }
                    else if (selected == hdmi) {
                        app.djiApi.setVideoFeedConfigurationHdmi();
                    }
                    else if (selected == av) {
                        app.djiApi.setVideoFeedConfigurationAv();
                    }
                    else if (selected == hdmiAv) {
                        app.djiApi.setVideoFeedConfigurationHdmiAv();
                    }
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> list) {
                if (app.djiApi != null) {
                    // Read once and compared against the four VIDEO_FEED_CONFIGURATION constants;
                    // any other value yields null.
                    int value = app.djiApi.getVideoFeedConfiguration();
                    if (value == DjiApiWrapperCommon.VIDEO_FEED_CONFIGURATION_ZENMUSE) {
                        return zenmuse;
                    }
                    else if (value == DjiApiWrapperCommon.VIDEO_FEED_CONFIGURATION_HDMI_AV) {
                        return hdmiAv;
                    }
                    else if (value == DjiApiWrapperCommon.VIDEO_FEED_CONFIGURATION_HDMI) {
                        return hdmi;
                    }
                    else if (value == DjiApiWrapperCommon.VIDEO_FEED_CONFIGURATION_AV) {
                        return av;
                    }
                    else {
                        return null;
                    }
                }
                else {
                    return null;
                }
            }
        });
        // The checkbox shows or hides the six advanced video rows together.
        videoFeedConfiguration.addCheckbox(app.getString(R.string.video_feed_configuration_show_advanced_controls), new CheckboxRowCallbacks() {
            @Override
            public void onCheckedChanged(Row row, boolean isChecked) {
                if (isChecked) {
                    // These fields are assigned further down in onCreate, after this listener is
                    // created. They are read only when the listener runs, so they must already
                    // hold rows by then.
                    primaryFeed.setVisibility(View.VISIBLE);
                    secondaryFeed.setVisibility(View.VISIBLE);
                    extPort.setVisibility(View.VISIBLE);
                    lbBandwidth.setVisibility(View.VISIBLE);
                    hdmiBandwidth.setVisibility(View.VISIBLE);
                    fpvTransmission.setVisibility(View.VISIBLE);
                }
                else {
                    primaryFeed.setVisibility(View.GONE);
                    secondaryFeed.setVisibility(View.GONE);
                    extPort.setVisibility(View.GONE);
                    lbBandwidth.setVisibility(View.GONE);
                    hdmiBandwidth.setVisibility(View.GONE);
                    fpvTransmission.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean getCurrentValue(Row row) {
                // The checkbox always starts unchecked, which matches the advanced rows being set
                // to GONE at the end of the video setup.
                return false;
            }
        });
        // Display-only rows; render fills them with each feed's source and bitrate.
        primaryFeed = list.addDisplayRow(app.getString(R.string.primary_video_feed_source));
        secondaryFeed = list.addDisplayRow(app.getString(R.string.secondary_video_feed_source));
        extEnabled = app.getString(R.string.ext_port_enabled_with_hint);
        extDisabled = app.getString(R.string.ext_port_disabled_with_hint);
        ArrayList<String> extPortList = new ArrayList<>();
        extPortList.add(extEnabled);
        extPortList.add(extDisabled);
        extPort = list.addRadioButtonRow(app.getString(R.string.ext_port), extPortList, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selected) {
                if (app.djiApi != null) {
                    if (selected == extEnabled) {
                        app.djiApi.setExtVideoInputPortEnabled(true);
                    }
                    else if (selected == extDisabled) {
                        app.djiApi.setExtVideoInputPortEnabled(false);
                    }
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> list) {
                if (app.djiApi != null) {
                    // Compare with the low battery row, where an unknown state returns null.
                    Boolean enabled = app.djiApi.getExtVideoInputPortEnabled(); // An unknown state is shown as disabled
                    if (enabled != null) {
                        if (enabled) {
                            return extEnabled;
                        }
                        else {
                            return extDisabled;
                        }
                    }
                    else {
                        return extDisabled;
                    }
                }
                else {
                    return null;
                }
            }
        });
        // The slider runs 0..100 and is written as a fraction of its max.
        lbBandwidth = list.addSliderRow(app.getString(R.string.lb_video_bandwidth_allocation), new SliderRowCallbacks() {
            @Override
            public void onProgressChanged(int progress, int max) {
                if (app.djiApi != null) {
                    // Float division gives the share, for example 25 / 100 writes 0.25. Integer
                    // division would give 0 for every position below the max.
                    app.djiApi.setLbVideoBandwidthAllocation((float)progress / (float)max);
                }
            }

            @Override
            public int getCurrentProgress() {
                if (app.djiApi != null) {
                    // The stored fraction scales back to 0..100 and is truncated by the int cast,
                    // so 0.25 becomes 25.
                    return (int)(app.djiApi.getLbVideoBandwidthAllocation() * 100);
                }
                else {
                    // Without an API the slider sits at the midpoint.
                    return 50;
                }
            }

            @Override
            public int getCurrentMax() {
                return 100;
            }
        });
        lbBandwidth.addText(app.getString(R.string.lb_video_bandwidth_allocation_hint));
        // Same 0..100 to fraction mapping as the lightbridge slider above.
        hdmiBandwidth = list.addSliderRow(app.getString(R.string.hdmi_video_bandwidth_allocation), new SliderRowCallbacks() {
            @Override
            public void onProgressChanged(int progress, int max) {
                if (app.djiApi != null) {
                    app.djiApi.setHdmiVideoBandwidthAllocation((float)progress / (float)max);
                }
            }

            @Override
            public int getCurrentProgress() {
                if (app.djiApi != null) {
                    return (int)(app.djiApi.getHdmiVideoBandwidthAllocation() * 100);
                }
                else {
                    return 50;
                }
            }

            @Override
            public int getCurrentMax() {
                return 100;
            }
        });
        highQuality = app.getString(R.string.high_quality);
        lowLatency = app.getString(R.string.low_latency);
        ArrayList<String> fpvList = new ArrayList<>();
        fpvList.add(highQuality);
        fpvList.add(lowLatency);
        // Two options map onto the FPV_TRANSMISSION_MODE constants, and any other reported mode
        // gives null.
        fpvTransmission = list.addRadioButtonRow(app.getString(R.string.hdmi_av_transmission_mode), fpvList, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selected) {
                if (app.djiApi != null) {
                    if (selected == highQuality) {
                        app.djiApi.setFpvTransmissionModeHighQuality();
                    }
                    else if (selected == lowLatency) {
                        app.djiApi.setFpvTransmissionModeLowLatency();
                    }
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> list) {
                if (app.djiApi != null) {
                    int value = app.djiApi.getFpvTransmissionMode();
                    if (value == DjiApiWrapperCommon.FPV_TRANSMISSION_MODE_HIGH_QUALITY) {
                        return highQuality;
                    }
                    else if (value == DjiApiWrapperCommon.FPV_TRANSMISSION_MODE_LOW_LATENCY) {
                        return lowLatency;
                    }
                    else {
                        return null;
                    }
                }
                else {
                    return null;
                }
            }
        });
        // All advanced rows start hidden to match the unchecked checkbox; only its listener makes
        // them visible.
        primaryFeed.setVisibility(View.GONE);
        secondaryFeed.setVisibility(View.GONE);
        extPort.setVisibility(View.GONE);
        lbBandwidth.setVisibility(View.GONE);
        hdmiBandwidth.setVisibility(View.GONE);
        fpvTransmission.setVisibility(View.GONE);
        ArrayList<String> landingProtectionList = new ArrayList<>();
        // Plain literals are used as option labels; Java interns string literals, so the == checks
        // and the literal returns below match these list entries.
        landingProtectionList.add("Enabled");
        landingProtectionList.add("Disabled");
        landingProtection = list.addRadioButtonRow("Landing Protection (for Mavic series drones)", landingProtectionList, new RadioButtonRowCallbacks() {
            @Override
            public void onSelect(int index, String selected) {
                // The label is matched before checking for an API here, the reverse of the other
                // radio rows, but the result is the same: nothing is written without an API.
                if (selected == "Enabled") {
                    if (app.djiApi != null) {
                        app.djiApi.setLandingProtectionEnabled(true);
                    }
                }
                else if (selected == "Disabled") {
                    if (app.djiApi != null) {
                        app.djiApi.setLandingProtectionEnabled(false);
                    }
                }
            }

            @Override
            public String getCurrentValue(ArrayList<String> list) {
                // b is null either when there is no API or when the API reports an unknown state;
                // both return null.
                Boolean b;
                if (app.djiApi != null) {
                    b = app.djiApi.getLandingProtectionEnabled();
                }
                else {
                    b = null;
                }
                if (b == null) {
                    return null;
                }
                else if (b == true) {
                    return "Enabled";
                }
                else if (b == false) {
                    return "Disabled";
                }
                else {
                    return null;
                }
            }
        });
        landingProtection.addText("The drone will ask for confirmation before landing if its camera detects unsafe conditions");
        model = list.addDisplayRow(app.getString(R.string.product_model));
        // render reads changed text from this row on each pass and writes it to the drone as the
        // product name.
        droneName = list.addEditRow(app.getString(R.string.product_name), app.getString(R.string.product_name_hint));
        fcSerial = list.addDisplayRow(app.getString(R.string.flight_controller_serial_number));
        fcFirmware = list.addDisplayRow(app.getString(R.string.flight_controller_firmware_version));
    }

    /**
     * The battery, camera and gimbal screens read the drone through the API, so they open only
     * once it exists.
     */
    private void startDroneScreen(Intent intent) {
        // A tap while app.djiApi is null is simply ignored; no message is shown.
        if (app.djiApi != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void render() {
        // Without an API no row is updated, so the rows keep whatever descriptions they last had.
        if (app.djiApi == null) {
            return;
        }
        // The checks are ordered by priority and only the first match is shown. For example, a
        // connected drone with a compass error that is flying shows the compass error, not
        // "flying".
        if (! app.djiApi.isConnected()) {
            droneStatus.setDescription(StaticApp.getStr(R.string.status_disconnected));
        }
        else if (app.djiApi.hasCompassError()) {
            droneStatus.setDescription(StaticApp.getStr(R.string.status_compass_error));
        }
        else if (app.djiApi.isImuPreheating()) {
            droneStatus.setDescription(StaticApp.getStr(R.string.status_imu_preheating));
        }
        else if (! app.djiApi.isMotorsOn()) {
            droneStatus.setDescription(StaticApp.getStr(R.string.status_motors_off));
        }
        else if (app.djiApi.isGoingHome()) {
            droneStatus.setDescription(StaticApp.getStr(R.string.status_going_home));
        }
        else if (app.djiApi.isFollowingWaypoints()) {
            droneStatus.setDescription(StaticApp.getStr(R.string.status_waypoints));
        }
        else if (app.djiApi.isFlying()) {
            droneStatus.setDescription(StaticApp.getStr(R.string.status_flying));
        }
        else {
            droneStatus.setDescription(StaticApp.getStr(R.string.status_motors_on));
        }

        if (app.djiApi.errorsList != null) {
            // The error count is passed twice: once to pick the plural form and once as the format
            // argument that shows the number.
            diagnostics.setDescription(StaticApp.getQuantityStr(R.plurals.format_num_drone_errors, app.djiApi.errorsList.size(), app.djiApi.errorsList.size()));
            // Each error fills two consecutive text slots, its reason at the even index and its
            // solution at the odd index after it. Three errors fill slots 0 to 5.
            int i = 0;
            ListIterator<DJIDiagnostics> it = app.djiApi.errorsList.listIterator();
            while (it.hasNext()) {
                DJIDiagnostics d = it.next();
                diagnostics.setText(i, d.getReason(), majorTextSize, white, 0, smallPaddingPx, 0, smallPaddingPx, false, false);
                i++;
                diagnostics.setText(i, d.getSolution(), minorTextSize, gray, 0, smallPaddingPx, 0, smallPaddingPx, false, false);
                i++;
            }
        }
        else {
            diagnostics.setDescription(StaticApp.getStr(R.string.unknown));
        }
        // Called after all setText calls, and also when errorsList is null, so the row always gets
        // its finishing call.
        diagnostics.doneSettingText();
        if (app.djiApi.aircraftBatteries.isEmpty()) {
            batteries.setDescription(null);
        }
        else {
            // Shows the lowest charge across the aircraft's batteries, for example "42%". With no
            // batteries the description is cleared.
            batteries.setDescription(app.djiApi.getMinimumBatteryPercent() + "%");
        }
        // camera0 is never hidden; when it is absent its description is simply left as it was.
        if (app.djiApi.hasCamera(0)) {
            camera0.setDescription(app.djiApi.getCameraName(0));
        }
        if (app.djiApi.hasCamera(1)) {
            camera1.setDescription(app.djiApi.getCameraName(1));
            camera1.setVisibility(View.VISIBLE);
        }
        else {
            camera1.setVisibility(View.GONE);
        }
        // Priority order: failed, then either calibration phase, then a compass error, then
        // unknown, otherwise normal. A failed calibration therefore outranks a live compass error.
        int calibrationState = app.djiApi.getCompassCalibrationState();
        if (calibrationState == DjiApiWrapperCommon.COMPASS_CALIBRATION_FAILED) {
            compass.setDescription(StaticApp.getStr(R.string.compass_calibration_failed_status));
        }
        else if (calibrationState == DjiApiWrapperCommon.COMPASS_CALIBRATION_VERTICAL || calibrationState == DjiApiWrapperCommon.COMPASS_CALIBRATION_HORIZONTAL) {
            compass.setDescription(StaticApp.getStr(R.string.compass_calibrating));
        }
        else if (app.djiApi.hasCompassError()) {
            compass.setDescription(StaticApp.getStr(R.string.compass_error_calibration_recommended));
        }
        else if (calibrationState == DjiApiWrapperCommon.COMPASS_CALIBRATION_UNKNOWN) {
            compass.setDescription(StaticApp.getStr(R.string.unknown));
        }
        else {
            compass.setDescription(StaticApp.getStr(R.string.compass_normal));
        }
        if (app.djiApi.aircraftImus.isEmpty()) {
            imu.setDescription(StaticApp.getStr(R.string.unknown));
        }
        else {
            // imuSummary ends as the most severe level, 0..9, found in either sensor of any IMU.
            // Each test only raises it, so later IMUs cannot lower it. For example, one IMU with a
            // medium-bias gyroscope (1) and another with a calibrating accelerometer (8) give 8.
            int imuSummary = 0;
            ListIterator<DjiApiWrapperCommon.ImuState> it = app.djiApi.aircraftImus.listIterator();
            while (it.hasNext()) {
                DjiApiWrapperCommon.ImuState imuState = it.next();
                if (imuSummary < 1 && (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_MEDIUM_BIAS || imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_MEDIUM_BIAS)) {
                    imuSummary = 1;
                }
                if (imuSummary < 2 && (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_LARGE_BIAS || imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_LARGE_BIAS)) {
                    imuSummary = 2;
                }
                if (imuSummary < 3 && (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_IN_MOTION || imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_IN_MOTION)) {
                    imuSummary = 3;
                }
                if (imuSummary < 4 && (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_WARMING_UP || imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_WARMING_UP)) {
                    imuSummary = 4;
                }
                if (imuSummary < 5 && (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_UNKNOWN || imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_UNKNOWN)) {
                    imuSummary = 5;
                }
                if (imuSummary < 6 && (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_DATA_EXCEPTION || imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_DATA_EXCEPTION)) {
                    imuSummary = 6;
                }
                if (imuSummary < 7 && (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_CALIBRATION_FAILED || imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_CALIBRATION_FAILED)) {
                    imuSummary = 7;
                }
                if (imuSummary < 8 && (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_CALIBRATING || imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_CALIBRATING)) {
                    imuSummary = 8;
                }
                if (imuSummary < 9 && (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_DISCONNECTED || imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_DISCONNECTED)) {
                    imuSummary = 9;
                }
            }
            if (imuSummary == 0) { // Normal
                imu.setDescription(StaticApp.getStr(R.string.imu_normal));
            }
            else if (imuSummary == 1) { // Medium bias
                imu.setDescription(StaticApp.getStr(R.string.imu_normal));
            }
            else if (imuSummary == 2) { // Large bias
                imu.setDescription(StaticApp.getStr(R.string.imu_large_bias));
            }
            else if (imuSummary == 3) { // In motion
                imu.setDescription(StaticApp.getStr(R.string.imu_in_motion));
            }
            else if (imuSummary == 4) { // Warming up
                imu.setDescription(StaticApp.getStr(R.string.imu_warming_up));
            }
            else if (imuSummary == 5) { // Unknown
                imu.setDescription(StaticApp.getStr(R.string.unknown));
            }
            else if (imuSummary == 6) { // Data exception
                imu.setDescription(StaticApp.getStr(R.string.imu_data_exception));
            }
            else if (imuSummary == 7) { // Calibration failed
                imu.setDescription(StaticApp.getStr(R.string.imu_calibration_failed_status));
            }
            else if (imuSummary == 8) { // Calibrating
                imu.setDescription(StaticApp.getStr(R.string.imu_calibrating));
            }
            else if (imuSummary == 9) { // Disconnected
                imu.setDescription(StaticApp.getStr(R.string.imu_sensor_disconnected));
            }

            // i is both the text slot and the 1-based IMU number passed to the format string, so
            // the first IMU goes in slot 1 as IMU 1.
            int i = 1;
            it = app.djiApi.aircraftImus.listIterator();
            while (it.hasNext()) {
                DjiApiWrapperCommon.ImuState imuState = it.next();

                String accelerometerState;
                // Each sensor state maps to its own status text; any value not listed, including
                // SENSOR_STATE_UNKNOWN, falls to the unknown text. The gyroscope chain below
                // repeats the same mapping.
                if (imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_NORMAL_BIAS) {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_normal_bias);
                }
                else if (imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_MEDIUM_BIAS) {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_medium_bias);
                }
                else if (imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_LARGE_BIAS) {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_large_bias);
                }
                else if (imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_IN_MOTION) {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_in_motion);
                }
                else if (imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_WARMING_UP) {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_warming_up);
                }
                else if (imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_DATA_EXCEPTION) {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_data_exception);
                }
                else if (imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_CALIBRATION_FAILED) {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_calibration_failed);
                }
                else if (imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_CALIBRATING) {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_calibrating);
                }
                else if (imuState.accelerometerState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_DISCONNECTED) {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_disconnected);
                }
                else {
                    accelerometerState = StaticApp.getStr(R.string.sensor_status_unknown);
                }

                String gyroscopeState;
                if (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_NORMAL_BIAS) {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_normal_bias);
                }
                else if (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_MEDIUM_BIAS) {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_medium_bias);
                }
                else if (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_LARGE_BIAS) {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_large_bias);
                }
                else if (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_IN_MOTION) {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_in_motion);
                }
                else if (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_WARMING_UP) {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_warming_up);
                }
                else if (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_DATA_EXCEPTION) {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_data_exception);
                }
                else if (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_CALIBRATION_FAILED) {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_calibration_failed);
                }
                else if (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_CALIBRATING) {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_calibrating);
                }
                else if (imuState.gyroscopeState == DjiApiWrapperCommon.ImuState.SENSOR_STATE_DISCONNECTED) {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_disconnected);
                }
                else {
                    gyroscopeState = StaticApp.getStr(R.string.sensor_status_unknown);
                }

                // Each line shows the IMU number, then the accelerometer state, then the gyroscope
                // state, in minor gray text with no padding.
                imu.setText(i, app.getString(R.string.format_imu_status, i, accelerometerState, gyroscopeState), minorTextSize, gray, 0, 0, 0, 0, false, false);
                ++i;
            }
        }
        // Called even when there are no IMUs, after only the summary has been set.
        imu.doneSettingText();
        // A negative altitude from the API means "unknown" and shows the unknown-distance text;
        // the same rule is used for the radius and for the minimum go home altitude.
        if (app.djiApi.getMaxFlightAltitude() >= 0) {
            maxFlightAltitude.setDescription(app.unitFormatter.formatDistance(app.djiApi.getMaxFlightAltitude()));
        }
        else {
            maxFlightAltitude.setDescription(app.unitFormatter.formatUnknownDistance());
        }
        // When the radius limit is off, "disabled" is shown whatever radius is stored; the stored
        // value still holds 8000 m when the limit was turned off by the slider.
        if (app.djiApi.getMaxFlightRadiusEnabled()) {
            if (app.djiApi.getMaxFlightRadius() >= 0) {
                maxFlightRadius.setDescription(app.unitFormatter.formatDistance(app.djiApi.getMaxFlightRadius()));
            }
            else {
                maxFlightRadius.setDescription(app.unitFormatter.formatUnknownDistance());
            }
        }
        else {
            maxFlightRadius.setDescription(StaticApp.getStr(R.string.disabled));
        }
        // A negative threshold means unknown, as in the slider callbacks above.
        int lowBatt = app.djiApi.getLowBatteryWarningThreshold();
        if (lowBatt < 0) {
            lowBatteryWarningThreshold.setDescription(app.getString(R.string.unknown));
        }
        else {
            lowBatteryWarningThreshold.setDescription(app.getString(R.string.format_percentage, lowBatt));
        }
        int criticalBatt = app.djiApi.getCriticalBatteryWarningThreshold();
        if (criticalBatt < 0) {
            criticalBatteryWarningThreshold.setDescription(app.getString(R.string.unknown));
        }
        else {
            criticalBatteryWarningThreshold.setDescription(app.getString(R.string.format_percentage, criticalBatt));
        }
        // These radio rows refresh their own descriptions instead of receiving one here.
        lowBatteryProcedure.updateDescription();
        lostLinkProcedure.updateDescription();
        landingProtection.updateDescription();
        if (app.djiApi.getMinGoHomeAltitude() >= 0) {
            minGoHomeAltitude.setDescription(app.unitFormatter.formatDistance(app.djiApi.getMinGoHomeAltitude()));
        }
        else {
            minGoHomeAltitude.setDescription(app.unitFormatter.formatUnknownDistance());
        }
        // The whole video feed configuration row is hidden when bandwidth allocation is
        // unsupported. The advanced rows below it are still updated on every pass.
        if (app.djiApi.isVideoBandwidthAllocationSupported()) {
            videoFeedConfiguration.setVisibility(View.VISIBLE);
            videoFeedConfiguration.updateDescription();
        }
        else {
            videoFeedConfiguration.setVisibility(View.GONE);
        }
        // A null source is shown as "unknown" rather than left blank.
        String primarySource = app.djiApi.primaryVideoFeedSource();
        if (primarySource == null) {
            primarySource = app.getString(R.string.unknown);
        }
        // The bitrate is divided by 1000 with integer division, so 4500 shows as 4.
        primaryFeed.setDescription(app.getString(R.string.source_and_bitrate, primarySource, app.djiApi.getPrimaryVideoFeedBitrate()/1000L));
        String secondarySource = app.djiApi.secondaryVideoFeedSource();
        if (secondarySource == null) {
            secondarySource = app.getString(R.string.unknown);
        }
        secondaryFeed.setDescription(app.getString(R.string.source_and_bitrate, secondarySource, app.djiApi.getSecondaryVideoFeedBitrate()/1000L));
        extPort.updateDescription();
        // Values outside 0..1 are treated as unknown and clear the description. Otherwise the
        // share is split into two complementary percentages, for example 0.3 shows 30 and 70.
        if (app.djiApi.getHdmiVideoBandwidthAllocation() >= 0 && app.djiApi.getHdmiVideoBandwidthAllocation() <= 1) {
            int hdmiPercent = (int)(app.djiApi.getHdmiVideoBandwidthAllocation() * 100);
            hdmiBandwidth.setDescription(StaticApp.getStr(R.string.format_video_bandwidth_allocation_hdmi_av, hdmiPercent, (100 - hdmiPercent)));
        }
        else {
            hdmiBandwidth.setDescription(null);
        }
        if (app.djiApi.getLbVideoBandwidthAllocation() >= 0 && app.djiApi.getLbVideoBandwidthAllocation() <= 1) {
            int lbPercent = (int)(app.djiApi.getLbVideoBandwidthAllocation() * 100);
            lbBandwidth.setDescription(StaticApp.getStr(R.string.format_video_bandwidth_allocation_lb_ext, lbPercent, (100 - lbPercent)));
        }
        else {
            lbBandwidth.setDescription(null);
        }
        fpvTransmission.updateDescription();
        // Remote controller, model, name, serial and firmware descriptions are taken straight from
        // the API on each pass.
        remoteController.setDescription(app.djiApi.getRcModelDisplayName());
        model.setDescription(app.djiApi.getModelName());
        // Only the first line of the entered text is used as the product name
        String newName = droneName.getChangedText();
        // Runs on every pass, but text is sent as the product name only when it has changed, and
        // empty text sends nothing.
        if (!newName.isEmpty()) {
            // Finds the index of the first line break, or the text length if there is none.
            int i = 0;
            while (i < newName.length()) {
                if (newName.charAt(i) == '\n') {
                    break;
                }
                ++i;
            }
            // No line break: the whole text becomes the name, and the edit row stays open.
            if (i == newName.length()) {
                app.djiApi.setProductName(newName);
            }
            else {
                // For example, "Alpha\nBeta" sets the name to "Alpha" and then collapses the edit
                // row, so pressing enter ends the edit.
                app.djiApi.setProductName(newName.substring(0, i));
                droneName.minimize();
            }
        }
        // Shows the name as the API reports it, not the text just entered.
        droneName.setDescription(app.djiApi.getDroneName());
        fcSerial.setDescription(app.djiApi.getFlightControllerSerialNumber());
        fcFirmware.setDescription(app.djiApi.getFlightControllerFirmwareVersion());
    }
}
