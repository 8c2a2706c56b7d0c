// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.battery;

import dji.common.battery.BatteryState;
import dji.sdk.base.BaseComponent;

public class Battery extends BaseComponent {
    private BatteryState.Callback stateCallback;
    private BatteryState state;

    // Hands over the latest state at once, if there is one.
    public void setStateCallback(BatteryState.Callback callback) {
        stateCallback = callback;
        if (callback != null && state != null) callback.onUpdate(state);
    }

    // For tests: a new battery state from the aircraft.
    public void push(BatteryState state) {
        this.state = state;
        if (stateCallback != null) stateCallback.onUpdate(state);
    }
}
