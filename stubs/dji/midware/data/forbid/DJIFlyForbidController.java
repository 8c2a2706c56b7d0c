// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.forbid;

public class DJIFlyForbidController {
    // Whether the product unlocks fly zones with licences.
    public static boolean licenseUnlock;

    public static boolean useLicenseUnlock() {
        return licenseUnlock;
    }
}
