// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common.util;

import dji.common.error.DJIError;

// Calls a completion callback at once; a null callback is skipped.
public class CallbackUtils {
    public static void onResult(CommonCallbacks.CompletionCallback callback, DJIError error) {
        if (callback != null) callback.onResult(error);
    }

    public static void onSuccess(CommonCallbacks.CompletionCallback callback) {
        onResult(callback, null);
    }

    public static void onFailure(CommonCallbacks.CompletionCallback callback, DJIError error) {
        onResult(callback, error);
    }
}
