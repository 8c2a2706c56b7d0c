/*
 * Builds an Android settings screen for the remote controller as rows of an ExpandableRowListView.
 * Each row gets callbacks that read and write through app.djiApi, except the gimbal-speed row,
 * which uses app.preferences. The option rows map between localized label strings and
 * DjiApiWrapperCommon constants in both directions. render() refreshes each row's description text
 * and pushes any edited controller name. Every djiApi access is guarded by a null check, so the
 * screen still builds and renders when no API object is present.
 */
package com.garleno.djisharedlibrary;

import android.os.Bundle;

import com.garleno.djisharedlibrary.dji.DjiApiWrapperCommon;
import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.EditRow;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRow;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRowCallbacks;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.expandable_row_list.SliderRow;
import com.garleno.sharedlibrary.expandable_row_list.SliderRowCallbacks;

import java.util.ArrayList;

/**
 * onCreate creates and registers all rows once, in display order. render() later only updates
 * their descriptions, so the row fields must be set before render() first runs.
 */
public class RemoteControllerSetupActivity extends PeriodicRenderingActivity {
    /**
     * Shared application singleton that holds djiApi, preferences and the isDevelopmentTablet flag
     * read by the callbacks below.
     */
    DjiStaticApp app = DjiStaticApp.getInstance();
    ExpandableRowListView list;
    RadioButtonRow controllerWheelFunction;
    /**
     * These label strings serve both as displayed option text and as keys: the callbacks test them
     * with ==, so a match depends on the row passing back the same String objects that were put in
     * the option list.
     */
    String pitchGimbal, rollGimbal, yawGimbal;
    SliderRow controllerWheelSensitivity;
    RadioButtonRow c1Function, c2Function;
    /**
     * Labels for the C1/C2 button options, loaded in onCreate and compared by reference in the
     * same way as the wheel labels.
     */
    String noFunction, recenterGimbal, yawGimbalLeft, yawGimbalRight, pitchGimbalUp, pitchGimbalDown, toggleLeftWheelFunction, minmaxVideoFeed, saveProjectedVideo;
    /**
     * Slider whose value is kept in app.preferences rather than on the controller.
     */
    SliderRow cButtonGimbalSpeed;
    /**
     * Text entry row for the controller name; render() reads its typed text and sends it to the
     * controller.
     */
    EditRow rcName;
    /**
     * Read-only rows filled from djiApi on each render.
     */
    Row rcSerial, rcFirmware;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remote_controller_setup);

        // The list view must exist in the inflated layout before any add*Row call below.
        list=findViewById(R.id.drone_settings_list);

        // Read once here so the same String instances appear both in the option list and in the ==
        // tests of the callbacks.
        pitchGimbal=app.getString(R.string.pitch_gimbal);
        rollGimbal=app.getString(R.string.roll_gimbal);
        yawGimbal=app.getString(R.string.yaw_gimbal);
        ArrayList<String> leftWheelOptionList=new ArrayList<>();
        leftWheelOptionList.add(pitchGimbal);
        leftWheelOptionList.add(rollGimbal);
        leftWheelOptionList.add(yawGimbal);
        // The option order (pitch, roll, yaw) is what the row shows. onSelect ignores
        // optionListIndex and picks the axis by label identity.
        controllerWheelFunction=list.addRadioButtonRow(app.getString(R.string.controller_left_wheel_function), leftWheelOptionList, new RadioButtonRowCallbacks() {
             @Override
            public String getCurrentValue(ArrayList<String> optionList) {
                // Maps the controller's current axis constant back to its label. Any other value,
                // or a missing djiApi, falls through to null.
                if (app.djiApi!=null) {
                    int curFunction=app.djiApi.getRcGimbalWheelAxis();
                    if (curFunction==DjiApiWrapperCommon.AXIS_PITCH) {
                        return pitchGimbal;
                    } else if (curFunction==DjiApiWrapperCommon.AXIS_ROLL) {
                        return rollGimbal;
                    } else if (curFunction==DjiApiWrapperCommon.AXIS_YAW) {
                        return yawGimbal;
                    }
                }
                // null means no option is reported as current.
                return null;
            }

            @Override
            public void onSelect(int optionListIndex, String selectedOption) {
                if (app.djiApi!=null) {
                    // An unrecognised selection, or a null djiApi, sends nothing to the
                    // controller.
                    if (selectedOption==pitchGimbal) {
                        app.djiApi.setRcGimbalWheelAxis(DjiApiWrapperCommon.AXIS_PITCH);
                    } else if (selectedOption==rollGimbal) {
                        app.djiApi.setRcGimbalWheelAxis(DjiApiWrapperCommon.AXIS_ROLL);
                    } else if (selectedOption==yawGimbal) {
                        app.djiApi.setRcGimbalWheelAxis(DjiApiWrapperCommon.AXIS_YAW);
                    }
                }
            }
        });

        // Wheel sensitivity slider, 0 to 100, read from and written straight to the controller.
        controllerWheelSensitivity=list.addSliderRow(app.getString(R.string.controller_left_wheel_sensitivity), new SliderRowCallbacks() {
            @Override
            public int getCurrentProgress() {
                // Without a djiApi the slider shows 0. A negative reading is also clamped to 0, so
                // -1 gives position 0.
                int sensitivity=app.djiApi!=null ? app.djiApi.getRcGimbalWheelSensitivity() : 0;
                if (sensitivity<0) { sensitivity=0; }
                return sensitivity;
            }

            @Override
            public void onProgressChanged(int updatedProgress, int progressChange) {
                // Only updatedProgress is used; progressChange is ignored.
                if (app.djiApi!=null) { app.djiApi.setRcGimbalWheelSensitivity(updatedProgress); }
            }

            @Override
            public int getCurrentMax() {
                // Sensitivity upper bound. render() shows the value with the percentage format.
                return 100;
            }
        });

        noFunction=app.getString(R.string.no_function);
        recenterGimbal=app.getString(R.string.recenter_gimbal);
        yawGimbalLeft=app.getString(R.string.yaw_gimbal_left);
        yawGimbalRight=app.getString(R.string.yaw_gimbal_right);
        pitchGimbalUp=app.getString(R.string.pitch_gimbal_up);
        pitchGimbalDown=app.getString(R.string.pitch_gimbal_down);
        toggleLeftWheelFunction=app.getString(R.string.toggle_left_wheel);
        minmaxVideoFeed=app.getString(R.string.minmax_video_feed);
        saveProjectedVideo=app.getString(R.string.save_projected_video);
        // Option list shared by the C1 and C2 rows. The trailing comments give each label's
        // matching function value.
        ArrayList<String> customButtonOptionList=new ArrayList<>();
        customButtonOptionList.add(recenterGimbal); //customFunction=1
        customButtonOptionList.add(yawGimbalLeft); //customFunction=6
        customButtonOptionList.add(yawGimbalRight); //customFunction=7
        customButtonOptionList.add(pitchGimbalUp); //customFunction=8
        customButtonOptionList.add(pitchGimbalDown); //customFunction=9
        customButtonOptionList.add(toggleLeftWheelFunction); //customFunction=13
        customButtonOptionList.add(minmaxVideoFeed); //customFunction=3
        // Save projected video is offered only on a development tablet. getCurrentValue can still
        // return its label if the controller already reports that function.
        if (app.isDevelopmentTablet) {
            customButtonOptionList.add(saveProjectedVideo); //customFunction=14
        }
        // No function is added last, so it stays at the end whether or not the development-only
        // option was added.
        customButtonOptionList.add(noFunction); //customFunction=0
        // C1 is index 0 of the two-element array from getCustomButtonFunctions().
        c1Function=list.addRadioButtonRow(app.getString(R.string.c1_function), customButtonOptionList, new RadioButtonRowCallbacks() {
            @Override
            public String getCurrentValue(ArrayList<String> optionList) {
                if (app.djiApi!=null) {
                    // The array is fetched again for each comparison. The first constant that
                    // matches index 0 picks the label.
                    if (app.djiApi.getCustomButtonFunctions()[0]==DjiApiWrapperCommon.GIMBAL_RECENTER) {
                        return recenterGimbal;
                    } else if (app.djiApi.getCustomButtonFunctions()[0]==DjiApiWrapperCommon.GIMBAL_YAW_LEFT) {
                        return yawGimbalLeft;
                    } else if (app.djiApi.getCustomButtonFunctions()[0]==DjiApiWrapperCommon.GIMBAL_YAW_RIGHT) {
                        return yawGimbalRight;
                    } else if (app.djiApi.getCustomButtonFunctions()[0]==DjiApiWrapperCommon.GIMBAL_PITCH_UP) {
                        return pitchGimbalUp;
                    } else if (app.djiApi.getCustomButtonFunctions()[0]==DjiApiWrapperCommon.GIMBAL_PITCH_DOWN) {
                        return pitchGimbalDown;
                    } else if (app.djiApi.getCustomButtonFunctions()[0]==DjiApiWrapperCommon.TOGGLE_WHEEL_CONTROL_AXIS) {
                        return toggleLeftWheelFunction;
                    } else if (app.djiApi.getCustomButtonFunctions()[0]==DjiApiWrapperCommon.SWITCH_MAP_FPV) {
                        return minmaxVideoFeed;
                    } else if (app.djiApi.getCustomButtonFunctions()[0]==DjiApiWrapperCommon.SAVE_PROJECTED_VIDEO) {
                        return saveProjectedVideo;
                    } else if (app.djiApi.getCustomButtonFunctions()[0]==DjiApiWrapperCommon.NO_FUNCTION) {
                        return noFunction;
                    }
                }
                // Reached when djiApi is null or index 0 matches none of the listed constants.
                return null;
            }

            @Override
            public void onSelect(int optionListIndex, String selectedOption) {
                if (app.djiApi!=null) {
                    // Matched by reference against the option labels. An unmatched label sends
                    // nothing.
                    if (selectedOption==recenterGimbal) {
                        // setCustomButtonFunctions sets both buttons at once, so C2's current
                        // value (index 1) is read and passed back unchanged to keep it as it was.
                        app.djiApi.setCustomButtonFunctions(DjiApiWrapperCommon.GIMBAL_RECENTER, app.djiApi.getCustomButtonFunctions()[1]);
                    } else if (selectedOption==yawGimbalLeft) {
                        app.djiApi.setCustomButtonFunctions(DjiApiWrapperCommon.GIMBAL_YAW_LEFT, app.djiApi.getCustomButtonFunctions()[1]);
                    } else if (selectedOption==yawGimbalRight) {
                        app.djiApi.setCustomButtonFunctions(DjiApiWrapperCommon.GIMBAL_YAW_RIGHT, app.djiApi.getCustomButtonFunctions()[1]);
                    } else if (selectedOption==pitchGimbalUp) {
                        app.djiApi.setCustomButtonFunctions(DjiApiWrapperCommon.GIMBAL_PITCH_UP, app.djiApi.getCustomButtonFunctions()[1]);
                    } else if (selectedOption==pitchGimbalDown) {
                        app.djiApi.setCustomButtonFunctions(DjiApiWrapperCommon.GIMBAL_PITCH_DOWN, app.djiApi.getCustomButtonFunctions()[1]);
                    } else if (selectedOption==toggleLeftWheelFunction) {
                        app.djiApi.setCustomButtonFunctions(DjiApiWrapperCommon.TOGGLE_WHEEL_CONTROL_AXIS, app.djiApi.getCustomButtonFunctions()[1]);
                    } else if (selectedOption==minmaxVideoFeed) {
                        app.djiApi.setCustomButtonFunctions(DjiApiWrapperCommon.SWITCH_MAP_FPV, app.djiApi.getCustomButtonFunctions()[1]);
                    } else if (selectedOption==saveProjectedVideo) {
                        app.djiApi.setCustomButtonFunctions(DjiApiWrapperCommon.SAVE_PROJECTED_VIDEO, app.djiApi.getCustomButtonFunctions()[1]);
                    } else if (selectedOption==noFunction) {
                        app.djiApi.setCustomButtonFunctions(DjiApiWrapperCommon.NO_FUNCTION, app.djiApi.getCustomButtonFunctions()[1]);
                    }
                }
            }
        });
        // Mirror of the C1 row for index 1. Its callbacks read index 1 and write the new value in
        // the second argument.
        c2Function=list.addRadioButtonRow(app.getString(R.string.c2_function), customButtonOptionList, new RadioButtonRowCallbacks() {
            @Override
            public String getCurrentValue(ArrayList<String> optionList) {
                if (app.djiApi!=null) {
                    if (app.djiApi.getCustomButtonFunctions()[1]==DjiApiWrapperCommon.GIMBAL_RECENTER) {
                        return recenterGimbal;
                    } else if (app.djiApi.getCustomButtonFunctions()[1]==DjiApiWrapperCommon.GIMBAL_YAW_LEFT) {
                        return yawGimbalLeft;
                    } else if (app.djiApi.getCustomButtonFunctions()[1]==DjiApiWrapperCommon.GIMBAL_YAW_RIGHT) {
                        return yawGimbalRight;
                    } else if (app.djiApi.getCustomButtonFunctions()[1]==DjiApiWrapperCommon.GIMBAL_PITCH_UP) {
                        return pitchGimbalUp;
                    } else if (app.djiApi.getCustomButtonFunctions()[1]==DjiApiWrapperCommon.GIMBAL_PITCH_DOWN) {
                        return pitchGimbalDown;
                    } else if (app.djiApi.getCustomButtonFunctions()[1]==DjiApiWrapperCommon.TOGGLE_WHEEL_CONTROL_AXIS) {
                        return toggleLeftWheelFunction;
                    } else if (app.djiApi.getCustomButtonFunctions()[1]==DjiApiWrapperCommon.SWITCH_MAP_FPV) {
                        return minmaxVideoFeed;
                    } else if (app.djiApi.getCustomButtonFunctions()[1]==DjiApiWrapperCommon.SAVE_PROJECTED_VIDEO) {
                        return saveProjectedVideo;
                    } else if (app.djiApi.getCustomButtonFunctions()[1]==DjiApiWrapperCommon.NO_FUNCTION) {
                        return noFunction;
                    }
                }
                return null;
            }

            @Override
            public void onSelect(int optionListIndex, String selectedOption) {
                if (app.djiApi!=null) {
                    if (selectedOption==recenterGimbal) {
                        // Here C1's current value (index 0) is read back and passed first, so only
                        // C2 changes.
                        app.djiApi.setCustomButtonFunctions(app.djiApi.getCustomButtonFunctions()[0],DjiApiWrapperCommon.GIMBAL_RECENTER);
                    } else if (selectedOption==yawGimbalLeft) {
                        app.djiApi.setCustomButtonFunctions(app.djiApi.getCustomButtonFunctions()[0],DjiApiWrapperCommon.GIMBAL_YAW_LEFT);
                    } else if (selectedOption==yawGimbalRight) {
                        app.djiApi.setCustomButtonFunctions(app.djiApi.getCustomButtonFunctions()[0],DjiApiWrapperCommon.GIMBAL_YAW_RIGHT);
                    } else if (selectedOption==pitchGimbalUp) {
                        app.djiApi.setCustomButtonFunctions(app.djiApi.getCustomButtonFunctions()[0],DjiApiWrapperCommon.GIMBAL_PITCH_UP);
                    } else if (selectedOption==pitchGimbalDown) {
                        app.djiApi.setCustomButtonFunctions(app.djiApi.getCustomButtonFunctions()[0],DjiApiWrapperCommon.GIMBAL_PITCH_DOWN);
                    } else if (selectedOption==toggleLeftWheelFunction) {
                        app.djiApi.setCustomButtonFunctions(app.djiApi.getCustomButtonFunctions()[0],DjiApiWrapperCommon.TOGGLE_WHEEL_CONTROL_AXIS);
                    } else if (selectedOption==minmaxVideoFeed) {
                        app.djiApi.setCustomButtonFunctions(app.djiApi.getCustomButtonFunctions()[0],DjiApiWrapperCommon.SWITCH_MAP_FPV);
                    } else if (selectedOption==saveProjectedVideo) {
                        app.djiApi.setCustomButtonFunctions(app.djiApi.getCustomButtonFunctions()[0],DjiApiWrapperCommon.SAVE_PROJECTED_VIDEO);
                    } else if (selectedOption==noFunction) {
                        app.djiApi.setCustomButtonFunctions(app.djiApi.getCustomButtonFunctions()[0],DjiApiWrapperCommon.NO_FUNCTION);
                    }
                }
            }
        });

        // Button gimbal speed is stored only in app.preferences, so it is kept and shown even
        // without a djiApi.
        cButtonGimbalSpeed=list.addSliderRow(app.getString(R.string.c_button_gimbal_speed), new SliderRowCallbacks() {
            @Override
            public int getCurrentProgress() {
                // Returned as is: unlike wheel sensitivity, no clamping is applied.
                return app.preferences.getCButtonGimbalSpeedPreference();
            }

            @Override
            public void onProgressChanged(int updatedProgress, int progressChange) {
                app.preferences.setCButtonGimbalSpeedPreference(updatedProgress);
            }

            @Override
            public int getCurrentMax() {
                // Maximum of 60, shown by render() with the degrees-per-second format.
                return 60;
            }
        });

        // Label and hint come from string resources. render() reads whatever the user types.
        rcName=list.addEditRow(app.getString(R.string.remote_controller_name), app.getString(R.string.remote_controller_name_hint));
        // Serial number and firmware rows have no callbacks; render() sets their text from djiApi
        // on each pass.
        rcSerial=list.addDisplayRow(app.getString(R.string.remote_controller_serial_number));
        rcFirmware=list.addDisplayRow(app.getString(R.string.remote_controller_firmware_version));

    }

    @Override
    protected void render() {
        // Calls back into getCurrentValue to relabel the row with the selected option.
        controllerWheelFunction.updateDescription();
        // -1 stands in for a missing djiApi so it takes the same path as a negative reading.
        int curWheelSensitivity=app.djiApi!=null ? app.djiApi.getRcGimbalWheelSensitivity() : -1;
        // A negative value, whether the -1 sentinel or a negative reading, clears the description
        // instead of showing a percentage.
        if (curWheelSensitivity<0) {
            controllerWheelSensitivity.setDescription(null);
        } else {
            // For example, a reading of 40 is formatted with the percentage string resource.
            controllerWheelSensitivity.setDescription(StaticApp.getStr(R.string.format_percentage, curWheelSensitivity));
        }
        c1Function.updateDescription();
        c2Function.updateDescription();
        // Shown from preferences on every pass, before the djiApi check, so it updates even
        // without a controller connection.
        cButtonGimbalSpeed.setDescription(StaticApp.getStr(R.string.format_deg_per_sec, app.preferences.getCButtonGimbalSpeedPreference()));
        // Everything below needs djiApi: the name, serial and firmware rows keep their last text
        // while it is null.
        if (app.djiApi==null) { return; }
        // A null name from the controller is shown as the unknown string.
        if (app.djiApi.getRemoteControllerName()!=null) {
            rcName.setDescription(app.djiApi.getRemoteControllerName());
        } else {
            rcName.setDescription(StaticApp.getStr(R.string.unknown));
        }
        // While the edit field is non-empty, its text is written to the controller whenever it
        // changes, so the name is updated as the user types.
        String enteredRcName=rcName.getChangedText();
        // Empty text sends nothing, so an unedited field never clears the controller's name.
        if (!enteredRcName.isEmpty()) {
            if (enteredRcName.contains("\n")) { //use only the text up to the first newline, then close the edit row
                // Declared outside the loop so its final value can be used as the substring end.
                int newlineIdx;
                // The contains check above guarantees a newline, so the loop always breaks before
                // reaching the length.
                for (newlineIdx=0; newlineIdx<enteredRcName.length(); newlineIdx++) {
                    if (enteredRcName.charAt(newlineIdx)=='\n') { break; }
                }
                // For example, typing "Field RC\nx" gives newlineIdx 8, so "Field RC" is sent and
                // everything from the newline on is dropped.
                app.djiApi.setRemoteControllerName(enteredRcName.substring(0, newlineIdx));
                // Collapsing the edit row ends the entry once Enter has been pressed.
                rcName.minimize();
            } else {
                // Without a newline, the whole text is sent, including partial text while the user
                // is still typing.
                app.djiApi.setRemoteControllerName(enteredRcName);
            }
        }
        // Set on every render, so these rows follow whatever the controller reports.
        rcSerial.setDescription(app.djiApi.getRemoteControllerSerialNumber());
        rcFirmware.setDescription(app.djiApi.getRemoteControllerFirmwareVersion());
    }
}
