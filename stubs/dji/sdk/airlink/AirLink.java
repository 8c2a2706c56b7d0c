// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.airlink;

import dji.common.airlink.SignalQualityCallback;
import dji.sdk.base.BaseComponent;

public class AirLink extends BaseComponent {
    // For tests: null for a link without Lightbridge.
    public LightbridgeLink lightbridgeLink = new LightbridgeLink();
    private SignalQualityCallback uplinkCallback;
    private SignalQualityCallback downlinkCallback;

    public LightbridgeLink getLightbridgeLink() {
        return lightbridgeLink;
    }

    public void setUplinkSignalQualityCallback(SignalQualityCallback callback) {
        uplinkCallback = callback;
    }

    public void setDownlinkSignalQualityCallback(SignalQualityCallback callback) {
        downlinkCallback = callback;
    }

    // For tests: link qualities in percent.
    public void pushSignalQuality(int uplinkPercent, int downlinkPercent) {
        if (uplinkCallback != null) uplinkCallback.onUpdate(uplinkPercent);
        if (downlinkCallback != null) downlinkCallback.onUpdate(downlinkPercent);
    }
}
