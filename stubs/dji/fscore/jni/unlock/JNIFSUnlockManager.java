// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.fscore.jni.unlock;

// DJI's fly-zone unlock licence checks: nothing here can verify a licence, so every call is refused.
public class JNIFSUnlockManager {
    public static final int ERROR_LICENSE_NOT_VERIFIABLE = 1;
    private static final JNIFSUnlockManager instance = new JNIFSUnlockManager();

    public static JNIFSUnlockManager getInstance() {
        return instance;
    }

    public void uploadV1LicenseData(String licenseData, JNIUnlockCommonCallbacks.JNIUnlockCallback callback) {
        if (callback != null) callback.onFailure(ERROR_LICENSE_NOT_VERIFIABLE);
    }

    public void setCurrentV1LicenseEnable(boolean enable, JNIUnlockCommonCallbacks.JNIUnlockCallback callback) {
        if (callback != null) callback.onFailure(ERROR_LICENSE_NOT_VERIFIABLE);
    }

    public void setLicenseEnableJni(boolean enable, int licenseId, JNIUnlockCommonCallbacks.UnlockCommonCallbackWithInfo<boolean[]> callback) {
        if (callback != null) callback.onFailure(JNIUnlockCommonCallbacks.JNIUnlockError.LICENSE_NOT_VERIFIABLE);
    }
}
