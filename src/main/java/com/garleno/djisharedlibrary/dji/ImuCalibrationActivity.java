/*
 * Shows the aircraft's IMU calibration flow as one of four mutually exclusive screens:
 * pre-calibration, in progress, success or failure. Each render() call folds the per-IMU states in
 * app.djiApi.aircraftImus into one overall state and then picks a screen. The flags
 * resultAcknowledged, inSuccessScreen and inFailureScreen keep a result screen up until the user
 * taps its OK button. onClickStart asks the API to begin calibrating, and later render calls pick
 * up the change. The OK handlers clear the flags, so the next render moves off the result screen.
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

import dji.common.flightcontroller.imu.OrientationCalibrationState;

import java.util.ListIterator;

public class ImuCalibrationActivity extends PeriodicRenderingActivity {
    DjiStaticApp app;
    LinearLayout calibrationScreen;
    LinearLayout calibrationSuccessfulScreen;
    LinearLayout calibrationFailedScreen;
    ScrollView preCalibrationScreen;
    ImageView calibrationImage;
    TextView calibrationInstructions;
    TextView calibrationStartInstructions;
    Button startButton;

    /**
     * Starts true so that a success or failure state that is already reported when the activity
     * opens shows the pre-calibration screen, not a result screen. Only reaching the calibrating
     * state sets it to false.
     */
    boolean resultAcknowledged = true;
    /**
     * Keeps the success screen showing even after the aggregated state stops being SUCCESSFUL,
     * until the user acknowledges it.
     */
    boolean inSuccessScreen = false;
    /**
     * Does the same for the failure screen as inSuccessScreen does for the success screen.
     */
    boolean inFailureScreen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imu_calibration);

        app = DjiStaticApp.getInstance();
        preCalibrationScreen = findViewById(R.id.pre_imu_calibration_screen);
        calibrationStartInstructions = findViewById(R.id.imu_calibration_start_instructions);
        calibrationScreen = findViewById(R.id.imu_calibration_screen);
        calibrationSuccessfulScreen = findViewById(R.id.imu_calibration_success_screen);
        calibrationFailedScreen = findViewById(R.id.imu_calibration_failed_screen);
        calibrationInstructions = findViewById(R.id.imu_calibration_instructions);
        calibrationImage = findViewById(R.id.imu_calibration_image);
        startButton = findViewById(R.id.start_imu_calibration);
    }

    @Override
    protected void render() {
        // Stays UNKNOWN when there is no API, no connection or an empty IMU list. In that case the
        // screen selection below ends on the pre-calibration screen, unless a result screen is
        // still held open.
        int state = DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_UNKNOWN; // 0 -> not calibrating, 1 -> calibrating, 2 -> successful, 3 -> failed, 4 -> unknown
        if ((app.djiApi != null) && app.djiApi.isConnected() && !app.djiApi.aircraftImus.isEmpty()) {
            boolean someNotCalibrating = false;
            boolean noneCalibrating = true;
            boolean someSuccessful = false;
            boolean someFailed = false;
            boolean someUnknown = false;
            // The loop stops at the first FAILED or UNKNOWN IMU, so list order matters: for
            // [UNKNOWN, FAILED] the result is UNKNOWN.
            for (ListIterator<DjiApiWrapperCommon.ImuState> iterator = app.djiApi.aircraftImus.listIterator(); iterator.hasNext(); ) {
                DjiApiWrapperCommon.ImuState imuState = iterator.next();
                if (imuState.calibrationState == DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_NOT_CALIBRATING) { // not calibrating
                    someNotCalibrating = true;
                }
                else if (imuState.calibrationState == DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_CALIBRATING) { // calibrating
                    noneCalibrating = false;
                }
                else if (imuState.calibrationState == DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_SUCCESSFUL) { // successful
                    someSuccessful = true;
                }
                else if (imuState.calibrationState == DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_FAILED) { // failed
                    someFailed = true;
                    break;
                }
                else {
                    someUnknown = true;
                    break;
                }
            }
            // The priority is FAILED, then UNKNOWN, then the rest. If no IMU is calibrating, the
            // result is SUCCESSFUL when any IMU succeeded and NOT_CALIBRATING otherwise. Examples:
            // [SUCCESSFUL, NOT_CALIBRATING] gives SUCCESSFUL, [CALIBRATING, SUCCESSFUL] gives
            // CALIBRATING, and [CALIBRATING, NOT_CALIBRATING] gives NOT_CALIBRATING.
            if (someFailed) {
                state = DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_FAILED;
            }
            else if (someUnknown) {
                state = DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_UNKNOWN;
            }
            else if (noneCalibrating) {
                state = someSuccessful ? DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_SUCCESSFUL : DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_NOT_CALIBRATING;
            }
            else if (!someNotCalibrating) {
                state = DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_CALIBRATING;
            }
            else {
                state = DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_NOT_CALIBRATING;
            }
        }
        if (state == DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_CALIBRATING) {
            preCalibrationScreen.setVisibility(View.GONE);
            calibrationScreen.setVisibility(View.VISIBLE);
            calibrationFailedScreen.setVisibility(View.GONE);
            calibrationSuccessfulScreen.setVisibility(View.GONE);
            // Arms the result screens: once calibration ends, a success or failure state shows its
            // screen until an OK button sets this back to true.
            resultAcknowledged = false;
            // Image processing
            int imageNumber = 6;
            if (app.djiApi != null) {
                for (ListIterator<DjiApiWrapperCommon.ImuState> iterator = app.djiApi.aircraftImus.listIterator(); iterator.hasNext(); ) {
                    DjiApiWrapperCommon.ImuState imuState = iterator.next();
                    if (imuState.needToCalibrateBottomDown) {
                        imageNumber = 0;
                    }
                    else if (imuState.needToCalibrateLeftDown) {
                        if (imageNumber > 1) {
                            imageNumber = 1;
                        }
                    }
                    else if (imuState.needToCalibrateRightDown) {
                        if (imageNumber > 2) {
                            imageNumber = 2;
                        }
                    }
                    else if (imuState.needToCalibrateNoseDown) {
                        if (imageNumber > 3) {
                            imageNumber = 3;
                        }
                    }
                    else if (imuState.needToCalibrateTailDown) {
                        if (imageNumber > 4) {
                            imageNumber = 4;
                        }
                    }
                    else if (imuState.needToCalibrateTopDown) {
                        if (imageNumber > 5) {
                            imageNumber = 5;
                        }
                    }
                }
            }
            // Text instructions
            int imuNum = 0;
            StringBuilder sb = new StringBuilder();
            // djiApi is not null-checked here because state can only be CALIBRATING when the
            // guarded block above found djiApi non-null.
            for (ListIterator<DjiApiWrapperCommon.ImuState> iterator = app.djiApi.aircraftImus.listIterator(); iterator.hasNext(); ) {
                DjiApiWrapperCommon.ImuState imuState = iterator.next();
                // IMUs are numbered from 0 in list order. Each IMU gets four lines: its progress
                // percentage and the three raw hint values.
                sb.append("IMU ").append(imuNum).append(" calibration progress: ").append(imuState.calibrationProgress).append("%\n");
                sb.append("getOrientationsToCalibrate().size() returned ").append(imuState.hintGetOrientationsToCalibrateSize).append("\n");
                sb.append("getOrientationsCalibrated().size() returned ").append(imuState.hintGetOrientationsCalibratedSize).append("\n");
                sb.append("getState() returned ");
                if (imuState.hintGetState == OrientationCalibrationState.CALIBRATING) {
                    sb.append("CALIBRATING\n");
                } else if (imuState.hintGetState == OrientationCalibrationState.COMPLETED) {
                    sb.append("COMPLETED\n");
                } else if (imuState.hintGetState == OrientationCalibrationState.UNKNOWN) {
                    sb.append("UNKNOWN\n");
                } else {
                    sb.append("unrecognized enum value\n");
                }
                imuNum++;
            }
            // Set text
            calibrationInstructions.setText(sb.toString());
            // Clears any held result screen, so the outcome of this calibration run is decided
            // fresh from the state that follows it.
            inFailureScreen = inSuccessScreen = false;
        }
        else if (!resultAcknowledged && ((state == DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_FAILED) || inFailureScreen)) {
            preCalibrationScreen.setVisibility(View.GONE);
            calibrationScreen.setVisibility(View.GONE);
            calibrationFailedScreen.setVisibility(View.VISIBLE);
            calibrationSuccessfulScreen.setVisibility(View.GONE);
            inFailureScreen = true;
            inSuccessScreen = false;
        }
        else if (!resultAcknowledged && ((state == DjiApiWrapperCommon.ImuState.CALIBRATION_STATE_SUCCESSFUL) || inSuccessScreen)) {
            preCalibrationScreen.setVisibility(View.GONE);
            calibrationScreen.setVisibility(View.GONE);
            calibrationFailedScreen.setVisibility(View.GONE);
            calibrationSuccessfulScreen.setVisibility(View.VISIBLE);
            inFailureScreen = false;
            inSuccessScreen = true;
        }
        else {
            preCalibrationScreen.setVisibility(View.VISIBLE);
            calibrationScreen.setVisibility(View.GONE);
            calibrationFailedScreen.setVisibility(View.GONE);
            calibrationSuccessfulScreen.setVisibility(View.GONE);
            // The start button is offered only while connected; otherwise the instructions switch
            // to the disconnected message.
            if (app.djiApi != null && app.djiApi.isConnected()) {
                startButton.setVisibility(View.VISIBLE);
                calibrationStartInstructions.setText(StaticApp.getStr(R.string.imu_calibration_start_instructions));
            }
            else {
                startButton.setVisibility(View.GONE);
                calibrationStartInstructions.setText(StaticApp.getStr(R.string.imu_calibration_drone_disconnected));
            }
            inFailureScreen = false;
            inSuccessScreen = false;
        }
    }

    /**
     * Does nothing when there is no API. Whether calibration actually started becomes visible only
     * through later render calls.
     */
    public void onClickStart(View view) {
        if (app.djiApi != null) {
            app.djiApi.startImuCalibration();
        }
    }

    public void onClickOkSuccessful(View view) {
        resultAcknowledged = true;
        inFailureScreen = inSuccessScreen = false;
        // Closes the activity after a successful calibration.
        finish();
    }

    /**
     * Unlike the success handler, this does not finish. The next render falls through to the
     * pre-calibration screen, where the user can start again.
     */
    public void onClickOkFailed(View view) {
        resultAcknowledged = true;
        inFailureScreen = inSuccessScreen = false;
    }
}
