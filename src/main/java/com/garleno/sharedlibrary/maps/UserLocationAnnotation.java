package com.garleno.sharedlibrary.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.garleno.sharedlibrary.StaticApp;

/**
 * The user's position from two sources: the tablet's own location (UserLocator) and the remote
 * controller's GPS. Of the fixes younger than STALE_MS the one with the smallest accuracy
 * radius is used (an accuracy of 0 or less counts as unknown, after any known one); with none,
 * the position is unknown. Drawn as its image with its accuracy circle.
 */
public class UserLocationAnnotation extends MapAnnotation {
    static final long STALE_MS = 30000;

    private static class Fix {
        double latitude, longitude;
        float accuracy;
        long time;
    }

    private static final Fix[] fixes = {new Fix(), new Fix()};

    private final Paint accuracyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] xy = new float[2];
    private final RectF rect = new RectF();

    public UserLocationAnnotation() {
        accuracyPaint.setColor(0x302196F3);
        accuracyPaint.setStyle(Paint.Style.FILL);
    }

    public static void updateTabletLocation(double latitude, double longitude, float accuracyMeters) {
        update(fixes[0], latitude, longitude, accuracyMeters);
    }

    public static void updateRemoteControllerLocation(double latitude, double longitude, float accuracyMeters) {
        update(fixes[1], latitude, longitude, accuracyMeters);
    }

    private static synchronized void update(Fix fix, double latitude, double longitude, float accuracyMeters) {
        fix.latitude = latitude;
        fix.longitude = longitude;
        fix.accuracy = accuracyMeters;
        fix.time = System.currentTimeMillis();
    }

    /** The best fresh fix as {latitude, longitude, accuracy}, or null. */
    private static synchronized double[] bestFix() {
        long now = System.currentTimeMillis();
        Fix best = null;
        for (Fix fix : fixes) {
            if (fix.time == 0 || now - fix.time > STALE_MS) continue;
            if (best == null || rank(fix) < rank(best) || (rank(fix) == rank(best) && fix.time > best.time)) best = fix;
        }
        return best == null ? null : new double[]{best.latitude, best.longitude, best.accuracy};
    }

    private static double rank(Fix fix) {
        return fix.accuracy > 0 ? fix.accuracy : Double.POSITIVE_INFINITY;
    }

    /** null while the position is unknown. */
    public static LatLng getUserLatLng() {
        double[] fix = bestFix();
        return fix == null ? null : new LatLng(fix[0], fix[1]);
    }

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
        double[] fix = bestFix();
        if (fix == null) return;
        projection.latLngToXY(fix[0], fix[1], fix[1], xy, 0);
        if (fix[2] > 0) canvas.drawCircle(xy[0], xy[1], (float)(fix[2] * projection.pixelsPerMeter(fix[0])), accuracyPaint);
        float r = 8 * projection.pixelsPerDp();
        rect.set(xy[0] - r, xy[1] - r, xy[0] + r, xy[1] + r);
        canvas.drawBitmap(StaticApp.getInstance().userLocationImage, null, rect, null);
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        LatLngBounds bounds = new LatLngBounds();
        double[] fix = bestFix();
        if (fix != null) {
            double metersPerDegree = MapCanvasProjection.EARTH_CIRCUMFERENCE / 360;
            double dLat = Math.max(fix[2], 0) / metersPerDegree;
            double dLng = dLat / Math.cos(Math.toRadians(fix[0]));
            bounds.updateWithLatLngBounds(fix[0] + dLat, fix[1] + dLng, fix[0] - dLat, fix[1] - dLng);
        }
        return bounds;
    }
}
