// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common.util;

// A battery's error history: bits 0-5 first/second level over-current, over-temperature and
// low-temperature, bits 8-15 the number of invalid cells.
public class HistoryInfo {
    private int value;

    public void parse(int value) {
        this.value = value;
    }

    private boolean bit(int n) {
        return (value & (1 << n)) != 0;
    }

    public byte getInvalidNum() { return (byte) (value >> 8); }
    public boolean hasFirstLevelCurrent() { return bit(0); }
    public boolean hasSecondLevelCurrent() { return bit(1); }
    public boolean hasFirstLevelOverTemp() { return bit(2); }
    public boolean hasSecondLevelOverTemp() { return bit(3); }
    public boolean hasFirstLevelLowTemp() { return bit(4); }
    public boolean hasSecondLevelLowTemp() { return bit(5); }
}
