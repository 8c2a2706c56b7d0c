// Stand-in for the Mapbox Maps SDK's GeoJsonSource (keeps its feature collection).
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.services.commons.geojson.FeatureCollection;

public class GeoJsonSource extends Source {
    final FeatureCollection features;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.features = features;
    }
}
