// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.internal;

import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

// The connected flight controller's serial number.
public class d {
    private static final d instance = new d();

    public static d getInstance() {
        return instance;
    }

    // Null while no aircraft with a flight controller is connected or its serial number is not read.
    public String a() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        FlightController fc = product instanceof Aircraft ? ((Aircraft) product).getFlightController() : null;
        return fc == null ? null : (String) fc.settings.get("SerialNumber");
    }
}
