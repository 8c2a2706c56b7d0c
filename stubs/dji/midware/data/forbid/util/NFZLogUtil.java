// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.forbid.util;

import android.util.Log;

public class NFZLogUtil {
    private static final String TAG = "NFZ";

    public static void savedLOGE(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void savedLOGD(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
