/*
 * Draws the fly zones that the DJI SDK reports as translucent, category-colored circles with their
 * names, as an annotation on the app's map, and reports their geographic extent. Callers use
 * needsNewFlyZoneInformation to decide whether to fetch a new zone list, then hand the result and
 * the location it was fetched for to setNewFlyZoneInformation. draw and getLatLngBounds each read
 * the shared zone list field once into a local before iterating it.
 */
package com.garleno.djisharedlibrary.dji;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garleno.sharedlibrary.CharArray;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.maps.LatLngBounds;
import com.garleno.sharedlibrary.maps.MapAnnotation;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;

import dji.common.flightcontroller.flyzone.FlyZoneCategory;
import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.flightcontroller.flyzone.FlyZoneShape;
import dji.common.model.LocationCoordinate2D;

import java.util.ArrayList;

public class NoFlyZoneOverlay extends MapAnnotation {
    /**
     * Stays null until the first setNewFlyZoneInformation call; while it is null, draw does
     * nothing and getLatLngBounds returns a freshly constructed bounds.
     */
    public ArrayList<FlyZoneInformation> flyZoneInformations = null;
    /**
     * Both stored coordinates are NaN until the first report, which makes
     * needsNewFlyZoneInformation return true.
     */
    private double latitudeOfLastSuccessfulFlyZoneInformationReport = Double.NaN;
    private double longitudeOfLastSuccessfulFlyZoneInformationReport = Double.NaN;
    /**
     * Scratch output for projection.latLngToXY, reused across calls. Each call overwrites it, so
     * draw copies the center out before projecting the edge point.
     */
    private float[] xy = new float[2];

    private Paint nfzWarningPaint;
    private Paint nfzEnhancedWarningPaint;
    private Paint nfzAuthorizationPaint;
    private Paint nfzRestrictedPaint;

    private Paint textPaint;
    private Paint textBackgroundStrokePaint;
    private Rect textBounds;
    private char[] charArray;

    public NoFlyZoneOverlay() {
        nfzWarningPaint = new Paint();
        // Both warning categories share semi-transparent yellow (alpha 128 of 255); authorization
        // and restricted zones use semi-transparent red.
        nfzWarningPaint.setColor(Color.argb(128, 255, 255, 0));
        nfzWarningPaint.setStyle(Paint.Style.FILL);
        nfzEnhancedWarningPaint = new Paint();
        nfzEnhancedWarningPaint.setColor(Color.argb(128, 255, 255, 0));
        nfzEnhancedWarningPaint.setStyle(Paint.Style.FILL);
        nfzAuthorizationPaint = new Paint();
        nfzAuthorizationPaint.setColor(Color.argb(128, 255, 0, 0));
        nfzAuthorizationPaint.setStyle(Paint.Style.FILL);
        nfzRestrictedPaint = new Paint();
        nfzRestrictedPaint.setColor(Color.argb(128, 255, 0, 0));
        nfzRestrictedPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(StaticApp.getInstance().getResources().getDimensionPixelSize(R.dimen.drone_status_bar_text_height));
        textBackgroundStrokePaint = new Paint();
        textBackgroundStrokePaint.setColor(Color.BLACK);
        // Uses the same text size as textPaint, drawn as a black 2-pixel stroke.
        textBackgroundStrokePaint.setTextSize(StaticApp.getInstance().getResources().getDimensionPixelSize(R.dimen.drone_status_bar_text_height));
        textBackgroundStrokePaint.setStyle(Paint.Style.STROKE);
        textBackgroundStrokePaint.setStrokeWidth(2);
        textBounds = new Rect();
        // Fixed 256-char buffer that each zone name is formatted into before drawing.
        charArray = new char[256];
    }

    /**
     * Returns false when either given coordinate is NaN. Otherwise it returns true if no report is
     * stored yet, or if the aircraft is at least 7000 m from the stored location: moving 6999 m
     * gives false and 7000 m gives true.
     */
    boolean needsNewFlyZoneInformation(double latitude, double longitude) {
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            if (Double.isNaN(latitudeOfLastSuccessfulFlyZoneInformationReport) || Double.isNaN(longitudeOfLastSuccessfulFlyZoneInformationReport) ||
                    (LatLngToMeters.distanceBetween(latitude, longitude, latitudeOfLastSuccessfulFlyZoneInformationReport, longitudeOfLastSuccessfulFlyZoneInformationReport) >= 7000.0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the list together with the location it was fetched for; later distance checks
     * measure from this location.
     */
    void setNewFlyZoneInformation(ArrayList<FlyZoneInformation> flyZoneInformations, double latitude, double longitude) {
        this.flyZoneInformations = flyZoneInformations;
        this.latitudeOfLastSuccessfulFlyZoneInformationReport = latitude;
        this.longitudeOfLastSuccessfulFlyZoneInformationReport = longitude;
    }

    @Override
    public void draw(Canvas canvas, MapCanvasProjection projection) {
        ArrayList<FlyZoneInformation> flyZoneInformations = this.flyZoneInformations;
        if (flyZoneInformations != null) {
            for (int i = 0; i < flyZoneInformations.size(); i++) {
                FlyZoneInformation flyZoneInformation = flyZoneInformations.get(i);
                // Categories not matched below, including plain warning zones, fall back to the
                // warning paint.
                Paint paint = nfzWarningPaint;
                if (flyZoneInformation.getCategory() == FlyZoneCategory.ENHANCED_WARNING) {
                    paint = nfzEnhancedWarningPaint;
                }
                else if (flyZoneInformation.getCategory() == FlyZoneCategory.AUTHORIZATION) {
                    paint = nfzAuthorizationPaint;
                }
                else if (flyZoneInformation.getCategory() == FlyZoneCategory.RESTRICTED) {
                    paint = nfzRestrictedPaint;
                }
                LocationCoordinate2D location = flyZoneInformation.getCoordinate();
                // Converts meters to degrees of longitude at the projection's center latitude. If
                // lngLength returned 80000 meters per degree, a 1000 m radius would become 0.0125
                // degrees.
                double metersPerLng = LatLngToMeters.lngLength(projection.centerLat());
                projection.latLngToXY(location.getLatitude(),location.getLongitude(),location.getLongitude(),xy,0);
                float centerX = xy[0];
                float centerY = xy[1];
                if (flyZoneInformation.getShape() == FlyZoneShape.CYLINDER || flyZoneInformation.getShape() == FlyZoneShape.CONE) {
                    double radius = flyZoneInformation.getRadius();
                    // Projects a point one radius east of the center. Its pixel distance from the
                    // projected center becomes the on-screen circle radius.
                    projection.latLngToXY(location.getLatitude(), location.getLongitude() + (radius / metersPerLng), location.getLongitude(), xy, 0);
                    float dx = xy[0] - centerX;
                    float dy = xy[1] - centerY;
                    canvas.drawCircle(centerX, centerY, (float)Math.sqrt((dx * dx) + (dy * dy)), paint);
                }
                // The name is drawn at the zone's center for every shape, including zones whose
                // shape gets no circle.
                int nameStringLength = CharArray.formatString(flyZoneInformation.getName(), charArray, 0);
                CharArray.draw(canvas, charArray, 0, nameStringLength, centerX, centerY, 8, textPaint, textBackgroundStrokePaint, textBounds);
            }
        }
    }

    @Override
    public LatLngBounds getLatLngBounds() {
        LatLngBounds bounds = new LatLngBounds();
        ArrayList<FlyZoneInformation> flyZoneInformations = this.flyZoneInformations;
        if (flyZoneInformations != null) {
            for (int i = 0; i < flyZoneInformations.size(); i++) {
                FlyZoneInformation flyZoneInformation = flyZoneInformations.get(i);
                LocationCoordinate2D location = flyZoneInformation.getCoordinate();
                double latitude = location.getLatitude();
                // Scales are taken at each zone's own latitude, not at the map center as in draw.
                double metersPerLat = LatLngToMeters.latLength(latitude);
                double metersPerLng = LatLngToMeters.lngLength(latitude);
                double longitude = location.getLongitude();
                double radius = flyZoneInformation.getRadius();
                // radius in meters converted to degrees
                double radiusLat = radius / metersPerLat;
                double radiusLng = radius / metersPerLng;
                double maxLat = latitude + radiusLat;
                double minLat = latitude - radiusLat;
                double maxLng = longitude + radiusLng;
                double minLng = longitude - radiusLng;
                // Every zone widens the bounds by a box of its radius, whatever its shape.
                bounds.updateWithLatLngBounds(maxLat,maxLng,minLat,minLng);
            }
        }
        return bounds;
    }
}
