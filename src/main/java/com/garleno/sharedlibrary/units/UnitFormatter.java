/*
 * Builds display strings for SI measurements. The static helpers for angles and byte counts need
 * no unit setting, while the instance methods read the imperial flag at each call to pick both the
 * units and the matching unknown-value placeholder. Numbers with decimals go through one US-locale
 * formatter, so they use a dot whatever the device language.
 */
package com.garleno.sharedlibrary.units;

import java.util.Locale;

/**
 * Texts for measured values. Inputs are SI (m, m², m/s, s, °C, radians); the instance shows them
 * in metric or, when imperial is set, in imperial units.
 */
public class UnitFormatter {
    private static final double FEET_PER_METER = 3.28084;
    private static final double FEET_PER_MILE = 5280;
    private static final double SQUARE_FEET_PER_ACRE = 43560;
    private static final double MPH_PER_METER_PER_SECOND = 2.236936;

    /** False for metric, true for imperial; set from the preferences. */
    public boolean imperial = false;

    private static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String formatAngle(double radians) {
        return format("%.1f°", Math.toDegrees(radians));
    }

    /**
     * Divides by 1024 per step and stops at TB: 1536 gives "1.5 KB", while 5·1024^5 bytes stays in
     * TB as "5120.0 TB". Values under 1024, negatives included, print as plain bytes.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return format("%.1f %s", value, units[unit]);
    }

    public String formatDistance(double meters) {
        if (Double.isNaN(meters)) {
            return formatUnknownDistance();
        }
        if (imperial) {
            double feet = meters * FEET_PER_METER;
            // Switches to miles at 5280 ft by absolute value, so negative distances follow the
            // same threshold; 1000 m is "3280.8 ft", 2000 m gives "1.24 mi".
            return Math.abs(feet) < FEET_PER_MILE ? format("%.1f ft", feet) : format("%.2f mi", feet / FEET_PER_MILE);
        }
        // Metric switches to km at 1000 m by absolute value: 999.9 m gives "999.9 m", 1500 m gives
        // "1.50 km".
        return Math.abs(meters) < 1000 ? format("%.1f m", meters) : format("%.2f km", meters / 1000);
    }

    public String formatUnknownDistance() {
        return imperial ? "-- ft" : "-- m";
    }

    public String formatArea(double squareMeters) {
        if (imperial) {
            // Square feet need the linear factor twice; 4047 m² is about 43562 ft², just past one
            // acre, so it shows as "1.00 ac".
            double squareFeet = squareMeters * FEET_PER_METER * FEET_PER_METER;
            return squareFeet < SQUARE_FEET_PER_ACRE ? format("%.0f ft²", squareFeet) : format("%.2f ac", squareFeet / SQUARE_FEET_PER_ACRE);
        }
        // One hectare is 10000 m²: 5000 gives "5000 m²", 25000 gives "2.50 ha".
        return squareMeters < 10000 ? format("%.0f m²", squareMeters) : format("%.2f ha", squareMeters / 10000);
    }

    public String formatSpeed(double metersPerSecond) {
        if (Double.isNaN(metersPerSecond)) {
            return formatUnknownSpeed();
        }
        // For example 10 m/s shows as "22.4 mph" in imperial.
        return imperial ? format("%.1f mph", metersPerSecond * MPH_PER_METER_PER_SECOND) : format("%.1f m/s", metersPerSecond);
    }

    public String formatUnknownSpeed() {
        return imperial ? "-- mph" : "-- m/s";
    }

    /** Durations: "42 s" under a minute, then "m:ss", then "h:mm:ss". */
    public String formatTime(double seconds) {
        if (Double.isNaN(seconds) || Double.isInfinite(seconds)) {
            return "--";
        }
        // Rounds to whole seconds first, so 59.6 s lands in the minutes branch as "1:00".
        long total = Math.round(seconds);
        if (total < 60) {
            return total + " s";
        }
        if (total < 3600) {
            return format("%d:%02d", total / 60, total % 60);
        }
        // 3725 s gives "1:02:05"; hours are not wrapped, so a duration over a day shows more than
        // 23 hours.
        return format("%d:%02d:%02d", total / 3600, (total / 60) % 60, total % 60);
    }

    /** Short durations to a tenth of a second, e.g. "2.5 s". */
    public String formatSmallTime(double seconds) {
        return format("%.1f s", seconds);
    }

    public String formatTemperature(double celsius) {
        if (Double.isNaN(celsius)) {
            return formatUnknownTemperature();
        }
        // Fahrenheit is C·9/5 + 32, so 20 °C gives "68.0 °F".
        return imperial ? format("%.1f °F", celsius * 9 / 5 + 32) : format("%.1f °C", celsius);
    }

    public String formatUnknownTemperature() {
        return imperial ? "-- °F" : "-- °C";
    }
}
