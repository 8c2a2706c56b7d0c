package com.garleno.sharedlibrary.waypoints;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.geometry2d.LineSegmentFunctions;
import com.garleno.sharedlibrary.maps.LatLng;
import com.garleno.sharedlibrary.maps.LatLngBounds;
import com.garleno.sharedlibrary.maps.MapAnnotation;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.preferences.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * The planned waypoint mission: waypoints placed on the map or generated from transects (with
 * undo/redo), the reference (take-off) location and its terrain elevation, the drone state from
 * PeriodicDroneMonitor with the payload activation it implies, the terrain check before a start and
 * the estimates the flight screen shows. Altitudes are metres above the reference location.
 * waypoints is replaced, never changed in place, so a reader may keep the list it got.
 */
public class WaypointsManager extends MapAnnotation {
    /** Terrain clearance below which a mission counts as unsafe (m). */
    static final double MIN_TERRAIN_CLEARANCE = 5;
    /** Horizontal speed under which a stop-and-pause leg pauses the payload (m/s). */
    static final double MIN_ACTIVE_SPEED = 1;
    private static final double TERRAIN_CHECK_STEP = 5;

    public static class MissionStats {
        public int numPhotosTotal;
        /** Seconds from the start point through every waypoint at cruise speed. */
        public double estimatedDuration;
        /** Integer.MAX_VALUE when unbounded (no dropping period). */
        public int numIgnitionSpheres;
        public double averageIgnitionSpacing;
        public double horizontalLengthOfActiveSegments;
        public double timeAlongActiveSegments;
    }

    public final MissionStats missionStats = new MissionStats();
    public volatile ArrayList<WaypointInfo> waypoints = new ArrayList<>();
    /** The drone's reference location as last reported, NaN while unknown. */
    public volatile double referenceLatitude = Double.NaN;
    public volatile double referenceLongitude = Double.NaN;
    /** Filled by isWaypointMissionSafe() when it finds the path too close to the terrain. */
    public double unsafePointAltitude;
    public double unsafePointDistanceAfterTheFirstWaypoint;
    public double unsafePointDistanceToFirstWaypointAtTimeOfComputation;

    private final EditHistory<ArrayList<WaypointInfo>> history = new EditHistory<>();
    private boolean interactionEnabled = false;
    private volatile double droneLat = Double.NaN, droneLng = Double.NaN, droneAltitude = Double.NaN;
    private volatile int maxFlightAltitude = -1;
    private volatile boolean uasActivated = false;
    private double referenceElevation = Double.NaN, referenceElevationLat = Double.NaN, referenceElevationLng = Double.NaN;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] xy = new float[0];

    public WaypointsManager() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFF000000);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    // Editing

    private void edit(String label, ArrayList<WaypointInfo> newList) {
        history.record(waypoints, label);
        waypoints = newList;
    }

    /** A tap on the map while waypoint editing is on: a waypoint at that altitude is added at the end. */
    public synchronized void onMapClick(double lat, double lng, double altitude) {
        WaypointInfo w = new WaypointInfo(lat, lng, altitude);
        Preferences preferences = StaticApp.getInstance().preferences;
        w.snapMode = preferences.snapMode.get();
        w.snapAltitude = w.snapMode == 0 ? preferences.snapAltAgl.get() : preferences.snapAltAtl.get();
        ArrayList<WaypointInfo> list = new ArrayList<>(waypoints);
        list.add(w);
        edit("Add", list);
    }

    /**
     * Appends the waypoints of TransectRegion.transectPath (see transectWaypoints) at the snap
     * altitude of the preferences.
     */
    public synchronized void addTransects(ArrayList<LatLng> polygon, double[] transectPath, int numValues, boolean stopAndPause, boolean precisionTransect) {
        if (polygon.size() < 3 || transectPath == null) return;
        ArrayList<WaypointInfo> added = transectWaypoints(transectPath, numValues, stopAndPause, precisionTransect);
        if (added.isEmpty()) return;
        for (WaypointInfo w : added) snapAltitude(w);
        ArrayList<WaypointInfo> list = new ArrayList<>(waypoints);
        list.addAll(added);
        edit("Transects", list);
    }

    /**
     * Waypoints (altitude NaN) from a transect path of lat,lng pairs, four points per transect
     * (lead-in, boundary entry, boundary exit, lead-out), in path order. A precision transect keeps
     * all four, with the entry→exit leg active; otherwise only lead-in and lead-out, with the leg
     * between them active. Legs are active only when either flag is set. Points closer than 0.1 m
     * to the previous one merge into it.
     */
    public static ArrayList<WaypointInfo> transectWaypoints(double[] path, int numValues, boolean stopAndPause, boolean precision) {
        ArrayList<WaypointInfo> list = new ArrayList<>();
        boolean activate = stopAndPause || precision;
        for (int i = 0; i + 8 <= numValues; i += 8) {
            for (int p = 0; p < 4; p++) {
                if (!precision && (p == 1 || p == 2)) continue;
                boolean active = activate && p == (precision ? 1 : 0);
                double lat = path[i + 2 * p], lng = path[i + 2 * p + 1];
                WaypointInfo last = list.isEmpty() ? null : list.get(list.size() - 1);
                if (last != null && LatLngToMeters.distanceBetween(last.position.latitude, last.position.longitude, lat, lng) < 0.1) {
                    last.active |= active;
                    continue;
                }
                WaypointInfo w = new WaypointInfo(lat, lng, Double.NaN);
                w.active = active;
                w.stopAndPause = stopAndPause;
                w.precision = precision;
                list.add(w);
            }
        }
        return list;
    }

    /** Altitude from the snap preferences: above the ground there (when elevations are known) or above take-off; capped. */
    private void snapAltitude(WaypointInfo w) {
        StaticApp app = StaticApp.getInstance();
        w.snapMode = app.preferences.snapMode.get();
        if (w.snapMode == 0) {
            w.snapAltitude = app.preferences.snapAltAgl.get();
            double ground = app.elevationMapManager.getHeight(w.position.latitude, w.position.longitude);
            double reference = getReferenceElevation();
            w.altitude = Double.isNaN(ground) || Double.isNaN(reference) ? w.snapAltitude : ground - reference + w.snapAltitude;
        } else {
            w.snapAltitude = app.preferences.snapAltAtl.get();
            w.altitude = w.snapAltitude;
        }
        w.altitude = Math.min(w.altitude, maxAltitude());
    }

    private double maxAltitude() {
        int max = maxFlightAltitude;
        return max >= 0 ? max : StaticApp.getInstance().maxMaxFlightAltitude;
    }

    public void sweepSnapAltitudeAgl(double oldAltitude, int newAltitude) {
        sweep(0, oldAltitude, newAltitude);
    }

    public void sweepSnapAltitudeAtl(double oldAltitude, int newAltitude) {
        sweep(1, oldAltitude, newAltitude);
    }

    /** Waypoints placed at the old snap altitude of that mode move to the new one (in every undo state too). */
    private synchronized void sweep(int mode, double oldAltitude, double newAltitude) {
        IdentityHashMap<WaypointInfo, Boolean> all = new IdentityHashMap<>();
        for (WaypointInfo w : waypoints) all.put(w, true);
        for (ArrayList<WaypointInfo> state : history.states()) for (WaypointInfo w : state) all.put(w, true);
        double max = maxAltitude();
        for (WaypointInfo w : all.keySet()) {
            if (w.snapMode != mode || Math.abs(w.snapAltitude - oldAltitude) > 0.01) continue;
            w.altitude = Math.min(mode == 0 ? w.altitude + newAltitude - oldAltitude : newAltitude, max);
            w.snapAltitude = newAltitude;
        }
    }

    /** Replaces the plan with copies of the given waypoints (loading a mission). */
    public synchronized void setWaypoints(List<WaypointInfo> list) {
        ArrayList<WaypointInfo> copies = new ArrayList<>();
        for (WaypointInfo w : list) copies.add(w.copy());
        edit("Load", copies);
    }

    public synchronized void clear() {
        if (!waypoints.isEmpty()) edit("Clear", new ArrayList<WaypointInfo>());
    }

    public synchronized void undo() {
        waypoints = history.undo(waypoints);
    }

    public synchronized void redo() {
        waypoints = history.redo(waypoints);
    }

    public synchronized boolean undoAvailable() {
        return history.undoAvailable();
    }

    public synchronized boolean redoAvailable() {
        return history.redoAvailable();
    }

    public synchronized String formatUndoText() {
        return history.formatUndoText();
    }

    public synchronized String formatRedoText() {
        return history.formatRedoText();
    }

    public boolean getInteractionEnabled() {
        return interactionEnabled;
    }

    public void setInteractionEnabled(boolean enabled) {
        interactionEnabled = enabled;
    }

    // Reference location and drone state

    /** Terrain elevation (m) at the reference location, NaN while either is unknown. */
    public synchronized double getReferenceElevation() {
        double lat = referenceLatitude, lng = referenceLongitude;
        if (Double.isNaN(lat) || Double.isNaN(lng)) return Double.NaN;
        if (Double.isNaN(referenceElevation) || LatLngToMeters.distanceBetween(lat, lng, referenceElevationLat, referenceElevationLng) > 1) {
            referenceElevation = StaticApp.getInstance().elevationMapManager.getHeight(lat, lng);
            referenceElevationLat = lat;
            referenceElevationLng = lng;
        }
        return referenceElevation;
    }

    /** The reference location was corrected: its elevation is looked up again. */
    public synchronized void updateReferenceLocation() {
        referenceElevation = Double.NaN;
    }

    /** Drone state, every 50 ms. Yaw in degrees; velocities m/s; altitude above the reference location. */
    public void notifyUasState(double droneLatitude, double droneLongitude, double altitudeAboveReference, double refLatitude, double refLongitude,
                               int maxFlightAltitude, double velocityNorth, double velocityEast, double velocityDown, double yaw,
                               boolean followingWaypoints, int numWaypointsReached) {
        droneLat = droneLatitude;
        droneLng = droneLongitude;
        droneAltitude = altitudeAboveReference;
        this.maxFlightAltitude = maxFlightAltitude;
        if (!Double.isNaN(refLatitude) && !Double.isNaN(refLongitude)) {
            referenceLatitude = refLatitude;
            referenceLongitude = refLongitude;
        }
        uasActivated = followingWaypoints && activation(waypoints, numWaypointsReached, droneLatitude, droneLongitude,
                Math.hypot(velocityNorth, velocityEast));
    }

    /**
     * Payload activation while following waypoints: the leg being flown (from the executing
     * waypoint numReached - 1 to numReached) is active, not paused for a stop, and for a precision
     * leg the drone is between its two waypoints.
     */
    static boolean activation(List<WaypointInfo> list, int numReached, double lat, double lng, double horizontalSpeed) {
        WaypointInfo from = null, to = null;
        int k = 0;
        for (WaypointInfo w : list) {
            if (!w.executing) continue;
            if (k == numReached - 1) from = w;
            if (k == numReached) to = w;
            k++;
        }
        if (from == null || to == null || !from.active) return false;
        if (from.stopAndPause && !(horizontalSpeed >= MIN_ACTIVE_SPEED)) return false;
        if (!from.precision) return true;
        LatLngToMeters lltm = new LatLngToMeters(from.position.latitude, from.position.longitude);
        double lx = lltm.x(to.position), ly = lltm.y(to.position);
        double t = (lltm.x(lng) * lx + lltm.y(lat) * ly) / (lx * lx + ly * ly);
        return t >= 0 && t <= 1;
    }

    public boolean isUasActivated() {
        return uasActivated;
    }

    /** A mission stopped early: a waypoint where the drone is goes before the first waypoint not reached, continuing its leg. */
    public synchronized void addWaypointWhereDroneIs() {
        if (Double.isNaN(droneLat) || Double.isNaN(droneLng) || Double.isNaN(droneAltitude)) return;
        ArrayList<WaypointInfo> list = new ArrayList<>(waypoints);
        int index = 0;
        while (index < list.size() && list.get(index).reached) index++;
        WaypointInfo w = new WaypointInfo(droneLat, droneLng, droneAltitude);
        if (index > 0) {
            WaypointInfo previous = list.get(index - 1);
            w.active = previous.active;
            w.stopAndPause = previous.stopAndPause;
            w.precision = previous.precision;
        }
        list.add(index, w);
        waypoints = list;
    }

    /** A reached waypoint whose mission ended leaves the plan and the undo states. */
    synchronized void removeFlownWaypoint(WaypointInfo w) {
        ArrayList<WaypointInfo> list = new ArrayList<>(waypoints);
        if (list.remove(w)) waypoints = list;
        for (ArrayList<WaypointInfo> state : history.states()) state.remove(w);
    }

    // Execution

    /** Handles for the waypoints not reached yet, at most the preferred number to upload. */
    public synchronized ArrayList<Waypoint> getWaypointsToStartExecution() {
        int max = StaticApp.getInstance().preferences.maxNumWaypointsToUpload.get();
        ArrayList<Waypoint> list = new ArrayList<>();
        for (WaypointInfo w : waypoints) {
            if (list.size() >= max) break;
            if (!w.reached) list.add(new Waypoint(this, w));
        }
        return list;
    }

    /**
     * Checks the legs between the waypoints against the terrain every few metres. When the path
     * passes within MIN_TERRAIN_CLEARANCE of the ground, the unsafe point's place (distance from
     * the start point to the first waypoint, and along the path after it) and altitude are kept
     * and false is returned. Unknown elevations are not checked.
     */
    public boolean isWaypointMissionSafe() {
        ArrayList<WaypointInfo> list = waypoints;
        double reference = getReferenceElevation();
        if (list.isEmpty() || Double.isNaN(reference)) return true;
        StaticApp app = StaticApp.getInstance();
        double[] start = startPoint(list.get(0).position.latitude, list.get(0).position.longitude);
        double toFirst = LatLngToMeters.distanceBetween(start[0], start[1], list.get(0).position.latitude, list.get(0).position.longitude);
        double along = 0;
        for (int i = 0; i < list.size(); i++) {
            WaypointInfo a = list.get(i), b = list.get(Math.min(i + 1, list.size() - 1));
            double length = LatLngToMeters.distanceBetween(a.position, b.position);
            int steps = (int) Math.min(2000, Math.ceil(length / TERRAIN_CHECK_STEP));
            for (int s = 0; s <= steps; s++) {
                double f = steps == 0 ? 0 : (double) s / steps;
                double ground = app.elevationMapManager.getHeight(a.position.latitude + f * (b.position.latitude - a.position.latitude),
                        a.position.longitude + f * (b.position.longitude - a.position.longitude));
                double altitude = a.altitude + f * (b.altitude - a.altitude);
                if (!Double.isNaN(ground) && altitude + reference < ground + MIN_TERRAIN_CLEARANCE) {
                    unsafePointAltitude = altitude;
                    unsafePointDistanceAfterTheFirstWaypoint = along + f * length;
                    unsafePointDistanceToFirstWaypointAtTimeOfComputation = toFirst;
                    return false;
                }
            }
            along += length;
        }
        return true;
    }

    /** Where a mission is measured from: the reference location, else the drone, else the given point. */
    double[] startPoint(double lat, double lng) {
        if (!Double.isNaN(referenceLatitude) && !Double.isNaN(referenceLongitude)) return new double[]{referenceLatitude, referenceLongitude};
        if (!Double.isNaN(droneLat) && !Double.isNaN(droneLng)) return new double[]{droneLat, droneLng};
        return new double[]{lat, lng};
    }

    // Estimates

    /**
     * Fills missionStats for the current plan at the preferred cruise speed, measured from the
     * reference location (the map centre while it is unknown). Periods in s, spacing in m, the
     * region as in TransectRegion. The camera's last photo time and FOVs do not change the estimate.
     */
    public void getMissionStats(boolean bySpacing, double droppingPeriodS, double dropSpacingM, double minDroppingPeriodS, double maxDroppingPeriodS,
                                double[] region, int regionNumVertices, LatLngToMeters regionLltm, double timeBetweenPhotosS,
                                long lastTimeCameraTookPhotoMs, double hFov, double vFov, double mapCenterLat, double mapCenterLng) {
        double[] start = startPoint(mapCenterLat, mapCenterLng);
        computeMissionStats(missionStats, waypoints, start[0], start[1], StaticApp.getInstance().preferences.getCruiseSpeedPreference(),
                bySpacing, droppingPeriodS, dropSpacingM, minDroppingPeriodS, maxDroppingPeriodS, region, regionNumVertices, regionLltm, timeBetweenPhotosS);
    }

    /**
     * The path runs from the start point (altitude 0) through every waypoint in straight 3D legs
     * flown at cruise speed. Active legs drop ignition spheres: one when a run of active legs starts,
     * then one per period; the period is the dropping period, or by spacing spacing/speed clamped
     * to [min, max]. Photos are taken every timeBetweenPhotos while the path is inside the region.
     */
    public static void computeMissionStats(MissionStats stats, List<WaypointInfo> list, double startLat, double startLng, double cruiseSpeed,
                                           boolean bySpacing, double droppingPeriod, double dropSpacing, double minPeriod, double maxPeriod,
                                           double[] region, int regionNumVertices, LatLngToMeters regionLltm, double timeBetweenPhotos) {
        double period = bySpacing ? Math.max(minPeriod, Math.min(maxPeriod, dropSpacing / cruiseSpeed)) : droppingPeriod;
        double total = 0, activeLength = 0, activeTime = 0, runTime = 0, insideTime = 0;
        long spheres = 0;
        boolean inRun = false;
        boolean hasRegion = region != null && regionLltm != null && regionNumVertices >= 3;
        double lat = startLat, lng = startLng, altitude = 0;
        for (int i = 0; i <= list.size(); i++) {
            boolean active = i > 0 && list.get(i - 1).active && i < list.size();
            if (inRun && !active) spheres += period > 0 ? (long) Math.floor(runTime / period) + 1 : Integer.MAX_VALUE;
            inRun = active;
            if (!active) runTime = 0;
            if (i == list.size()) break;
            WaypointInfo w = list.get(i);
            double horizontal = LatLngToMeters.distanceBetween(lat, lng, w.position.latitude, w.position.longitude);
            double length = Math.hypot(horizontal, w.altitude - altitude);
            total += length;
            double time = length > 0 ? length / cruiseSpeed : 0;
            if (active) {
                activeLength += horizontal;
                activeTime += time;
                runTime += time;
            }
            double inside = hasRegion && length > 0 ? insideFraction(regionLltm.x(lng), regionLltm.y(lat), regionLltm.x(w.position),
                    regionLltm.y(w.position), region, regionNumVertices) : 0;
            if (inside > 0) insideTime += inside * time;
            lat = w.position.latitude;
            lng = w.position.longitude;
            altitude = w.altitude;
        }
        stats.estimatedDuration = total > 0 ? total / cruiseSpeed : 0;
        stats.horizontalLengthOfActiveSegments = activeLength;
        stats.timeAlongActiveSegments = activeTime;
        stats.numIgnitionSpheres = (int) Math.min(spheres, Integer.MAX_VALUE);
        stats.averageIgnitionSpacing = activeLength > 0 && period > 0 ? cruiseSpeed * period : 0;
        if (!(insideTime > 0)) stats.numPhotosTotal = 0;
        else if (timeBetweenPhotos > 0 && !Double.isInfinite(insideTime)) stats.numPhotosTotal = (int) Math.min(Integer.MAX_VALUE - 1, Math.ceil(insideTime / timeBetweenPhotos - 1e-6));
        else stats.numPhotosTotal = Integer.MAX_VALUE;
    }

    /** Part (0..1) of the segment that lies inside the region. */
    static double insideFraction(double x1, double y1, double x2, double y2, double[] region, int numVertices) {
        double[] crossings = new double[2 * numVertices];
        int count = LineSegmentFunctions.intersectLineSegmentAndRegion(x1, y1, x2, y2, region, numVertices, crossings, 0);
        double dx = x2 - x1, dy = y2 - y1, lengthSquared = dx * dx + dy * dy;
        double[] t = new double[count + 2];
        t[count + 1] = 1;
        for (int i = 0; i < count; i++) {
            t[i + 1] = lengthSquared > 0 ? ((crossings[2 * i] - x1) * dx + (crossings[2 * i + 1] - y1) * dy) / lengthSquared : 0;
        }
        Arrays.sort(t);
        double inside = 0;
        for (int i = 0; i + 1 < t.length; i++) {
            double mid = (t[i] + t[i + 1]) / 2;
            if (t[i + 1] > t[i] && LineSegmentFunctions.regionEnclosesPoint(x1 + mid * dx, y1 + mid * dy, region, numVertices)) inside += t[i + 1] - t[i];
        }
        return inside;
    }

    // Map

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
        ArrayList<WaypointInfo> list = waypoints;
        int n = list.size();
        if (n == 0) return;
        float dp = projection.pixelsPerDp();
        if (xy.length < 2 * n) xy = new float[2 * n];
        double referenceLng = list.get(0).position.longitude;
        for (int i = 0; i < n; i++) {
            projection.latLngToXY(list.get(i).position.latitude, list.get(i).position.longitude, referenceLng, xy, 2 * i);
        }
        for (int i = 0; i + 1 < n; i++) {
            boolean active = list.get(i).active;
            linePaint.setColor(active ? 0xFFFF8800 : 0xFFFFFFFF);
            linePaint.setStrokeWidth((active ? 4 : 2) * dp);
            canvas.drawLine(xy[2 * i], xy[2 * i + 1], xy[2 * i + 2], xy[2 * i + 3], linePaint);
        }
        float radius = (interactionEnabled ? 10 : 8) * dp;
        textPaint.setTextSize(radius);
        linePaint.setColor(0xFF000000);
        linePaint.setStrokeWidth(dp);
        for (int i = 0; i < n; i++) {
            WaypointInfo w = list.get(i);
            fillPaint.setColor(w.reached ? 0xFF888888 : w.executing ? 0xFF00C040 : w.starting ? 0xFFFFE000 : 0xFF40A0FF);
            canvas.drawCircle(xy[2 * i], xy[2 * i + 1], radius, fillPaint);
            canvas.drawCircle(xy[2 * i], xy[2 * i + 1], radius, linePaint);
            canvas.drawText(Integer.toString(i + 1), xy[2 * i], xy[2 * i + 1] + radius * 0.35f, textPaint);
        }
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        LatLngBounds bounds = new LatLngBounds();
        for (WaypointInfo w : waypoints) bounds.updateWithLatLng(w.position.latitude, w.position.longitude);
        return bounds;
    }
}
