/*
 * Walks the IMU calibration screen, opened from the drone setup screen's IMU row, through its four
 * screens by pushing IMUState reports for IMU 0 and IMU 1 into the connected harness's flight
 * controller. The assertions show how the screen merges reports from several IMUs. A failed IMU
 * leads to the failure screen. Success shows only once both reporting IMUs have succeeded. Either
 * result screen stays until OK is pressed. OK on failure goes back to the start screen, and OK on
 * success closes the activity.
 */
package com.garleno.djisharedlibrary.dji;

import static com.garleno.djisharedlibrary.DroneSetupActivityTest.s;
import static com.garleno.djisharedlibrary.Screens.next;
import static com.garleno.djisharedlibrary.Screens.press;
import static com.garleno.djisharedlibrary.Screens.row;
import static com.garleno.djisharedlibrary.dji.CompassCalibrationActivityTest.ok;
import static com.garleno.djisharedlibrary.dji.CompassCalibrationActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garleno.djisharedlibrary.DroneSetupActivity;
import com.garleno.djisharedlibrary.DroneSetupActivityTest;
import com.garleno.djisharedlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import dji.common.flightcontroller.CalibrationOrientation;
import dji.common.flightcontroller.imu.CalibrationState;
import dji.common.flightcontroller.imu.IMUState;
import dji.common.flightcontroller.imu.MultipleOrientationCalibrationHint;
import dji.common.flightcontroller.imu.OrientationCalibrationState;

@RunWith(RobolectricTestRunner.class)
public class ImuCalibrationActivityTest {
    final DroneHarness drone = DroneHarness.connected();

    /**
     * Every report has progress 40 and a calibrating hint with two orientations left and none
     * done. Idling 100 ms lets the screen apply the report on the main looper.
     */
    void push(int index, CalibrationState state) {
        IMUState imu = new IMUState();
        imu.index = index;
        imu.calibrationState = state;
        imu.calibrationProgress = 40;
        MultipleOrientationCalibrationHint hint = new MultipleOrientationCalibrationHint();
        hint.setState(OrientationCalibrationState.CALIBRATING);
        hint.setOrientationsToCalibrate(new HashSet<>(Arrays.asList(CalibrationOrientation.NOSE_DOWN, CalibrationOrientation.TAIL_DOWN)));
        imu.multipleOrientationCalibrationHint = hint;
        drone.flightController.push(imu);
        DroneHarness.idle(100);
    }

    @Test
    public void wizardCombinesTheImusStates() {
        DroneSetupActivity setup = DroneSetupActivityTest.open();
        press(row(setup, s(R.string.inertial_measurement_unit)), s(R.string.calibrate_imu));
        ImuCalibrationActivity screen = next(setup, ImuCalibrationActivity.class);
        // The ids of the four screens, checked against shown().
        int[] screens = {R.id.pre_imu_calibration_screen, R.id.imu_calibration_screen,
                R.id.imu_calibration_success_screen, R.id.imu_calibration_failed_screen};
        push(0, CalibrationState.NONE);
        assertEquals(s(R.string.imu_calibration_start_instructions),
                ((TextView) screen.findViewById(R.id.imu_calibration_start_instructions)).getText().toString());
        press(screen, "Start");
        // Pressing Start calls startIMUCalibration on the flight controller.
        assertTrue(drone.flightController.actions.contains("startIMUCalibration"));

        push(0, CalibrationState.CALIBRATING);
        assertEquals(R.id.imu_calibration_screen, shown(screen, screens));
        // The text is built from the report: the IMU index, the 40% progress, the two orientations
        // to calibrate, none calibrated, and the hint state.
        assertEquals("IMU 0 calibration progress: 40%\ngetOrientationsToCalibrate().size() returned 2\n"
                        + "getOrientationsCalibrated().size() returned 0\ngetState() returned CALIBRATING\n",
                ((TextView) screen.findViewById(R.id.imu_calibration_instructions)).getText().toString());
        // A failed IMU fails the whole; the result stays until OK.
        push(0, CalibrationState.FAILED);
        push(0, CalibrationState.NONE);
        // The NONE report that follows the failure does not clear it.
        assertEquals(R.id.imu_calibration_failed_screen, shown(screen, screens));
        ok(screen, R.id.imu_calibration_failed_screen);
        assertEquals(R.id.pre_imu_calibration_screen, shown(screen, screens));

        // One IMU done while another still calibrates is still calibrating; both done is success.
        push(0, CalibrationState.CALIBRATING);
        push(1, CalibrationState.CALIBRATING);
        // IMU 0 succeeds while IMU 1 is still calibrating.
        push(0, CalibrationState.SUCCESSFUL);
        assertEquals(R.id.imu_calibration_screen, shown(screen, screens));
        push(1, CalibrationState.SUCCESSFUL);
        assertEquals(R.id.imu_calibration_success_screen, shown(screen, screens));
        ok(screen, R.id.imu_calibration_success_screen);
        // OK on the success screen finishes the activity.
        assertTrue(screen.isFinishing());
    }
}
