// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.flightcontroller;

import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.imu.IMUState;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

import java.util.ArrayList;
import java.util.List;

public class FlightController extends BaseComponent {
    public interface OnboardSDKDeviceDataCallback {
        void onReceive(byte[] data);
    }

    private final Compass compass = new Compass();
    private final FlightAssistant flightAssistant = new FlightAssistant();
    // Polled by the app; a test sets its fields.
    private final FlightControllerState state = new FlightControllerState();
    private OnboardSDKDeviceDataCallback onboardSDKDeviceDataCallback;
    private IMUState.Callback imuStateCallback;
    // For tests: the bytes the app sent to the onboard SDK device, in order.
    public final List<byte[]> sentToOnboardSDKDevice = new ArrayList<>();

    public Compass getCompass() { return compass; }
    public FlightAssistant getFlightAssistant() { return flightAssistant; }
    /**
     * The state is one object that a test edits, and nothing here updates it on its own. In the
     * DJI SDK it follows the aircraft.
     */
    public FlightControllerState getState() { return state; }

    public void setOnboardSDKDeviceDataCallback(OnboardSDKDeviceDataCallback callback) {
        onboardSDKDeviceDataCallback = callback;
    }

    public void setIMUStateCallback(IMUState.Callback callback) {
        imuStateCallback = callback;
    }

    public void sendDataToOnboardSDKDevice(byte[] data, CommonCallbacks.CompletionCallback callback) {
        if (failWith == null) sentToOnboardSDKDevice.add(data);
        act("sendDataToOnboardSDKDevice", callback);
    }

    /**
     * These commands only pass through act and move no aircraft. The DJI SDK sends them to the
     * flight controller and reports the result later.
     */
    public void startTakeoff(CommonCallbacks.CompletionCallback callback) { act("startTakeoff", callback); }
    public void cancelTakeoff(CommonCallbacks.CompletionCallback callback) { act("cancelTakeoff", callback); }
    public void startLanding(CommonCallbacks.CompletionCallback callback) { act("startLanding", callback); }
    public void cancelLanding(CommonCallbacks.CompletionCallback callback) { act("cancelLanding", callback); }
    public void confirmLanding(CommonCallbacks.CompletionCallback callback) { act("confirmLanding", callback); }
    public void startIMUCalibration(CommonCallbacks.CompletionCallback callback) { act("startIMUCalibration", callback); }

    public void confirmSmartReturnToHomeRequest(boolean confirmed, CommonCallbacks.CompletionCallback callback) {
        act("confirmSmartReturnToHomeRequest(" + confirmed + ")", callback);
    }

    public void getConnectionFailSafeBehavior(CommonCallbacks.CompletionCallbackWith<ConnectionFailSafeBehavior> callback) {
        get("ConnectionFailSafeBehavior", ConnectionFailSafeBehavior.GO_HOME, callback);
    }

    public void setConnectionFailSafeBehavior(ConnectionFailSafeBehavior behavior, CommonCallbacks.CompletionCallback callback) {
        set("ConnectionFailSafeBehavior", behavior, callback);
    }

    public void getSmartReturnToHomeEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        get("SmartReturnToHomeEnabled", true, callback);
    }

    public void setSmartReturnToHomeEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        set("SmartReturnToHomeEnabled", enabled, callback);
    }

    public void getLowBatteryWarningThreshold(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("LowBatteryWarningThreshold", 30, callback);
    }

    public void setLowBatteryWarningThreshold(int percent, CommonCallbacks.CompletionCallback callback) {
        set("LowBatteryWarningThreshold", percent, callback);
    }

    public void getSeriousLowBatteryWarningThreshold(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("SeriousLowBatteryWarningThreshold", 15, callback);
    }

    public void setSeriousLowBatteryWarningThreshold(int percent, CommonCallbacks.CompletionCallback callback) {
        set("SeriousLowBatteryWarningThreshold", percent, callback);
    }

    public void getGoHomeHeightInMeters(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("GoHomeHeightInMeters", 30, callback);
    }

    public void setGoHomeHeightInMeters(int meters, CommonCallbacks.CompletionCallback callback) {
        set("GoHomeHeightInMeters", meters, callback);
    }

    public void getMaxFlightHeight(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("MaxFlightHeight", 120, callback);
    }

    public void setMaxFlightHeight(int meters, CommonCallbacks.CompletionCallback callback) {
        set("MaxFlightHeight", meters, callback);
    }

    public void getMaxFlightRadius(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        get("MaxFlightRadius", 500, callback);
    }

    public void setMaxFlightRadius(int meters, CommonCallbacks.CompletionCallback callback) {
        set("MaxFlightRadius", meters, callback);
    }

    public void getMaxFlightRadiusLimitationEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        get("MaxFlightRadiusLimitationEnabled", false, callback);
    }

    public void setMaxFlightRadiusLimitationEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        set("MaxFlightRadiusLimitationEnabled", enabled, callback);
    }

    // For tests: bytes from the onboard SDK device.
    public void push(byte[] onboardSDKDeviceData) {
        if (onboardSDKDeviceDataCallback != null) onboardSDKDeviceDataCallback.onReceive(onboardSDKDeviceData);
    }

    // For tests: an IMU report.
    public void push(IMUState imuState) {
        if (imuStateCallback != null) imuStateCallback.onUpdate(imuState);
    }
}
