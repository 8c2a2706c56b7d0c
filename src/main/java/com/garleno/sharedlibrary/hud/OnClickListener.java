package com.garleno.sharedlibrary.hud;

/**
 * A tap on the camera video: x, y in view pixels, fractionX, fractionY in 0..1 across the video.
 */
public interface OnClickListener {
    void onClick(float x, float y, float fractionX, float fractionY);
}
