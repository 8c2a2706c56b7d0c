package com.garleno.sharedlibrary.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.garleno.sharedlibrary.KnobListener;
import com.garleno.sharedlibrary.R;

import java.util.ArrayList;

/**
 * The map: the base map (MapInterface, in the first child) with the MapAnnotations drawn over it
 * on a canvas through projection, the app's own camera. Mapbox's gestures are off, so this view
 * pans, pinch-zooms and rotates the camera, hit-tests taps, and draws the compass. Camera,
 * padding and embedded content reach the base map only once it is ready.
 * (Inside a View, plain OnClickListener means View.OnClickListener, so the map's is written in full.)
 */
public class MapCanvasView extends FrameLayout implements MapInterfaceCallbacks {
    public final MapCanvasProjection projection;
    /** False while something covers the map: annotations are then neither drawn nor tapped. */
    public boolean drawAnnotations = true;
    public com.garleno.sharedlibrary.maps.OnClickListener onMapClickWhileMinimized;
    /** A tap that no annotation took (MapActivity.onMapClick). */
    com.garleno.sharedlibrary.maps.OnClickListener onMapClick;

    private static class Entry {
        MapAnnotation annotation;
        double zIndex;
        boolean embedded;
    }

    private final ArrayList<Entry> entries = new ArrayList<>();
    private MapInterface mapInterface;
    private boolean mapReady = false;
    private final int[] uiPadding = new int[4];
    private com.garleno.sharedlibrary.maps.OnClickListener compassClickListener;
    private boolean scrollAndRotateEnabled = true;
    private KnobListener knobListener;
    private boolean minimized = false;
    private final float density;
    private final double[] region = new double[4];
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap compassImage;
    private final RectF compassRect = new RectF();

    // Touch state.
    private final float touchSlop;
    private float downX, downY, lastX, lastY, lastSpan, lastAngle;
    private boolean moved, knobActive;

    public MapCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        projection = new MapCanvasProjection(metrics.widthPixels, metrics.heightPixels, density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        compassImage = BitmapFactory.decodeResource(getResources(), R.drawable.map_compass);
    }

    void setMapInterface(MapInterface mapInterface) {
        this.mapInterface = mapInterface;
        if (mapReady) onMapReady();
    }

    @Override
    public void onMapReady() {
        mapReady = true;
        if (mapInterface == null) return;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        projection.setViewport(getWidth() > 0 ? getWidth() : metrics.widthPixels, getHeight() > 0 ? getHeight() : metrics.heightPixels, density, mapInterface.getMapboxZoomOffset());
        mapInterface.setPaddingOnReadyMap(uiPadding[0], uiPadding[1], uiPadding[2], uiPadding[3]);
        pushCamera();
        update();
    }

    private boolean ready() {
        return mapReady && mapInterface != null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        projection.setViewport(w, h, density, ready() ? mapInterface.getMapboxZoomOffset() : 0);
    }

    /** Adds (or moves) the annotation at zIndex; equal zIndex draws in order of adding. */
    public void add(MapAnnotation annotation, double zIndex) {
        Entry entry = find(annotation);
        if (entry != null) entries.remove(entry);
        else {
            entry = new Entry();
            entry.annotation = annotation;
        }
        entry.zIndex = zIndex;
        int i = entries.size();
        while (i > 0 && entries.get(i - 1).zIndex > zIndex) i--;
        entries.add(i, entry);
        invalidate();
    }

    public void remove(MapAnnotation annotation) {
        Entry entry = find(annotation);
        if (entry == null) return;
        entries.remove(entry);
        if (ready()) annotation.removeEmbedded(mapInterface);
        invalidate();
    }

    private Entry find(MapAnnotation annotation) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).annotation == annotation) return entries.get(i);
        }
        return null;
    }

    /** Shown at once; one already on the map is left as it is (the flight screen hands the live one on every frame). */
    public void addProjectedBitmapAnnotation(ProjectedBitmapAnnotation annotation) {
        if (find(annotation) != null) return;
        add(annotation, 0);
        update();
    }

    public void removeProjectedBitmapAnnotation(ProjectedBitmapAnnotation annotation) {
        remove(annotation);
    }

    /** True while that annotation has content on the base map (see MapAnnotation.updateEmbedded). */
    public boolean hasEmbedded(MapAnnotation annotation) {
        Entry entry = find(annotation);
        return entry != null && entry.embedded;
    }

    /** Called every frame: brings embedded content up to date and redraws. */
    public void update() {
        if (ready()) {
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                entry.embedded = entry.annotation.updateEmbedded(mapInterface);
            }
        }
        invalidate();
    }

    public void moveCamera(double latitude, double longitude, double zoom, double bearingRadians) {
        projection.setCamera(latitude, longitude, zoom, bearingRadians);
        pushCamera();
        invalidate();
    }

    private void pushCamera() {
        if (ready()) mapInterface.setCameraPositionOnReadyMap(projection.centerLat(), projection.centerLng(), projection.zoom(), projection.bearing());
    }

    /** Insets (px) kept clear of the compass, the base map's logo and the minimized map. */
    public void setUiPadding(int left, int top, int right, int bottom) {
        uiPadding[0] = left;
        uiPadding[1] = top;
        uiPadding[2] = right;
        uiPadding[3] = bottom;
        if (ready()) mapInterface.setPaddingOnReadyMap(left, top, right, bottom);
        if (minimized) placeMinimized();
        invalidate();
    }

    public void setOnCompassClickListener(com.garleno.sharedlibrary.maps.OnClickListener listener) {
        compassClickListener = listener;
    }

    /** With these off, a one-finger drag goes to the knob listener and a pinch only zooms. */
    public void setScrollAndRotateGestureEnabled(boolean enabled) {
        scrollAndRotateEnabled = enabled;
    }

    public void setKnobListener(KnobListener listener) {
        knobListener = listener;
    }

    /** Shrinks the map to that fraction of its size in the bottom-left corner; a tap then goes to onMapClickWhileMinimized. */
    public void minimize(float fraction) {
        minimized = true;
        setPivotX(0);
        setPivotY(getHeight());
        setScaleX(fraction);
        setScaleY(fraction);
        placeMinimized();
    }

    private void placeMinimized() {
        setTranslationX(uiPadding[0]);
        setTranslationY(-uiPadding[3]);
    }

    public void maximize() {
        minimized = false;
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0);
        setTranslationY(0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawAnnotations) {
            // Annotations well outside the view (half a view's extent beyond each edge) are skipped.
            projection.visibleRegion(region);
            double latMargin = (region[2] - region[0]) / 2, lngMargin = (region[3] - region[1]) / 2;
            for (int i = 0; i < entries.size(); i++) {
                MapAnnotation annotation = entries.get(i).annotation;
                LatLngBounds bounds = annotation.getLatLngBounds();
                if (bounds == null || bounds.isEmpty() || bounds.intersects(region[0] - latMargin, region[1] - lngMargin, region[2] + latMargin, region[3] + lngMargin)) {
                    annotation.draw(canvas, projection);
                }
            }
        }
        if (knobActive) {
            knobPaint.setColor(0x80FFFFFF);
            knobPaint.setStrokeWidth(4 * density);
            canvas.drawLine(downX, downY, lastX, lastY, knobPaint);
            canvas.drawCircle(lastX, lastY, 16 * density, knobPaint);
        }
        if (compassShown()) drawCompass(canvas);
    }

    private boolean compassShown() {
        return projection.bearing() != 0;
    }

    private float compassRadius() {
        return 20 * density;
    }

    private float compassX() {
        return getWidth() - uiPadding[2] - compassRadius() - 4 * density;
    }

    private float compassY() {
        return uiPadding[1] + compassRadius() + 4 * density;
    }

    /** The compass image, its needle north, turned against the bearing. */
    private void drawCompass(Canvas canvas) {
        float r = compassRadius(), x = compassX(), y = compassY();
        canvas.save();
        canvas.rotate((float)-Math.toDegrees(projection.bearing()), x, y);
        compassRect.set(x - r, y - r, x + r, y + r);
        canvas.drawBitmap(compassImage, null, compassRect, null);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The base map takes no touches of its own.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts afresh at the next move.
                moved = true;
                lastSpan = 0;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on with a finger that stays; a pinch left with two starts afresh.
                lastSpan = 0;
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (minimized) return true;
                if (event.getPointerCount() >= 2) pinch(event);
                else drag(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) tap(x, y);
                releaseKnob();
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseKnob();
                return true;
        }
        return false;
    }

    private void drag(float x, float y) {
        if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) moved = true;
        if (!moved) return;
        if (scrollAndRotateEnabled) {
            projection.transform(lastX, lastY, x - lastX, y - lastY, 0, 0);
            pushCamera();
        } else if (knobListener != null) {
            knobActive = true;
            knobListener.manipulatedVelocityUpdate(downX, downY, x - downX, y - downY);
        }
        lastX = x;
        lastY = y;
        invalidate();
    }

    private void releaseKnob() {
        if (knobActive && knobListener != null) knobListener.manipulatedVelocityUpdate(downX, downY, 0, 0);
        knobActive = false;
        invalidate();
    }

    /** Two fingers: zoom by the change of their distance; pan and rotate with them if allowed. */
    private void pinch(MotionEvent event) {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        float span = (float)Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
        float angle = (float)Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
        if (lastSpan > 0 && span > 0) {
            double zoomDelta = Math.log(span / lastSpan) / Math.log(2);
            if (scrollAndRotateEnabled) {
                projection.transform(lastX, lastY, x - lastX, y - lastY, zoomDelta, -(angle - lastAngle));
            } else {
                projection.transform(getWidth() / 2f, getHeight() / 2f, 0, 0, zoomDelta, 0);
            }
            pushCamera();
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
    }

    /** Minimized map, then compass, then annotations from the top down, then the map itself. */
    private void tap(float x, float y) {
        if (minimized) {
            if (onMapClickWhileMinimized != null) onMapClickWhileMinimized.onClick(x, y, projection);
            return;
        }
        if (compassShown() && Math.hypot(x - compassX(), y - compassY()) <= compassRadius()) {
            if (compassClickListener != null) compassClickListener.onClick(x, y, projection);
            return;
        }
        if (drawAnnotations) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                MapAnnotation annotation = entries.get(i).annotation;
                if (annotation.hitTest(x, y, projection)) {
                    if (annotation.onClickListener != null) annotation.onClickListener.onClick(x, y, projection);
                    return;
                }
            }
        }
        if (onMapClick != null) onMapClick.onClick(x, y, projection);
    }
}
