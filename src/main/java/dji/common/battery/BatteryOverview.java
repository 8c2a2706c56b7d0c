/*
 * Immutable summary of one battery slot: its index, whether a battery is connected, and the charge
 * remaining in percent, compared by exact class and all three fields.
 */
package dji.common.battery;

public class BatteryOverview {
    private final int chargeRemainingInPercent;
    private final boolean connected;
    private final int index;

    public BatteryOverview(int index, boolean connected, int chargeRemainingInPercent) {
        this.index = index;
        this.connected = connected;
        this.chargeRemainingInPercent = chargeRemainingInPercent;
    }

    public int getIndex() {
        return this.index;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public int getChargeRemainingInPercent() {
        return this.chargeRemainingInPercent;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BatteryOverview that = (BatteryOverview) o;
        // Fields are checked in index, connection, charge order, returning false at the first
        // difference.
        if (getIndex() != that.getIndex()) {
            return false;
        }
        if (isConnected() != that.isConnected()) {
            return false;
        }
        if (getChargeRemainingInPercent() != that.getChargeRemainingInPercent()) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The index is offset by 31 before multiplying, and the flag adds 1 when disconnected, 0
        // when connected; index 0 at 80 percent, connected, gives (31*31+80)*31 = 32271.
        return ((((getIndex() + 31) * 31) + getChargeRemainingInPercent()) * 31) + (!isConnected() ? 1 : 0);
    }
}
