/*
 * Checks how CameraSpecs turns a diagonal angle of view and the sensor's aspect ratio into
 * horizontal and vertical angles, in radians, for a cropped image and a zoom factor. Worked
 * example for 94° on 4:3: tan 47° = 1.0724. The horizontal tangent is 1.0724 × 4/5 = 0.858, which
 * gives 81.2°, and the vertical tangent is 1.0724 × 3/5 = 0.643, which gives 65.5°.
 */
package com.garleno.sharedlibrary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CameraSpecsTest {
    private static double deg(double radians) {
        return Math.toDegrees(radians);
    }

    @Test
    public void croppedAndZoomedAnglesOfView() {
        double[] out = new double[2];
        CameraSpecs specs = new CameraSpecs(94.0, 4000, 3000);
        // Full 4:3 image: tan(47°) split 4:3 along the diagonal
        specs.getCroppedImageFov(4, 3, 1.0f, out);
        assertEquals(81.2, deg(out[0]), 0.1);
        assertEquals(65.5, deg(out[1]), 0.1);
        // 16:9 keeps the full width and cuts the height
        specs.getCroppedImageFov(1920, 1080, 1.0f, out);
        assertEquals(81.2, deg(out[0]), 0.1);
        // For 16:9 the vertical tangent is the horizontal tangent times 9/16.
        assertEquals(2 * Math.toDegrees(Math.atan(Math.tan(out[0] / 2) * 9 / 16)), deg(out[1]), 1e-9);
        // 1:1 keeps the full height; 2x zoom halves the tangent
        specs.getCroppedImageFov(1, 1, 2.0f, out);
        assertEquals(2 * Math.toDegrees(Math.atan(Math.tan(Math.toRadians(65.5) / 2) / 2)), deg(out[0]), 0.1);
        assertEquals(out[0], out[1], 1e-12);

        // Built from a horizontal and a vertical angle instead of a diagonal one.
        CameraSpecs hv = CameraSpecs.fromHandVFov(60.0, 47.0, 4000, 3000);
        hv.getCroppedImageFov(4, 3, 1.0f, out);
        assertEquals(Math.toRadians(60.0), out[0], Math.toRadians(0.5));
        // updateDFov takes radians and replaces the angles, so the 4:3 result matches the 94°
        // specs above.
        hv.updateDFov(Math.toRadians(94.0));
        hv.getCroppedImageFov(4, 3, 1.0f, out);
        assertEquals(81.2, deg(out[0]), 0.1);
    }
}
