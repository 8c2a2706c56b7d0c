package com.garleno.sharedlibrary.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A projected camera frame shown on the map as an embedded image (Mapbox draws it). set() may be
 * called from any thread; each call publishes a new deep copy, so parameters once read from
 * lastSetParameters never change.
 */
public class ProjectedBitmapAnnotation extends MapAnnotation {
    static final double EMBEDDED_Z_INDEX = 2.0;

    public volatile ProjectedBitmapAnnotationParameters lastSetParameters = null;

    // Only touched on the UI thread (updateEmbedded, removeEmbedded).
    private ProjectedBitmapAnnotationParameters shown;
    private MapInterface shownOn;
    private EmbeddedMapAnnotationRemover remover;

    public void set(ProjectedBitmapAnnotationParameters parameters) {
        lastSetParameters = new ProjectedBitmapAnnotationParameters(parameters);
    }

    public Bitmap getBitmap() {
        ProjectedBitmapAnnotationParameters p = lastSetParameters;
        return p == null ? null : p.bmp;
    }

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        LatLngBounds bounds = new LatLngBounds();
        ProjectedBitmapAnnotationParameters p = lastSetParameters;
        if (p != null && p.isPlaced()) {
            for (LatLng corner : new LatLng[]{p.bottomLeft, p.topLeft, p.topRight, p.bottomRight}) {
                bounds.updateWithLatLng(corner.latitude, corner.longitude);
            }
        }
        return bounds;
    }

    @Override
    public boolean updateEmbedded(MapInterface map) {
        if (map != shownOn) {
            shownOn = map;
            shown = null;
            remover = null;
        }
        ProjectedBitmapAnnotationParameters p = lastSetParameters;
        if (p != shown) {
            removeEmbedded(map);
            if (p != null && p.isPlaced()) {
                remover = map.addEmbeddedImage(p.bmp, p.bottomLeft, p.topLeft, p.topRight, p.bottomRight, EMBEDDED_Z_INDEX);
                shown = p;
            }
        }
        return remover != null;
    }

    @Override
    public void removeEmbedded(MapInterface map) {
        if (map == shownOn && remover != null) remover.remove();
        remover = null;
        shown = null;
    }
}
