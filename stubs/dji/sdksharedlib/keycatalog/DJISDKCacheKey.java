// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.sdksharedlib.keycatalog;

import java.util.Objects;

// A key of the SDK's value cache: component and index, sub-component and index, parameter.
public class DJISDKCacheKey {
    public static class a {
        private String component = "";
        private int index;
        private String subComponent = "";
        private int subIndex;
        private String param = "";

        public a b(String component) {
            this.component = component;
            return this;
        }

        public a b(int index) {
            this.index = index;
            return this;
        }

        public a c(String subComponent, int subIndex) {
            this.subComponent = subComponent;
            this.subIndex = subIndex;
            return this;
        }

        public a d(String param) {
            this.param = param;
            return this;
        }

        public DJISDKCacheKey a() {
            return new DJISDKCacheKey(this);
        }
    }

    private final String component;
    private final int index;
    private final String subComponent;
    private final int subIndex;
    private final String param;

    private DJISDKCacheKey(a builder) {
        component = builder.component;
        index = builder.index;
        subComponent = builder.subComponent;
        subIndex = builder.subIndex;
        param = builder.param;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DJISDKCacheKey)) return false;
        DJISDKCacheKey k = (DJISDKCacheKey) o;
        return index == k.index && subIndex == k.subIndex && component.equals(k.component)
                && subComponent.equals(k.subComponent) && param.equals(k.param);
    }

    @Override
    public int hashCode() {
        return Objects.hash(component, index, subComponent, subIndex, param);
    }

    @Override
    public String toString() {
        return component + "/" + index + (subComponent.isEmpty() ? "" : "/" + subComponent + "/" + subIndex) + "/" + param;
    }
}
