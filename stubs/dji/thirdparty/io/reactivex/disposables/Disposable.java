// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.thirdparty.io.reactivex.disposables;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
