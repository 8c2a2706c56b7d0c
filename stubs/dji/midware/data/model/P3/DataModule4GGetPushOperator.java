// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataModule4GGetPushOperator extends DataBase {
    public int mcc;
    public int mnc;

    public int getMCC() { return mcc; }
    public int getMNC() { return mnc; }
}
