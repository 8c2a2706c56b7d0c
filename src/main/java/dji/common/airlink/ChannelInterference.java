/*
 * Holds a channel number and its measured power as a mutable pair with value equality, so
 * instances can be compared or used as hash keys; both fields stay zero until their setters run.
 */
package dji.common.airlink;

public class ChannelInterference {
    private int channel;
    private int power;

    public boolean equals(Object other) {
        boolean z = false;
        if (other != null) {
            if (other instanceof ChannelInterference) {
                ChannelInterference that = (ChannelInterference) other;
                if (this == that) {
                    return true;
                }
                if (this.channel == that.channel && this.power == that.power) {
                    z = true;
                }
                return z;
            }
        }
        return false;
    }

    public int getChannel() {
        return this.channel;
    }

    public int getPower() {
        return this.power;
    }

    public int hashCode() {
        // Channel 6 with power 10 gives 6*31+10 = 196; changing either field after the object is
        // placed in a hash collection changes this value.
        return (this.channel * 31) + this.power;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
