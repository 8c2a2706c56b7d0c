package com.garleno.djisharedlibrary;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.RadioButtonRow;
import com.garleno.sharedlibrary.hud.CameraView;
import com.garleno.sharedlibrary.maps.MapActivity;
import com.garleno.sharedlibrary.maps.MapCanvasProjection;
import com.garleno.sharedlibrary.maps.MapMarker;
import com.garleno.sharedlibrary.maps.OnClickListener;
import com.garleno.sharedlibrary.speech_bubble.SpeechBubbleGenerator;
import com.garleno.sharedlibrary.units.LatLngFormatter;
import com.garleno.sharedlibrary.waypoints.WaypointProfileView;

import java.util.ArrayList;

public class FlyActivity extends MapActivity {
    FrameLayout statusBarBackground, navigationBarBackground, rightNavigationBarBackground;
    LinearLayout transectSubMenu;
    LinearLayout ignisGeofencingMenu;
    WaypointProfileView waypointProfileView;
    CameraView cameraView;
    RadioButtonRow snapMode;
    DjiStaticApp app = DjiStaticApp.getInstance();
    Paint latLngMarkerDescriptionTextPaint;
    MapMarker latLngMarkerDescription = null;
    SpeechBubbleGenerator sbg = new SpeechBubbleGenerator();


    private int elevationLegendPaddingRequired = 0;
    private int statusBarBackgroundPaddingRequired = 0;
    private int upperDroneStatusBarPaddingRequired = 0;
    private int submenuPaddingRequired = 0;
    private int subsubmenuPaddingRequired = 0;
    private int lowAltitudeWarningPaddingRequired = 0;
    private int waypointStatusDisplayPaddingRequired = 0;
    private int lowerDroneStatusBarPaddingRequired = 0;
    private int navigationBarBackgroundPaddingRequired = 0;
    private int rightNavigationBarBackgroundPaddingRequired = 0;
    private int rightCameraToolbarPaddingRequired = 0;
    private void updateMapPadding() {
        // Each side gets a 2 px margin plus the sum of the overlays on that side. For example, a
        // 24 px status bar and a 40 px upper status bar give a top inset of 66.
        map.setUiPadding(2 + elevationLegendPaddingRequired,
                         2 + statusBarBackgroundPaddingRequired + upperDroneStatusBarPaddingRequired + submenuPaddingRequired + subsubmenuPaddingRequired,
                         2 + rightCameraToolbarPaddingRequired + rightNavigationBarBackgroundPaddingRequired,
                         2 + navigationBarBackgroundPaddingRequired + lowerDroneStatusBarPaddingRequired + waypointStatusDisplayPaddingRequired + lowAltitudeWarningPaddingRequired);
        // The minimized camera view gets the same insets as the map, without the 2 px margin.
        cameraView.setMinimizedPadding(elevationLegendPaddingRequired,
                                       statusBarBackgroundPaddingRequired + upperDroneStatusBarPaddingRequired + submenuPaddingRequired + subsubmenuPaddingRequired,
                                       rightNavigationBarBackgroundPaddingRequired + rightCameraToolbarPaddingRequired,
                                       navigationBarBackgroundPaddingRequired + lowerDroneStatusBarPaddingRequired + waypointStatusDisplayPaddingRequired + lowAltitudeWarningPaddingRequired);
    }



    @Override
    protected void onStatusBarRevealed() {
        statusBarBackground.setPadding(0,statusBarHeight,0,0);
        statusBarBackgroundPaddingRequired = statusBarHeight;
        // The navigation bar sits either on the right or at the bottom, so only one of the two
        // background paddings is set here.
        if (rightNavigationBar) {
            rightNavigationBarBackgroundPaddingRequired = navigationBarHeight;
            rightNavigationBarBackground.setPadding(0,0,navigationBarHeight,0);
        } else {
            navigationBarBackgroundPaddingRequired = navigationBarHeight;
            navigationBarBackground.setPadding(0,navigationBarHeight,0,0);
        }
        updateMapPadding();
    }

    @Override
    protected void onStatusBarHidden() {
        statusBarBackground.setPadding(0,0,0,0);
        navigationBarBackground.setPadding(0,0,0,0);
        rightNavigationBarBackground.setPadding(0,0,0,0);
        statusBarBackgroundPaddingRequired = 0;
        navigationBarBackgroundPaddingRequired = 0;
        rightNavigationBarBackgroundPaddingRequired = 0;
        updateMapPadding();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fly;
    }

    private boolean markingActualHomeLocation = false;

    /**
     * Taps go to the first active mode in this order: transect corners, waypoints, KMZ editing,
     * geofence corners, then home correction or the info bubble. The latLng array is shared and
     * overwritten by every tap.
     */
    private double[] latLng = new double[2]; @Override protected void onMapClick(float x, float y, MapCanvasProjection projection) {
        projection.xyToLatLng(x,y,latLng);
        if (transectSubMenu.getVisibility() == View.VISIBLE) {
            app.transectRegion.addCorner(latLng[0], latLng[1]);
        } else if (app.waypointsManager.getInteractionEnabled()) {
            double maxFlightAltitude;
            double referenceElevation = app.waypointsManager.getReferenceElevation();
            double markerElevation = app.elevationMapManager.getHeight(latLng[0], latLng[1]);
            // snap mode 0: altitude relative to the ground below the tapped point
            if (app.preferences.snapMode.get() == 0) {
                if (Double.isNaN(referenceElevation) || Double.isNaN(markerElevation)) {
                    maxFlightAltitude = app.preferences.snapAltAgl.get();
                } else {
                    // Snap mode 0 targets a height above the ground under the tap, relative to the
                    // reference elevation. For example, ground at 120 m, reference at 100 m and
                    // snapAltAgl 50 gives 70. If either elevation is unknown, snapAltAgl is used
                    // unchanged.
                    maxFlightAltitude = markerElevation - referenceElevation + app.preferences.snapAltAgl.get();
                }
            } else {
                maxFlightAltitude = app.preferences.snapAltAtl.get();
            }
            // The altitude is capped by the drone's reported limit when that limit is zero or
            // more. A negative value counts as no limit, and then app.maxMaxFlightAltitude caps
            // it, as it does when there is no drone API.
            if (app.djiApi != null) {
                int droneMaxFlightAltitude = app.djiApi.getMaxFlightAltitude();
                if (droneMaxFlightAltitude >= 0) {
                    if (maxFlightAltitude > droneMaxFlightAltitude) {
                        maxFlightAltitude = droneMaxFlightAltitude;
                    }
                } else if (maxFlightAltitude > app.maxMaxFlightAltitude) {
                    maxFlightAltitude = app.maxMaxFlightAltitude;
                }
            } else if (maxFlightAltitude > app.maxMaxFlightAltitude) {
                maxFlightAltitude = app.maxMaxFlightAltitude;
            }
            app.waypointsManager.onMapClick(latLng[0], latLng[1], maxFlightAltitude);
            waypointProfileView.notifyWaypointsChanged();
        } else if (app.kmzEditor.isInteractionEnabled()) {
            app.kmzEditor.onMapClick(latLng[0], latLng[1]);
        } else if (ignisGeofencingMenu.getVisibility() == View.VISIBLE) {
            app.geofence.addCorner(latLng[0], latLng[1]);
        } else {
            // The home-marking flag is cleared before the home check, so it applies to one tap
            // only. If the drone's home is unknown, that tap falls through to the info bubble.
            if (markingActualHomeLocation) {
                markingActualHomeLocation = false;
                if (!Double.isNaN(app.djiApi.getHomeLatitude()) && !Double.isNaN(app.djiApi.getHomeLongitude())) {
                    app.djiApi.calculateLatitudeLongitudeCorrectionFromActualHomePosition(latLng[0], latLng[1]);
                    app.waypointsManager.updateReferenceLocation();
                    return;
                }
            }
            ArrayList<String> lines = new ArrayList<>();
            lines.add(LatLngFormatter.formatLat(latLng[0]));
            lines.add(LatLngFormatter.formatLng(latLng[1]));
            double elevation = app.elevationMapManager.getHeight(latLng[0], latLng[1]);
            // The altitude line needs both the tapped and reference elevations. The MSL line needs
            // only the tapped elevation.
            if (!Double.isNaN(elevation)) {
                double takeoffElevation = app.waypointsManager.getReferenceElevation();
                if (!Double.isNaN(takeoffElevation)) {
                    lines.add(StaticApp.getStr(R.string.format_altitude, new Object[]{app.unitFormatter.formatDistance(elevation-takeoffElevation)}));
                }
                lines.add(StaticApp.getStr(R.string.format_elevation_msl, new Object[]{app.unitFormatter.formatDistance(elevation)}));
            }
            if (app.djiApi != null) {
                if (!Double.isNaN(app.djiApi.getHomeLatitude()) && !Double.isNaN(app.djiApi.getHomeLongitude())) {
                    double distanceFromHome = LatLngToMeters.distanceBetween(latLng[0],latLng[1],app.djiApi.getHomeLatitude(), app.djiApi.getHomeLongitude());
                    lines.add(StaticApp.getStr(R.string.format_distance_from_home, new Object[]{app.unitFormatter.formatDistance(distanceFromHome)}));
                }
            }
            // Sizes are given in dp so the bubble padding looks the same across screen densities.
            float px1dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1, getResources().getDisplayMetrics());
            if (latLngMarkerDescription == null) {
                Bitmap speechBubble = sbg.newSpeechBubble(lines, latLngMarkerDescriptionTextPaint, 0xFFFFFFFF, 0xFF000000, 4.0f * px1dp, 1.0f, 6.0f * px1dp);
                latLngMarkerDescription = new MapMarker(latLng[0],latLng[1]).icon(speechBubble);
                latLngMarkerDescription.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(float x, float y, MapCanvasProjection projection) {
                        // Tapping the bubble only takes it off the map. The field keeps the
                        // marker, so the next tap reuses it.
                        map.remove(latLngMarkerDescription);
                    }
                };
                map.add(latLngMarkerDescription,7.0);
            } else {
                // Only one description marker exists. It is taken off the map before its icon and
                // position change, then added back at the same layer.
                map.remove(latLngMarkerDescription);
                Bitmap speechBubble = sbg.newSpeechBubble(lines, latLngMarkerDescriptionTextPaint, 0xFFFFFFFF, 0xFF000000, 4.0f * px1dp, 1.0f, 6.0f * px1dp);
                latLngMarkerDescription.setIcon(speechBubble);
                latLngMarkerDescription.moveTo(latLng[0],latLng[1]);
                map.add(latLngMarkerDescription,7.0);
            }
            hideAllMenus();
        }
    }

}
