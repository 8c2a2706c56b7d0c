// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.sdksharedlib.extension;

import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

// Shortcuts to the value cache.
public class a {
    // The key's value, or the default while it holds none.
    public static Object a(DJISDKCacheKey key, Object defaultValue) {
        DJISDKCacheParamValue value = DJISDKCache.getInstance().getAvailableValue(key);
        return value == null || value.getData() == null ? defaultValue : value.getData();
    }

    // A flight-controller parameter's value, or null.
    public static Object e(String param) {
        return a(KeyHelper.getFlightControllerKey(param), null);
    }

    // A remote-controller parameter's value, or null.
    public static Object r(String param) {
        return a(KeyHelper.getRemoteControllerKey(param), null);
    }

    public static void a(DJIParamAccessListener listener) {
        DJISDKCache.getInstance().stopListening(listener);
    }

    // Listens to remote-controller parameters.
    public static void f(DJIParamAccessListener listener, String... params) {
        for (String param : params) {
            DJISDKCache.getInstance().startListeningForUpdates(KeyHelper.getRemoteControllerKey(param), listener, false);
        }
    }
}
