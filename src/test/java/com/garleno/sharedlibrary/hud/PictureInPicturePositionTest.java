/*
 * Feeds PictureInPicturePosition a 1920 x 1080 main feed and a 640 x 512 second feed under several
 * layout modes. Each test checks the normalised left, top, right and bottom rectangle that getRect
 * gives each camera, or false when a camera is not shown.
 */
package com.garleno.sharedlibrary.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PictureInPicturePositionTest {
    private final PictureInPicturePosition pip = new PictureInPicturePosition();
    private final float[] rect = new float[4];

    // A 16:9 frame from camera 0 and a 5:4 thermal feed from camera 1
    private void update(int mode, boolean notShootingPhoto) {
        pip.updateFeedInfo(mode, 1920, 1080, 2, notShootingPhoto, 640, 512, 1);
    }

    private void assertRect(int camera, float l, float t, float r, float b) {
        assertTrue(pip.getRect(camera, rect));
        assertArrayEquals(new float[]{l, t, r, b}, rect, 1e-5f);
    }

    @Test
    public void singleImageModes() {
        pip.updateFeedInfo(-1, 0, 0, 1, true, 0, 0, 1);
        assertFalse(pip.getRect(0, rect));
        assertFalse(pip.getRect(1, rect));
        update(0, true);
        assertRect(0, 0, 0, 1, 1);
        assertFalse(pip.getRect(1, rect));
        update(0, false); // a 4:3 photo view in the middle of the 16:9 frame
        // 4:3 inside 16:9 takes 0.75 of the width, leaving 0.125 on each side.
        assertRect(0, 0.125f, 0, 0.875f, 1);
        update(3, true); // thermal only: 5:4 in the middle
        assertFalse(pip.getRect(0, rect));
        // 5:4 inside 16:9 takes 1.25 / 1.778 = 0.703125 of the width, leaving 0.1484375 on each
        // side.
        assertRect(1, 0.1484375f, 0, 0.8515625f, 1);
    }

    @Test
    public void sideBySideAlignAndInsetModes() {
        update(4, true);
        // Each half is 960 x 1080. The 16:9 feed fits it as 960 x 540, a height of 0.5, and the
        // 5:4 feed as 960 x 768, a height of about 0.711.
        assertRect(0, 0, 0.25f, 0.5f, 0.75f);
        assertRect(1, 0.5f, 0.1444444f, 1, 0.8555556f);
        update(5, true);
        assertRect(0, 0, 0, 1, 1);
        assertRect(1, 0.1484375f, 0, 0.8515625f, 1);
        // The inset is a third of the frame's height at 5:4, expressed as a fraction of the 16:9
        // frame's width: about 0.234.
        float w = (1f / 3f) * 1.25f / (16f / 9f);
        update(6, true);
        assertRect(1, 0, 0, w, 1f / 3f);
        update(11, true); // centre right
        assertRect(1, 1 - w, 1f / 3f, 1, 2f / 3f);
        update(14, true);
        assertRect(1, 1 - w, 2f / 3f, 1, 1);
        update(13, false); // bottom centre of the 4:3 photo view
        assertRect(0, 0.125f, 0, 0.875f, 1);
        assertRect(1, 0.5f - w / 2, 2f / 3f, 0.5f + w / 2, 1);
    }
}
