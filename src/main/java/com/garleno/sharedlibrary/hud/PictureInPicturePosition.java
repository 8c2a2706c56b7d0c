package com.garleno.sharedlibrary.hud;

/**
 * Where the visual and the thermal image sit inside the received video frame (camera 0's feed),
 * as fractions of the frame: {left, top, right, bottom}, all 0 for a camera not shown.
 * Layout by pipMode: -1 no feed; 0 (and any unknown code) visual only; 3 thermal only (also MSX);
 * 4 side by side, visual in the left half and thermal in the right; 5 align, thermal fitted over
 * the visual; 6..14 visual with a thermal inset one third of its height on a 3x3 grid, row-major
 * from top left. Each image keeps its aspect ratio and is centred in its area; the visual image
 * fills the frame while recording video and is 4:3 while shooting photos; the thermal aspect is
 * camera 1's feed size.
 */
public class PictureInPicturePosition {
    private static final float PHOTO_ASPECT = 4f / 3f;
    private static final float DEFAULT_THERMAL_ASPECT = 640f / 512f;
    private static final float INSET_FRACTION = 1f / 3f;

    private final float[] visual = new float[4], thermal = new float[4];
    // Digital times optical zoom of each camera as last reported
    public volatile float visualZoom = 1, thermalZoom = 1;

    public synchronized void updateFeedInfo(int pipMode, int cam0FeedWidth, int cam0FeedHeight, float cam0Zoom, boolean notShootingPhoto, int cam1FeedWidth, int cam1FeedHeight, float cam1Zoom) {
        visualZoom = cam0Zoom;
        thermalZoom = cam1Zoom;
        set(visual, 0, 0, 0, 0);
        set(thermal, 0, 0, 0, 0);
        if (pipMode < 0 || cam0FeedWidth <= 0 || cam0FeedHeight <= 0) return;
        float frameAspect = (float) cam0FeedWidth / cam0FeedHeight;
        float visualAspect = notShootingPhoto ? frameAspect : PHOTO_ASPECT;
        float thermalAspect = (cam1FeedWidth > 0 && cam1FeedHeight > 0) ? (float) cam1FeedWidth / cam1FeedHeight : DEFAULT_THERMAL_ASPECT;
        if (pipMode == 3) {
            fit(thermalAspect, frameAspect, 0, 0, 1, 1, thermal);
        } else if (pipMode == 4) {
            fit(visualAspect, frameAspect, 0, 0, 0.5f, 1, visual);
            fit(thermalAspect, frameAspect, 0.5f, 0, 1, 1, thermal);
        } else {
            fit(visualAspect, frameAspect, 0, 0, 1, 1, visual);
            float vw = visual[2] - visual[0], vh = visual[3] - visual[1];
            if (pipMode == 5) {
                fit(thermalAspect, frameAspect, visual[0], visual[1], visual[2], visual[3], thermal);
            } else if (pipMode >= 6 && pipMode <= 14) {
                float h = INSET_FRACTION * vh, w = Math.min(vw, h * thermalAspect / frameAspect);
                int column = (pipMode - 6) % 3, row = (pipMode - 6) / 3;
                float left = visual[0] + column * (vw - w) / 2, top = visual[1] + row * (vh - h) / 2;
                set(thermal, left, top, left + w, top + h);
            }
        }
    }

    /** Copies the rectangle of camera 0 (visual) or 1 (thermal) to out; false if it is not shown. */
    public synchronized boolean getRect(int camera, float[] out) {
        float[] r = (camera == 0) ? visual : thermal;
        System.arraycopy(r, 0, out, 0, 4);
        return r[2] > r[0] && r[3] > r[1];
    }

    // Largest rectangle of the given aspect centred in the area (fractions of a frame of frameAspect)
    private static void fit(float aspect, float frameAspect, float l, float t, float r, float b, float[] out) {
        float w = r - l, h = b - t;
        if (aspect > w * frameAspect / h) h = w * frameAspect / aspect;
        else w = h * aspect / frameAspect;
        float cx = (l + r) / 2, cy = (t + b) / 2;
        set(out, cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    private static void set(float[] out, float l, float t, float r, float b) {
        out[0] = l;
        out[1] = t;
        out[2] = r;
        out[3] = b;
    }
}
