/*
 * Records one RSSI reading over the frequency span from frequencyFrom to frequencyTo, with public
 * mutable fields and value equality across all three.
 */
package dji.common.airlink;

public class FrequencyInterference {
    public float frequencyFrom;
    public float frequencyTo;
    public byte rssi;

    public FrequencyInterference(float frequencyFrom, float frequencyTo, byte rssi) {
        this.frequencyFrom = frequencyFrom;
        this.frequencyTo = frequencyTo;
        this.rssi = rssi;
    }

    public boolean equals(Object other) {
        boolean z = false;
        if (other != null) {
            if (other instanceof FrequencyInterference) {
                FrequencyInterference that = (FrequencyInterference) other;
                if (this == that) {
                    return true;
                }
                if (this.frequencyFrom == that.frequencyFrom && this.frequencyTo == that.frequencyTo && this.rssi == that.rssi) {
                    z = true;
                }
                return z;
            }
        }
        return false;
    }

    public int hashCode() {
        // Combines the raw bit patterns of both frequencies and the signed rssi byte with
        // multiplier 31; an rssi of -60 is added as -60, not as 196.
        return (((Float.floatToIntBits(this.frequencyFrom) * 31) + Float.floatToIntBits(this.frequencyTo)) * 31) + this.rssi;
    }
}
