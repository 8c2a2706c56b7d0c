/*
 * Tests the compass calibration wizard, opened from the Compass row of the drone setup screen,
 * whose four panels are shown one at a time. The test sets the harness compass's calibrationState
 * and idles the main looper, and the wizard follows. The horizontal and vertical steps change its
 * instructions and image. A failed or successful result stays shown until OK, even after the state
 * returns to not calibrating or the drone disconnects. OK after a failure goes back to the start
 * panel, and OK after success closes the screen. With no drone, the Start button is hidden.
 */
package com.garleno.djisharedlibrary.dji;

import static com.garleno.djisharedlibrary.DroneSetupActivityTest.s;
import static com.garleno.djisharedlibrary.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.djisharedlibrary.DroneSetupActivity;
import com.garleno.djisharedlibrary.DroneSetupActivityTest;
import com.garleno.djisharedlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dji.common.flightcontroller.CompassCalibrationState;
import dji.sdk.flightcontroller.Compass;

@RunWith(RobolectricTestRunner.class)
public class CompassCalibrationActivityTest {
    /** The one of the four screens that shows. */
    static int shown(Activity a, int... screens) {
        // Returns -1 when none is visible. If several were visible, the last one in the list would
        // be returned.
        int shown = -1;
        for (int id : screens) if (a.findViewById(id).getVisibility() == View.VISIBLE) shown = id;
        return shown;
    }

    static void ok(Activity a, int screen) {
        // Each panel has its own OK button, so the search is limited to that panel's view.
        find(a.findViewById(screen), TextView.class, "OK").performClick();
        DroneHarness.idle(100);
    }

    @Test
    public void wizardFollowsTheCompassAndKeepsTheResultUntilOk() {
        DroneHarness drone = DroneHarness.connected();
        Compass compass = drone.flightController.getCompass();
        DroneSetupActivity setup = DroneSetupActivityTest.open();
        press(row(setup, s(R.string.compass)), s(R.string.calibrate_compass));
        CompassCalibrationActivity screen = next(setup, CompassCalibrationActivity.class);
        int[] screens = {R.id.pre_compass_calibration_screen, R.id.compass_calibration_screen,
                R.id.compass_calibration_success_screen, R.id.compass_calibration_failed_screen};
        TextView start = screen.findViewById(R.id.compass_calibration_start_instructions);
        assertEquals(s(R.string.compass_calibration_start_instructions), start.getText().toString());

        press(screen, "Start");
        assertTrue(compass.actions.contains("startCalibration"));
        assertEquals(R.id.compass_calibration_screen, shown(screen, screens));
        TextView instructions = screen.findViewById(R.id.compass_calibration_instructions);
        ImageView image = screen.findViewById(R.id.compass_calibration_image);
        assertEquals(s(R.string.compass_calibration_horizontal_instructions), instructions.getText().toString());
        assertEquals(R.drawable.phantom_h_compass_calibration, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The state is set directly and the looper idled, so the screen sees the change on its
        // next update.
        compass.calibrationState = CompassCalibrationState.FAILED;
        DroneHarness.idle(100);
        assertEquals(R.id.compass_calibration_failed_screen, shown(screen, screens));
        // Going back to NOT_CALIBRATING must not clear the failure panel, because the result stays
        // until OK.
        compass.calibrationState = CompassCalibrationState.NOT_CALIBRATING;
        DroneHarness.idle(100);
        assertEquals(R.id.compass_calibration_failed_screen, shown(screen, screens));
        ok(screen, R.id.compass_calibration_failed_screen);
        assertEquals(R.id.pre_compass_calibration_screen, shown(screen, screens));

        // Second try: vertical, then success, which stays on screen after the drone is lost.
        press(screen, "Start");
        // On the second try, VERTICAL switches both the text and the image to the vertical step.
        compass.calibrationState = CompassCalibrationState.VERTICAL;
        DroneHarness.idle(100);
        assertEquals(s(R.string.compass_calibration_vertical_instructions), instructions.getText().toString());
        assertEquals(R.drawable.phantom_v_compass_calibration, shadowOf(image.getDrawable()).getCreatedFromResId());
        compass.calibrationState = CompassCalibrationState.SUCCESSFUL;
        DroneHarness.idle(100);
        // Disconnecting and ticking after success checks that losing the drone does not replace
        // the result panel.
        DroneHarness.disconnect();
        drone.tick();
        DroneHarness.idle(100);
        assertEquals(R.id.compass_calibration_success_screen, shown(screen, screens));
        ok(screen, R.id.compass_calibration_success_screen);
        // OK after success ends the activity instead of going back to the start panel.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutTheDroneThereIsNothingToStart() {
        DroneHarness drone = DroneHarness.connected();
        // The drone is disconnected before the setup screen opens, so the wizard starts with no
        // drone.
        DroneHarness.disconnect();
        drone.tick();
        DroneSetupActivity setup = DroneSetupActivityTest.open();
        press(row(setup, s(R.string.compass)), s(R.string.calibrate_compass));
        CompassCalibrationActivity screen = next(setup, CompassCalibrationActivity.class);
        // Start is GONE, and the start instructions say that the drone is disconnected.
        assertEquals(View.GONE, screen.findViewById(R.id.start_compass_calibration).getVisibility());
        assertEquals(s(R.string.compass_calibration_drone_disconnected),
                ((TextView) screen.findViewById(R.id.compass_calibration_start_instructions)).getText().toString());
    }
}
