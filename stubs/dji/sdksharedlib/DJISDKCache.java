// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.sdksharedlib;

import dji.common.error.DJIError;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// The SDK's value cache: keeps a value per key and answers gets, sets, actions and listeners at once.
// A key is supported once it holds a value; a get of a key without one fails.
public class DJISDKCache {
    private static final DJISDKCache instance = new DJISDKCache();
    private final Map<DJISDKCacheKey, DJISDKCacheParamValue> values = new ConcurrentHashMap<>();
    private final Map<DJISDKCacheKey, CopyOnWriteArrayList<DJIParamAccessListener>> listeners = new ConcurrentHashMap<>();
    // For tests: the actions performed, as the key followed by its arguments.
    public final List<Object[]> actions = new CopyOnWriteArrayList<>();
    // When set, every get, set and action fails with it.
    public DJIError failWith;

    public static DJISDKCache getInstance() {
        return instance;
    }

    public DJISDKCacheParamValue getAvailableValue(DJISDKCacheKey key) {
        return key == null ? null : values.get(key);
    }

    public DJISDKCacheParamValue getAvailableValue(DJISDKCacheKey key, boolean fromKeyManager) {
        return getAvailableValue(key);
    }

    public boolean isKeySupported(DJISDKCacheKey key) {
        return getAvailableValue(key) != null;
    }

    public void getValue(DJISDKCacheKey key, DJIGetCallback callback) {
        DJISDKCacheParamValue value = getAvailableValue(key);
        if (callback == null) return;
        if (failWith != null) callback.onFails(failWith);
        else if (value == null) callback.onFails(DJIError.COMMON_UNSUPPORTED);
        else callback.onSuccess(value);
    }

    public void getValue(DJISDKCacheKey key, DJIGetCallback callback, boolean fromKeyManager) {
        getValue(key, callback);
    }

    public void setValue(DJISDKCacheKey key, Object value, DJISetCallback callback) {
        if (failWith != null) {
            if (callback != null) callback.onFails(failWith);
            return;
        }
        DJISDKCacheParamValue newValue = new DJISDKCacheParamValue(value);
        DJISDKCacheParamValue oldValue = values.put(key, newValue);
        if (callback != null) callback.onSuccess();
        List<DJIParamAccessListener> list = listeners.get(key);
        if (list != null) for (DJIParamAccessListener l : list) l.onValueChange(key, oldValue, newValue);
    }

    public void setValue(DJISDKCacheKey key, Object value, DJISetCallback callback, boolean fromKeyManager) {
        setValue(key, value, callback);
    }

    public void performActionWithKeyManager(DJISDKCacheKey key, DJIActionCallback callback, boolean fromKeyManager, Object... args) {
        if (failWith == null) {
            List<Object> action = new ArrayList<>();
            action.add(key);
            if (args != null) for (Object arg : args) action.add(arg);
            actions.add(action.toArray());
        }
        if (callback == null) return;
        if (failWith != null) callback.onFails(failWith);
        else callback.onSuccess(null);
    }

    public boolean startListeningForUpdates(DJISDKCacheKey key, DJIParamAccessListener listener, boolean fromKeyManager) {
        if (key == null || listener == null) return false;
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
        return true;
    }

    public void stopListening(DJIParamAccessListener listener) {
        for (List<DJIParamAccessListener> list : listeners.values()) list.remove(listener);
    }
}
