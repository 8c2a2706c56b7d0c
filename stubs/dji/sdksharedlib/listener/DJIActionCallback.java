// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.sdksharedlib.listener;

import dji.common.error.DJIError;

public interface DJIActionCallback {
    void onSuccess(Object result);

    void onFails(DJIError error);
}
