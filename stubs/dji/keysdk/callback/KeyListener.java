// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.keysdk.callback;

public interface KeyListener {
    void onValueChange(Object oldValue, Object newValue);
}
