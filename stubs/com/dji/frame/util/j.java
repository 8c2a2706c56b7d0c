// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package com.dji.frame.util;

public class j {
    public static boolean a(String s) {
        return s == null || s.isEmpty();
    }
}
