package com.garleno.sharedlibrary.hud;

/**
 * Thermal measurement readings shown on the HUD, written by the drone's callbacks and read while
 * drawing. Positions are fractions (0..1) of the thermal image.
 */
public class HudInfo {
    // 0 none, 1 spot, 2 area
    public volatile int meteringMode = 0;
    public volatile float spotTemperature = 0;
    public volatile float spotTemperatureTargetX = 0.5f, spotTemperatureTargetY = 0.5f;
    public volatile float averageAreaTemperature = 0, minAreaTemperature = 0, maxAreaTemperature = 0;
    public volatile float areaLeftBoundary = 0.5f, areaRightBoundary = 0.5f, areaTopBoundary = 0.5f, areaBottomBoundary = 0.5f;
    public volatile float minAreaTemperaturePointX = 0.5f, minAreaTemperaturePointY = 0.5f;
    public volatile float maxAreaTemperaturePointX = 0.5f, maxAreaTemperaturePointY = 0.5f;
}
