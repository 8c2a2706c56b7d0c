/*
 * Holds one LED channel's on/off step list and a repeat count that defaults to 255. Equality and
 * hashing cover both fields, so two patterns with the same steps and count are equal and hash
 * alike.
 */
package dji.common.handheld;

import java.util.ArrayList;

public class LEDColorPattern {
    public ArrayList<Boolean> pattern;
    public int repeatTimes = 255;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        boolean result = false;
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LEDColorPattern that = (LEDColorPattern) obj;
        if (this.repeatTimes != that.repeatTimes) {
            return false;
        }
        ArrayList<Boolean> thisPattern = this.pattern;
        if (thisPattern != null) {
            result = thisPattern.equals(that.pattern);
        } else if (that.pattern == null) {
            result = true;
        }
        return result;
    }

    public int hashCode() {
        ArrayList<Boolean> thisPattern = this.pattern;
        // The hash is listHash * 31 + repeatTimes, and a null list contributes 0; for example, a
        // null pattern with the default count hashes to 255.
        return ((thisPattern != null ? thisPattern.hashCode() : 0) * 31) + this.repeatTimes;
    }
}
