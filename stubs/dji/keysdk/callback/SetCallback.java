// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.keysdk.callback;

import dji.common.error.DJIError;

public interface SetCallback {
    void onSuccess();

    void onFailure(DJIError error);
}
