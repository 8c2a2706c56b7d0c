package dji.keysdk;

import dji.common.error.DJIError;
import dji.internal.b.a;
import dji.keysdk.callback.ActionCallback;
import dji.keysdk.callback.GetCallback;
import dji.keysdk.callback.KeyListener;
import dji.keysdk.callback.SetCallback;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager to provide methods to:
 * <p>
 * 1) Add or Remove listener to keys for monitoring key value change
 * 2) Get or Set value of the keys
 * 3) Perform an action
 */
public class KeyManager {

    private final Map<KeyListener, DJIParamAccessListener> keyToListenerMap = new ConcurrentHashMap<>();

    private KeyManager() {
    }

    public static KeyManager getInstance() {
        return DJISDKManager.shouldAllowAccessToSDK() ? LazyHolder.INSTANCE : null;
    }

    /**
     * Add a listener to listen on a key value change.
     *
     * @param key      Key to monitor
     * @param listener Listener to get the new value of the key
     */
    public void addListener(DJIKey key, KeyListener listener) {
        if (listener != null && key != null) {
            final DJIParamAccessListener accessListener = new DJIParamAccessListener() {
                @Override
                public void onValueChange(DJISDKCacheKey djiParamKey, DJISDKCacheParamValue oldValue, DJISDKCacheParamValue newValue) {
                    if (newValue != null && newValue.getData() != null) {
                        a.a(listener, oldValue == null || oldValue.getData() == null ? null : oldValue.getData(), newValue.getData());
                    }
                }
            };

            keyToListenerMap.putIfAbsent(listener, accessListener);
            DJISDKCache.getInstance().startListeningForUpdates(key.getCacheKey(), keyToListenerMap.get(listener), false);
        }
    }

    /**
     * Gets the value of a key.
     * Note: May return null for some keys if product has not yet updated the current value for a key.
     * Hence recommended to use `getValue(Key, GetCallback)` method for getting all values.
     *
     * @param key Key to get value
     */
    public Object getValue(DJIKey key) {
        if (key != null) {
            DJISDKCacheParamValue value = DJISDKCache.getInstance().getAvailableValue(key.getCacheKey(), true);
            return value != null ? value.getData() : null;
        }
        return null;
    }

    /**
     * Gets the value for a key.
     *
     * @param key      Key to get value.
     * @param callback Called to notify whether value retrieved successfully
     */
    public void getValue(DJIKey key, GetCallback callback) {
        if (key != null && callback != null) {
            DJISDKCache.getInstance().getValue(key.getCacheKey(), new DJIGetCallback() {
                @Override
                public void onSuccess(DJISDKCacheParamValue djiParamValue) {
                    if (djiParamValue != null && djiParamValue.getData() != null) {
                        callback.onSuccess(djiParamValue.getData());
                    } else {
                        callback.onFailure(DJIError.COMMON_EXECUTION_FAILED);
                    }
                }

                @Override
                public void onFails(DJIError djiError) {
                    if (djiError != null) {
                        callback.onFailure(djiError);
                    } else {
                        callback.onFailure(DJIError.COMMON_EXECUTION_FAILED);
                    }
                }
            }, true);
        }
    }

    /**
     * Check if a key is supported in the current product.
     *
     * @param key Key to check
     * @return boolean true if key is supported in the current product.
     */
    public boolean isKeySupported(DJIKey key) {
        return key != null && key.getCacheKey() != null ? DJISDKCache.getInstance().isKeySupported(key.getCacheKey()) : false;
    }

    /**
     * Performs an action on a key. The action may or may not take in parameters.
     *
     * @param key      Key to perform action
     * @param callback Called to notify whether the action was performed successfully.
     * @param args     Args to be passed when performing an action if needed.
     */
    public void performAction(DJIKey key, final ActionCallback callback, Object... args) {
        if (key != null) {
            DJISDKCache.getInstance().performActionWithKeyManager(key.getCacheKey(), new DJIActionCallback() {
                @Override
                public void onSuccess(Object o) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFails(DJIError djiError) {
                    if (callback != null) {
                        callback.onFailure(djiError != null ? djiError : DJIError.COMMON_EXECUTION_FAILED);
                    }
                }
            }, true, args);
        }
    }

    /**
     * Remove the listener and stop its updates.
     *
     * @param listener Listener to remove.
     */
    public void removeListener(KeyListener listener) {
        if (listener != null) {
            DJIParamAccessListener accessListener = keyToListenerMap.remove(listener);
            if (accessListener != null) {
                DJISDKCache.getInstance().stopListening(accessListener);
            }
        }
    }

    /**
     * Sets the value for a key.
     *
     * @param key      Key to set value.
     * @param value    Value to set to the key.
     * @param callback Called to notify whether the value was set successfully.
     */
    public void setValue(DJIKey key, Object value, final SetCallback callback) {
        if (value != null && key != null) {
            DJISDKCache.getInstance().setValue(key.getCacheKey(), value, new DJISetCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFails(DJIError djiError) {
                    if (callback != null) {
                        callback.onFailure(djiError != null ? djiError : DJIError.COMMON_EXECUTION_FAILED);
                    }
                }
            }, true);
        }
    }

    private static class LazyHolder {
        private static final KeyManager INSTANCE = new KeyManager();
    }
}
