// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.logic.manager;

import dji.midware.data.config.P3.ProductType;

// Whether the product is reached over its WiFi link instead of the remote controller.
public class DJIUSBWifiSwitchManager {
    private static final DJIUSBWifiSwitchManager instance = new DJIUSBWifiSwitchManager();
    public boolean wifiLink;

    public static DJIUSBWifiSwitchManager getInstance() {
        return instance;
    }

    public boolean a(ProductType productType) {
        return wifiLink;
    }

    public boolean b() {
        return wifiLink;
    }
}
