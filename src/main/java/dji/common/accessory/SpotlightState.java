/*
 * Immutable pair of spotlight brightness and temperature, made only through Builder, with Callback
 * delivering new states to a listener. equals and hashCode make it a value type, comparing both
 * fields.
 */
package dji.common.accessory;

public class SpotlightState {
    private final int brightness;
    private final float temperature;

    public interface Callback {
        void onUpdate(SpotlightState spotlightState);
    }

    public static final class Builder {
        private int brightness;
        private float temperature;

        /**
         * Despite its name, this sets brightness; fields never set stay 0 and 0.0f.
         */
        public Builder powerPercentage(int brightness) {
            this.brightness = brightness;
            return this;
        }

        public Builder temperature(float temperature) {
            this.temperature = temperature;
            return this;
        }

        public SpotlightState build() {
            return new SpotlightState(this);
        }
    }

    private SpotlightState(Builder builder) {
        this.brightness = builder.brightness;
        this.temperature = builder.temperature;
    }

    public int getBrightness() {
        return this.brightness;
    }

    public float getTemperature() {
        return this.temperature;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SpotlightState spotlightState = (SpotlightState) o;
        if (getBrightness() != spotlightState.getBrightness()) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==.
        if (Float.compare(spotlightState.getTemperature(), getTemperature()) != 0) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // -0.0f passes the != 0.0f test as false and hashes as 0; brightness 2 with temperature
        // 0.0f gives 62.
        return (getBrightness() * 31) + (getTemperature() != 0.0f ? Float.floatToIntBits(getTemperature()) : 0);
    }
}
