/*
 * Checks that the battery info screen, opened from the drone setup screen, shows a single row for
 * the drone's battery. The row's description is the charge, and its contents follow each new state
 * the battery pushes.
 */
package com.garleno.djisharedlibrary.dji;

import static com.garleno.djisharedlibrary.Screens.*;
import static org.junit.Assert.assertEquals;

import com.garleno.djisharedlibrary.DjiStaticApp;
import com.garleno.djisharedlibrary.DroneSetupActivity;
import com.garleno.djisharedlibrary.DroneSetupActivityTest;
import com.garleno.sharedlibrary.expandable_row_list.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import dji.common.battery.BatteryState;

@RunWith(RobolectricTestRunner.class)
public class BatteriesActivityTest {
    @Test
    public void batteryDetailsAreShownAsTheBatteryReportsThem() {
        DroneHarness drone = DroneHarness.connected();
        DroneSetupActivity setup = DroneSetupActivityTest.open();
        tap(row(setup, "Battery Info"));
        BatteriesActivity screen = next(setup, BatteriesActivity.class);
        Row battery = row(screen, "Battery 1");
        assertEquals("80%", description(battery));

        BatteryState state = new BatteryState();
        state.chargeRemainingInPercent = 64;
        // Voltage and current are given in thousandths. 15200 shows as "15.2 V", and -2500 shows
        // as "2.5 A", without its sign.
        state.voltage = 15200;
        state.current = -2500;
        state.temperature = 31.5f;
        state.fullChargeCapacity = 5870;
        state.numberOfDischarges = 12;
        state.lifetimeRemaining = 93;
        drone.battery.push(state);
        assertEquals("64%", description(battery));
        // The temperature is formatted with the app's own unit formatter, so the expected text
        // holds whatever unit it is set to.
        assertEquals(Arrays.asList("15.2 V", "2.5 A", DjiStaticApp.getInstance().unitFormatter.formatTemperature(31.5),
                "5870 mAh when fully charged", "Discharged 12 times", "93% of lifespan remaining"), contents(battery));
        // One battery gives exactly one row.
        assertEquals(1, list(screen).rows.size());
    }
}
