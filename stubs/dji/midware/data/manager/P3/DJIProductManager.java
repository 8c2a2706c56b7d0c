// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.manager.P3;

import dji.midware.data.config.P3.ProductType;

public class DJIProductManager {
    private static final DJIProductManager instance = new DJIProductManager();
    // The type of the connected product.
    public ProductType productType = ProductType.None;

    public static DJIProductManager getInstance() {
        return instance;
    }

    public ProductType e() {
        return productType;
    }
}
