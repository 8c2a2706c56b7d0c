// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

// Makers of the 4G module.
public enum DataModule4GCardType {
    ZTE, HUAWEI, NOTIO, VERIZON, OTHER
}
