package com.garleno.sharedlibrary.geometry2d;

/**
 * Polygon tests on a region given as interleaved vertex coordinates {x0, y0, x1, y1, ...} of
 * numVertices vertices, closed from the last vertex back to the first.
 */
public class LineSegmentFunctions {

    /** Even-odd rule: true when (x, y) lies inside the region. */
    public static boolean regionEnclosesPoint(double x, double y, double[] region, int numVertices) {
        boolean inside = false;
        for (int i = 0, j = numVertices - 1; i < numVertices; j = i++) {
            double xi = region[2 * i], yi = region[2 * i + 1];
            double xj = region[2 * j], yj = region[2 * j + 1];
            if ((yi > y) != (yj > y) && x < xj + (y - yj) * (xi - xj) / (yi - yj)) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Smallest squared distance from (x, y) to any edge of the region; +Infinity without edges. */
    public static double distanceSquaredBetweenPointAndRegionBoundary(double x, double y, double[] region, int numVertices) {
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0, j = numVertices - 1; i < numVertices; j = i++) {
            double ax = region[2 * j], ay = region[2 * j + 1];
            double dx = region[2 * i] - ax, dy = region[2 * i + 1] - ay;
            double lengthSquared = dx * dx + dy * dy;
            double t = lengthSquared > 0 ? ((x - ax) * dx + (y - ay) * dy) / lengthSquared : 0;
            t = Math.max(0, Math.min(1, t));
            double ex = ax + t * dx - x, ey = ay + t * dy - y;
            best = Math.min(best, ex * ex + ey * ey);
        }
        return best;
    }

    /**
     * Number of region edges that the segment (x1, y1)-(x2, y2) crosses or touches. When out is not
     * null, each intersection point is written to it as x, y from outOffset on. Parallel edges
     * do not count.
     */
    public static int intersectLineSegmentAndRegion(double x1, double y1, double x2, double y2, double[] region,
                                                    int numVertices, double[] out, int outOffset) {
        int count = 0;
        double rx = x2 - x1, ry = y2 - y1;
        for (int i = 0, j = numVertices - 1; i < numVertices; j = i++) {
            double ax = region[2 * j], ay = region[2 * j + 1];
            double sx = region[2 * i] - ax, sy = region[2 * i + 1] - ay;
            double denominator = rx * sy - ry * sx;
            if (denominator == 0) {
                continue;
            }
            double t = ((ax - x1) * sy - (ay - y1) * sx) / denominator; // along the segment
            double u = ((ax - x1) * ry - (ay - y1) * rx) / denominator; // along the edge
            if (t >= 0 && t <= 1 && u >= 0 && u <= 1) {
                if (out != null) {
                    out[outOffset + 2 * count] = x1 + t * rx;
                    out[outOffset + 2 * count + 1] = y1 + t * ry;
                }
                count++;
            }
        }
        return count;
    }
}
