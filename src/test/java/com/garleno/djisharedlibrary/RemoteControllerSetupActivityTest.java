/*
 * Tests the remote controller screen, opened from the Remote controller row of the drone setup
 * screen. Picking options, moving sliders and typing in its rows writes to the harness
 * controller's settings map, which is read back by key, and each row's description follows the
 * change. One test covers the C1 and C2 buttons, the left wheel's axis and sensitivity, and the
 * C-button gimbal speed. The other covers the serial number, the firmware version and renaming the
 * controller.
 */
package com.garleno.djisharedlibrary;

import static com.garleno.djisharedlibrary.DroneSetupActivityTest.s;
import static com.garleno.djisharedlibrary.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.garleno.djisharedlibrary.dji.DjiApiWrapperCommon;
import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.sharedlibrary.expandable_row_list.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.GimbalAxis;

@RunWith(RobolectricTestRunner.class)
public class RemoteControllerSetupActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own connected drone and
     * settings map.
     */
    final DroneHarness drone = DroneHarness.connected();

    /**
     * The screen is reached through the setup screen's row, so it is built from the program's own
     * intent.
     */
    RemoteControllerSetupActivity open() {
        DroneSetupActivity setup = DroneSetupActivityTest.open();
        tap(row(setup, s(R.string.remote_controller)));
        return next(setup, RemoteControllerSetupActivity.class);
    }

    @Test
    public void wheelAndCustomButtonsReachTheController() {
        // C1 is set to recenter the gimbal before the screen opens, so the first checks show what
        // the controller already holds.
        drone.remoteController.settings.put("CustomButtonTags", new CustomButtonTags.Builder().c1ButtonTag(DjiApiWrapperCommon.GIMBAL_RECENTER).build());
        RemoteControllerSetupActivity screen = open();
        Row c1 = row(screen, s(R.string.c1_function)), c2 = row(screen, s(R.string.c2_function));
        assertEquals(s(R.string.recenter_gimbal), description(c1));
        assertEquals(s(R.string.no_function), description(c2));
        // Picking C2's function keeps C1's.
        pick(c2, s(R.string.pitch_gimbal_up));
        // The tags are read again from the map after each pick, to see what the screen stored
        // last.
        CustomButtonTags tags = (CustomButtonTags) drone.remoteController.settings.get("CustomButtonTags");
        assertEquals(DjiApiWrapperCommon.GIMBAL_RECENTER, tags.getC1ButtonTag());
        assertEquals(DjiApiWrapperCommon.GIMBAL_PITCH_UP, tags.getC2ButtonTag());
        assertEquals(s(R.string.pitch_gimbal_up), description(c2));
        // Changing C1 afterwards must leave C2 at pitch up, the mirror case of the pick above.
        pick(c1, s(R.string.toggle_left_wheel));
        tags = (CustomButtonTags) drone.remoteController.settings.get("CustomButtonTags");
        assertEquals(DjiApiWrapperCommon.TOGGLE_WHEEL_CONTROL_AXIS, tags.getC1ButtonTag());
        assertEquals(DjiApiWrapperCommon.GIMBAL_PITCH_UP, tags.getC2ButtonTag());
        // Saving projected video is offered on development tablets only.
        assertFalse(contents(c1).contains(s(R.string.save_projected_video)));

        Row wheel = row(screen, s(R.string.controller_left_wheel_function));
        pick(wheel, s(R.string.yaw_gimbal));
        assertEquals(GimbalAxis.YAW, drone.remoteController.settings.get("LeftWheelGimbalControlAxis"));
        assertEquals(s(R.string.yaw_gimbal), description(wheel));
        Row sensitivity = row(screen, s(R.string.controller_left_wheel_sensitivity));
        // slide opens the row if it is closed, then calls the listener with fromUser true, as a
        // drag would.
        slide(sensitivity, 70);
        assertEquals(70, drone.remoteController.settings.get("LeftWheelGimbalControlSpeedCoefficient"));
        assertEquals("70%", description(sensitivity));

        // The C buttons' gimbal speed is the app's own setting.
        Row speed = row(screen, s(R.string.c_button_gimbal_speed));
        // The slider's maximum of 60 bounds the speed. The value 25 lands in the app's
        // preferences, not in the controller map, and the description shows it in degrees per
        // second.
        assertEquals(60, slide(speed, 25).getMax());
        assertEquals(25, DjiStaticApp.getInstance().preferences.getCButtonGimbalSpeedPreference());
        assertEquals(s(R.string.format_deg_per_sec, 25), description(speed));
    }

    @Test
    public void controllerNameIsSentAndItsIdentityShown() {
        // These values are put in before the screen opens, so the rows show them as read from the
        // controller.
        drone.remoteController.settings.put("SerialNumber", "RC-1234");
        drone.remoteController.settings.put("FirmwareVersion", "1.2.3");
        RemoteControllerSetupActivity screen = open();
        assertEquals("RC-1234", description(row(screen, s(R.string.remote_controller_serial_number))));
        assertEquals("1.2.3", description(row(screen, s(R.string.remote_controller_firmware_version))));
        Row name = row(screen, s(R.string.remote_controller_name));
        // Tapping opens the row, so that its text box is shown for typing.
        tap(name);
        type(name, "Field");
        assertEquals("Field", drone.remoteController.settings.get("Name"));
        assertEquals("Field", description(name));
        // The first line is used, and the controller takes six characters of it.
        type(name, "Field 21\nx");
        // Traced: "Field 21\nx" keeps its first line, "Field 21", and six characters of that give
        // "Field ", with its trailing space.
        assertEquals("Field ", drone.remoteController.settings.get("Name"));
        // After the name is sent, the box is cleared and the row closes.
        assertEquals("", find(name.contents, android.widget.EditText.class, null).getText().toString());
        assertEquals(View.GONE, name.contents.getVisibility());
    }
}
