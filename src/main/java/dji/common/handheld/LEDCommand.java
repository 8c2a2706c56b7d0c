/*
 * Groups three LEDColorPattern values, one each for red, green and blue, and defines value
 * equality and hashing over them. equals checks the channels in red, green, blue order. Two null
 * channels count as matching, one null channel is a mismatch, and non-null pairs are compared with
 * LEDColorPattern.equals.
 */
package dji.common.handheld;

public class LEDCommand {
    public LEDColorPattern blue;
    public LEDColorPattern green;
    public LEDColorPattern red;

    public boolean equals(Object obj) {
        boolean result = true;
        // The type test comes before the identity test, so null or any non-LEDCommand returns
        // false at once.
        if (obj == null || !(obj instanceof LEDCommand)) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        LEDColorPattern redPattern = this.red;
        if (redPattern == null || ((LEDCommand) obj).red == null) {
            if (this.red != null || ((LEDCommand) obj).red != null) {
                return false;
            }
        } else if (!redPattern.equals(((LEDCommand) obj).red)) {
            return false;
        }
        LEDColorPattern greenPattern = this.green;
        if (greenPattern == null || ((LEDCommand) obj).green == null) {
            if (this.green != null || ((LEDCommand) obj).green != null) {
                return false;
            }
        } else if (!greenPattern.equals(((LEDCommand) obj).green)) {
            return false;
        }
        LEDColorPattern bluePattern = this.blue;
        if (bluePattern == null || ((LEDCommand) obj).blue == null) {
            if (this.blue != null || ((LEDCommand) obj).blue != null) {
                // Unlike red and green, a blue nullness mismatch sets result instead of returning,
                // which gives the same answer because blue is the last check.
                result = false;
            }
        } else if (!bluePattern.equals(((LEDCommand) obj).blue)) {
            return false;
        }
        return result;
    }

    public int hashCode() {
        LEDColorPattern colorPattern = this.red;
        int blueHash = 0;
        // Uses the 31-multiplier chain (red * 31 + green) * 31 + blue, with 0 for a null channel;
        // for example, hashes 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026.
        int result = (colorPattern != null ? colorPattern.hashCode() : 0) * 31;
        LEDColorPattern greenPattern = this.green;
        result = (result + (greenPattern != null ? greenPattern.hashCode() : 0)) * 31;
        colorPattern = this.blue;
        if (colorPattern != null) {
            blueHash = colorPattern.hashCode();
        }
        return result + blueHash;
    }
}
