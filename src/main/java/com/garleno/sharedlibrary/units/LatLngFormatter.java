/*
 * Turns signed degrees into unsigned ones plus a hemisphere letter picked by the sign, through one
 * shared private formatter.
 */
package com.garleno.sharedlibrary.units;

import java.util.Locale;

/**
 * Latitude and longitude in decimal degrees with hemisphere, e.g. "45.123456° N"; "--" when unknown.
 */
public class LatLngFormatter {

    public static String formatLat(double latitude) {
        return format(latitude, "N", "S");
    }

    public static String formatLng(double longitude) {
        return format(longitude, "E", "W");
    }

    private static String format(double degrees, String positive, String negative) {
        if (Double.isNaN(degrees)) {
            return "--";
        }
        // Locale.US keeps a dot as decimal point; -45.5 gives "45.500000° S". Zero, even -0.0,
        // takes the positive letter.
        return String.format(Locale.US, "%.6f° %s", Math.abs(degrees), degrees < 0 ? negative : positive);
    }
}
