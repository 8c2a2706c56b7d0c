// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataCenterGetPushBatteryCommon extends DataBase {
    public enum ConnStatus {
        NORMAL, INVALID, EXCEPTION, OTHER;

        // 0 normal, 1 invalid, 2 exception; anything else is other.
        public static ConnStatus ofData(int value) {
            return value >= 0 && value < OTHER.ordinal() ? values()[value] : OTHER;
        }
    }

    public ConnStatus connStatus;
    public int errorType;

    public ConnStatus getConnStatus() { return connStatus; }
    public int getErrorType() { return errorType; }
}
