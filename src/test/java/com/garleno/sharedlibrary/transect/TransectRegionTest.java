package com.garleno.sharedlibrary.transect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransectRegionTest {
    // 100 m east by 60 m north, counter-clockwise.
    private static final double[] RECTANGLE = {0, 0, 100, 0, 100, 60, 0, 60};

    @Test
    public void transectsCrossThePolygonAtTheHeadingAndSpacingInZigZagOrder() {
        // Heading north, 20 m apart: 5 lines with 10 m left at each side; overshoot 5 m beyond the boundary.
        double[] t = TransectRegion.computeTransects(RECTANGLE, 4, 0, 20, 5);
        assertEquals(5 * 8, t.length);
        for (int line = 0; line < 5; line++) {
            double x = 10 + 20 * line;
            double[] expected = line % 2 == 0 ? new double[]{x, -5, x, 0, x, 60, x, 65} : new double[]{x, 65, x, 60, x, 0, x, -5};
            double[] actual = new double[8];
            System.arraycopy(t, 8 * line, actual, 0, 8);
            assertArrayEquals("line " + line, expected, actual, 1e-9);
        }
        // Heading east, 20 m apart: 3 lines, the first along the left (north) side.
        t = TransectRegion.computeTransects(RECTANGLE, 4, 90, 20, 0);
        assertEquals(3 * 8, t.length);
        assertArrayEquals(new double[]{0, 50, 0, 50, 100, 50, 100, 50}, java.util.Arrays.copyOf(t, 8), 1e-9);
        assertEquals(30, t[9], 1e-9);
        assertEquals(100, t[8 + 2], 1e-9);
        assertEquals(10, t[17], 1e-9);
        // Spacing wider than the region: one line in its middle.
        t = TransectRegion.computeTransects(RECTANGLE, 4, 0, 500, 0);
        assertEquals(8, t.length);
        assertEquals(50, t[0], 1e-9);
        // No spacing or no polygon: no transects.
        assertEquals(0, TransectRegion.computeTransects(RECTANGLE, 4, 0, 0, 5).length);
        assertEquals(0, TransectRegion.computeTransects(new double[]{0, 0, 10, 0}, 2, 0, 5, 5).length);
    }

    @Test
    public void aLineCrossingAConcavePolygonTwiceGivesTwoTransectsInFlyingOrder() {
        // A U: two 20 m wide arms (x 0..20 and 40..60) joined at the bottom (y 0..20), 60 m high.
        double[] u = {0, 0, 60, 0, 60, 60, 40, 60, 40, 20, 20, 20, 20, 60, 0, 60};
        // Heading east, lines at y = 10, 30, 50 (3 lines across 60 m at 20 m).
        double[] t = TransectRegion.computeTransects(u, 8, 90, 20, 0);
        // y=50 (first, eastward): two parts; y=30 (westward): two parts; y=10 (eastward): one.
        assertEquals(5 * 8, t.length);
        assertArrayEquals(new double[]{0, 50, 20, 50, 40, 50, 60, 50}, new double[]{t[2], t[3], t[4], t[5], t[10], t[11], t[12], t[13]}, 1e-9);
        assertArrayEquals(new double[]{60, 30, 40, 30, 20, 30, 0, 30}, new double[]{t[18], t[19], t[20], t[21], t[26], t[27], t[28], t[29]}, 1e-9);
        assertArrayEquals(new double[]{0, 10, 60, 10}, new double[]{t[34], t[35], t[36], t[37]}, 1e-9);
        assertEquals(60 * 60 - 20 * 40, TransectRegion.area(u, 8), 1e-9);
    }
}
