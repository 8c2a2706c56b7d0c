// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.error;

import dji.fscore.jni.unlock.JNIUnlockCommonCallbacks;
import dji.midware.data.config.P3.Ccode;

public class DJIError {
    public static final DJIError COMMON_UNSUPPORTED = new DJIError("Not supported");
    public static final DJIError COMMON_EXECUTION_FAILED = new DJIError("Execution failed");

    protected String description;

    protected DJIError(String description) {
        this.description = description;
    }

    // The error for a failed drone command: none for OK.
    public static DJIError getDJIError(Ccode ccode) {
        if (ccode == Ccode.OK) return null;
        if (ccode == Ccode.NOT_SUPPORT) return COMMON_UNSUPPORTED;
        return new DJIError("Command failed: " + ccode);
    }

    public static DJIError getDJIError(JNIUnlockCommonCallbacks.JNIUnlockError error) {
        return new DJIError("Unlock failed: " + error);
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
