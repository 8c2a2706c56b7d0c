// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.thirdparty.rx;

import dji.thirdparty.rx.functions.Action1;

import java.util.function.Function;

// A source of values: subscribing hands the action to the source, which calls it for each value.
public class Observable<T> {
    private final Function<Action1<? super T>, Subscription> onSubscribe;

    public Observable(Function<Action1<? super T>, Subscription> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        return this;
    }

    public Subscription subscribe(Action1<? super T> action) {
        return onSubscribe.apply(action);
    }
}
