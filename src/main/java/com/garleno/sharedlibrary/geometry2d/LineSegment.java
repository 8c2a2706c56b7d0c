package com.garleno.sharedlibrary.geometry2d;

/**
 * Segment from a to b in a local metric plane.
 */
public class LineSegment {
    public final Point a;
    public final Point b;

    public LineSegment(Point a, Point b) {
        this.a = a;
        this.b = b;
    }

    public double length() {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * The point `along` metres from a towards b (beyond b when longer than the segment), moved
     * `perpendicular` metres to the left of the direction a→b. A zero-length segment gives a.
     */
    public Point xy(double along, double perpendicular) {
        double length = length();
        double ux = length > 0 ? (b.x - a.x) / length : 0;
        double uy = length > 0 ? (b.y - a.y) / length : 0;
        return new Point(a.x + ux * along - uy * perpendicular, a.y + uy * along + ux * perpendicular);
    }
}
