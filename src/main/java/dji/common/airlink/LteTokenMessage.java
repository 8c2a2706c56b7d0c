/*
 * Wraps a single integer result code; NULL is one shared static instance with value zero, so
 * calling setValue on it changes it for every user of NULL.
 */
package dji.common.airlink;

public class LteTokenMessage {
    public static final int LTE_TOKEN_AUTH_ERROR = 2001;
    public static final int LTE_TOKEN_MIN_ERROR_CODE = 2001;
    public static final LteTokenMessage NULL = new LteTokenMessage();
    private int reValue;

    public int getValue() {
        return this.reValue;
    }

    public void setValue(int reValue) {
        this.reValue = reValue;
    }
}
