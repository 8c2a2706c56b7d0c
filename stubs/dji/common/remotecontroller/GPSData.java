// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.remotecontroller;

/**
 * Writable remote controller GPS fix; location starts at 0, 0, accuracy at 0.
 */
public class GPSData {
    public interface Callback {
        void onUpdate(GPSData data);
    }

    public GPSLocation location = new GPSLocation(0, 0);
    public float locationAccuracy;

    public GPSLocation getLocation() { return location; }
    public float getLocationAccuracy() { return locationAccuracy; }

    public static class GPSLocation {
        private final double latitude;
        private final double longitude;

        public GPSLocation(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
    }
}
