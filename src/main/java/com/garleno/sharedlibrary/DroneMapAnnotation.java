package com.garleno.sharedlibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.garleno.sharedlibrary.maps.LatLngBounds;
import com.garleno.sharedlibrary.maps.MapAnnotation;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;

/**
 * The aircraft on the map: its image (nose up) centred on its position, turned to its yaw
 * (degrees clockwise from north) against the map's bearing, scaled, and foreshortened by pitch
 * and roll as seen from above. A tap within the image goes to onClickListener.
 */
public class DroneMapAnnotation extends MapAnnotation {
    private Bitmap image;
    private double latitude = Double.NaN, longitude = Double.NaN;
    private double pitch, roll, yaw, scale = 1;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final float[] xy = new float[2];

    public void setParameters(Bitmap image, double latitude, double longitude, double pitchDegrees, double rollDegrees, double yawDegrees, double scale) {
        this.image = image;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pitch = pitchDegrees;
        this.roll = rollDegrees;
        this.yaw = yawDegrees;
        this.scale = scale;
    }

    private boolean project(MapCanvasProjection projection) {
        if (image == null || Double.isNaN(latitude) || Double.isNaN(longitude)) return false;
        projection.latLngToXY(latitude, longitude, longitude, xy, 0);
        return true;
    }

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
        if (!project(projection)) return;
        matrix.setTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
        matrix.postScale((float)(scale * Math.abs(Math.cos(Math.toRadians(roll)))), (float)(scale * Math.abs(Math.cos(Math.toRadians(pitch)))));
        matrix.postRotate((float)(yaw - Math.toDegrees(projection.bearing())));
        matrix.postTranslate(xy[0], xy[1]);
        canvas.drawBitmap(image, matrix, paint);
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        LatLngBounds bounds = new LatLngBounds();
        bounds.updateWithLatLng(latitude, longitude);
        return bounds;
    }

    @Override
    public boolean hitTest(float x, float y, MapCanvasProjection projection) {
        if (!project(projection)) return false;
        double radius = Math.max(image.getWidth(), image.getHeight()) * scale / 2;
        double dx = x - xy[0], dy = y - xy[1];
        return dx * dx + dy * dy <= radius * radius;
    }
}
