// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common.logics.warningstatuslogic;

// A warning state; items with a lower order come first.
public class WarningStatusItem implements Comparable<WarningStatusItem> {
    public enum WarningLevel { GOOD, WARNING, ERROR, OFFLINE }

    private final WarningLevel level;
    private final boolean blink;
    private final String message;
    private final int order;

    public WarningStatusItem(WarningLevel level, boolean blink, String message, int order) {
        this.level = level;
        this.blink = blink;
        this.message = message;
        this.order = order;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int compareTo(WarningStatusItem other) {
        return Integer.compare(order, other.order);
    }
}
