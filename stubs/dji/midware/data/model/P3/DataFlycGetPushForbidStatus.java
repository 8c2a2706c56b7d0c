// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataFlycGetPushForbidStatus extends DataBase {
    public enum DJIFlightLimitAreaState { None, InnerLimit }

    private static final DataFlycGetPushForbidStatus instance = new DataFlycGetPushForbidStatus();
    public boolean has1860Db;
    public int limitMaxHeight;
    public DJIFlightLimitAreaState flightLimitAreaState;

    public static DataFlycGetPushForbidStatus getInstance() {
        return instance;
    }

    public boolean has1860Db() { return has1860Db; }
    public int getLimitMaxHeight() { return limitMaxHeight; }
    public DJIFlightLimitAreaState getFlightLimitAreaState() { return flightLimitAreaState; }
}
