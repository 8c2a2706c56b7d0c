// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware;

import android.content.Context;

import java.lang.ref.WeakReference;

// Holds the application context for the SDK's string look-ups; empty until something sets it.
public class d {
    public static WeakReference<Context> b;
}
