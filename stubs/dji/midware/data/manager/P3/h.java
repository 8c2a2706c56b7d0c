// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.manager.P3;

// The remote controller's link.
public class h {
    private static final h instance = new h();
    public boolean rcConnected;

    public static h getInstance() {
        return instance;
    }

    public boolean d() {
        return rcConnected;
    }
}
