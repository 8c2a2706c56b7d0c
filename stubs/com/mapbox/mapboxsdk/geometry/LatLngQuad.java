// Stand-in for the Mapbox Maps SDK's LatLngQuad (the four corners of an image source).
package com.mapbox.mapboxsdk.geometry;

public class LatLngQuad {
    final LatLng topLeft, topRight, bottomRight, bottomLeft;

    public LatLngQuad(LatLng topLeft, LatLng topRight, LatLng bottomRight, LatLng bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }
}
