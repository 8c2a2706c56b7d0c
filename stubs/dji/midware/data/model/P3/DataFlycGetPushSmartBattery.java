// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataFlycGetPushSmartBattery extends DataBase {
    private static final DataFlycGetPushSmartBattery instance = new DataFlycGetPushSmartBattery();
    public int status;
    public boolean singleBatteryMode;

    public static DataFlycGetPushSmartBattery getInstance() {
        return instance;
    }

    public int getStatus() { return status; }
    public boolean getIsSingleBatteryMode() { return singleBatteryMode; }
}
