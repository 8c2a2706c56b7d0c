// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.thirdparty.rx.schedulers;

import dji.thirdparty.rx.Scheduler;

public class Schedulers {
    private static final Scheduler computation = new Scheduler();

    public static Scheduler computation() {
        return computation;
    }
}
