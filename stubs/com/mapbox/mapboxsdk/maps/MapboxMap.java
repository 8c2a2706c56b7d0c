// Stand-in for the Mapbox Maps SDK's MapboxMap: keeps camera, UI settings, sources, layers (in draw order) and images; draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;

public class MapboxMap {
    private final UiSettings uiSettings = new UiSettings();
    private final ArrayList<Layer> layers = new ArrayList<>();
    private final HashMap<String, Source> sources = new HashMap<>();
    private final HashMap<String, Bitmap> images = new HashMap<>();
    private CameraPosition cameraPosition;
    private long transitionDelay, transitionDuration;
    final MapboxMapOptions options;

    MapboxMap(MapboxMapOptions options) {
        this.options = options;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTransitionDelay(long delayMs) {
        transitionDelay = delayMs;
    }

    public void setTransitionDuration(long durationMs) {
        transitionDuration = durationMs;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    /**
     * Always 0 here, whatever minimum zoom is set, where Mapbox reports the map's configured
     * minimum.
     */
    public double getMinZoomLevel() {
        return 0;
    }

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    /** Puts the layer just below the layer with that id, or on top if there is none. */
    public void addLayerBelow(Layer layer, String belowLayerId) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(belowLayerId)) {
                layers.add(i, layer);
                return;
            }
        }
        layers.add(layer);
    }

    public void removeLayer(Layer layer) {
        layers.remove(layer);
    }

    /**
     * A second source with the same id replaces the first here, where Mapbox throws
     * CannotAddSourceException.
     */
    public void addSource(Source source) {
        sources.put(source.getId(), source);
    }

    public void removeSource(String sourceId) {
        sources.remove(sourceId);
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public void removeImage(String name) {
        images.remove(name);
    }
}
