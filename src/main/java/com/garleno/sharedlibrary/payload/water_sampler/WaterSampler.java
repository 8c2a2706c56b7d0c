package com.garleno.sharedlibrary.payload.water_sampler;

import com.garleno.sharedlibrary.payload.Payload;

import java.util.ArrayList;

/**
 * The water sampler: its state as its STATUS frames report it, and its commands.
 * STATUS data: statusBits u8 (below), battery u16 tenths of V, pressure sensor's temperature s16
 * tenths of °C, pressure u16 mbar, raw conductivity, temperature and pressure readings s32 each.
 * Frames to it: COLLECT_SAMPLE (runs the pump until the bottle is full), STOP_PUMP.
 */
public class WaterSampler {
    public static final int STATUS = 0x03;
    public static final int STATUS_LENGTH = 19;
    static final int COLLECT_SAMPLE = 0x20, STOP_PUMP = 0x21;
    static final int PUMPING = 0x01, IN_WATER = 0x02, FULL = 0x04, SAMPLED = 0x10;
    private static final long CONNECTION_TIMEOUT_MS = 3000;

    /** The sampler's commands. */
    public static class CommandPacket {
        private final ArrayList<byte[]> outgoing;

        CommandPacket(ArrayList<byte[]> outgoing) {
            this.outgoing = outgoing;
        }

        public void collectSample() {
            outgoing.add(Payload.frame(COLLECT_SAMPLE));
        }

        public void stopPump() {
            outgoing.add(Payload.frame(STOP_PUMP));
        }
    }

    public final CommandPacket commandPacket;
    public int statusBits = 0;
    public int batteryVoltageTenthsV = 0;
    public int pressureTempTenthsC = 0;
    public int pressureMillibar = 0;
    public int rawWaterConductivity = 0;
    public int rawTemperature = 0;
    public int rawPressure = 0;
    private long lastStatusTime = 0;

    public WaterSampler(ArrayList<byte[]> outgoing) {
        commandPacket = new CommandPacket(outgoing);
    }

    public void decode(byte[] data) {
        statusBits = data[0] & 0xFF;
        batteryVoltageTenthsV = Payload.u16(data, 1);
        pressureTempTenthsC = Payload.s16(data, 3);
        pressureMillibar = Payload.u16(data, 5);
        rawWaterConductivity = Payload.s32(data, 7);
        rawTemperature = Payload.s32(data, 11);
        rawPressure = Payload.s32(data, 15);
        lastStatusTime = System.currentTimeMillis();
    }

    public boolean isFull() {
        return (statusBits & FULL) != 0;
    }

    public boolean isInTheWater() {
        return (statusBits & IN_WATER) != 0;
    }

    public String getStatus() {
        if (lastStatusTime == 0 || System.currentTimeMillis() - lastStatusTime >= CONNECTION_TIMEOUT_MS) return "Disconnected";
        if ((statusBits & PUMPING) != 0) return "Pumping";
        if (isFull()) return "Full";
        if ((statusBits & SAMPLED) != 0) return "Sample taken";
        return isInTheWater() ? "In the water" : "Ready";
    }

    /** The range of its 2-cell lithium battery. */
    public double getMinBatteryVoltage() {
        return 6.6;
    }

    public double getMaxBatteryVoltage() {
        return 8.4;
    }
}
