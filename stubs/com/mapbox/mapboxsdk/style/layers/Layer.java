// Stand-in for the Mapbox Maps SDK's style Layer: an id, its source id and the properties set on it.
package com.mapbox.mapboxsdk.style.layers;

import java.util.HashMap;

public abstract class Layer {
    private final String id;
    final String sourceId;
    final HashMap<String, Object> properties = new HashMap<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) properties.put(value.name, value.value);
    }
}
