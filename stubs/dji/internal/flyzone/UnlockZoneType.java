// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.internal.flyzone;

// Kinds of unlocked zone: b for the old products' licences, f for the others.
public enum UnlockZoneType {
    b, f
}
