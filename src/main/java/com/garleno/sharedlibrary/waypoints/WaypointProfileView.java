/*
 * Draws a vertical profile of the route held by the app's WaypointsManager, rebuilding distances
 * and altitudes on every draw instead of caching them. updateDroneInfo and notifyWaypointsChanged
 * only store data and ask for a redraw; onDraw does the work. Metres map to pixels through one pan
 * and zoom state (scales and centre) that touch gestures, focusOn and a pending fit write and that
 * x() and y() read.
 */
package com.garleno.sharedlibrary.waypoints;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;

import java.util.ArrayList;

/**
 * Side view of the waypoint mission: altitude above the reference location against the distance
 * along the route (from the reference location, else the home point, else the drone), over the
 * terrain of the elevation map, with the drone and the waypoints reached. Drag to pan, pinch to zoom.
 */
public class WaypointProfileView extends View {
    /** Vertical pixels per metre are this many times the horizontal ones after focusOn. */
    private static final float VERTICAL_EXAGGERATION = 10;

    /**
     * NaN marks a value as not known yet; the drone marker is skipped while any drone value is
     * NaN.
     */
    private double droneLat = Double.NaN, droneLng = Double.NaN, droneAltitude = Double.NaN, homeLat = Double.NaN, homeLng = Double.NaN;
    /**
     * Waypoints whose 1-based number is at or below this count get the reached colour.
     */
    private int numWaypointsReached = 0;
    /** Pixels per metre, and the distance and altitude at the view centre. */
    private float scaleX = 1, scaleY = 1, centerDistance = 0, centerAltitude = 0;
    /**
     * Stays true until a draw with waypoints and a non-zero width, so that draw fits the whole
     * route.
     */
    private boolean fitPending = true;
    /**
     * Previous pointer position, so a move event pans by the difference only.
     */
    private float lastX, lastY;
    private final ScaleGestureDetector scaleDetector;
    private final Paint terrainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path terrain = new Path();

    public WaypointProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        terrainPaint.setColor(0xFF6B5B3E);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(0xFFFFFFFF);
        pathPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Pinch scales both axes by the same factor, keeping whatever vertical exaggeration is in
        // effect.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleX *= detector.getScaleFactor();
                scaleY *= detector.getScaleFactor();
                invalidate();
                return true;
            }
        });
    }

    public void notifyWaypointsChanged() {
        invalidate();
    }

    public void updateDroneInfo(double droneLat, double droneLng, double altitudeAboveReference, double homeLat, double homeLng, int numWaypointsReached) {
        this.droneLat = droneLat;
        this.droneLng = droneLng;
        droneAltitude = altitudeAboveReference;
        this.homeLat = homeLat;
        this.homeLng = homeLng;
        this.numWaypointsReached = numWaypointsReached;
        // Skips the redraw while hidden; the stored values show at the next draw.
        if (getVisibility() == VISIBLE) invalidate();
    }

    /** The whole route fits the view at the next draw. */
    public void zoomAllTheWayOut() {
        fitPending = true;
        invalidate();
    }

    /** Centres the view on that distance along the route and altitude, zoom in horizontal pixels per metre. */
    public void focusOn(float distanceAlongPath, float altitude, float zoom) {
        // Cancels a pending fit so it cannot override this focus at the next draw.
        fitPending = false;
        centerDistance = distanceAlongPath;
        centerAltitude = altitude;
        scaleX = zoom;
        scaleY = zoom * VERTICAL_EXAGGERATION;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pans only for one-finger moves outside a pinch; dragging right lowers the centre
        // distance, and dragging down raises the centre altitude because screen y grows downward.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            centerDistance -= (event.getX() - lastX) / scaleX;
            centerAltitude += (event.getY() - lastY) / scaleY;
            invalidate();
        }
        // When the first pointer lifts, the one still down is at index 1, so the next move
        // continues from it without a jump.
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(i);
        lastY = event.getY(i);
        return true;
    }

    /**
     * The centre distance sits at mid-width.
     */
    private float x(double distance) {
        return (float) (getWidth() / 2.0 + (distance - centerDistance) * scaleX);
    }

    /**
     * Minus because screen y grows downward, so higher altitudes draw higher.
     */
    private float y(double altitude) {
        return (float) (getHeight() / 2.0 - (altitude - centerAltitude) * scaleY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF203040);
        StaticApp app = StaticApp.getInstance();
        WaypointsManager manager = app.waypointsManager;
        // One read of the list, which the manager replaces rather than edits, so its size holds
        // for the whole draw.
        ArrayList<WaypointInfo> list = manager.waypoints;
        int n = list.size();
        // A zero width would fit the route to a zero scale.
        if (n == 0 || getWidth() == 0) return;
        // Route points: the start (altitude 0), then the waypoints.
        double[] lat = new double[n + 1], lng = new double[n + 1], altitude = new double[n + 1], distance = new double[n + 1];
        // The argument is only the last fallback inside startPoint: home when known, else this
        // view's drone position.
        double[] start = manager.startPoint(Double.isNaN(homeLat) ? droneLat : homeLat, Double.isNaN(homeLat) ? droneLng : homeLng);
        // If every source is NaN, the route starts at the first waypoint and the first leg has
        // zero length.
        lat[0] = Double.isNaN(start[0]) ? list.get(0).position.latitude : start[0];
        lng[0] = Double.isNaN(start[1]) ? list.get(0).position.longitude : start[1];
        // Starting the range at 0 keeps the start point's altitude of 0 inside the vertical fit.
        double minAltitude = 0, maxAltitude = 0;
        for (int i = 1; i <= n; i++) {
            WaypointInfo w = list.get(i - 1);
            lat[i] = w.position.latitude;
            lng[i] = w.position.longitude;
            altitude[i] = w.altitude;
            distance[i] = distance[i - 1] + LatLngToMeters.distanceBetween(lat[i - 1], lng[i - 1], lat[i], lng[i]);
            minAltitude = Math.min(minAltitude, altitude[i]);
            maxAltitude = Math.max(maxAltitude, altitude[i]);
        }
        if (fitPending) {
            fitPending = false;
            // Fits 90% of the width to the route length and 70% of the height to the altitude
            // range, with a 10 m floor so a tiny or flat route is not overzoomed; a 500 m route on
            // a 1000 px view gives 1.8 px/m.
            scaleX = (float) (getWidth() * 0.9 / Math.max(10, distance[n]));
            scaleY = (float) (getHeight() * 0.7 / Math.max(10, maxAltitude - minAltitude));
            centerDistance = (float) (distance[n] / 2);
            centerAltitude = (float) ((minAltitude + maxAltitude) / 2);
        }
        float dp = getResources().getDisplayMetrics().density;
        // Terrain under the visible part of the route, every 4 px.
        double reference = manager.getReferenceElevation();
        // Ground heights must be made relative to the reference elevation, so without it only the
        // route and markers are drawn.
        if (!Double.isNaN(reference)) {
            terrain.reset();
            boolean open = false;
            float lastPx = 0;
            int leg = 1;
            for (float px = 0; px <= getWidth(); px += 4 * dp) {
                // Screen x back to distance along the route, the inverse of x().
                double d = centerDistance + (px - getWidth() / 2.0) / scaleX;
                // Columns before the start or past the last waypoint have no route under them.
                if (d < 0 || d > distance[n]) continue;
                while (leg < n && distance[leg] < d) leg++;
                // Fraction along the leg, 0 for a zero-length leg; d = 150 on a leg from 100 to
                // 300 m gives f = 0.25.
                double f = distance[leg] > distance[leg - 1] ? (d - distance[leg - 1]) / (distance[leg] - distance[leg - 1]) : 0;
                double ground = app.elevationMapManager.getHeight(lat[leg - 1] + f * (lat[leg] - lat[leg - 1]), lng[leg - 1] + f * (lng[leg] - lng[leg - 1]));
                // Samples with unknown elevation are left out, and the outline joins its
                // neighbours straight across the gap.
                if (Double.isNaN(ground)) continue;
                // The shape starts at the bottom edge so that, once closed, it fills down to it.
                if (!open) terrain.moveTo(px, getHeight());
                terrain.lineTo(px, y(ground - reference));
                open = true;
                lastPx = px;
            }
            if (open) {
                // Drops back to the bottom edge below the last sample before closing.
                terrain.lineTo(lastPx, getHeight());
                terrain.close();
                canvas.drawPath(terrain, terrainPaint);
            }
        }
        // Leg i joins route point i to i + 1, so the first leg climbs from the start point at
        // altitude 0.
        for (int i = 0; i < n; i++) canvas.drawLine(x(distance[i]), y(altitude[i]), x(distance[i + 1]), y(altitude[i + 1]), pathPaint);
        for (int i = 1; i <= n; i++) {
            pointPaint.setColor(i <= numWaypointsReached ? 0xFF888888 : 0xFF40A0FF);
            canvas.drawCircle(x(distance[i]), y(altitude[i]), 5 * dp, pointPaint);
        }
        // The drone at its nearest point of the route.
        if (!Double.isNaN(droneLat) && !Double.isNaN(droneLng) && !Double.isNaN(droneAltitude)) {
            // The projection below measures from this frame's origin, the drone position it is
            // built on.
            LatLngToMeters lltm = new LatLngToMeters(droneLat, droneLng);
            double best = Double.POSITIVE_INFINITY, droneDistance = 0;
            for (int i = 0; i < n; i++) {
                double ax = lltm.x(lng[i]), ay = lltm.y(lat[i]), bx = lltm.x(lng[i + 1]), by = lltm.y(lat[i + 1]);
                double lengthSquared = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
                // Projects the origin onto the leg and clamps t to [0, 1] so the nearest point
                // stays on the segment; a = (-10, 5), b = (10, 5) gives t = 0.5.
                double t = lengthSquared > 0 ? Math.max(0, Math.min(1, -(ax * (bx - ax) + ay * (by - ay)) / lengthSquared)) : 0;
                double d = Math.hypot(ax + t * (bx - ax), ay + t * (by - ay));
                if (d < best) {
                    best = d;
                    // The leg fraction becomes distance along the route, so the marker sits over
                    // the nearest route point at the drone's own altitude.
                    droneDistance = distance[i] + t * (distance[i + 1] - distance[i]);
                }
            }
            pointPaint.setColor(0xFFFF3030);
            canvas.drawCircle(x(droneDistance), y(droneAltitude), 6 * dp, pointPaint);
        }
    }
}
