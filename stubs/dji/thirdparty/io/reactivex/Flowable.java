// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.thirdparty.io.reactivex;

import dji.thirdparty.io.reactivex.disposables.Disposable;
import dji.thirdparty.io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

// The SDK's own copy of RxJava 2's Flowable, with the members its callers use: each hands on to RxJava 2.
public class Flowable<T> {
    private final io.reactivex.Flowable<T> flowable;

    private Flowable(io.reactivex.Flowable<T> flowable) {
        this.flowable = flowable;
    }

    public static Flowable<Long> interval(long period, TimeUnit unit) {
        return new Flowable<>(io.reactivex.Flowable.interval(period, unit));
    }

    public Flowable<T> onBackpressureLatest() {
        return new Flowable<>(flowable.onBackpressureLatest());
    }

    public Disposable subscribe(Consumer<? super T> consumer) {
        io.reactivex.disposables.Disposable disposable = flowable.subscribe(consumer::accept);
        return new Disposable() {
            public void dispose() { disposable.dispose(); }
            public boolean isDisposed() { return disposable.isDisposed(); }
        };
    }
}
