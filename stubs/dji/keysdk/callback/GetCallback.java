// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.keysdk.callback;

import dji.common.error.DJIError;

public interface GetCallback {
    void onSuccess(Object value);

    void onFailure(DJIError error);
}
