// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.gimbal;

import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.GimbalState;
import dji.common.gimbal.Rotation;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public class Gimbal extends BaseComponent {
    private GimbalState.Callback stateCallback;
    private GimbalState state;

    // Hands over the latest state at once, if there is one.
    public void setStateCallback(GimbalState.Callback callback) {
        stateCallback = callback;
        if (callback != null && state != null) callback.onUpdate(state);
    }

    // The last rotation asked for is kept under "Rotation".
    public void rotate(Rotation rotation, CommonCallbacks.CompletionCallback callback) {
        set("Rotation", rotation, callback);
    }

    public void setMode(GimbalMode mode, CommonCallbacks.CompletionCallback callback) {
        set("Mode", mode, callback);
    }

    public void reset(CommonCallbacks.CompletionCallback callback) {
        act("reset", callback);
    }

    public void startCalibration(CommonCallbacks.CompletionCallback callback) {
        act("startCalibration", callback);
    }

    // For tests: a new gimbal state.
    public void push(GimbalState state) {
        this.state = state;
        if (stateCallback != null) stateCallback.onUpdate(state);
    }
}
