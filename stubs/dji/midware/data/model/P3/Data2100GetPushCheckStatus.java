// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

/**
 * Vision and ultrasonic sensor check flags, all false until a test sets the public fields.
 */
public class Data2100GetPushCheckStatus extends DataBase {
    public boolean hasVisionError;
    public boolean backSightDemarkAbnormal;
    public boolean downSightDemarkAbnormal;
    public boolean foreSightDemarkAbnormal;
    public boolean upUltraTOFAbnormal;
    public boolean downUltraTOFAbnormal;
    public boolean obstacleDetectedFromLeft;
    public boolean obstacleDetectedFromRight;

    public boolean hasVisionError() { return hasVisionError; }
    public boolean isBackSightDemarkAbnormal() { return backSightDemarkAbnormal; }
    public boolean isDownSightDemarkAbnormal() { return downSightDemarkAbnormal; }
    public boolean isForeSightDemarkAbnormal() { return foreSightDemarkAbnormal; }
    public boolean isUpUltraTOFAbnormal() { return upUltraTOFAbnormal; }
    public boolean isDownUltraTOFAbnormal() { return downUltraTOFAbnormal; }
    public boolean isObstacleDetectedFromLeft() { return obstacleDetectedFromLeft; }
    public boolean isObstacleDetectedFromRight() { return obstacleDetectedFromRight; }
}
