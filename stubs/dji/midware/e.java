// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware;

// Hands its argument back unchanged: the strings it stands for are not decoded.
public class e {
    public static String b(String s) {
        return s;
    }
}
