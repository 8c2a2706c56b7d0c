/*
 * Keeps the latest ambient temperature, air pressure and relative humidity in static fields, each
 * with the wall-clock milliseconds of its latest sample. init registers three listeners with the
 * system SensorManager at normal rate, and each listener copies values[0] of every event into its
 * field and stamps the time. A timestamp still at 0 shows that reading never arrived.
 */
package com.garleno.djisharedlibrary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class EnvironmentSensors {
    private static SensorEventListener airTempListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Android reports ambient temperature in degrees Celsius.
            airTempCelsius = event.values[0];
            lastTimeAirTempSampled = System.currentTimeMillis();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private static SensorEventListener pressureListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Android reports pressure in hPa, which equals millibars.
            millibarsOfPressure = event.values[0];
            lastTimePressureSampled = System.currentTimeMillis();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private static SensorEventListener humidityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Android reports relative humidity in percent.
            percentRelativeHumidity = event.values[0];
            lastTimeHumiditySampled = System.currentTimeMillis();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    public static double airTempCelsius;
    public static double millibarsOfPressure;
    public static double percentRelativeHumidity;
    /**
     * 0 means no sample yet; the matching value field then still holds 0.0.
     */
    public static long lastTimeAirTempSampled = 0;
    public static long lastTimePressureSampled = 0;
    public static long lastTimeHumiditySampled = 0;

    public static void init(Context context) {
        // A sensor the device lacks is null, and registerListener then just returns false.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(airTempListener, sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(pressureListener, sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(humidityListener, sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY), SensorManager.SENSOR_DELAY_NORMAL);
    }
}
