/*
 * Immutable snapshot of a base station battery's voltage, current, temperature and charge
 * percentage, created through the nested Builder since the constructor is private. Callback lets a
 * listener receive each new snapshot. Units are not fixed by this code.
 */
package dji.common.basestation;

import dji.midware.e;

public class BaseStationBatteryState {
    private final int capacityPercent;
    private final int current;
    private final int temperature;
    private final int voltage;

    public interface Callback {
        void onUpdateBaseStationBatteryState(BaseStationBatteryState baseStationBatteryState);
    }

    /**
     * Each setter returns the builder for chaining; fields never set stay zero, and build can run
     * repeatedly, each call copying the builder's current values into a new snapshot.
     */
    public static final class Builder {
        private int capacityPercent;
        private int current;
        private int temperature;
        private int voltage;

        public BaseStationBatteryState build() {
            return new BaseStationBatteryState(this);
        }

        public Builder voltage(int voltage) {
            this.voltage = voltage;
            return this;
        }

        public Builder current(int current) {
            this.current = current;
            return this;
        }

        public Builder temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }

        public Builder capacityPercent(int capacityPercent) {
            this.capacityPercent = capacityPercent;
            return this;
        }
    }

    private BaseStationBatteryState(Builder builder) {
        this.voltage = builder.voltage;
        this.current = builder.current;
        this.temperature = builder.temperature;
        this.capacityPercent = builder.capacityPercent;
    }

    public int getVoltage() {
        return this.voltage;
    }

    public int getCurrent() {
        return this.current;
    }

    public int getTemperature() {
        return this.temperature;
    }

    public int getCapacityPercent() {
        return this.capacityPercent;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same runtime class, not just an instance of this type.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseStationBatteryState that = (BaseStationBatteryState) o;
        if (!(this.voltage == that.voltage && this.current == that.current && this.temperature == that.temperature && this.capacityPercent == that.capacityPercent)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Current is mixed in twice; voltage 1, current 2, temperature 3, capacity 4 give
        // ((1*31+2)*31+3)*31+4 = 31810, then 31810*31+2 = 986112.
        return (((((((getVoltage() * 31) + getCurrent()) * 31) + getTemperature()) * 31) + getCapacityPercent()) * 31) + getCurrent();
    }

    public String toString() {
        // Concatenates the four values in voltage, current, temperature, capacity order, each
        // preceded by the result of an e.b call.
        return e.b("") + this.voltage + e.b("") + this.current + e.b("") + this.temperature + e.b("") + this.capacityPercent;
    }
}
