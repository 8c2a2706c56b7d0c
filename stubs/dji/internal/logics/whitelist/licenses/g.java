// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.internal.logics.whitelist.licenses;

// An unlock licence of the new products.
public class g {
    public int level;
    public String name;
    public long startTime;
    public long endTime;
    public byte[] bytes;
    public int index;
    public boolean enabled;
    // Valid with no end time.
    public boolean unlimited;
    public int id;

    public int e() { return level; }
    public String f() { return name; }
    public long g() { return startTime; }
    public long h() { return endTime; }
    public byte[] j() { return bytes; }
    public int k() { return index; }
    public boolean l() { return enabled; }
    public boolean m() { return unlimited; }
    public int n() { return id; }
}
