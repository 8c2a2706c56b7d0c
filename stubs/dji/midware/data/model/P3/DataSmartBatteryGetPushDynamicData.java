// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataSmartBatteryGetPushDynamicData extends DataBase {
    private static final DataSmartBatteryGetPushDynamicData instance = new DataSmartBatteryGetPushDynamicData();
    public long status;

    public static DataSmartBatteryGetPushDynamicData getInstance() {
        return instance;
    }

    public long getStatus() { return status; }
}
