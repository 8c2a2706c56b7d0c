// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataOsdGetPushSignalQuality extends DataBase {
    private static final DataOsdGetPushSignalQuality instance = new DataOsdGetPushSignalQuality();
    public int upSignalQuality;

    public static DataOsdGetPushSignalQuality getInstance() {
        return instance;
    }

    public int getUpSignalQuality() { return upSignalQuality; }
}
