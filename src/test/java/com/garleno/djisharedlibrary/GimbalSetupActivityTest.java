/*
 * Checks that the gimbal screen's calibrate button asks the drone's gimbal to start calibrating
 * and reports the outcome in a toast. The screen is reached through the Gimbal row of the drone
 * setup screen. The button is pressed once with the gimbal succeeding and once with it set to
 * fail, when the toast carries the error's description.
 */
package com.garleno.djisharedlibrary;

import static com.garleno.djisharedlibrary.DroneSetupActivityTest.s;
import static com.garleno.djisharedlibrary.Screens.*;
import static org.junit.Assert.assertEquals;

import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.ignisflight.Program;
import com.garleno.sharedlibrary.expandable_row_list.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import dji.common.error.DJIError;

@RunWith(RobolectricTestRunner.class)
public class GimbalSetupActivityTest {
    @Test
    public void calibrateButtonCalibratesGimbalZeroAndSaysHowItWent() {
        Program.startWithSetting("developmentTablet", true);
        DroneHarness drone = DroneHarness.connected();
        DroneSetupActivity setup = DroneSetupActivityTest.open();
        tap(row(setup, s(R.string.gimbal)));
        GimbalSetupActivity screen = next(setup, GimbalSetupActivity.class);
        Row calibration = row(screen, s(R.string.gimbal_calibration));
        press(calibration, s(R.string.calibrate_gimbal));
        // The gimbal's action list shows that exactly one call was made, and that it was
        // startCalibration.
        assertEquals(Arrays.asList("startCalibration"), drone.gimbal.actions);
        assertEquals("Gimbal successfully calibrated", ShadowToast.getTextOfLatestToast());

        // With failWith set, the same button's second press ends in the failure toast rather than
        // the success one.
        drone.gimbal.failWith = DJIError.COMMON_EXECUTION_FAILED;
        press(calibration, s(R.string.calibrate_gimbal));
        assertEquals("Gimbal calibration failed: " + DJIError.COMMON_EXECUTION_FAILED.getDescription(), ShadowToast.getTextOfLatestToast());
    }
}
