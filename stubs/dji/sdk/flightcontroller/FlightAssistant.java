// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.flightcontroller;

import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

// Extends BaseComponent here only to share the stand-in's value store.
public class FlightAssistant extends BaseComponent {
    public void getLandingProtectionEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        get("LandingProtectionEnabled", true, callback);
    }

    public void setLandingProtectionEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        set("LandingProtectionEnabled", enabled, callback);
    }
}
