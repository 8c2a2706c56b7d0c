// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.util;

import android.os.Looper;

public class c {
    // The looper the SDK's handlers run on.
    public static Looper b() {
        return Looper.getMainLooper();
    }
}
