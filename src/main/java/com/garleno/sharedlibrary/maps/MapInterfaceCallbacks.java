package com.garleno.sharedlibrary.maps;

/**
 * What a MapInterface reports to the map view that owns it.
 */
public interface MapInterfaceCallbacks {
    /** The base map can now take camera, padding and embedded content. */
    void onMapReady();
}
