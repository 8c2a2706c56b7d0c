// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataOsdGetPushHome extends DataBase {
    private static final DataOsdGetPushHome instance = new DataOsdGetPushHome();
    public int flycLogIndex;
    public boolean bigGaleWarning;

    public static DataOsdGetPushHome getInstance() {
        return instance;
    }

    public int getFlycLogIndex() { return flycLogIndex; }
    public boolean isBigGaleWarning() { return bigGaleWarning; }
}
