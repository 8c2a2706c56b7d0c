// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.thirdparty.io.reactivex;

import dji.thirdparty.io.reactivex.disposables.Disposable;
import dji.thirdparty.io.reactivex.functions.Consumer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

// Only a counter ticking at a fixed period: each subscriber gets 0, 1, 2, ... on a timer thread.
public class Flowable<T> {
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Flowable.interval");
        t.setDaemon(true);
        return t;
    });
    private final long period;
    private final TimeUnit unit;

    private Flowable(long period, TimeUnit unit) {
        this.period = period;
        this.unit = unit;
    }

    public static Flowable<Long> interval(long period, TimeUnit unit) {
        return new Flowable<>(period, unit);
    }

    // Ticks are never queued here, so only the latest is ever delivered.
    public Flowable<T> onBackpressureLatest() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public Disposable subscribe(Consumer<? super T> consumer) {
        long[] count = {0};
        ScheduledFuture<?> future = timer.scheduleAtFixedRate(() -> {
            try {
                consumer.accept((T) Long.valueOf(count[0]++));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, period, period, unit);
        return new Disposable() {
            public void dispose() { future.cancel(false); }
            public boolean isDisposed() { return future.isCancelled(); }
        };
    }
}
