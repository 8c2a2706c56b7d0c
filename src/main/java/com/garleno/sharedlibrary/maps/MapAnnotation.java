package com.garleno.sharedlibrary.maps;

import android.graphics.Canvas;

/**
 * Base of everything MapCanvasView.add(annotation, zIndex) takes. Contract:
 * - draw(canvas, projection): on the UI thread at every map redraw, in view pixels through the
 *   projection, in ascending zIndex (equal zIndex: order of adding). Skipped while
 *   map.drawAnnotations is false, or when getLatLngBounds() lies far outside the view.
 * - getLatLngBounds(): the area drawn. An empty new LatLngBounds() means "unknown": never skipped.
 * - hitTest(x, y, projection): true if a tap at view pixel (x, y) is on this annotation. A tap goes
 *   from the highest zIndex down to the first hit, which calls its onClickListener (if set) and
 *   takes the tap; a tap nobody takes goes to MapActivity.onMapClick. Default: false.
 * - updateEmbedded(map): content that Mapbox draws (map.addEmbedded*, keep the removers). Called
 *   on the UI thread from MapCanvasView.update() while the map is ready. Add or replace content
 *   here and return true while this annotation has content on that map (MapCanvasView.hasEmbedded).
 *   A map other than last time's means the old content went with the old map: add it again without
 *   removing. Default: no content.
 * - removeEmbedded(map): the annotation left that map; remove what it added there. Default: nothing.
 */
public abstract class MapAnnotation {
    public OnClickListener onClickListener;

    public abstract void draw(Canvas canvas, MapCanvasProjection projection);

    public abstract LatLngBounds getLatLngBounds();

    public boolean hitTest(float x, float y, MapCanvasProjection projection) {
        return false;
    }

    public boolean updateEmbedded(MapInterface map) {
        return false;
    }

    public void removeEmbedded(MapInterface map) {
    }
}
