package com.garleno.sharedlibrary.transect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.geofence.EditablePolygon;
import com.garleno.sharedlibrary.geometry2d.Point;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.preferences.Preferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The area to cover: a polygon tapped on the map and the zig-zag transects across it at the
 * heading, spacing and overshoot of the preferences. region holds the polygon in metres around
 * regionLltm as LineSegmentFunctions reads it ({x0, y0, x1, y1, ...}, regionNumVertices vertices,
 * closed back to the first). transectPath holds lat,lng pairs, four points per transect: lead-in,
 * boundary entry, boundary exit, lead-out (numTransectPathValues values used).
 */
public class TransectRegion extends EditablePolygon {
    /** Transects beyond this many are not generated. */
    static final int MAX_TRANSECTS = 5000;

    public final ArrayList<LatLng> polygon = corners;
    /** Square metres. */
    public double area = 0;
    public volatile double[] region = new double[0];
    public volatile int regionNumVertices = 0;
    public volatile LatLngToMeters regionLltm = new LatLngToMeters(0, 0);
    public double[] transectPath = new double[0];
    public int numTransectPathValues = 0;

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] xy = new float[0];

    public TransectRegion() {
        super(0xFFFFD000, 0x30FFD000);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(0xC0FFFFFF);
    }

    public void setInteractionEnabled(boolean enabled) {
        showCorners = enabled;
    }

    @Override
    protected void changed() {
        int n = polygon.size();
        double minLat = Double.POSITIVE_INFINITY, maxLat = Double.NEGATIVE_INFINITY, minLng = Double.POSITIVE_INFINITY, maxLng = Double.NEGATIVE_INFINITY;
        for (LatLng corner : polygon) {
            minLat = Math.min(minLat, corner.latitude);
            maxLat = Math.max(maxLat, corner.latitude);
            minLng = Math.min(minLng, corner.longitude);
            maxLng = Math.max(maxLng, corner.longitude);
        }
        LatLngToMeters lltm = n == 0 ? new LatLngToMeters(0, 0) : new LatLngToMeters((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        double[] xy = new double[2 * n];
        for (int i = 0; i < n; i++) {
            xy[2 * i] = lltm.x(polygon.get(i));
            xy[2 * i + 1] = lltm.y(polygon.get(i));
        }
        // Readers on other threads take region and regionNumVertices separately: never a count above the array's.
        regionLltm = lltm;
        if (n < regionNumVertices) {
            regionNumVertices = n;
            region = xy;
        } else {
            region = xy;
            regionNumVertices = n;
        }
        area = area(xy, n);
        generateTransects();
    }

    /** Polygon area (m²) by the shoelace formula. */
    static double area(double[] region, int n) {
        double sum = 0;
        for (int i = 0, j = n - 1; i < n; j = i++) sum += region[2 * j] * region[2 * i + 1] - region[2 * i] * region[2 * j + 1];
        return Math.abs(sum) / 2;
    }

    /** Recomputes transectPath from the polygon and the heading, spacing and overshoot preferences. */
    public void generateTransects() {
        Preferences preferences = StaticApp.getInstance().preferences;
        LatLngToMeters lltm = regionLltm;
        double[] xy = computeTransects(region, regionNumVertices, preferences.getTransectZigZagHeading(),
                preferences.getDistanceBetweenTransects(), preferences.getTransectOvershootDistance());
        double[] path = new double[xy.length];
        for (int i = 0; i < xy.length; i += 2) {
            LatLng latLng = lltm.latLng(new Point(xy[i], xy[i + 1]));
            path[i] = latLng.latitude;
            path[i + 1] = latLng.longitude;
        }
        transectPath = path;
        numTransectPathValues = path.length;
    }

    /**
     * Transects across the region (metres, LineSegmentFunctions format), as x,y pairs, four points
     * per transect: entry - overshoot, entry, exit, exit + overshoot. The lines run along the
     * heading (degrees clockwise from north), spacing apart, their count the fewest that reach
     * across the region with at most half a spacing left at each side. The first line runs along
     * the heading at the region's left side (facing the heading); the next ones alternate. A line
     * that crosses the region more than once gives a transect per inside part, in flying order.
     */
    public static double[] computeTransects(double[] region, int n, double headingDegrees, double spacing, double overshoot) {
        if (n < 3 || !(spacing > 0)) return new double[0];
        double h = Math.toRadians(headingDegrees);
        double dx = Math.sin(h), dy = Math.cos(h);  // along the lines
        double nx = Math.cos(h), ny = -Math.sin(h); // to their right
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < n; i++) {
            double offset = region[2 * i] * nx + region[2 * i + 1] * ny;
            min = Math.min(min, offset);
            max = Math.max(max, offset);
        }
        int lines = (int) Math.min(MAX_TRANSECTS, Math.max(1, Math.ceil((max - min) / spacing - 1e-9)));
        double first = min + ((max - min) - (lines - 1) * spacing) / 2;
        double[] out = new double[64];
        int count = 0;
        double[] along = new double[n];
        for (int line = 0; line < lines; line++) {
            double offset = first + line * spacing;
            int crossings = 0;
            for (int i = 0, j = n - 1; i < n; j = i++) {
                double ax = region[2 * j], ay = region[2 * j + 1], bx = region[2 * i], by = region[2 * i + 1];
                double na = ax * nx + ay * ny - offset, nb = bx * nx + by * ny - offset;
                if ((na < 0) != (nb < 0)) {
                    double t = na / (na - nb);
                    along[crossings++] = (ax + t * (bx - ax)) * dx + (ay + t * (by - ay)) * dy;
                }
            }
            Arrays.sort(along, 0, crossings);
            boolean forward = line % 2 == 0;
            for (int k = 0; k + 1 < crossings; k += 2) {
                int a = forward ? k : crossings - 1 - k;
                double entry = along[a], exit = along[forward ? a + 1 : a - 1];
                double sign = forward ? 1 : -1;
                if (count + 8 > out.length) out = Arrays.copyOf(out, out.length * 2);
                double[] u = {entry - sign * overshoot, entry, exit, exit + sign * overshoot};
                for (double value : u) {
                    out[count++] = offset * nx + value * dx;
                    out[count++] = offset * ny + value * dy;
                }
            }
        }
        return Arrays.copyOf(out, count);
    }

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
        super.draw(canvas, projection);
        double[] path = transectPath;
        int points = Math.min(numTransectPathValues, path.length) / 2;
        if (points < 2) return;
        if (xy.length < 2 * points) xy = new float[2 * points];
        for (int i = 0; i < points; i++) projection.latLngToXY(path[2 * i], path[2 * i + 1], path[1], xy, 2 * i);
        pathPaint.setStrokeWidth(1.5f * projection.pixelsPerDp());
        for (int i = 0; i + 1 < points; i++) canvas.drawLine(xy[2 * i], xy[2 * i + 1], xy[2 * i + 2], xy[2 * i + 3], pathPaint);
    }
}
