// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class Data2150GetPushCheckStatus extends DataBase {
    public boolean bottomTofCalibrationError;
    public boolean frontVisionCalibrationError;

    public boolean doesBottomTofSensorHasCalibrationError() { return bottomTofCalibrationError; }
    public boolean doesFrontVisionSensorHasCalibrationError() { return frontVisionCalibrationError; }
}
