/*
 * Static helpers that turn a loosely typed value into a Java primitive or String, returning a
 * fallback when the value is null or of another boxed type. Matching is by exact boxed class with
 * no widening, so an Integer passed to toLong yields 0, not its value.
 */
package dji.common;

public class ProtobufHelper {
    public static boolean toBool(Object x) {
        if (x == null || !(x instanceof Boolean)) {
            return false;
        }
        return ((Boolean) x).booleanValue();
    }

    /**
     * Same check as toBool(Object), but a null or non-Boolean value yields the caller's default
     * instead of false.
     */
    public static boolean toBool(Object x, boolean def) {
        if (x == null || !(x instanceof Boolean)) {
            return def;
        }
        return ((Boolean) x).booleanValue();
    }

    public static double toDouble(Object x) {
        if (x == null || !(x instanceof Double)) {
            return 0.0d;
        }
        return ((Double) x).doubleValue();
    }

    public static float toFloat(Object x) {
        if (x == null || !(x instanceof Float)) {
            return 0.0f;
        }
        return ((Float) x).floatValue();
    }

    /**
     * A Double argument is not narrowed; it falls through to def like any other non-Float value.
     */
    public static float toFloat(Object x, float def) {
        if (x == null || !(x instanceof Float)) {
            return def;
        }
        return ((Float) x).floatValue();
    }

    public static int toInt(Object x) {
        if (x == null || !(x instanceof Integer)) {
            return 0;
        }
        return ((Integer) x).intValue();
    }

    public static long toLong(Object x) {
        if (x == null || !(x instanceof Long)) {
            return 0;
        }
        return ((Long) x).longValue();
    }

    public static short toShort(Object x) {
        if (x == null || !(x instanceof Short)) {
            return 0;
        }
        return ((Short) x).shortValue();
    }

    /**
     * Returns the empty string, never null, for null or non-String input, so callers can use the
     * result without a null check.
     */
    public static String getString(Object x) {
        if (x == null || !(x instanceof String)) {
            return "";
        }
        return (String) x;
    }
}
