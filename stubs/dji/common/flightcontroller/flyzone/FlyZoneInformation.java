// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller.flyzone;

import dji.common.model.LocationCoordinate2D;

public class FlyZoneInformation {
    private final String name;
    private final FlyZoneCategory category;
    private final FlyZoneShape shape;
    private final LocationCoordinate2D coordinate;
    private final double radius;

    public FlyZoneInformation(String name, FlyZoneCategory category, FlyZoneShape shape, LocationCoordinate2D coordinate, double radius) {
        this.name = name;
        this.category = category;
        this.shape = shape;
        this.coordinate = coordinate;
        this.radius = radius;
    }

    public String getName() { return name; }
    public FlyZoneCategory getCategory() { return category; }
    public FlyZoneShape getShape() { return shape; }
    public LocationCoordinate2D getCoordinate() { return coordinate; }
    public double getRadius() { return radius; }
}
