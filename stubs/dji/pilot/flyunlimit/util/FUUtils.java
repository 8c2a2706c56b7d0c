// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.pilot.flyunlimit.util;

// Whether the connected product takes the new unlock licences (two product families).
public class FUUtils {
    public static boolean newLicenseC;
    public static boolean newLicenseD;

    public static boolean c() {
        return newLicenseC;
    }

    public static boolean d() {
        return newLicenseD;
    }
}
