// Stand-in for the Mapbox Maps SDK's UiSettings: keeps the gesture switch and the widget margins.
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    boolean allGesturesEnabled = true;
    final int[] compassMargins = new int[4];
    final int[] attributionMargins = new int[4];
    final int[] logoMargins = new int[4];

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setCompassMargins(int left, int top, int right, int bottom) {
        set(compassMargins, left, top, right, bottom);
    }

    public void setAttributionMargins(int left, int top, int right, int bottom) {
        set(attributionMargins, left, top, right, bottom);
    }

    public void setLogoMargins(int left, int top, int right, int bottom) {
        set(logoMargins, left, top, right, bottom);
    }

    /**
     * Only stores the margins, where Mapbox also moves the compass, attribution and logo views.
     */
    private static void set(int[] margins, int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
    }
}
