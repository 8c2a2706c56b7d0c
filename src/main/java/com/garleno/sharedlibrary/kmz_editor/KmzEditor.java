/*
 * Holds the map sketch as a list of placemarks that changes through Action objects pushed on the
 * UndoableActionStack, except the drone track, which noteDroneLocation appends directly without an
 * undo entry. onMapClick turns taps into ADD, VERTEX or REMOVE actions, and newKmz, openKmz and
 * mergeKmz turn into REPLACE actions holding before and after lists. draw projects each placemark
 * and also refreshes eraserRadiusMeters, which the eraser then uses, so the eraser reach follows
 * the last drawn zoom. Every access to the list locks this editor.
 */
package com.garleno.sharedlibrary.kmz_editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;
import com.garleno.sharedlibrary.geometry2d.LineSegmentFunctions;
import com.garleno.sharedlibrary.kmz.Kmz;
import com.garleno.sharedlibrary.kmz.Kmz.Placemark;
import com.garleno.sharedlibrary.kmz.KmzCache;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.LatLngBounds;
import com.garleno.sharedlibrary.maps.MapAnnotation;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The KMZ sketch on the map. While interaction is enabled, a map tap applies the tool: 1 line (each
 * tap adds a point to the line being drawn; a new line starts after another tool, another colour
 * or the end of editing), 2 eraser (removes the placemark nearest the tap, within a finger's
 * width), 3 marker (places currentMarker). Every edit, new, open and merge can be undone and
 * redone. While dronePathColor is opaque, the drone's track is recorded as a line of that colour
 * (a colour change starts a new line). noteDroneLocation comes from the drone's thread, so the
 * placemarks are guarded by this object.
 */
public class KmzEditor extends MapAnnotation {
    /**
     * Tool codes compared in onMapClick; any other value makes a tap do nothing.
     */
    static final int LINE_TOOL = 1, ERASER_TOOL = 2, MARKER_TOOL = 3;
    private static final float LINE_WIDTH = 3;
    private static final float ERASER_RADIUS_DP = 24, MARKER_HEIGHT_DP = 32;
    private static final double MIN_PATH_STEP_METERS = 1;

    public final UndoableActionStack undoableActionStack = new UndoableActionStack();
    /**
     * ARGB; 0xFFDD0000 is opaque red.
     */
    public int currentColor = 0xFFDD0000;
    public int currentMarker = 0;
    /** 0x00FFFFFF (transparent) records no path. */
    public int dronePathColor = 0x00FFFFFF;

    /**
     * Guarded by this object; changed by Action.apply and noteDroneLocation.
     */
    final ArrayList<Placemark> placemarks = new ArrayList<>();
    private int currentTool = LINE_TOOL;
    private boolean interactionEnabled = false;
    /**
     * Either may still point to a placemark that undo or the eraser took out of the list, which is
     * why both are checked with contains before reuse.
     */
    private Placemark currentLine, dronePath;
    /**
     * 20 m until the first draw replaces it with 24 dp converted to metres.
     */
    private double eraserRadiusMeters = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    /**
     * Room for four projected points (a ground overlay's corners); single-point projections use
     * the first two.
     */
    private final float[] xy = new float[8];

    public int getCurrentTool() {
        return currentTool;
    }

    public synchronized void selectTool(int tool) {
        currentTool = tool;
        // With no current line, the next line tap starts a new one.
        currentLine = null;
    }

    public void setDronePathColor(int color) {
        dronePathColor = color;
    }

    public boolean isInteractionEnabled() {
        return interactionEnabled;
    }

    public void enableInteraction() {
        interactionEnabled = true;
    }

    public synchronized void disableInteraction() {
        interactionEnabled = false;
        currentLine = null;
    }

    public synchronized void onMapClick(double lat, double lng) {
        if (!interactionEnabled) return;
        if (currentTool == LINE_TOOL) {
            // The line is extended only if its colour still equals currentColor and it is still in
            // the list; after a colour change or an undo of its ADD, the tap starts a new line.
            if (currentLine != null && currentLine.color == currentColor && placemarks.contains(currentLine)) {
                undoableActionStack.push(new Action(Action.VERTEX, R.string.kmz_action_line_point, currentLine, new LatLng(lat, lng)));
            } else {
                currentLine = new Placemark(Kmz.LINE);
                currentLine.color = currentColor;
                currentLine.width = LINE_WIDTH;
                // The first point is added before the ADD is pushed, so undoing that ADD removes
                // the line with this point.
                currentLine.points.add(new LatLng(lat, lng));
                undoableActionStack.push(new Action(Action.ADD, R.string.kmz_action_line_point, currentLine, null));
            }
        } else if (currentTool == MARKER_TOOL) {
            Placemark marker = new Placemark(Kmz.MARKER);
            marker.marker = currentMarker;
            marker.points.add(new LatLng(lat, lng));
            undoableActionStack.push(new Action(Action.ADD, R.string.kmz_action_marker, marker, null));
        } else if (currentTool == ERASER_TOOL) {
            // Nothing is pushed when no placemark lies within the radius.
            Placemark nearest = nearest(lat, lng, eraserRadiusMeters);
            if (nearest != null) undoableActionStack.push(new Action(Action.REMOVE, R.string.kmz_action_erase, nearest, null));
        }
    }

    /** The placemark closest to the point within radius metres (inside a polygon or overlay counts as 0 m). */
    private Placemark nearest(double lat, double lng, double radius) {
        // A local metric frame centred on the tap, so the tap is (0, 0) and distances come out in
        // squared metres.
        LatLngToMeters lltm = new LatLngToMeters(lat, lng);
        Placemark best = null;
        // Squared distances are compared: a 20 m radius gives 400. Since the test is <=, a tie
        // goes to the later placemark in the list.
        double bestDistance = radius * radius;
        for (Placemark p : placemarks) {
            int n = p.points.size();
            double[] region = new double[2 * n];
            for (int i = 0; i < n; i++) {
                region[2 * i] = lltm.x(p.points.get(i));
                region[2 * i + 1] = lltm.y(p.points.get(i));
            }
            double d;
            if (p.kind == Kmz.POLYGON || p.kind == Kmz.GROUND_OVERLAY) {
                // A tap inside a polygon or overlay counts as 0, so it erases the shape however
                // far the edges are.
                d = LineSegmentFunctions.regionEnclosesPoint(0, 0, region, n) ? 0 : LineSegmentFunctions.distanceSquaredBetweenPointAndRegionBoundary(0, 0, region, n);
            } else {
                // Starts from the first point, which covers markers and one-point lines, then
                // takes the minimum over each segment passed as a two-point region.
                d = region[0] * region[0] + region[1] * region[1];
                for (int i = 0; i + 1 < n; i++) {
                    double[] segment = {region[2 * i], region[2 * i + 1], region[2 * i + 2], region[2 * i + 3]};
                    d = Math.min(d, LineSegmentFunctions.distanceSquaredBetweenPointAndRegionBoundary(0, 0, segment, 2));
                }
            }
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    public synchronized void noteDroneLocation(double lat, double lng) {
        // The top byte is alpha; 0x00FFFFFF gives 0, so recording stops and the next opaque fix
        // starts a new line. A NaN fix also ends the current line.
        if ((dronePathColor >>> 24) == 0 || Double.isNaN(lat) || Double.isNaN(lng)) {
            dronePath = null;
            return;
        }
        // A new line starts when none exists, the colour changed, or the line left the list (for
        // example by undo or new).
        if (dronePath == null || dronePath.color != dronePathColor || !placemarks.contains(dronePath)) {
            dronePath = new Placemark(Kmz.LINE);
            dronePath.name = "Drone path";
            dronePath.color = dronePathColor;
            dronePath.width = LINE_WIDTH;
            placemarks.add(dronePath);
        } else {
            // This branch only sees a line that got its first point when it was created, so the
            // list is not empty.
            LatLng last = dronePath.points.get(dronePath.points.size() - 1);
            // A move of 0.4 m adds no point, which keeps a hovering drone from piling up points.
            if (LatLngToMeters.distanceBetween(last.latitude, last.longitude, lat, lng) < MIN_PATH_STEP_METERS) return;
        }
        dronePath.points.add(new LatLng(lat, lng));
    }

    public void newKmz() {
        replaceAll(new ArrayList<Placemark>(), R.string.kmz_action_new);
    }

    public void openKmz(Kmz kmz) {
        ArrayList<Placemark> after = new ArrayList<>();
        for (Placemark p : kmz.placemarks) after.add(p.copy());
        replaceAll(after, R.string.kmz_action_open);
    }

    public synchronized void mergeKmz(Kmz kmz) {
        // Merge keeps the current placemarks in order and appends the KMZ's after them.
        ArrayList<Placemark> after = new ArrayList<>(placemarks);
        for (Placemark p : kmz.placemarks) after.add(p.copy());
        replaceAll(after, R.string.kmz_action_merge);
    }

    private synchronized void replaceAll(ArrayList<Placemark> after, int label) {
        Action action = new Action(Action.REPLACE, label, null, null);
        // Undoing REPLACE restores this snapshot of the list as it was.
        action.before = new ArrayList<>(placemarks);
        action.after = after;
        // The next line tap after new, open or merge starts a fresh line.
        currentLine = null;
        undoableActionStack.push(action);
    }

    /** Saves the sketch over that KMZ, or as a new file in the exported folder if null, and reloads the KMZ list. */
    public void saveKmz(Kmz target) {
        Kmz kmz = new Kmz();
        synchronized (this) {
            // The list is walked under the lock so noteDroneLocation cannot change it mid-walk;
            // the write itself runs without the lock.
            for (Placemark p : placemarks) kmz.placemarks.add(p.copy());
        }
        // A target keeps its file name; otherwise the name is built from the current local time to
        // the second.
        String name = target != null ? target.getFileName() : "Overlay " + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date()) + ".kmz";
        OutputStream out = null;
        try {
            DocFile file = target != null ? target.file : StaticApp.getInstance().openFileWithinGarleNoFolder(KmzCache.EXPORTED_FOLDER, null, name, "application/vnd.google-earth.kmz", true);
            // A missing file is reported by the same failure toast as a write error.
            if (file == null) throw new IOException("no file");
            out = StaticApp.openOutputStream(file);
            kmz.write(out);
            // Closing inside the try makes a close failure count as a failed save; clearing out
            // keeps finally from closing twice.
            out.close();
            out = null;
            StaticApp.toast(StaticApp.getStr(R.string.kmz_format_saved, name));
        } catch (IOException e) {
            StaticApp.toast(StaticApp.getStr(R.string.kmz_format_save_failed, name));
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                // Already reported as failed.
            }
        }
        // The file saved over is read again even if its time and size look unchanged.
        StaticApp.getInstance().kmzCache.cachedKmzs.remove(target);
        // Runs after a failed save too.
        StaticApp.getInstance().kmzCache.loadCache();
    }

    @Override
    public synchronized void draw(Canvas canvas, MapCanvasProjection projection) {
        float dp = projection.pixelsPerDp();
        // Converts 24 dp to metres at the centre latitude: at 3 px/dp and 0.5 px/m that is 72 px,
        // or 144 m.
        eraserRadiusMeters = ERASER_RADIUS_DP * dp / projection.pixelsPerMeter(projection.centerLat());
        for (Placemark p : placemarks) {
            int n = p.points.size();
            if (n == 0) continue;
            // Every point of one placemark is projected with the first point's longitude as
            // reference.
            double referenceLng = p.points.get(0).longitude;
            if (p.kind == Kmz.MARKER) {
                Bitmap icon = Kmz.markerIcon(p.marker);
                if (icon == null) continue;
                projection.latLngToXY(p.points.get(0).latitude, referenceLng, referenceLng, xy, 0);
                // Height is fixed and width keeps the icon's aspect: at 3 px/dp h is 96 px, so a
                // 48x64 icon gets w 72. Math.max(1, ...) avoids dividing by a zero height.
                float h = MARKER_HEIGHT_DP * dp, w = h * icon.getWidth() / Math.max(1, icon.getHeight());
                // The icon's bottom centre sits on the point.
                rect.set(xy[0] - w / 2, xy[1] - h, xy[0] + w / 2, xy[1]);
                canvas.drawBitmap(icon, null, rect, paint);
            } else if (p.kind == Kmz.GROUND_OVERLAY) {
                // Reads exactly four corner points into xy.
                for (int i = 0; i < 4; i++) projection.latLngToXY(p.points.get(i).latitude, p.points.get(i).longitude, referenceLng, xy, 2 * i);
                float w = p.image.getWidth(), h = p.image.getHeight();
                // Maps image corners bottom-left, top-left, top-right, bottom-right to points 0 to
                // 3 in that order.
                matrix.setPolyToPoly(new float[]{0, h, 0, 0, w, 0, w, h}, 0, xy, 0, 4);
                canvas.drawBitmap(p.image, matrix, paint);
            } else {
                path.reset();
                addToPath(p.points, referenceLng, projection, p.kind == Kmz.POLYGON);
                if (p.kind == Kmz.POLYGON) {
                    for (ArrayList<LatLng> hole : p.holes) addToPath(hole, referenceLng, projection, true);
                    // Even-odd filling leaves the holes unfilled.
                    path.setFillType(Path.FillType.EVEN_ODD);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(p.fillColor);
                    canvas.drawPath(path, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(p.width * dp);
                paint.setColor(p.color);
                // A one-point line is drawn as a dot at the point addToPath left in xy; the round
                // cap makes it a disc as wide as the stroke.
                if (n == 1) canvas.drawPoint(xy[0], xy[1], paint);
                else canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Appends to the shared path, which the caller resets first; holes join it as extra closed
     * contours.
     */
    private void addToPath(ArrayList<LatLng> points, double referenceLng, MapCanvasProjection projection, boolean close) {
        for (int i = 0; i < points.size(); i++) {
            projection.latLngToXY(points.get(i).latitude, points.get(i).longitude, referenceLng, xy, 0);
            if (i == 0) path.moveTo(xy[0], xy[1]);
            else path.lineTo(xy[0], xy[1]);
        }
        if (close) path.close();
    }

    @Override
    public synchronized LatLngBounds getLatLngBounds() {
        LatLngBounds bounds = new LatLngBounds();
        for (Placemark p : placemarks) {
            // An empty sketch returns bounds that are still empty.
            for (LatLng l : p.points) bounds.updateWithLatLng(l.latitude, l.longitude);
        }
        return bounds;
    }

    /** One undoable change of the placemark list. */
    private class Action {
        /**
         * ADD and REMOVE insert or take out one placemark, VERTEX one point of it, and REPLACE
         * swaps the whole list.
         */
        static final int ADD = 0, REMOVE = 1, VERTEX = 2, REPLACE = 3;
        final int type, label;
        final Placemark placemark;
        final LatLng vertex;
        int index;
        ArrayList<Placemark> before, after;

        Action(int type, int label, Placemark placemark, LatLng vertex) {
            this.type = type;
            this.label = label;
            this.placemark = placemark;
            this.vertex = vertex;
            // Taken when built, before push applies it: REMOVE records where the placemark was, so
            // undo puts it back in place, and ADD records the end of the list.
            index = type == REMOVE ? placemarks.indexOf(placemark) : placemarks.size();
        }

        void apply(boolean forward) {
            if (type == VERTEX) {
                if (forward) placemark.points.add(vertex);
                else placemark.points.remove(vertex);
            } else if (type == REPLACE) {
                placemarks.clear();
                placemarks.addAll(forward ? after : before);
            } else if (forward == (type == ADD)) {
                // The index is clamped because the list may have shrunk since: index 5 with 3
                // placemarks inserts at the end.
                placemarks.add(Math.min(index, placemarks.size()), placemark);
            } else {
                placemarks.remove(placemark);
            }
        }
    }

    public class UndoableActionStack {
        /**
         * The last item of each list is the next to undo or redo.
         */
        private final ArrayList<Action> done = new ArrayList<>(), undone = new ArrayList<>();

        void push(Action action) {
            synchronized (KmzEditor.this) {
                // Applied before it is recorded, and a new action clears redo so an old redo never
                // runs on a list that has changed since.
                action.apply(true);
                done.add(action);
                undone.clear();
            }
        }

        public void undo() {
            synchronized (KmzEditor.this) {
                if (done.isEmpty()) return;
                Action action = done.remove(done.size() - 1);
                action.apply(false);
                undone.add(action);
            }
        }

        public void redo() {
            synchronized (KmzEditor.this) {
                if (undone.isEmpty()) return;
                Action action = undone.remove(undone.size() - 1);
                action.apply(true);
                done.add(action);
            }
        }

        public boolean undoAvailable() {
            synchronized (KmzEditor.this) {
                return !done.isEmpty();
            }
        }

        public boolean redoAvailable() {
            synchronized (KmzEditor.this) {
                return !undone.isEmpty();
            }
        }

        public String formatUndoText() {
            synchronized (KmzEditor.this) {
                // Fills the undo text with the label resource of the action on top.
                return done.isEmpty() ? StaticApp.getStr(R.string.kmz_undo) : StaticApp.getStr(R.string.kmz_format_undo, StaticApp.getStr(done.get(done.size() - 1).label));
            }
        }

        public String formatRedoText() {
            synchronized (KmzEditor.this) {
                return undone.isEmpty() ? StaticApp.getStr(R.string.kmz_redo) : StaticApp.getStr(R.string.kmz_format_redo, StaticApp.getStr(undone.get(undone.size() - 1).label));
            }
        }
    }
}
