// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common.bus;

import dji.thirdparty.rx.Observable;
import dji.thirdparty.rx.Subscription;
import dji.thirdparty.rx.functions.Action1;

import java.util.concurrent.CopyOnWriteArrayList;

// Each posted event goes at once, on the posting thread, to the subscribers registered for its class.
public class EventBus<T> {
    private final CopyOnWriteArrayList<Entry> entries = new CopyOnWriteArrayList<>();

    private class Entry implements Subscription {
        final Class<?> type;
        final Action1<Object> action;

        Entry(Class<?> type, Action1<Object> action) {
            this.type = type;
            this.action = action;
        }

        public void unsubscribe() { entries.remove(this); }
        public boolean isUnsubscribed() { return !entries.contains(this); }
    }

    @SuppressWarnings("unchecked")
    public <E extends T> Observable<E> register(Class<E> type) {
        return new Observable<>(action -> {
            Entry entry = new Entry(type, (Action1<Object>) action);
            entries.add(entry);
            return entry;
        });
    }

    public void post(T event) {
        for (Entry e : entries) if (e.type.isInstance(event)) e.action.call(event);
    }
}
