/*
 * Checks LocationCoordinate2D's range check, which accepts -90 and 180 and rejects 90.1 latitude
 * and -180.1 longitude, and its test for nearly equal positions.
 */
package dji.common.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LocationCoordinate2DTest {

    @Test
    public void validityAndNearlyEqualPositions() {
        assertTrue(new LocationCoordinate2D(-90, 180).isValid());
        assertFalse(new LocationCoordinate2D(90.1, 0).isValid());
        assertFalse(LocationCoordinate2D.isValid(0, -180.1));
        LocationCoordinate2D point = new LocationCoordinate2D(46.5, 7.25);
        // Offsets of 4e-6 degrees in both coordinates still count as the same position while 5e-6
        // in latitude does not, so the tolerance lies between them; null is not equal.
        assertTrue(point.isEqualPosition(46.5 + 4e-6, 7.25 - 4e-6));
        assertFalse(point.isEqualPosition(new LocationCoordinate2D(46.5 + 5e-6, 7.25)));
        assertFalse(point.isEqualPosition(null));
    }
}
