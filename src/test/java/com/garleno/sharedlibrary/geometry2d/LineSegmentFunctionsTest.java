package com.garleno.sharedlibrary.geometry2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LineSegmentFunctionsTest {
    // Concave "L": 10 x 10 square with its upper-right 5 x 5 quarter cut away
    private static final double[] L = {0, 0, 10, 0, 10, 5, 5, 5, 5, 10, 0, 10};

    @Test
    public void pointsAlongASegment() {
        LineSegment s = new LineSegment(new Point(1, 1), new Point(4, 5));
        assertEquals(5.0, s.length(), 1e-12);
        Point p = s.xy(10, 0); // beyond b
        assertEquals(7.0, p.x, 1e-12);
        assertEquals(9.0, p.y, 1e-12);
        p = s.xy(0, 5); // to the left of a→b
        assertEquals(-3.0, p.x, 1e-12);
        assertEquals(4.0, p.y, 1e-12);
    }

    @Test
    public void pointInPolygon() {
        assertTrue(LineSegmentFunctions.regionEnclosesPoint(2, 2, L, 6));
        assertTrue(LineSegmentFunctions.regionEnclosesPoint(2, 8, L, 6));
        assertTrue(LineSegmentFunctions.regionEnclosesPoint(8, 2, L, 6));
        assertFalse(LineSegmentFunctions.regionEnclosesPoint(8, 8, L, 6)); // in the notch
        assertFalse(LineSegmentFunctions.regionEnclosesPoint(-1, 5, L, 6));
        assertFalse(LineSegmentFunctions.regionEnclosesPoint(11, 2, L, 6));
        assertFalse(LineSegmentFunctions.regionEnclosesPoint(2, 8, L, 3)); // only the first 3 vertices count
    }

    @Test
    public void distanceToTheBoundary() {
        assertEquals(4.0, LineSegmentFunctions.distanceSquaredBetweenPointAndRegionBoundary(2, 2, L, 6), 1e-12);
        assertEquals(1.0, LineSegmentFunctions.distanceSquaredBetweenPointAndRegionBoundary(8, 6, L, 6), 1e-12); // outside, in the notch
        assertEquals(0.5, LineSegmentFunctions.distanceSquaredBetweenPointAndRegionBoundary(-0.5, -0.5, L, 6), 1e-12); // nearest is a corner
    }

    @Test
    public void segmentCrossings() {
        double[] out = new double[8];
        // Horizontal line through the lower half crosses the left and right sides
        assertEquals(2, LineSegmentFunctions.intersectLineSegmentAndRegion(-5, 2, 15, 2, L, 6, out, 2));
        assertEquals(0.0, out[2], 1e-12);
        assertEquals(2.0, out[3], 1e-12);
        assertEquals(10.0, out[4], 1e-12);
        assertEquals(2.0, out[5], 1e-12);
        // Through the upper half: left side, then the notch's vertical edge at x = 5
        assertEquals(2, LineSegmentFunctions.intersectLineSegmentAndRegion(-5, 8, 15, 8, L, 6, null, 0));
        // Ends before reaching the region, or lies wholly inside it
        assertEquals(0, LineSegmentFunctions.intersectLineSegmentAndRegion(-5, 2, -1, 2, L, 6, null, 0));
        assertEquals(0, LineSegmentFunctions.intersectLineSegmentAndRegion(1, 1, 4, 4, L, 6, null, 0));
        // Runs along the bottom edge: parallel, only the two adjoining edges are met
        assertEquals(2, LineSegmentFunctions.intersectLineSegmentAndRegion(-1, 0, 11, 0, L, 6, null, 0));
    }
}
