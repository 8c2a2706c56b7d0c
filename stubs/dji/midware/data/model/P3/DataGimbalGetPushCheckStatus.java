// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataGimbalGetPushCheckStatus extends DataBase {
    public boolean vibrateStatus;
    public int limitStatus;
    public boolean gimbalReachMechanicalLimit;
    public boolean gimbalRollRotationError;
    public boolean gimbalPitchRotationError;

    public boolean getVibrateStatus() { return vibrateStatus; }
    public int getLimitStatus() { return limitStatus; }
    public boolean getGimbalReachMechanicalLimit() { return gimbalReachMechanicalLimit; }
    public boolean getGimbalRollRotationError() { return gimbalRollRotationError; }
    public boolean getGimbalPitchRotationError() { return gimbalPitchRotationError; }
}
