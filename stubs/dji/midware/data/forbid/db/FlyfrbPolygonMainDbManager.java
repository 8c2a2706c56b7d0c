// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.forbid.db;

// The fly-zone database on the device.
public class FlyfrbPolygonMainDbManager {
    private static final FlyfrbPolygonMainDbManager instance = new FlyfrbPolygonMainDbManager();
    public String dbVersion = "";

    public static FlyfrbPolygonMainDbManager getInstance() {
        return instance;
    }

    public String getDbVersion() {
        return dbVersion;
    }
}
