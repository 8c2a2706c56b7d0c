// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.base;

import android.util.SparseArray;

import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.sdkmanager.DJISDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseProduct {
    public enum ComponentKey {
        CAMERA, GIMBAL, REMOTE_CONTROLLER, FLIGHT_CONTROLLER, BATTERY, HAND_HELD_CONTROLLER, AIR_LINK,
        MOBILE_REMOTE_CONTROLLER, BASE_STATION
    }

    public enum ComponentGroupKey { BatteryGroup, GimbalGroup, CameraGroup }

    protected Map<ComponentKey, BaseComponent> componentMap;
    protected Map<ComponentGroupKey, SparseArray<BaseComponent>> componentGroupMap;
    protected List<Gimbal> gimbals;
    protected boolean needReloadGimbalList;
    // The battery list is built once and rebuilt only when this is set (the app sets it by reflection,
    // under this 4.10 spelling, when the count looks wrong).
    protected boolean needReloadBatterylList;
    private List<Battery> batteries;
    private final DJISDKManager.SDKManagerCallback callback;
    private Model model = Model.UNKNOWN_AIRCRAFT;
    private DJIDiagnostics.DiagnosticsInformationCallback diagnosticsCallback;

    public BaseProduct(DJISDKManager.SDKManagerCallback callback) {
        this.callback = callback;
        componentMap = new HashMap<>();
        componentGroupMap = new HashMap<>();
    }

    public abstract void getName(CommonCallbacks.CompletionCallbackWith<String> callback);

    public abstract void setName(String name, CommonCallbacks.CompletionCallback callback);

    public Model getModel() {
        return model;
    }

    public boolean isConnected() {
        return true;
    }

    public AirLink getAirLink() {
        return (AirLink) componentMap.get(ComponentKey.AIR_LINK);
    }

    public synchronized List<Camera> getCameras() {
        List<Camera> cameras = new ArrayList<>();
        for (BaseComponent c : group(ComponentGroupKey.CameraGroup)) cameras.add((Camera) c);
        return cameras;
    }

    public synchronized List<Battery> getBatteries() {
        if (batteries == null || needReloadBatterylList) {
            batteries = new ArrayList<>();
            for (BaseComponent c : group(ComponentGroupKey.BatteryGroup)) batteries.add((Battery) c);
            needReloadBatterylList = false;
        }
        return batteries;
    }

    public void setDiagnosticsInformationCallback(DJIDiagnostics.DiagnosticsInformationCallback callback) {
        diagnosticsCallback = callback;
    }

    // In index order (SparseArray keeps its keys sorted).
    private List<BaseComponent> group(ComponentGroupKey key) {
        List<BaseComponent> list = new ArrayList<>();
        SparseArray<BaseComponent> array = componentGroupMap.get(key);
        if (array != null) for (int i = 0; i < array.size(); i++) list.add(array.valueAt(i));
        return list;
    }

    // For tests: the model the product reports.
    public void setModel(Model model) {
        this.model = model;
    }

    // For tests: fits a component. Cameras, gimbals and batteries get the next index of their group;
    // a battery fitted after the list was built shows only once the list is reloaded.
    public synchronized void addComponent(ComponentKey key, BaseComponent component) {
        ComponentGroupKey groupKey = key == ComponentKey.CAMERA ? ComponentGroupKey.CameraGroup
                : key == ComponentKey.GIMBAL ? ComponentGroupKey.GimbalGroup
                : key == ComponentKey.BATTERY ? ComponentGroupKey.BatteryGroup : null;
        BaseComponent old = null;
        if (groupKey == null) {
            old = componentMap.put(key, component);
        } else {
            SparseArray<BaseComponent> array = componentGroupMap.get(groupKey);
            if (array == null) componentGroupMap.put(groupKey, array = new SparseArray<>());
            component.index = array.size();
            array.put(component.index, component);
            if (groupKey == ComponentGroupKey.GimbalGroup) needReloadGimbalList = true;
        }
        if (callback != null) callback.onComponentChange(key, old, component);
    }

    // For tests: reports diagnostics to the registered callback.
    public void push(List<DJIDiagnostics> diagnostics) {
        if (diagnosticsCallback != null) diagnosticsCallback.onUpdate(diagnostics);
    }
}
