// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.util;

import android.content.Context;

// Stores an int preference of the SDK.
public class l {
    public static final String PREFERENCES = "dji_midware";

    public static void a(Context context, String key, int value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
