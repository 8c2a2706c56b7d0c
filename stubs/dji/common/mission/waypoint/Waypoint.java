// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.mission.waypoint;

import dji.common.model.LocationCoordinate2D;

public class Waypoint {
    public LocationCoordinate2D coordinate;
    public float altitude;
    public float cornerRadiusInMeters = 0.2f;

    public Waypoint(double latitude, double longitude, float altitude) {
        coordinate = new LocationCoordinate2D(latitude, longitude);
        this.altitude = altitude;
    }
}
