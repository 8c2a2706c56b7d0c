// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.manager.P3;

public class ServiceManager {
    // The video decoder of the live feed.
    public static class Decoder {
        public long lastFrameOutTime;

        public long getLastFrameOutTime() { return lastFrameOutTime; }
    }

    private static final ServiceManager instance = new ServiceManager();
    public boolean connected;
    public boolean remoteOK;
    // Null while no video is decoded.
    public Decoder decoder;

    public static ServiceManager getInstance() {
        return instance;
    }

    public boolean isConnected() { return connected; }
    public boolean isRemoteOK() { return remoteOK; }
    public Decoder e() { return decoder; }
}
