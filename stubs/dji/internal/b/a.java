// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.internal.b;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.keysdk.callback.KeyListener;

// Hands results to the app's callbacks, at once; a null callback is skipped.
public class a {
    public static void a(KeyListener listener, Object oldValue, Object newValue) {
        if (listener != null) listener.onValueChange(oldValue, newValue);
    }

    public static void a(CommonCallbacks.CompletionCallback callback, DJIError error) {
        if (callback != null) callback.onResult(error);
    }

    public static <T> void a(CommonCallbacks.CompletionCallbackWith<T> callback, T value) {
        if (callback != null) callback.onSuccess(value);
    }

    public static void a(CommonCallbacks.CompletionCallbackWith<?> callback, DJIError error) {
        if (callback != null) callback.onFailure(error);
    }
}
