// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.sdkmanager;

import android.content.Context;

import dji.common.error.DJIError;
import dji.common.error.DJISDKError;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlyZoneManager;
import dji.sdk.mission.MissionControl;

public class DJISDKManager {
    public interface SDKManagerCallback {
        void onRegister(DJIError error);

        void onProductDisconnect();

        void onProductConnect(BaseProduct product);

        void onProductChanged(BaseProduct product);

        void onComponentChange(BaseProduct.ComponentKey key, BaseComponent oldComponent, BaseComponent newComponent);

        void onInitProcess(DJISDKInitEvent event, int totalProcess);

        void onDatabaseDownloadProgress(long current, long total);
    }

    private static final DJISDKManager instance = new DJISDKManager();
    private final MissionControl missionControl = new MissionControl();
    private final FlyZoneManager flyZoneManager = new FlyZoneManager();
    private SDKManagerCallback callback;
    private BaseProduct product;

    public static DJISDKManager getInstance() {
        return instance;
    }

    // DJI's app-key licence check: nothing here can verify a key, so access stays closed.
    public static boolean shouldAllowAccessToSDK() {
        return false;
    }

    // Always refuses; the callback is kept for the product events.
    public void registerApp(Context context, SDKManagerCallback callback) {
        this.callback = callback;
        if (callback != null) callback.onRegister(DJISDKError.APP_KEY_NOT_VERIFIABLE);
    }

    public boolean startConnectionToProduct() {
        if (callback != null && product != null) callback.onProductConnect(product);
        return true;
    }

    // The project's dji.sdk.products.Aircraft, or null when none is connected.
    public BaseProduct getProduct() {
        return product;
    }

    public MissionControl getMissionControl() {
        return missionControl;
    }

    public FlyZoneManager getFlyZoneManager() {
        return flyZoneManager;
    }

    // For tests: connects a product (an Aircraft built with its components), or disconnects with null.
    public void connectProduct(BaseProduct product) {
        this.product = product;
        if (callback == null) return;
        if (product != null) callback.onProductConnect(product);
        else callback.onProductDisconnect();
    }
}
