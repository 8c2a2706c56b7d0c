// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

import java.util.ArrayList;
import java.util.List;

// The unlocked areas the flight controller reports.
public class DataFlycGetPushUnlimitState extends DataBase {
    public static class UnlimitArea {
        public double lat;
        public double lng;
        public double radius;
        public long startTime;
        public long stopTime;
    }

    private static final DataFlycGetPushUnlimitState instance = new DataFlycGetPushUnlimitState();
    public int unlimitAreasEnabled;
    public final List<UnlimitArea> unlimitAreas = new ArrayList<>();

    public static DataFlycGetPushUnlimitState getInstance() {
        return instance;
    }

    public int getUnlimitAreasEnabled() { return unlimitAreasEnabled; }
    public int getUnlimitAreasSize() { return unlimitAreas.size(); }
    public List<UnlimitArea> getUnlimitAreasList() { return unlimitAreas; }
}
