package com.garleno.sharedlibrary.maps;

/**
 * A tap on the map or on one of its annotations, at view pixel (x, y).
 */
public interface OnClickListener {
    void onClick(float x, float y, MapCanvasProjection projection);
}
