// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.thirdparty.rx.functions;

public interface Action1<T> {
    void call(T value);
}
