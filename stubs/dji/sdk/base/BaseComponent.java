// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.base;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Components keep what the app sets and answer every call at once.
public abstract class BaseComponent {
    protected int index;
    // Values set by the app, by the name of the get/set pair ("ExposureMode", "MaxFlightHeight", ...);
    // a test may also put values here for the gets to report.
    public final Map<String, Object> settings = new HashMap<>();
    // Names of the commands the app sent, in order ("startTakeoff", ...).
    public final List<String> actions = new ArrayList<>();
    // When set, every get, set and command of this component fails with it.
    public DJIError failWith;

    public int getIndex() {
        return index;
    }

    public void getFirmwareVersion(CommonCallbacks.CompletionCallbackWith<String> callback) {
        get("FirmwareVersion", "", callback);
    }

    public void getSerialNumber(CommonCallbacks.CompletionCallbackWith<String> callback) {
        get("SerialNumber", "", callback);
    }

    @SuppressWarnings("unchecked")
    protected <T> void get(String name, T defaultValue, CommonCallbacks.CompletionCallbackWith<T> callback) {
        if (callback == null) return;
        if (failWith != null) callback.onFailure(failWith);
        else callback.onSuccess(settings.containsKey(name) ? (T) settings.get(name) : defaultValue);
    }

    protected void set(String name, Object value, CommonCallbacks.CompletionCallback callback) {
        if (failWith == null) settings.put(name, value);
        if (callback != null) callback.onResult(failWith);
    }

    protected void act(String name, CommonCallbacks.CompletionCallback callback) {
        if (failWith == null) actions.add(name);
        if (callback != null) callback.onResult(failWith);
    }
}
