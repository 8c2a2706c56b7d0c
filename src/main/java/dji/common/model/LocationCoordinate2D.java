package dji.common.model;

import dji.midware.e;

import java.io.Serializable;

public class LocationCoordinate2D implements Serializable {

    public final static double UNKNOWN = Double.MIN_VALUE;

    private static final double HALF_METER_OFFSET = 4.49661E-6;

    private final double latitude;
    private final double longitude;

    public LocationCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static boolean isValid(double latitude, double longitude) {
        return latitude >= -90.0 && latitude <= 90.0 &&
                longitude >= -180.0 && longitude <= 180.0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final LocationCoordinate2D that = (LocationCoordinate2D)o;
        if (Double.compare(that.getLatitude(), getLatitude()) != 0) {
            return false;
        }
        if (Double.compare(that.getLongitude(), getLongitude()) != 0) {
            return false;
        }
        return true;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(getLatitude());
        int result = (int)(temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(getLongitude());
        result = 31 * result + (int)(temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Returns whether this coordinate refers to the same position as the given latitude and longitude.
     *
     * @param inputLatitude the other latitude.
     * @param inputLongitude the other longitude.
     *
     * @return if this two positions are nearly equal.
     */
    public boolean isEqualPosition(double inputLatitude, double inputLongitude) {
        return Math.abs(latitude - inputLatitude) < HALF_METER_OFFSET
                && Math.abs(longitude - inputLongitude) < HALF_METER_OFFSET;
    }

    /**
     * Returns whether this coordinate refers to the same position as coordinate.
     *
     * @param coordinate the other coordinate.
     *
     * @return if this two coordinates are nearly equal.
     */
    public boolean isEqualPosition(LocationCoordinate2D coordinate) {
        if (!(coordinate instanceof LocationCoordinate2D)) {
            return false;
        }
        return Math.abs(latitude - coordinate.getLatitude()) < HALF_METER_OFFSET &&
                Math.abs(longitude - coordinate.getLongitude()) < HALF_METER_OFFSET;
    }

    public boolean isValid() {
        return latitude >= -90.0 && latitude <= 90.0 &&
                longitude >= -180.0 && longitude <= 180.0;
    }

    @Override
    public String toString() {
        return e.b("") + latitude + e.b("") + longitude + "}";
    }
}
