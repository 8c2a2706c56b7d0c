// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.airlink;

public interface SignalQualityCallback {
    void onUpdate(int percent);
}
