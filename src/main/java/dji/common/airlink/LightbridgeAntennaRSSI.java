/*
 * Immutable pair of RSSI readings, one per antenna, fixed at construction and compared by value on
 * both fields.
 */
package dji.common.airlink;

public class LightbridgeAntennaRSSI {
    private final int antenna1;
    private final int antenna2;

    public LightbridgeAntennaRSSI(int antenna1, int antenna2) {
        this.antenna1 = antenna1;
        this.antenna2 = antenna2;
    }

    public boolean equals(Object other) {
        boolean z = false;
        if (other != null) {
            if (other instanceof LightbridgeAntennaRSSI) {
                LightbridgeAntennaRSSI that = (LightbridgeAntennaRSSI) other;
                if (this == that) {
                    return true;
                }
                // Order matters: readings (50, 40) and (40, 50) are not equal.
                if (this.antenna1 == that.antenna1 && this.antenna2 == that.antenna2) {
                    z = true;
                }
                return z;
            }
        }
        return false;
    }

    public int getAntenna1() {
        return this.antenna1;
    }

    public int getAntenna2() {
        return this.antenna2;
    }

    public int hashCode() {
        // Readings 50 and 40 give 50*31+40 = 1590; equal pairs always hash alike because equals
        // checks these same two fields.
        return (this.antenna1 * 31) + this.antenna2;
    }
}
