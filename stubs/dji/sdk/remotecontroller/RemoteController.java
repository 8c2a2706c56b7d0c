// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.remotecontroller;

import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.GPSData;
import dji.common.remotecontroller.GimbalAxis;
import dji.common.remotecontroller.HardwareState;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public class RemoteController extends BaseComponent {
    private HardwareState.HardwareStateCallback hardwareStateCallback;
    private GPSData.Callback gpsDataCallback;
    private GPSData gpsData;

    /**
     * In the real DJI SDK this callback is fed by the connected remote controller's hardware
     * updates; in this stub only push(HardwareState) ever calls it.
     */
    public void setHardwareStateCallback(HardwareState.HardwareStateCallback callback) {
        hardwareStateCallback = callback;
    }

    // Hands over the latest GPS data at once, if there is some.
    public void setGPSDataCallback(GPSData.Callback callback) {
        // The real DJI SDK reports the remote controller's GPS data as the hardware sends it; in
        // this stub the data comes only from push(GPSData).
        gpsDataCallback = callback;
        if (callback != null && gpsData != null) callback.onUpdate(gpsData);
    }

    public void getName(CommonCallbacks.CompletionCallbackWith<String> callback) {
        get("Name", "", callback);
    }

    public void setName(String name, CommonCallbacks.CompletionCallback callback) {
        set("Name", name, callback);
    }

    public void getCustomButtonTags(CommonCallbacks.CompletionCallbackWith<CustomButtonTags> callback) {
        get("CustomButtonTags", new CustomButtonTags.Builder().build(), callback);
    }

    public void setCustomButtonTags(CustomButtonTags tags, CommonCallbacks.CompletionCallback callback) {
        set("CustomButtonTags", tags, callback);
    }

    public void getLeftWheelGimbalControlAxis(CommonCallbacks.CompletionCallbackWith<GimbalAxis> callback) {
        get("LeftWheelGimbalControlAxis", GimbalAxis.PITCH, callback);
    }

    public void setLeftWheelGimbalControlAxis(GimbalAxis axis, CommonCallbacks.CompletionCallback callback) {
        set("LeftWheelGimbalControlAxis", axis, callback);
    }

    public void getLeftWheelGimbalControlSpeedCoefficient(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("LeftWheelGimbalControlSpeedCoefficient", 50, callback);
    }

    public void setLeftWheelGimbalControlSpeedCoefficient(int coefficient, CommonCallbacks.CompletionCallback callback) {
        set("LeftWheelGimbalControlSpeedCoefficient", coefficient, callback);
    }

    // For tests: the sticks, switches and buttons.
    public void push(HardwareState state) {
        if (hardwareStateCallback != null) hardwareStateCallback.onUpdate(state);
    }

    // For tests: the controller's own GPS fix.
    public void push(GPSData data) {
        gpsData = data;
        if (gpsDataCallback != null) gpsDataCallback.onUpdate(data);
    }
}
