// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common.bus;

// The bus of the SDK's logic events.
public class LogicEventBus {
    private static final EventBus<Object> instance = new EventBus<>();

    public static EventBus<Object> getInstance() {
        return instance;
    }
}
