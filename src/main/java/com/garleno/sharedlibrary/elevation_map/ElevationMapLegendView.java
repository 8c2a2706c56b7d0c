/*
 * setLegendInfo packs the latest values into info and asks for a redraw only when one changed.
 * onDraw maps every elevation to a y position through y(), over a range widened to include the
 * drone. It then paints the colour bar and its two labels, draws the ticks through tick(), and
 * draws the drone icon. NaN marks a value that is not known, and nothing is drawn until the
 * terrain range is known.
 */
package com.garleno.sharedlibrary.elevation_map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garleno.sharedlibrary.StaticApp;

import java.util.Arrays;

/**
 * The elevation map's side bar: the colour scale of the terrain from its lowest (bottom) to its
 * highest elevation with both labelled, ticks for the ground at home (white), the reference
 * elevation (cyan) and the ground under the drone (orange), and the drone at its altitude, joined
 * to its ground while flying. The scale stretches to keep the drone in view.
 */
public class ElevationMapLegendView extends View {
    /**
     * Layout: 0 home ground, 1 reference, 2 drone ground, 3 drone elevation, 4 min, 5 max, 6
     * flying flag (1/0), 7 propeller count; every entry starts as NaN.
     */
    private final double[] info = new double[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dp;

    public ElevationMapLegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        Arrays.fill(info, Double.NaN);
    }

    public void setLegendInfo(double homeGroundElevation, double referenceElevation, double droneGroundElevation, double droneAltitudeAboveReference, double minElevation, double maxElevation, boolean isFlying, int numPropellers) {
        // The drone's altitude is relative to the reference, so it is made absolute: a reference
        // of 100 plus 30 gives 130. A NaN reference makes this NaN, and then no drone is drawn.
        double[] next = {homeGroundElevation, referenceElevation, droneGroundElevation, referenceElevation + droneAltitudeAboveReference, minElevation, maxElevation, isFlying ? 1 : 0, numPropellers};
        // Arrays.equals on doubles treats NaN as equal to NaN, so repeated calls with unknown
        // values do not keep invalidating.
        if (Arrays.equals(next, info)) return;
        System.arraycopy(next, 0, info, 0, info.length);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double home = info[0], reference = info[1], droneGround = info[2], drone = info[3], min = info[4], max = info[5];
        if (Double.isNaN(min) || Double.isNaN(max)) return;
        double low = min, high = max;
        if (!Double.isNaN(drone)) {
            low = Math.min(low, drone);
            high = Math.max(high, drone);
        }
        // The range is kept at least 1 m wide so that y() never divides by zero: flat terrain at
        // 50 m gives 50..51.
        if (high - low < 1) high = low + 1;
        float top = 16 * dp, bottom = getHeight() - 16 * dp, barLeft = 6 * dp, barRight = 18 * dp;
        // The scale: one band per pixel row between the lowest and highest terrain.
        float yMax = y(max, low, high, top, bottom), yMin = y(min, low, high, top, bottom);
        paint.setStyle(Paint.Style.FILL);
        // The bar covers only min..max; any part of the range widened for the drone stays empty.
        for (float y = yMax; y < yMin; y += 1) {
            // The row's centre elevation is coloured as a fraction of the terrain range, not of
            // the widened range, so the bar runs from the lowest colour to the highest.
            double elevation = low + (bottom - y - 0.5) / (bottom - top) * (high - low);
            paint.setColor(ElevationMapManager.color((elevation - min) / Math.max(1e-9, max - min)));
            // The last band is clipped so that it does not spill below yMin.
            canvas.drawRect(barLeft, y, barRight, Math.min(y + 1, yMin), paint);
        }
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(9 * dp);
        // The max label sits above the bar's top and the min label below its bottom, inside the 16
        // dp margins.
        canvas.drawText(StaticApp.getInstance().unitFormatter.formatDistance(max), 2 * dp, yMax - 3 * dp, paint);
        canvas.drawText(StaticApp.getInstance().unitFormatter.formatDistance(min), 2 * dp, yMin + 11 * dp, paint);
        paint.setStrokeWidth(2 * dp);
        tick(canvas, home, 0xFFFFFFFF, low, high, top, bottom);
        tick(canvas, reference, 0xFF00E5FF, low, high, top, bottom);
        tick(canvas, droneGround, 0xFFFF9800, low, high, top, bottom);
        if (Double.isNaN(drone)) return;
        float x = (barLeft + barRight) / 2 + 20 * dp, yDrone = y(drone, low, high, top, bottom);
        // The line to the ground is drawn only while flying and when the ground under the drone is
        // known.
        if (info[6] != 0 && !Double.isNaN(droneGround)) {
            paint.setColor(0xFFFFFFFF);
            canvas.drawLine(x, yDrone, x, y(droneGround, low, high, top, bottom), paint);
        }
        // A count of 6 picks the six-propeller image; any other value picks the four-propeller
        // one.
        Bitmap image = info[7] == 6 ? StaticApp.getInstance().droneImage6propsBitmap : StaticApp.getInstance().droneImage4propsBitmap;
        float r = 8 * dp;
        // A 16 dp square centred on the drone's height, 20 dp right of the bar's centre.
        rect.set(x - r, yDrone - r, x + r, yDrone + r);
        canvas.drawBitmap(image, null, rect, paint);
    }

    private void tick(Canvas canvas, double elevation, int color, double low, double high, float top, float bottom) {
        if (Double.isNaN(elevation)) return;
        float y = y(elevation, low, high, top, bottom);
        paint.setColor(color);
        canvas.drawLine(2 * dp, y, 22 * dp, y, paint);
    }

    private static float y(double elevation, double low, double high, float top, float bottom) {
        // Linear map with low at the bottom: for low 100, high 200, top 16, bottom 216, an
        // elevation of 150 gives 216 - 0.5 * 200 = 116.
        return (float) (bottom - (elevation - low) / (high - low) * (bottom - top));
    }
}
