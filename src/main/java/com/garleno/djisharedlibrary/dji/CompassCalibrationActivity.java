/*
 * Drives compass calibration from the state the shared DJI wrapper reports. It switches between a
 * start screen, an in-progress screen with instructions and an aircraft image for the current
 * axis, and success or failure result screens. Each render call reads the state, treating it as
 * unknown when there is no wrapper or no connection, and makes exactly one of the four screens
 * visible. Three flags keep a result screen up after the reported state moves on, until an OK
 * handler acknowledges it. The start and stop handlers only forward to the wrapper.
 */
package com.garleno.djisharedlibrary.dji;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garleno.djisharedlibrary.DjiStaticApp;
import com.garleno.djisharedlibrary.R;
import com.garleno.sharedlibrary.PeriodicRenderingActivity;
import com.garleno.sharedlibrary.StaticApp;

public class CompassCalibrationActivity extends PeriodicRenderingActivity {
    DjiStaticApp app;

    /**
     * Starts true, so a success or failure state already present when the activity opens does not
     * show a result screen. It is cleared only once an in-progress state has been seen.
     */
    boolean resultAcknowledged = true;
    /**
     * These two flags latch whichever result screen is showing, so it stays even if the reported
     * state later changes. For example, a failure followed by a disconnect still shows the failure
     * screen.
     */
    boolean inSuccessScreen = false;
    boolean inFailureScreen = false;

    ScrollView preCalibrationScreen;
    TextView calibrationStartInstructions;
    LinearLayout calibrationScreen;
    LinearLayout calibrationSuccessfulScreen;
    LinearLayout calibrationFailedScreen;
    TextView calibrationInstructions;
    ImageView calibrationImage;
    Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_calibration);

        app = DjiStaticApp.getInstance();

        preCalibrationScreen = findViewById(R.id.pre_compass_calibration_screen);
        calibrationStartInstructions = findViewById(R.id.compass_calibration_start_instructions);
        calibrationScreen = findViewById(R.id.compass_calibration_screen);
        calibrationSuccessfulScreen = findViewById(R.id.compass_calibration_success_screen);
        calibrationFailedScreen = findViewById(R.id.compass_calibration_failed_screen);
        calibrationInstructions = findViewById(R.id.compass_calibration_instructions);
        calibrationImage = findViewById(R.id.compass_calibration_image);
        startButton = findViewById(R.id.start_compass_calibration);
    }

    @Override
    protected void render() {
        int calibrationState;

        // With no wrapper or no connection, the state is forced to unknown. That state reaches the
        // start screen unless a result is still latched and unacknowledged.
        if (app.djiApi != null && app.djiApi.isConnected()) {
            calibrationState = app.djiApi.getCompassCalibrationState();
        } else {
            // 1 = horizontal, 2 = vertical, 3 = success, 4 = failure, 5 = disconnected
            calibrationState = DjiApiWrapperCommon.COMPASS_CALIBRATION_UNKNOWN;
        }

        // While calibration is in progress, any latched result is cleared and resultAcknowledged
        // is set to false, so whichever result follows will be shown.
        if (calibrationState == DjiApiWrapperCommon.COMPASS_CALIBRATION_HORIZONTAL || calibrationState == DjiApiWrapperCommon.COMPASS_CALIBRATION_VERTICAL) {
            preCalibrationScreen.setVisibility(View.GONE);
            calibrationScreen.setVisibility(View.VISIBLE);
            calibrationFailedScreen.setVisibility(View.GONE);
            calibrationSuccessfulScreen.setVisibility(View.GONE);
            resultAcknowledged = false;

            if (calibrationState == DjiApiWrapperCommon.COMPASS_CALIBRATION_HORIZONTAL) {
                calibrationInstructions.setText(StaticApp.getStr(R.string.compass_calibration_horizontal_instructions));

                // A null product model uses the Phantom image, the same as a model matching none
                // of the checks. Inspire is tested before Matrice 600 and Mavic.
                if (app.djiApi.djiProductModel == null) {
                    calibrationImage.setImageResource(R.drawable.phantom_h_compass_calibration);
                } else if (app.djiApi.isInspire()) {
                    calibrationImage.setImageResource(R.drawable.inspire_h_compass_calibration);
                } else if (app.djiApi.isMatrice600()) {
                    calibrationImage.setImageResource(R.drawable.m600_h_compass_calibration_white);
                } else if (app.djiApi.isMavic()) {
                    calibrationImage.setImageResource(R.drawable.mavic_h_compass_calibration);
                } else {
                    calibrationImage.setImageResource(R.drawable.phantom_h_compass_calibration);
                }
            } else {
                calibrationInstructions.setText(StaticApp.getStr(R.string.compass_calibration_vertical_instructions));

                if (app.djiApi.djiProductModel == null) {
                    calibrationImage.setImageResource(R.drawable.phantom_v_compass_calibration);
                } else if (app.djiApi.isInspire()) {
                    calibrationImage.setImageResource(R.drawable.inspire_v_compass_calibration);
                } else if (app.djiApi.isMatrice600()) {
                    calibrationImage.setImageResource(R.drawable.m600_v_compass_calibration_white);
                } else if (app.djiApi.isMavic()) {
                    calibrationImage.setImageResource(R.drawable.mavic_v_compass_calibration);
                } else {
                    calibrationImage.setImageResource(R.drawable.phantom_v_compass_calibration);
                }
            }

            inFailureScreen = false;
            inSuccessScreen = false;
        } else if (!resultAcknowledged && (calibrationState == DjiApiWrapperCommon.COMPASS_CALIBRATION_FAILED || inFailureScreen)) {
            preCalibrationScreen.setVisibility(View.GONE);
            calibrationScreen.setVisibility(View.GONE);
            calibrationFailedScreen.setVisibility(View.VISIBLE);
            calibrationSuccessfulScreen.setVisibility(View.GONE);
            inFailureScreen = true;
            inSuccessScreen = false;
        } else if (!resultAcknowledged && (calibrationState == DjiApiWrapperCommon.COMPASS_CALIBRATION_SUCCESSFUL || inSuccessScreen)) {
            preCalibrationScreen.setVisibility(View.GONE);
            calibrationScreen.setVisibility(View.GONE);
            calibrationFailedScreen.setVisibility(View.GONE);
            calibrationSuccessfulScreen.setVisibility(View.VISIBLE);
            inFailureScreen = false;
            inSuccessScreen = true;
        } else {
            // Start screen: the start button and its instructions appear only while the wrapper is
            // connected. Otherwise a disconnected message replaces the instructions.
            preCalibrationScreen.setVisibility(View.VISIBLE);
            calibrationScreen.setVisibility(View.GONE);
            calibrationFailedScreen.setVisibility(View.GONE);
            calibrationSuccessfulScreen.setVisibility(View.GONE);
            inFailureScreen = false;
            inSuccessScreen = false;

            if (app.djiApi != null && app.djiApi.isConnected()) {
                startButton.setVisibility(View.VISIBLE);
                calibrationStartInstructions.setText(StaticApp.getStr(R.string.compass_calibration_start_instructions));
            } else {
                startButton.setVisibility(View.GONE);
                calibrationStartInstructions.setText(StaticApp.getStr(R.string.compass_calibration_drone_disconnected));
            }
        }
    }

    /**
     * Only asks the wrapper to begin. The in-progress screen appears on a later render once the
     * wrapper reports a horizontal or vertical state.
     */
    public void onClickStart(View view) {
        if (app.djiApi != null) {
            app.djiApi.startCompassCalibration();
        }
    }

    public void onClickStop(View view) {
        if (app.djiApi != null) {
            app.djiApi.stopCompassCalibration();
        }
    }

    /**
     * Acknowledging success closes the activity.
     */
    public void onClickOkSuccessful(View view) {
        resultAcknowledged = true;
        inFailureScreen = false;
        inSuccessScreen = false;
        finish();
    }

    /**
     * Acknowledging failure keeps the activity open. With the latches cleared and
     * resultAcknowledged true, the next render returns to the start screen unless calibration is
     * in progress, so the user can try again.
     */
    public void onClickOkFailed(View view) {
        resultAcknowledged = true;
        inFailureScreen = false;
        inSuccessScreen = false;
    }
}
