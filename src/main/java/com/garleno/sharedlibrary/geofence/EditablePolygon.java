/*
 * Keeps a polygon's corners and sends every change through edit(), which records a copy of the
 * previous corners in an EditHistory, replaces them and then calls changed(). undo and redo give
 * the history a copy of the current corners and put the state it returns in their place, also
 * followed by changed(). draw projects the corners to screen pixels each frame into a reused array
 * and path, fills the polygon once it has three corners, and circles the corners while showCorners
 * is set.
 */
package com.garleno.sharedlibrary.geofence;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.LatLngBounds;
import com.garleno.sharedlibrary.maps.MapAnnotation;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.waypoints.EditHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon drawn by tapping its corners on the map, with undo/redo, drawn filled with its
 * corners marked while showCorners is set. Edits happen on the UI thread; changed() follows each.
 */
public abstract class EditablePolygon extends MapAnnotation {
    /**
     * A subclass may expose this list; changes made to it directly skip the history and changed().
     */
    protected final ArrayList<LatLng> corners = new ArrayList<>();
    protected boolean showCorners = true;
    private final EditHistory<ArrayList<LatLng>> history = new EditHistory<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Screen x, y pairs for the corners; grown when too short and reused across draws.
     */
    private float[] xy = new float[0];

    protected EditablePolygon(int strokeColor, int fillColor) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        fillPaint.setColor(fillColor);
    }

    /** Called after every change of the corners. */
    protected void changed() {
    }

    /**
     * The copy is needed because corners is cleared next; recording the live list would leave the
     * history holding the new state.
     */
    private void edit(String label, List<LatLng> newCorners) {
        history.record(new ArrayList<>(corners), label);
        corners.clear();
        corners.addAll(newCorners);
        changed();
    }

    public void addCorner(double lat, double lng) {
        // The corner is added to a copy, so the list edit() records is still the old one.
        ArrayList<LatLng> list = new ArrayList<>(corners);
        list.add(new LatLng(lat, lng));
        edit("Add", list);
    }

    /** Replaces the corners (loading a mission). */
    public void setCorners(List<LatLng> newCorners) {
        // A load is recorded like any edit, so it can be undone.
        edit("Load", newCorners);
    }

    public void clear() {
        // Clearing an empty polygon records nothing, so no empty undo step appears.
        if (!corners.isEmpty()) edit("Clear", new ArrayList<LatLng>());
    }

    public void undo() {
        restore(history.undo(new ArrayList<>(corners)));
    }

    public void redo() {
        restore(history.redo(new ArrayList<>(corners)));
    }

    /**
     * Restoring does not go through edit(), so an undo or redo is not itself recorded.
     */
    private void restore(ArrayList<LatLng> state) {
        corners.clear();
        corners.addAll(state);
        changed();
    }

    public boolean undoAvailable() {
        return history.undoAvailable();
    }

    public boolean redoAvailable() {
        return history.redoAvailable();
    }

    public String formatUndoText() {
        return history.formatUndoText();
    }

    public String formatRedoText() {
        return history.formatRedoText();
    }

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
        int n = corners.size();
        if (n == 0) return;
        float dp = projection.pixelsPerDp();
        if (xy.length < 2 * n) xy = new float[2 * n];
        // All corners are projected with the first corner's longitude as reference.
        double referenceLng = corners.get(0).longitude;
        path.reset();
        for (int i = 0; i < n; i++) {
            projection.latLngToXY(corners.get(i).latitude, corners.get(i).longitude, referenceLng, xy, 2 * i);
            if (i == 0) path.moveTo(xy[0], xy[1]);
            else path.lineTo(xy[2 * i], xy[2 * i + 1]);
        }
        path.close();
        // One or two corners draw only as a dot or line; the fill starts at three corners.
        if (n >= 3) canvas.drawPath(path, fillPaint);
        // Set on each draw because the pixel density comes from the projection.
        strokePaint.setStrokeWidth(2 * dp);
        canvas.drawPath(path, strokePaint);
        if (showCorners) {
            for (int i = 0; i < n; i++) canvas.drawCircle(xy[2 * i], xy[2 * i + 1], 6 * dp, strokePaint);
        }
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        // With no corners the bounds are left as a fresh LatLngBounds.
        LatLngBounds bounds = new LatLngBounds();
        for (LatLng corner : corners) bounds.updateWithLatLng(corner.latitude, corner.longitude);
        return bounds;
    }
}
