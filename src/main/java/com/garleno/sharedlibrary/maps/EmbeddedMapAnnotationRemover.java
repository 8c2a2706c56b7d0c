package com.garleno.sharedlibrary.maps;

/**
 * Takes one piece of embedded (base-map drawn) content off the map it was added to.
 */
public abstract class EmbeddedMapAnnotationRemover {
    public abstract void remove();
}
