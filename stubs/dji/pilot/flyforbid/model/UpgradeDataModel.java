// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.pilot.flyforbid.model;

// The fly-zone database server's answer: 0 out of date, 1 up to date.
public class UpgradeDataModel {
    public int status;
}
