// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.util;

import dji.thirdparty.v3.eventbus.EventBus;

// Subscribes (a) and unsubscribes (b) an object on the default event bus.
public class g {
    public static void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void b(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
