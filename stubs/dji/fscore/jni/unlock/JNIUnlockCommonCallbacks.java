// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.fscore.jni.unlock;

public class JNIUnlockCommonCallbacks {
    public enum JNIUnlockError {
        LICENSE_NOT_VERIFIABLE
    }

    public interface JNIUnlockCallback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    public interface UnlockCommonCallbackWithInfo<T> {
        void onSuccess(T info);

        void onFailure(JNIUnlockError error);
    }
}
