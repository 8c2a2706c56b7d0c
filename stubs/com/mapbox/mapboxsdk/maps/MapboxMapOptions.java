// Stand-in for the Mapbox Maps SDK's MapboxMapOptions (the options a map is created with).
package com.mapbox.mapboxsdk.maps;

public class MapboxMapOptions {
    String styleUrl;
    boolean compassEnabled = true;

    public MapboxMapOptions styleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
        return this;
    }

    public MapboxMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }
}
