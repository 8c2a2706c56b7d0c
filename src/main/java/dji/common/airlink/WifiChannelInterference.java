/*
 * Describes interference on one Wi-Fi channel in a frequency band, with band, power and channel
 * fixed by the constructor and no setters, and value equality across all three.
 */
package dji.common.airlink;

public class WifiChannelInterference {
    private WiFiFrequencyBand band;
    private int channel;
    private int power;

    /**
     * Arguments come in band, power, channel order, unlike the field and getter order, so swapping
     * the two ints still compiles.
     */
    public WifiChannelInterference(WiFiFrequencyBand band, int power, int channel) {
        this.band = band;
        this.power = power;
        this.channel = channel;
    }

    public boolean equals(Object other) {
        boolean z = false;
        if (other != null) {
            if (other instanceof WifiChannelInterference) {
                WifiChannelInterference that = (WifiChannelInterference) other;
                if (this == that) {
                    return true;
                }
                // Band is compared with ==, so two null bands count as equal.
                if (this.band == that.band && this.power == that.power && this.channel == that.channel) {
                    z = true;
                }
                return z;
            }
        }
        return false;
    }

    public WiFiFrequencyBand getBand() {
        return this.band;
    }

    public int getChannel() {
        return this.channel;
    }

    public int getPower() {
        return this.power;
    }

    public int hashCode() {
        // A null band contributes 0, so hashing does not throw on the null case that equals
        // accepts.
        int i = 0;
        WiFiFrequencyBand wiFiFrequencyBand = this.band;
        if (wiFiFrequencyBand != null) {
            i = wiFiFrequencyBand.hashCode();
        }
        return (((i * 31) + this.power) * 31) + this.channel;
    }
}
