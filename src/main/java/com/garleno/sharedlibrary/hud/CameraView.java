/*
 * Shows the video feed in a TextureView laid out inside videoRect, which onLayout derives from the
 * aspect ratio, the maximized flag and the minimized padding. Touches that start inside videoRect
 * become a tap, a one-finger drag or a two-finger pinch, published through public fields that
 * other code reads and cleared when the gesture ends. After the children draw, dispatchDraw clips
 * to videoRect and draws the pitch ladder and thermal metering, using pipPosition to find where
 * each camera's image lies, the CameraProjections to place directions, and hudInfo for the
 * metering values. Surface texture events update the public surface fields and are passed on to
 * userSurfaceTextureListener; each new frame triggers a redraw of the HUD.
 */
package com.garleno.sharedlibrary.hud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.R;

/**
 * The live camera view: a TextureView showing the video feed with the HUD drawn over it.
 * Minimized, the video is a window at the bottom left, 30% of the view's height, inside the
 * minimized padding, and touches outside it fall through to the views below. Maximized, the
 * video fills the view. The whole received frame is shown, stretched to the aspect ratio set.
 */
public class CameraView extends ViewGroup implements TextureView.SurfaceTextureListener {
    private static final float MINIMIZED_HEIGHT_FRACTION = 0.3f;

    /**
     * Set at construction on API 26 and later, otherwise when the TextureView reports a surface;
     * set to null once a destroyed surface is released.
     */
    public SurfaceTexture cameraViewSurfaceTexture = null;
    public int surfaceTextureWidth = 0, surfaceTextureHeight = 0;
    /**
     * Receives every surface event after this view has updated its own fields.
     */
    public TextureView.SurfaceTextureListener userSurfaceTextureListener = null;
    // Called on a tap; without it a tap toggles between maximized and minimized
    public com.garleno.sharedlibrary.hud.OnClickListener customOnClickListener = null;
    /**
     * While null no HUD is drawn at all.
     */
    public PictureInPicturePosition pipPosition;
    public HudInfo hudInfo;
    /**
     * Either may be null; the pitch ladder is skipped for a camera without one.
     */
    public CameraProjection visualCameraProjection, thermalCameraProjection;
    /**
     * Turns the home point's longitude and latitude into the metre coordinates worldToImage
     * expects.
     */
    public LatLngToMeters lltm;
    public Drone drone;
    public boolean drawPitchSphere = false;
    public boolean maximized = false;
    // One-finger drag: offset from the touch-down point, in px
    public boolean virtualJoystickActive = false;
    public float virtualJoystickDx = 0, virtualJoystickDy = 0;
    // Two-finger pinch: distance between the fingers now and when the second finger came down, in px
    public boolean zoomCircleActive = false;
    /**
     * Both are kept at least 1 px, so their ratio never divides by zero.
     */
    public float zoomDiameter = 1, zoomInitialDiameter = 1;

    private final TextureView textureView;
    private final float density;
    private final int touchSlop;
    private int aspectWidth = 16, aspectHeight = 9;
    private final Rect minimizedPadding = new Rect();
    /**
     * videoRect is in view pixels; imageRect is refilled for whichever camera is being drawn.
     */
    private final RectF videoRect = new RectF(), imageRect = new RectF();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG), fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch arrays, so drawing and projecting allocate nothing per frame.
     */
    private final float[] rect = new float[4], point0 = new float[2], point1 = new float[2];
    private final double[] ray = new double[6], uv = new double[2];
    private float downX, downY;
    /**
     * True from a touch-down inside the video until the finger moves beyond the slop, a second
     * finger lands, or the gesture ends.
     */
    private boolean tapPossible = false;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView);
        if (Build.VERSION.SDK_INT >= 26) {
            // The activities keep this view hidden until a feed starts, and start one only once a
            // surface exists; a hidden TextureView never makes one, so the view brings its own.
            SurfaceTexture surfaceTexture = new SurfaceTexture(false);
            // Same size as the width and height recorded below.
            surfaceTexture.setDefaultBufferSize(1920, 1080);
            textureView.setSurfaceTexture(surfaceTexture);
            cameraViewSurfaceTexture = surfaceTexture;
            surfaceTextureWidth = 1920;
            surfaceTextureHeight = 1080;
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(1.5f * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
    }

    public void maximize() {
        if (maximized) return;
        maximized = true;
        requestLayout();
        invalidate();
    }

    public void minimize() {
        if (!maximized) return;
        maximized = false;
        requestLayout();
        invalidate();
    }

    public void setAspectRatio(int width, int height) {
        // Non-positive sizes are ignored, so the aspect division in onLayout stays finite.
        if (width <= 0 || height <= 0 || (width == aspectWidth && height == aspectHeight)) return;
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
        invalidate();
    }

    public void setMinimizedPadding(int left, int top, int right, int bottom) {
        if (minimizedPadding.left == left && minimizedPadding.top == top && minimizedPadding.right == right && minimizedPadding.bottom == bottom) return;
        minimizedPadding.set(left, top, right, bottom);
        // The padding only affects the minimized layout, so no relayout is needed while maximized.
        if (!maximized) requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        float aspect = (float) aspectWidth / aspectHeight;
        if (maximized) {
            // Largest rectangle of the aspect ratio that fits, centred. Example: a 1000 x 500 view
            // at 16:9 gives w = min(1000, 888.9) = 888.9 and h = 500, leaving about 55.6 px on
            // each side.
            float w = Math.min(width, height * aspect), h = w / aspect;
            videoRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        } else {
            Rect p = minimizedPadding;
            // Capped by both 30% of the height and the height left inside the padding. Example:
            // height 1000 with 20 px top and bottom padding gives h = min(300, 960) = 300.
            float h = Math.min(height * MINIMIZED_HEIGHT_FRACTION, Math.max(0, height - p.top - p.bottom));
            float w = Math.min(h * aspect, Math.max(0, width - p.left - p.right));
            // Recomputed because the width may have been limited by the padding, which keeps the
            // aspect ratio exact.
            h = w / aspect;
            videoRect.set(p.left, height - p.bottom - h, p.left + w, height - p.bottom);
        }
        // The child is laid out on whole pixels, so the rectangle is rounded.
        int vl = Math.round(videoRect.left), vt = Math.round(videoRect.top), vr = Math.round(videoRect.right), vb = Math.round(videoRect.bottom);
        textureView.measure(MeasureSpec.makeMeasureSpec(vr - vl, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(vb - vt, MeasureSpec.EXACTLY));
        textureView.layout(vl, vt, vr, vb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false here leaves the touch to the views below, and the rest of that
                // gesture does not reach this view.
                if (!videoRect.contains(event.getX(), event.getY())) return false;
                downX = event.getX();
                downY = event.getY();
                tapPossible = true;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third does not restart it.
                if (event.getPointerCount() == 2) {
                    tapPossible = false;
                    virtualJoystickActive = false;
                    zoomInitialDiameter = zoomDiameter = Math.max(1, fingerDistance(event));
                    zoomCircleActive = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (zoomCircleActive) {
                    // Guards against reading a second pointer that is no longer there.
                    if (event.getPointerCount() >= 2) zoomDiameter = Math.max(1, fingerDistance(event));
                } else if (tapPossible || virtualJoystickActive) {
                    float dx = event.getX() - downX, dy = event.getY() - downY;
                    // Example with a 8 px slop: a 6 px move keeps the tap possible, a 10 px move
                    // turns the touch into a joystick drag.
                    if (tapPossible && Math.hypot(dx, dy) > touchSlop) {
                        tapPossible = false;
                        virtualJoystickActive = true;
                    }
                    if (virtualJoystickActive) {
                        virtualJoystickDx = dx;
                        virtualJoystickDy = dy;
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The pinch ends with its second finger; the finger left does nothing more
                if (event.getPointerCount() <= 2) zoomCircleActive = false;
                return true;
            case MotionEvent.ACTION_UP:
                // Only touches that never moved past the slop or became a pinch count as taps.
                if (tapPossible) onTap(event.getX(), event.getY());
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return true;
        }
        return true;
    }

    private static float fingerDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void endGesture() {
        tapPossible = false;
        virtualJoystickActive = false;
        virtualJoystickDx = 0;
        virtualJoystickDy = 0;
        zoomCircleActive = false;
    }

    private void onTap(float x, float y) {
        // Tap position as fractions 0..1 of the video rectangle, clamped to its edges.
        float fractionX = Math.min(1, Math.max(0, (x - videoRect.left) / videoRect.width()));
        float fractionY = Math.min(1, Math.max(0, (y - videoRect.top) / videoRect.height()));
        if (customOnClickListener != null) customOnClickListener.onClick(x, y, fractionX, fractionY);
        else if (maximized) minimize();
        else maximize();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing to draw over without a picture-in-picture layout or with an empty video area.
        if (pipPosition == null || videoRect.isEmpty()) return;
        canvas.save();
        // The clip keeps the HUD inside the video even when lines run past it.
        canvas.clipRect(videoRect);
        if (drawPitchSphere) drawPitchSphere(canvas);
        if (hudInfo != null && hudInfo.meteringMode != 0) drawThermalMetering(canvas);
        canvas.restore();
    }

    // Puts the view rectangle of camera 0's or 1's image into imageRect; false if it is not shown
    private boolean imageRect(int camera) {
        // rect receives the image's left, top, right and bottom as fractions of videoRect.
        if (!pipPosition.getRect(camera, rect)) return false;
        float w = videoRect.width(), h = videoRect.height();
        imageRect.set(videoRect.left + rect[0] * w, videoRect.top + rect[1] * h, videoRect.left + rect[2] * w, videoRect.top + rect[3] * h);
        return true;
    }

    private float digitalZoom(int camera) {
        // Without a drone, or for a reported zoom below 1, no zoom is applied.
        float zoom = (drone != null) ? drone.getCameraDigitalZoom(camera) : 1;
        return (zoom >= 1) ? zoom : 1;
    }

    // Image coordinates of the camera's field of view to view pixels (digital zoom enlarges about the centre)
    private void toView(double u, double v, float zoom, float[] out) {
        // Example: zoom 2 and u = 0.75 give 0.5 + 0.25 * 2 = 1.0, the right edge of the image.
        out[0] = imageRect.left + (float) (0.5 + (u - 0.5) * zoom) * imageRect.width();
        out[1] = imageRect.top + (float) (0.5 + (v - 0.5) * zoom) * imageRect.height();
    }

    private boolean projectDirection(CameraProjection projection, double elevation, double heading, float zoom, float[] out) {
        // Unit direction with heading measured from north towards east and elevation above the
        // horizon.
        double c = Math.cos(elevation);
        if (!projection.directionToImage(c * Math.sin(heading), c * Math.cos(heading), Math.sin(elevation), uv)) return false;
        toView(uv[0], uv[1], zoom, out);
        return true;
    }

    /**
     * Pitch ladder: a line every 10 degrees of elevation at the camera's heading (the horizon
     * longer), so it tilts with the camera's roll; plus the home point.
     */
    private void drawPitchSphere(Canvas canvas) {
        // Camera 0 is used when its image is shown, otherwise camera 1.
        int camera = imageRect(0) ? 0 : (imageRect(1) ? 1 : -1);
        CameraProjection projection = (camera == 0) ? visualCameraProjection : thermalCameraProjection;
        if (camera < 0 || projection == null || !projection.imageToRay(0.5, 0.5, ray)) return;
        // Looking nearly straight down, the heading comes from the ray to the top edge
        if (Math.abs(ray[5]) > 0.95) projection.imageToRay(0.5, 0, ray);
        // Heading of the view ray, from north towards east, matching projectDirection.
        double heading = Math.atan2(ray[3], ray[4]);
        float zoom = digitalZoom(camera);
        for (int elevation = -80; elevation <= 80; elevation += 10) {
            double e = Math.toRadians(elevation);
            // A second point 0.01 rad further in heading gives the on-screen direction of that
            // elevation line, which is what makes the lines tilt with roll.
            if (!projectDirection(projection, e, heading, zoom, point0) || !projectDirection(projection, e, heading + 0.01, zoom, point1)) continue;
            float dx = point1[0] - point0[0], dy = point1[1] - point0[1], n = (float) Math.hypot(dx, dy);
            // Also skips NaN, where the two points could not be compared.
            if (!(n > 0)) continue;
            float half = (elevation == 0 ? 0.3f : 0.08f) * videoRect.width() / n;
            canvas.drawLine(point0[0] - dx * half, point0[1] - dy * half, point0[0] + dx * half, point0[1] + dy * half, linePaint);
            canvas.drawText(elevation + "\u00b0", point0[0] + dx * half + 4 * density, point0[1] + dy * half, textPaint);
        }
        // The home point is placed at height 0 and is drawn only when known and in front of the
        // camera.
        if (lltm != null && drone != null && !Double.isNaN(drone.getHomeLatitude()) && !Double.isNaN(drone.getHomeLongitude())
                && projection.worldToImage(lltm.x(drone.getHomeLongitude()), lltm.y(drone.getHomeLatitude()), 0, uv)) {
            toView(uv[0], uv[1], zoom, point0);
            String home = getContext().getString(R.string.hud_home_marker);
            canvas.drawCircle(point0[0], point0[1], 9 * density, linePaint);
            // The label is centred horizontally on the circle.
            canvas.drawText(home, point0[0] - textPaint.measureText(home) / 2, point0[1] + 4 * density, textPaint);
        }
    }

    /** Spot: a cross at the target with its temperature. Area: the box with its coldest and hottest points. */
    private void drawThermalMetering(Canvas canvas) {
        // A single thermal camera sends its image as the visual one
        if (!imageRect(1) && !imageRect(0)) return;
        HudInfo h = hudInfo;
        float s = 10 * density;
        if (h.meteringMode == 1) {
            float x = imageX(h.spotTemperatureTargetX), y = imageY(h.spotTemperatureTargetY);
            canvas.drawLine(x - s, y, x + s, y, linePaint);
            canvas.drawLine(x, y - s, x, y + s, linePaint);
            canvas.drawText(getContext().getString(R.string.hud_temperature, h.spotTemperature), x + s / 2, y - s / 2, textPaint);
        } else if (h.meteringMode == 2) {
            // Min and max let boundaries given in either order still draw a proper box.
            float l = imageX(Math.min(h.areaLeftBoundary, h.areaRightBoundary)), r = imageX(Math.max(h.areaLeftBoundary, h.areaRightBoundary));
            float t = imageY(Math.min(h.areaTopBoundary, h.areaBottomBoundary)), b = imageY(Math.max(h.areaTopBoundary, h.areaBottomBoundary));
            canvas.drawRect(l, t, r, b, linePaint);
            // The fill colour is set before each dot because one paint serves both.
            fillPaint.setColor(Color.BLUE);
            canvas.drawCircle(imageX(h.minAreaTemperaturePointX), imageY(h.minAreaTemperaturePointY), s / 3, fillPaint);
            fillPaint.setColor(Color.RED);
            canvas.drawCircle(imageX(h.maxAreaTemperaturePointX), imageY(h.maxAreaTemperaturePointY), s / 3, fillPaint);
            canvas.drawText(getContext().getString(R.string.hud_area_temperatures, h.averageAreaTemperature, h.minAreaTemperature, h.maxAreaTemperature), l, t - s / 2, textPaint);
        }
    }

    private float imageX(float fraction) {
        return imageRect.left + fraction * imageRect.width();
    }

    private float imageY(float fraction) {
        return imageRect.top + fraction * imageRect.height();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        cameraViewSurfaceTexture = surface;
        surfaceTextureWidth = width;
        surfaceTextureHeight = height;
        if (userSurfaceTextureListener != null) userSurfaceTextureListener.onSurfaceTextureAvailable(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTextureWidth = width;
        surfaceTextureHeight = height;
        if (userSurfaceTextureListener != null) userSurfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The surface is released (and forgotten here) only if the user listener agrees
        boolean release = (userSurfaceTextureListener == null) || userSurfaceTextureListener.onSurfaceTextureDestroyed(surface);
        // The stored surface is dropped only if it is released and is the one this view holds.
        if (release && surface == cameraViewSurfaceTexture) cameraViewSurfaceTexture = null;
        return release;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // A new video frame: redraw the HUD over it
        invalidate();
        // The listener is told after the redraw has been requested.
        if (userSurfaceTextureListener != null) userSurfaceTextureListener.onSurfaceTextureUpdated(surface);
    }
}
