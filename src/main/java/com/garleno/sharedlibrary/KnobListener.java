package com.garleno.sharedlibrary;

/**
 * Told by the map view while the user drags its knob: the knob centre and the drag offset from
 * it, in px.
 */
public interface KnobListener {
    void manipulatedVelocityUpdate(float manipCenterX, float manipCenterY, float manipX, float manipY);
}
