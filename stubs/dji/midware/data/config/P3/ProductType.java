// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.config.P3;

public enum ProductType {
    None, A3, N3, Orange2, M200, Mammoth, Kumquat, WM240, Potato(true), PomatoSDR;

    private final boolean wifi;

    ProductType() {
        this(false);
    }

    ProductType(boolean wifi) {
        this.wifi = wifi;
    }

    // Whether the product links over WiFi only.
    public boolean c() {
        return wifi;
    }
}
