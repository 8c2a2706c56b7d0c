/*
 * Checks the framing Payload uses over the drone's onboard-SDK link: how incoming frames are
 * reassembled, checked and decoded into Ignis, water-sampler and rangefinder state, how queued
 * commands leave as bytes, and how Ignis drops are counted and placed. Each test shares one
 * connected drone harness, its flight controller state, the list of bytes sent, and the app's
 * Payload. Bytes are pushed into the harness, and payload.exchange is the call that reads them and
 * sends the queue.
 */
package com.garleno.sharedlibrary.payload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.payload.ignis.Ignis;
import com.garleno.sharedlibrary.payload.water_sampler.WaterSampler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;

/** The program's payload framing, with the drone played by the stand-in behind the refused registration. */
@RunWith(RobolectricTestRunner.class)
public class PayloadTest {
    private final DroneHarness drone = DroneHarness.connected();
    private final FlightControllerState state = drone.flightController.getState();
    /** What the program passed on to the drone's onboard-SDK port. */
    private final List<byte[]> sent = drone.flightController.sentToOnboardSDKDevice;
    private final Payload payload = StaticApp.getInstance().payload;

    /**
     * Builds an Ignis status frame from a flags byte, temperature in tenths of a degree and
     * voltage in hundredths as two bytes each, low byte first, and the drop count as four bytes,
     * low first. The final 20 reads back as the minimum dropping period in deciseconds.
     */
    private static byte[] ignisStatus(int flags, int tempTenths, int centiVolts, int drops) {
        return Payload.frame(Ignis.STATUS, 2, flags, tempTenths, tempTenths >> 8, centiVolts, centiVolts >> 8,
                drops, drops >> 8, drops >> 16, drops >> 24, 20);
    }

    /** Bytes from the payload reach the drone's onboard-SDK port; the payload reads them and sends its queue. */
    private void receive(byte[]... frames) {
        for (byte[] f : frames) drone.flightController.push(f);
        payload.exchange(drone.api);
    }

    private void place(double lat, double lng) {
        // A NaN latitude clears the aircraft location, so drops that follow have no position.
        state.aircraftLocation = Double.isNaN(lat) ? null : new LocationCoordinate3D(lat, lng, 0);
        drone.tick();
    }

    @Test
    public void framesAreDecodedOnceAndCorruptOnesDropped() {
        // A message split over two reads is decoded once, when its last byte arrives.
        byte[] message = Payload.frame(Ignis.MESSAGE, 'J', 'a', 'm');
        receive(Arrays.copyOfRange(message, 0, 4));
        assertEquals(0, payload.ignis.getNumNotifications());
        receive(Arrays.copyOfRange(message, 4, message.length));
        // The extra exchange with no new bytes shows that the completed message is not decoded a
        // second time.
        receive();
        assertEquals(1, payload.ignis.getNumNotifications());
        assertEquals(1, payload.packetsReceived);

        // Noise, a frame with a bad checksum and a too-long length are skipped; the good frames after them count.
        byte[] corrupt = ignisStatus(0x01, 250, 1200, 5);
        corrupt[corrupt.length - 1]++;
        byte[] waterSampler = Payload.frame(WaterSampler.STATUS, 0x13, 81, 0, 0xEB, 0, 0xF2, 0x03, 7, 0, 0, 0, 8, 0, 0, 0, 9, 0, 0, 0);
        receive(new byte[]{0x11, (byte) Payload.START, 0x01, (byte) 200}, corrupt, waterSampler,
                Payload.frame(Payload.RANGEFINDERS, 123, 0, 0xFF, 0xFF, 0xFF, 0xFF));
        assertFalse(payload.ignis.isConnected());
        // The water-sampler status sets payload type 3, and the rangefinder frame's 0xFF bytes
        // leave the forward range NaN.
        assertEquals(3, payload.payloadType);
        assertEquals(81, payload.waterSampler.batteryVoltageTenthsV);
        // Low byte first: 0xEB, 0 is 235, and 0xF2, 0x03 is 0x03F2 = 1010.
        assertEquals(235, payload.waterSampler.pressureTempTenthsC);
        assertEquals(1010, payload.waterSampler.pressureMillibar);
        assertEquals(9, payload.waterSampler.rawPressure);
        assertTrue(payload.waterSampler.isInTheWater() && !payload.waterSampler.isFull());
        assertEquals("Pumping", payload.waterSampler.getStatus());
        assertEquals(123, payload.downwardRangefinder, 0);
        assertTrue(Double.isNaN(payload.forwardRangefinder));
        assertTrue(System.currentTimeMillis() - payload.lastTimeRecivedRangefinder < 1000);
        // Only the water-sampler and rangefinder frames are added to the earlier message's count
        // of 1, giving 3.
        assertEquals(3, payload.packetsReceived);
        assertTrue(payload.packetsRejected >= 2);

        // An Ignis status: its model becomes the payload type; the message is its status.
        receive(ignisStatus(0x01 | 0x04, -55, 1180, 5));
        assertEquals(2, payload.payloadType);
        assertTrue(payload.ignis.isConnected() && payload.ignis.canStartDropping() && payload.ignis.isConditionYellow());
        // -55 tenths is -5.5 degrees, and 1180 hundredths is 11.8 V.
        assertEquals(-5.5, payload.ignis.getTemperatureCelsius(), 1e-9);
        assertEquals(11.8, payload.ignis.getBatteryVoltage(), 1e-9);
        assertEquals(20, payload.ignis.minDroppingPeriodValueDeciSeconds());
        assertEquals("Jam", payload.ignis.getStatus());
        receive(Payload.frame(Ignis.MESSAGE));
        // An empty message frame adds no notification, and the status falls back to "Armed".
        assertEquals("Armed", payload.ignis.getStatus());
        assertEquals(1, payload.ignis.getNumNotifications());
    }

    @Test
    public void commandsReachTheDroneAsBytes() {
        Ignis ignis = payload.ignisThroughDrone;
        // No frame of its own goes out for this period; the 40 appears inside the drop-group
        // frame, so eight calls give seven frames.
        ignis.setDroppingPeriod(40);
        ignis.arm();
        ignis.dropGroup(10000, false);
        ignis.stopDropping();
        ignis.disarm();
        ignis.emergencyRelease();
        payload.waterSampler.commandPacket.collectSample();
        payload.waterSampler.commandPacket.stopPump();
        payload.exchange(drone.api);
        // Each frame is 0xA5, a type, a payload length, the payload, and a checksum that is the
        // sum of type, length and payload modulo 256: 0x12 + 4 + 0x10 + 0x27 + 0 + 40 = 0x75. In
        // the drop-group payload, 10000 is 0x10, 0x27 (low byte first), followed by 0 for false
        // and the period 40.
        byte[][] expected = {
                {(byte) 0xA5, 0x10, 0, 0x10},
                {(byte) 0xA5, 0x12, 4, 0x10, 0x27, 0, 40, 0x75},
                {(byte) 0xA5, 0x13, 0, 0x13},
                {(byte) 0xA5, 0x11, 0, 0x11},
                {(byte) 0xA5, 0x15, 0, 0x15},
                {(byte) 0xA5, 0x20, 0, 0x20},
                {(byte) 0xA5, 0x21, 0, 0x21}};
        assertArrayEquals(expected, sent.toArray(new byte[0][]));
        sent.clear();
        payload.exchange(drone.api);
        // Sending empties the queue, so a second exchange sends nothing.
        assertEquals(0, sent.size());

        // While dropping, a new period is sent once; drop spacing gives the period at the ground speed.
        receive(ignisStatus(0x03, 0, 1200, 0));
        ignis.setDroppingPeriod(Ignis.periodForSpacing(15, 5, ignis.minDroppingPeriodValueDeciSeconds(), 70));
        ignis.setDroppingPeriod(30);
        payload.exchange(drone.api);
        // The two period changes give a single frame, type 0x14, carrying 30, with checksum 0x14 +
        // 1 + 30 = 0x33.
        assertEquals(1, sent.size());
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x14, 1, 30, 0x33}, sent.get(0));
        // The result stays between the third and fourth arguments: a second argument of 0 gives
        // the upper bound 70, and 50 gives the lower bound 20.
        assertEquals(70, Ignis.periodForSpacing(15, 0, 20, 70));
        assertEquals(20, Ignis.periodForSpacing(15, 50, 20, 70));

        // Ignis asking to be released starts the countdown; once due the release goes out, and only once.
        sent.clear();
        receive(ignisStatus(0x03 | 0x20 | 0x08, 900, 1200, 0));
        long wait = ignis.autoEmergencyReleaseAfter - System.currentTimeMillis();
        // These flags set the countdown about 10 seconds ahead, and nothing is sent yet.
        assertTrue(wait > 9000 && wait <= 10000);
        assertEquals(0, sent.size());
        // 1 is a time long past, so the next status finds the release due. The field is then -1,
        // so the release is not sent again.
        ignis.autoEmergencyReleaseAfter = 1;
        receive(ignisStatus(0x03 | 0x20 | 0x08, 900, 1200, 0));
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x15, 0, 0x15}, sent.get(0));
        assertEquals(1, sent.size());
        assertEquals(-1, ignis.autoEmergencyReleaseAfter);
    }

    @Test
    public void dropsAreCountedPerFlightAndPlacedWhereTheDroneIs() {
        Ignis ignis = payload.ignis;
        place(45, -75);
        // The first status only records 100 as the starting drop count; nothing is counted or
        // placed.
        receive(ignisStatus(0x03, 0, 1200, 100));
        assertEquals(0, ignis.getDropCountThisFlight());
        assertEquals(0, ignis.drops.size());
        receive(ignisStatus(0x03, 0, 1200, 102));
        // Going from 100 to 102 places two drops at the drone's position.
        assertEquals(2, ignis.drops.size());
        assertEquals(45, ignis.drops.get(1).latitude, 0);
        assertEquals(-75, ignis.drops.get(1).longitude, 0);
        assertFalse(payload.getLatLngBounds().isEmpty());

        // Take-off starts a new flight's count; drops with no drone position are counted, not placed.
        state.flying = true;
        place(Double.NaN, Double.NaN);
        receive(ignisStatus(0x03, 0, 1200, 105));
        assertEquals(105, ignis.getDropCount());
        // Take-off restarts the flight count from the last value seen, 102, so 105 gives 3. With
        // no position, the list of placed drops stays at 2.
        assertEquals(3, ignis.getDropCountThisFlight());
        assertEquals(2, ignis.drops.size());
        ignis.clearDrops();
        // clearDrops empties the drops, and the payload's bounds become empty with them.
        assertTrue(payload.getLatLngBounds().isEmpty());
    }
}
