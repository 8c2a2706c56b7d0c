// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.util;

public class d {
    // Bytes as hex text, two digits a byte.
    public static String i(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02X", x & 0xff));
        return sb.toString();
    }
}
