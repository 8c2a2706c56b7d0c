/*
 * Immutable holder of three standard deviations for a position fix, one each for latitude,
 * longitude and altitude, with value equality over all three.
 */
package dji.common.flightcontroller.rtk;

public class LocationStandardDeviation {
    private final float stdAltitude;
    private final float stdLatitude;
    private final float stdLongitude;

    public LocationStandardDeviation(float stdLatitude, float stdLongitude, float stdAltitude) {
        this.stdLatitude = stdLatitude;
        this.stdLongitude = stdLongitude;
        this.stdAltitude = stdAltitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LocationStandardDeviation that = (LocationStandardDeviation) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, unlike ==.
        if (Float.compare(that.getStdLatitude(), getStdLatitude()) == 0 && Float.compare(that.getStdLongitude(), getStdLongitude()) == 0 && Float.compare(that.getStdAltitude(), getStdAltitude()) == 0) {
            return true;
        }
        return false;
    }

    public float getStdAltitude() {
        return this.stdAltitude;
    }

    public float getStdLatitude() {
        return this.stdLatitude;
    }

    public float getStdLongitude() {
        return this.stdLongitude;
    }

    @Override
    public int hashCode() {
        // Zero maps to 0, and so does -0.0f, since -0.0f != 0.0f is false; this only merges the
        // hashes of objects that equals keeps apart, which is allowed. For example, latitude 0,
        // longitude 0 and altitude 1.0f hash to floatToIntBits(1.0f) = 1065353216.
        int result = (this.stdLatitude != 0.0f ? Float.floatToIntBits(this.stdLatitude) : 0) * 31;
        result = (result + (this.stdLongitude != 0.0f ? Float.floatToIntBits(this.stdLongitude) : 0)) * 31;
        return result + (this.stdAltitude != 0.0f ? Float.floatToIntBits(this.stdAltitude) : 0);
    }
}
