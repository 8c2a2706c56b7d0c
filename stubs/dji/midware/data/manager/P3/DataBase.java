// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.manager.P3;

// A data packet pushed by the drone; a test fills a packet's fields and marks it received.
public abstract class DataBase {
    // Header of a received packet: sender (e), receiver device type (f), sequence (j), command set (m), command id (n).
    public static class Pack {
        public int e, f, j, m, n;
    }

    public boolean getted;
    public Pack pack;
    public byte[] recData;

    public boolean isGetted() { return getted; }
    public Pack getPack() { return pack; }
    public byte[] getRecData() { return recData; }
}
