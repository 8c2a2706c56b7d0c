// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * Flight controller self-check flags for IMU, barometer, sensor data, version, attitude and
 * logger, each a public field that stays false until set.
 */
public class DataFlycGetPushCheckStatus extends DataBase {
    public boolean iMUAdvanceCaliStatus;
    public boolean iMUBasicCaliStatus;
    public boolean versionStatus;
    public boolean iMUHorizontalCaliStatus;
    public boolean iMUDirectionStatus;
    public boolean iMUInitStatus;
    public boolean barometerInitStatus;
    public boolean accDataStatus;
    public boolean gyroscopeStatus;
    public boolean barometerDataStatus;
    public boolean aircraftAttiStatus;
    public boolean iMUDataStatus;
    public boolean dataLoggerStatus;

    public boolean getIMUAdvanceCaliStatus() { return iMUAdvanceCaliStatus; }
    public boolean getIMUBasicCaliStatus() { return iMUBasicCaliStatus; }
    public boolean getVersionStatus() { return versionStatus; }
    public boolean getIMUHorizontalCaliStatus() { return iMUHorizontalCaliStatus; }
    public boolean getIMUDirectionStatus() { return iMUDirectionStatus; }
    public boolean getIMUInitStatus() { return iMUInitStatus; }
    public boolean getBarometerInitStatus() { return barometerInitStatus; }
    public boolean getAccDataStatus() { return accDataStatus; }
    public boolean getGyroscopeStatus() { return gyroscopeStatus; }
    public boolean getBarometerDataStatus() { return barometerDataStatus; }
    public boolean getAircraftAttiStatus() { return aircraftAttiStatus; }
    public boolean getIMUDataStatus() { return iMUDataStatus; }
    public boolean getDataLoggerStatus() { return dataLoggerStatus; }
}
