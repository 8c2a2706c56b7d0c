// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.component;

import dji.midware.data.manager.P3.DJIProductManager;

public class DJIComponentManager {
    private static final DJIComponentManager instance = new DJIComponentManager();

    public static DJIComponentManager getInstance() {
        return instance;
    }

    // The platform: the type of the connected product.
    public Object b() {
        return DJIProductManager.getInstance().e();
    }
}
