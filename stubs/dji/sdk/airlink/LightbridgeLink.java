// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.airlink;

import dji.common.airlink.LightbridgeFrequencyBand;
import dji.common.airlink.LightbridgeTransmissionMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

// Extends BaseComponent here only to share the stand-in's value store.
public class LightbridgeLink extends BaseComponent {
    /**
     * Each get answers from the stored settings and falls back to the fixed default written here,
     * while the SDK reads the value from the aircraft's Lightbridge link. Each set stores whatever
     * it is given.
     */
    public void getEXTVideoInputPortEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        get("EXTVideoInputPortEnabled", false, callback);
    }

    public void setEXTVideoInputPortEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        set("EXTVideoInputPortEnabled", enabled, callback);
    }

    public void getBandwidthAllocationForHDMIVideoInputPort(CommonCallbacks.CompletionCallbackWith<Float> callback) {
        get("BandwidthAllocationForHDMIVideoInputPort", 0.5f, callback);
    }

    public void setBandwidthAllocationForHDMIVideoInputPort(float fraction, CommonCallbacks.CompletionCallback callback) {
        set("BandwidthAllocationForHDMIVideoInputPort", fraction, callback);
    }

    public void getBandwidthAllocationForLBVideoInputPort(CommonCallbacks.CompletionCallbackWith<Float> callback) {
        get("BandwidthAllocationForLBVideoInputPort", 1f, callback);
    }

    public void setBandwidthAllocationForLBVideoInputPort(float fraction, CommonCallbacks.CompletionCallback callback) {
        set("BandwidthAllocationForLBVideoInputPort", fraction, callback);
    }

    public void getTransmissionMode(CommonCallbacks.CompletionCallbackWith<LightbridgeTransmissionMode> callback) {
        get("TransmissionMode", LightbridgeTransmissionMode.HIGH_QUALITY, callback);
    }

    public void setTransmissionMode(LightbridgeTransmissionMode mode, CommonCallbacks.CompletionCallback callback) {
        set("TransmissionMode", mode, callback);
    }

    public void getFrequencyBand(CommonCallbacks.CompletionCallbackWith<LightbridgeFrequencyBand> callback) {
        get("FrequencyBand", LightbridgeFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ, callback);
    }

    public void setFrequencyBand(LightbridgeFrequencyBand band, CommonCallbacks.CompletionCallback callback) {
        set("FrequencyBand", band, callback);
    }
}
