// Stand-in for the Mapbox Maps SDK's ImageSource (a bitmap placed on four corners).
package com.mapbox.mapboxsdk.style.sources;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.geometry.LatLngQuad;

public class ImageSource extends Source {
    final LatLngQuad coordinates;
    final Bitmap bitmap;

    public ImageSource(String id, LatLngQuad coordinates, Bitmap bitmap) {
        super(id);
        this.coordinates = coordinates;
        this.bitmap = bitmap;
    }
}
