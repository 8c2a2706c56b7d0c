// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.sdksharedlib.listener;

import dji.common.error.DJIError;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

public interface DJIGetCallback {
    void onSuccess(DJISDKCacheParamValue value);

    void onFails(DJIError error);
}
