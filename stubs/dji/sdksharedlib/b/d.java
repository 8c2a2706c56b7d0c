// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.sdksharedlib.b;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class d {
    // A time in seconds since 1970, in the given date pattern.
    public static String a(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }
}
