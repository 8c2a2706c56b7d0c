/*
 * Draws one bitmap at a ground position and answers taps on it. The icon's size is its pixel size
 * times the scale, and it is placed around the projected point by its anchor. The chained setters
 * return the marker so it can be built in one expression. moveTo and setIcon change it later, and
 * the change shows at the next redraw.
 */
package com.garleno.sharedlibrary.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An icon at a position, anchored at its bottom centre (or its centre after anchorCenter()).
 * Clickable by default: a tap on the icon goes to onClickListener and not to the map.
 */
public class MapMarker extends MapAnnotation {
    private double latitude, longitude;
    private Bitmap icon;
    private float scale = 1;
    private boolean anchorCenter = false;
    private boolean clickable = true;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Scratch buffers that iconRect fills and that draw and hitTest read right afterwards.
     */
    private final float[] xy = new float[2];
    private final RectF rect = new RectF();

    public MapMarker(double latitude, double longitude) {
        moveTo(latitude, longitude);
    }

    public MapMarker icon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public MapMarker anchorCenter() {
        anchorCenter = true;
        return this;
    }

    public MapMarker notClickable() {
        clickable = false;
        return this;
    }

    public MapMarker iconScale(float scale) {
        this.scale = scale;
        return this;
    }

    public void moveTo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /** The icon's rectangle in view pixels, false without an icon. */
    private boolean iconRect(MapCanvasProjection projection) {
        Bitmap icon = this.icon;
        if (icon == null) return false;
        // The longitude is its own reference, so the copy nearest the view centre is used.
        projection.latLngToXY(latitude, longitude, longitude, xy, 0);
        float w = icon.getWidth() * scale;
        float h = icon.getHeight() * scale;
        // For a 40x20 icon at scale 1.5, w is 60 and h is 30. Bottom-anchored, top is y - 30, so
        // the point sits at the centre of the bottom edge.
        float top = anchorCenter ? xy[1] - h / 2 : xy[1] - h;
        rect.set(xy[0] - w / 2, top, xy[0] + w / 2, top + h);
        return true;
    }

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
        if (iconRect(projection)) canvas.drawBitmap(icon, null, rect, paint);
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        // A one-point box, so culling weighs only the position and not the icon's extent.
        LatLngBounds bounds = new LatLngBounds();
        bounds.updateWithLatLng(latitude, longitude);
        return bounds;
    }

    @Override
    public boolean hitTest(float x, float y, MapCanvasProjection projection) {
        // A marker that is not clickable, or has no icon, returns false, so the tap goes on to
        // lower annotations or the map.
        return clickable && iconRect(projection) && rect.contains(x, y);
    }
}
