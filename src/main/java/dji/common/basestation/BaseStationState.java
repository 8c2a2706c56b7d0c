/*
 * Mutable pair of a location type and a flag for whether the base station may be used, with value
 * equality; Callback hands each updated state to a listener. A fresh instance has a null type and
 * a false flag.
 */
package dji.common.basestation;

import dji.midware.e;

public class BaseStationState {
    private BaseStationLocationType baseStationLocationType;
    private boolean isAllowedToUse;

    public interface Callback {
        void onUpdateBaseStationState(BaseStationState baseStationState);
    }

    public boolean equals(Object o) {
        boolean z = false;
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof BaseStationState)) {
            return false;
        }
        BaseStationState that = (BaseStationState) o;
        // A null location type matches only another null; otherwise comparison is delegated to the
        // other object's type equals method.
        if (that.isAllowedToUse == this.isAllowedToUse && (that.baseStationLocationType == null
                ? this.baseStationLocationType == null
                : that.baseStationLocationType.equals(this.baseStationLocationType))) {
            z = true;
        }
        return z;
    }

    public BaseStationLocationType getBaseStationLocationType() {
        return this.baseStationLocationType;
    }

    public int hashCode() {
        int i = 0;
        BaseStationLocationType baseStationLocationType = this.baseStationLocationType;
        // A null type contributes 0, so a fresh instance hashes to 0 when not allowed and 1 when
        // allowed.
        if (baseStationLocationType != null) {
            i = baseStationLocationType.hashCode();
        }
        return (i * 31) + (this.isAllowedToUse ? 1 : 0);
    }

    public boolean isAllowedToUse() {
        return this.isAllowedToUse;
    }

    public void setAllowedToUse(boolean allowedToUse) {
        this.isAllowedToUse = allowedToUse;
    }

    public void setBaseStationLocationType(BaseStationLocationType baseStationLocationType) {
        this.baseStationLocationType = baseStationLocationType;
    }

    public String toString() {
        // Prints the flag, then the type, each after an e.b call; a null type appears as the text
        // null through string concatenation.
        return e.b("") + this.isAllowedToUse + e.b("") + this.baseStationLocationType;
    }
}
