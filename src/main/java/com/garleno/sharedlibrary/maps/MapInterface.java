package com.garleno.sharedlibrary.maps;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The base map under the map view (MapboxInterface). Camera and padding are only pushed, and
 * embedded content only added, after callbacks.onMapReady(); MapCanvasView sees to that.
 * Camera: latitude, longitude, the app's zoom (Mapbox zoom minus getMapboxZoomOffset()) and the
 * bearing in radians.
 */
public abstract class MapInterface {
    protected MapInterfaceCallbacks callbacks;

    public MapInterface(MapInterfaceCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    protected abstract void setPaddingOnReadyMap(float leftPadding, float topPadding, float rightPadding, float bottomPadding);

    protected abstract void setCameraPositionOnReadyMap(double centerLat, double centerLng, double zoom, double bearingRadians);

    public double getMapboxZoomOffset() {
        return 0;
    }

    public abstract EmbeddedMapAnnotationRemover addEmbeddedMarkerGroup(Bitmap image, ArrayList<LatLng> annotationLocations, double zIndex, boolean rotationAlignmentIsMap, boolean anchorAtCenter, float imageBearingRadians, boolean allowOverlap, float scale);

    public abstract EmbeddedMapAnnotationRemover addEmbeddedPolyline(ArrayList<LatLng> vertexCoordinates, double zIndex, boolean useLineCaps, int strokeColor, float strokeWidth);

    public abstract EmbeddedMapAnnotationRemover addEmbeddedPolygon(ArrayList<LatLng> outerRingCoordinates, ArrayList<ArrayList<LatLng>> holeCoordinates, double zIndex, int fillColor);

    public abstract EmbeddedMapAnnotationRemover addEmbeddedImage(Bitmap bitmapToDrawAsImage, LatLng bottomLeftCoordinate, LatLng topLeftCoordinate, LatLng topRightCoordinate, LatLng bottomRightCoordinate, double zIndex);
}
