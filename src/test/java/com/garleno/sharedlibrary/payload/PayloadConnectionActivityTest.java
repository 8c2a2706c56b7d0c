/*
 * Checks that the payload connection screen, opened from the main screen with a connected drone,
 * first shows no payload type. It then shows a water sampler's status sent through the drone, with
 * the drone link state and packet counts.
 */
package com.garleno.sharedlibrary.payload;

import static com.garleno.djisharedlibrary.Screens.*;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.ignisflight.MainActivity;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.payload.water_sampler.WaterSampler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayloadConnectionActivityTest {
    @Test
    public void screenShowsWhatThePayloadSendsThroughTheDrone() throws InterruptedException {
        DroneHarness drone = DroneHarness.connected();
        MainActivity main = main();
        press(main, "Ignis Bluetooth");
        PayloadConnectionActivity screen = next(main, PayloadConnectionActivity.class);
        // The status text is the first child of the first child of the activity's content view.
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().contains(StaticApp.getStr(R.string.payload_type, StaticApp.getStr(R.string.payload_type_none))));

        // A water sampler's status, passed on by the drone; the monitor hands it to the payload once
        // its internet test (on its own thread) has let the DJI work start.
        drone.flightController.push(Payload.frame(WaterSampler.STATUS, 0x13, 81, 0, 0xEB, 0, 0xF2, 0x03, 7, 0, 0, 0, 8, 0, 0, 0, 9, 0, 0, 0));
        String expected = StaticApp.getStr(R.string.payload_water_sampler, "Pumping", 8.1,
                StaticApp.getInstance().unitFormatter.formatTemperature(23.5), 1010);
        // Polls up to 200 times, each time sleeping 25 ms and idling the drone, because the frame
        // is handed on from another thread.
        for (int i = 0; i < 200 && !text.getText().toString().contains(expected); i++) {
            Thread.sleep(25);
            DroneHarness.idle(50);
        }
        String shown = text.getText().toString();
        assertTrue(shown, shown.contains(expected));
        assertTrue(shown.contains(StaticApp.getStr(R.string.payload_drone_link, StaticApp.getStr(R.string.payload_connected))));
        // One packet was received and none was rejected.
        assertTrue(shown.contains(StaticApp.getStr(R.string.payload_packets, 1, 0)));
    }
}
