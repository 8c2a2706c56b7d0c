// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package com.secneo.sdk;

import android.app.Application;

public class Helper {
    // The SDK's native loader; nothing to load here.
    public static void install(Application app) {
    }
}
