// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.flysafe;

// An unlock licence of the old products.
public class V1WhiteListLicenseInfo {
    public String name;
    public String license_key;
    public String contain_sns;
    public String license_data;
}
