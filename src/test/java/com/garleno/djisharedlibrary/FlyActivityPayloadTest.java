package com.garleno.djisharedlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.garleno.sharedlibrary.payload.Payload;
import com.garleno.sharedlibrary.payload.ignis.Ignis;
import com.garleno.sharedlibrary.payload.water_sampler.WaterSampler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The Ignis and water sampler panels: frames from the payload come in through the stand-in
 * drone's onboard-SDK port, the screen's commands go out through it as frames (Payload's
 * framing: 0xA5, type, length, data, checksum), both carried by the program's 50 ms monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyActivityPayloadTest extends FlyScreenTestBase {
    static final int ARMED = 0x01, CONDITION_RED = 0x08, RELEASE_REQUESTED = 0x20;

    List<byte[]> sent;

    void payloadLinkUp() throws InterruptedException {
        connectAtHome();
        sent = drone.flightController.sentToOnboardSDKDevice;
        open();
        until("the monitor's first drone report", () -> !Double.isNaN(app.waypointsManager.referenceLatitude));
    }

    /** An Ignis 2 status: the flags, 25.0 °C, 12.00 V, 5 drops since power-on, 2.0 s fastest period. */
    void ignisReports(int flags) {
        drone.flightController.push(Payload.frame(Ignis.STATUS, 2, flags, 250, 0, 0xB0, 0x04, 5, 0, 0, 0, 20));
        frame();
    }

    /** The frame of a command without data that the drone last passed on to the payload. */
    void assertLastSent(int command) {
        assertArrayEquals(Payload.frame(command), sent.get(sent.size() - 1));
    }

    @Test
    public void theIgnisPanelShowsItsStatusAndANewNotificationOpensIt() throws Exception {
        payloadLinkUp();
        assertFalse(shown(R.id.ignis_button));

        ignisReports(ARMED);
        assertTrue(shown(R.id.ignis_button));
        assertEquals("Armed", text(R.id.ignis_status));
        assertEquals("0", text(R.id.ignis_drop_count));
        assertEquals("12.0 V", text(R.id.ignis_battery_voltage));
        assertEquals("25.0 °C", text(R.id.ignis_temperature));
        assertEquals("10.0 m", text(R.id.ignis_drop_spacing));
        assertEquals(0xFFFFFFFF, color(R.id.ignis_start));
        assertEquals(R.drawable.ignition_sphere_icon, image(R.id.ignis_icon));
        assertFalse(shown(R.id.ignis_sub_menu));

        ignisReports(ARMED | CONDITION_RED);
        assertEquals(0xFFFF0000, color(R.id.ignis_status));
        assertEquals(0xFF777777, color(R.id.ignis_start));
        assertEquals(R.drawable.ignition_sphere_icon_red, image(R.id.ignis_icon));

        drone.flightController.push(Payload.frame(Ignis.MESSAGE, 'J', 'a', 'm'));
        frame();
        assertTrue(shown(R.id.ignis_sub_menu));
        assertEquals("Jam", text(R.id.ignis_status));
    }

    @Test
    public void ignisCommandsReachTheDroneAsBytes() throws Exception {
        payloadLinkUp();
        ignisReports(ARMED);
        click(R.id.ignis_button);

        click(R.id.ignis_start);
        // Drop until stopped (10000 = 0x2710), not a dry run, every 7.0 s (the longest: the drone is still).
        assertArrayEquals(Payload.frame(0x12, 0x10, 0x27, 0, 70), sent.get(sent.size() - 1));
        click(R.id.ignis_stop);
        assertLastSent(0x13);
        press(R.id.ignis_sub_menu, "Arm");
        assertLastSent(0x10);
        press(R.id.ignis_sub_menu, "Disarm");
        assertLastSent(0x11);

        // The spacing slider starts at the stored spacing; moving it stores and shows the new one.
        click(R.id.ignis_drop_spacing);
        assertTrue(shown(R.id.ignis_drop_spacing_sub_sub_menu));
        SeekBar bar = (SeekBar) view(R.id.ignis_drop_spacing_sub_sub_menu_slider);
        assertEquals(10, bar.getProgress());
        assertEquals(105, bar.getMax());
        bar.setProgress(25);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 25, true);
        frame();
        assertEquals(25.0, app.preferences.getIgnis2DropSpacingPreference(), 0);
        assertEquals("25.0 m", text(R.id.ignis_drop_spacing));
    }

    @Test
    public void emergencyReleaseIsConfirmedAndTheAutomaticOneCountsDown() throws Exception {
        payloadLinkUp();
        ignisReports(ARMED);
        click(R.id.ignis_button);

        click(R.id.ignis_emergency_release);
        assertTrue(shown(R.id.ignis_emergency_release_sub_sub_menu));
        int before = sent.size();
        click(R.id.ignis_emergency_release_cancel);
        until("the confirmation closes", () -> !shown(R.id.ignis_emergency_release_sub_sub_menu));
        assertEquals(before, sent.size());

        click(R.id.ignis_emergency_release);
        click(R.id.ignis_emergency_release_yes);
        assertLastSent(0x15);
        until("the confirmation closes", () -> !shown(R.id.ignis_emergency_release_sub_sub_menu));

        // Ignis asks to be released: a 10 s countdown opens, Cancel ends it without a release.
        ignisReports(ARMED | RELEASE_REQUESTED);
        assertTrue(shown(R.id.ignis_auto_emergency_release_sub_sub_menu));
        assertTrue(text(R.id.ignis_auto_emergency_release_time).matches("Ignis will automatically Emg Release in [1-9] seconds"));
        before = sent.size();
        click(R.id.ignis_auto_emergency_release_cancel);
        frame();
        assertFalse(shown(R.id.ignis_auto_emergency_release_sub_sub_menu));
        assertEquals(before, sent.size());

        // Asked again, Now releases at once.
        ignisReports(ARMED);
        ignisReports(ARMED | RELEASE_REQUESTED);
        assertTrue(shown(R.id.ignis_auto_emergency_release_sub_sub_menu));
        click(R.id.ignis_auto_emergency_release_now);
        frame();
        assertFalse(shown(R.id.ignis_auto_emergency_release_sub_sub_menu));
        assertLastSent(0x15);
    }

    @Test
    public void theWaterSamplerPanelShowsItsStateAndItsCommandsReachTheDrone() throws Exception {
        payloadLinkUp();
        assertFalse(shown(R.id.water_sampler_button));
        // Pumping in the water, 8.0 V, 21.5 °C, 1000 mbar.
        drone.flightController.push(Payload.frame(WaterSampler.STATUS, 0x03, 80, 0, 215, 0, 0xE8, 0x03, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        frame();
        assertTrue(shown(R.id.water_sampler_button));
        assertEquals("Pumping", text(R.id.water_sampler_status));
        assertEquals("21.5 °C", text(R.id.water_sampler_temperature));
        assertEquals("8.0 V", text(R.id.water_sampler_battery_voltage));
        assertEquals(R.drawable.ws_wet, image(R.id.water_sampler_icon_left));
        assertEquals(R.drawable.ws_half_pumping, image(R.id.water_sampler_icon_right));
        assertFalse(shown(R.id.ignis_button));

        // Out of the water with a sample taken.
        drone.flightController.push(Payload.frame(WaterSampler.STATUS, 0x10, 80, 0, 215, 0, 0xE8, 0x03, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        frame();
        assertEquals(R.drawable.ws_dry, image(R.id.water_sampler_icon_left));
        assertEquals(R.drawable.ws_half, image(R.id.water_sampler_icon_right));

        click(R.id.water_sampler_button);
        assertTrue(shown(R.id.water_sampler_sub_menu));
        click(R.id.water_sampler_start);
        assertLastSent(0x20);
        click(R.id.water_sampler_stop);
        assertLastSent(0x21);
    }
}
