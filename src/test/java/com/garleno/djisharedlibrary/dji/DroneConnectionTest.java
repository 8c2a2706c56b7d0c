/*
 * Checks through DroneHarness that the wrapper stays unregistered and shows the key-not-verifiable
 * error in its manage() text while its connect step still succeeds, and that after the product is
 * removed the next tick reports it as not connected.
 */
package com.garleno.djisharedlibrary.dji;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dji.common.error.DJISDKError;

@RunWith(RobolectricTestRunner.class)
public class DroneConnectionTest {
    @Test
    public void registrationIsRefusedAndTheConnectStepRunsBehindIt() {
        DroneHarness drone = DroneHarness.connected();
        assertFalse(drone.api.isRegistered());
        assertTrue(drone.api.manage().contains(DJISDKError.APP_KEY_NOT_VERIFIABLE.getDescription()));
        assertTrue(drone.api.isConnected());

        // A lost product fails the connect step.
        DroneHarness.disconnect();
        drone.tick();
        assertFalse(drone.api.isConnected());
    }
}
