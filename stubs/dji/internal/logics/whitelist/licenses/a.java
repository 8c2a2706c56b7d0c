// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.internal.logics.whitelist.licenses;

// An unlock licence for a circle.
public class a extends g {
    public double latitude;
    public double longitude;
    public float radius;

    public double a() { return latitude; }
    public double b() { return longitude; }
    public float c() { return radius; }
}
