// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.sdksharedlib.store;

public class DJISDKCacheParamValue {
    private final Object data;

    public DJISDKCacheParamValue(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
