package com.garleno.sharedlibrary.payload.ignis;

import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.payload.Payload;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The Ignis aerial-ignition dropper: its state as its status frames report it, the drop
 * locations, and its commands (queued as frames that Payload sends).
 * Frames from Ignis:
 * - STATUS: model (1 or 2), flags (below), temperature s16 tenths of °C (0x8000 unknown), battery
 *   u16 hundredths of V, drops since power-on s32, fastest dropping period u8 tenths of s.
 * - MESSAGE: UTF-8 text for the pilot, shown as the status until the next message; an empty
 *   text clears it. Each non-empty one is a notification.
 * Frames to Ignis: ARM, DISARM, DROP_GROUP (count u16, flags with 0x01 dry run, period u8 tenths
 * of s), STOP_DROPPING, SET_PERIOD (period u8 tenths of s), EMERGENCY_RELEASE (drops the hopper).
 */
public class Ignis {
    public static final int STATUS = 0x01;
    public static final int STATUS_LENGTH = 11;
    public static final int MESSAGE = 0x02;
    static final int ARM = 0x10, DISARM = 0x11, DROP_GROUP = 0x12, STOP_DROPPING = 0x13, SET_PERIOD = 0x14, EMERGENCY_RELEASE = 0x15;

    // Status flags
    static final int ARMED = 0x01, DROPPING = 0x02, CONDITION_YELLOW = 0x04, CONDITION_RED = 0x08, HIGH_TEMPERATURE = 0x10;
    /** Ignis asks to be released (fire in the hopper): the automatic emergency release counts down. */
    static final int RELEASE_REQUESTED = 0x20;

    private static final int UNKNOWN_TEMPERATURE = -0x8000;
    private static final long CONNECTION_TIMEOUT_MS = 3000;
    private static final long AUTO_EMERGENCY_RELEASE_DELAY_MS = 10000;

    /** Time (ms) at which an emergency release is sent by itself; -1 none. */
    public long autoEmergencyReleaseAfter = -1;
    public long timeDroppingStarted = 0;
    /** Where the drone was when Ignis reported each drop. */
    public final ArrayList<LatLng> drops = new ArrayList<>();

    private final ArrayList<byte[]> outgoing;
    private int model = 1, flags = 0, temperatureTenthsC = UNKNOWN_TEMPERATURE, batteryCentiVolts = 0;
    private int dropCount = 0, dropCountAtFlightStart = 0, minPeriodDs = 24;
    private long lastStatusTime = 0;
    private boolean wasFlying = false;
    private String message = "";
    private int numNotifications = 0;
    private int droppingPeriodDs = 24, periodSentDs = 0;

    public Ignis(ArrayList<byte[]> outgoing) {
        this.outgoing = outgoing;
    }

    // Commands

    public void arm() {
        outgoing.add(Payload.frame(ARM));
    }

    public void disarm() {
        outgoing.add(Payload.frame(DISARM));
    }

    /** Drops count spheres (10000: until stopped), one every dropping period. */
    public void dropGroup(int count, boolean dryRun) {
        outgoing.add(Payload.frame(DROP_GROUP, count, count >> 8, dryRun ? 1 : 0, droppingPeriodDs));
        periodSentDs = droppingPeriodDs;
    }

    public void stopDropping() {
        outgoing.add(Payload.frame(STOP_DROPPING));
    }

    public void emergencyRelease() {
        autoEmergencyReleaseAfter = -1;
        outgoing.add(Payload.frame(EMERGENCY_RELEASE));
    }

    public void clearDrops() {
        drops.clear();
    }

    /** The period to drop at (tenths of s); sent at once while dropping if Ignis has another. */
    public void setDroppingPeriod(int deciSeconds) {
        droppingPeriodDs = Math.max(1, Math.min(255, deciSeconds));
        if (isDropping() && droppingPeriodDs != periodSentDs) {
            outgoing.add(Payload.frame(SET_PERIOD, droppingPeriodDs));
            periodSentDs = droppingPeriodDs;
        }
    }

    /** The period (tenths of s) that spaces drops spacing metres apart at that ground speed, within [min, max]. */
    public static int periodForSpacing(double spacingMeters, double groundSpeed, int minDs, int maxDs) {
        double ds = groundSpeed > 0 ? spacingMeters / groundSpeed * 10 : maxDs;
        return (int) Math.round(Math.max(minDs, Math.min(maxDs, ds)));
    }

    /** Sends the emergency release once its countdown is over. */
    public void checkAutoEmergencyRelease() {
        if (autoEmergencyReleaseAfter >= 0 && System.currentTimeMillis() >= autoEmergencyReleaseAfter) {
            emergencyRelease();
        }
    }

    // Frames from Ignis

    /** A STATUS frame's data, with where the drone is and whether it flies. */
    public void decodeStatus(byte[] data, double droneLat, double droneLng, boolean flying) {
        long now = System.currentTimeMillis();
        boolean wasDropping = isDropping();
        int newFlags = data[1] & 0xFF;
        int count = Payload.s32(data, 6);
        if (lastStatusTime == 0) {
            dropCountAtFlightStart = count;
        } else {
            if (flying && !wasFlying) dropCountAtFlightStart = dropCount;
            if (!Double.isNaN(droneLat) && !Double.isNaN(droneLng)) {
                for (int i = dropCount; i < count; i++) drops.add(new LatLng(droneLat, droneLng));
            }
        }
        dropCountAtFlightStart = Math.min(dropCountAtFlightStart, count);
        if ((newFlags & RELEASE_REQUESTED) != 0 && (flags & RELEASE_REQUESTED) == 0 && autoEmergencyReleaseAfter < 0) {
            autoEmergencyReleaseAfter = now + AUTO_EMERGENCY_RELEASE_DELAY_MS;
        }
        model = data[0] == 2 ? 2 : 1;
        flags = newFlags;
        temperatureTenthsC = Payload.s16(data, 2);
        batteryCentiVolts = Payload.u16(data, 4);
        dropCount = count;
        minPeriodDs = data[10] & 0xFF;
        wasFlying = flying;
        lastStatusTime = now;
        if (isDropping() && !wasDropping) timeDroppingStarted = now;
    }

    public void decodeMessage(byte[] data) {
        message = new String(data, StandardCharsets.UTF_8);
        if (!message.isEmpty()) numNotifications++;
    }

    // State

    public int getModel() {
        return model;
    }

    public boolean isConnected() {
        return lastStatusTime != 0 && System.currentTimeMillis() - lastStatusTime < CONNECTION_TIMEOUT_MS;
    }

    private boolean has(int flag) {
        return isConnected() && (flags & flag) != 0;
    }

    public boolean isDropping() {
        return has(DROPPING);
    }

    public boolean canStartDropping() {
        return has(ARMED) && !has(DROPPING) && !has(CONDITION_RED);
    }

    public boolean isConditionRed() {
        return has(CONDITION_RED);
    }

    /** Also while no status arrives: the dropper's state is then unknown. */
    public boolean isConditionYellow() {
        return !isConnected() || has(CONDITION_YELLOW);
    }

    public boolean isHighTemperature() {
        return has(HIGH_TEMPERATURE);
    }

    public boolean knowsTemperature() {
        return isConnected() && temperatureTenthsC != UNKNOWN_TEMPERATURE;
    }

    public double getTemperatureCelsius() {
        return knowsTemperature() ? temperatureTenthsC / 10.0 : Double.NaN;
    }

    /** The last one reported. */
    public double getBatteryVoltage() {
        return batteryCentiVolts / 100.0;
    }

    /** The range of Ignis's 3-cell lithium-polymer battery. */
    public double getMinBatteryVoltage() {
        return 9.9;
    }

    public double getMaxBatteryVoltage() {
        return 12.6;
    }

    public int getDropCount() {
        return dropCount;
    }

    /** Drops since the drone last took off (or since Ignis was first heard from). */
    public int getDropCountThisFlight() {
        return dropCount - dropCountAtFlightStart;
    }

    public int getNumNotifications() {
        return numNotifications;
    }

    public String getStatus() {
        if (!isConnected()) return "Disconnected";
        if (!message.isEmpty()) return message;
        if (has(DROPPING)) return "Dropping";
        return has(ARMED) ? "Armed" : "Disarmed";
    }

    /** Tenths of a second between drops at Ignis's fastest rate. */
    public int minDroppingPeriodValueDeciSeconds() {
        return minPeriodDs;
    }
}
