// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.thirdparty.v3.eventbus;

public enum ThreadMode {
    MAIN, BACKGROUND
}
