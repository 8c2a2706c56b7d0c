// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.camera;

import android.graphics.Point;

/**
 * Values stay 0 until code sets them, while the DJI SDK measures them on the thermal camera.
 */
public class ThermalAreaTemperatureAggregations {
    public interface Callback {
        void onUpdate(ThermalAreaTemperatureAggregations aggregations);
    }

    public float averageAreaTemperature;
    public float minAreaTemperature;
    public float maxAreaTemperature;
    public Point minTemperaturePoint = new Point();
    public Point maxTemperaturePoint = new Point();

    public float getAverageAreaTemperature() { return averageAreaTemperature; }
    public float getMinAreaTemperature() { return minAreaTemperature; }
    public float getMaxAreaTemperature() { return maxAreaTemperature; }
    public Point getMinTemperaturePoint() { return minTemperaturePoint; }
    public Point getMaxTemperaturePoint() { return maxTemperaturePoint; }
}
