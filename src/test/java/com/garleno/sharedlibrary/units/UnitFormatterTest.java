/*
 * Checks the text UnitFormatter produces for distances, areas, speeds and temperatures in metric
 * and imperial mode, and for times, angles, byte counts and LatLngFormatter coordinates, which
 * need no unit system. Each test builds its own formatter, so the imperial flag set in one test
 * does not carry into the others.
 */
package com.garleno.sharedlibrary.units;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitFormatterTest {

    @Test
    public void metric() {
        UnitFormatter f = new UnitFormatter();
        // 12.34 m keeps one decimal and 120 m stays in metres, while 1500 m switches to kilometres
        // with two decimals.
        assertEquals("12.3 m", f.formatDistance(12.34));
        assertEquals("120.0 m", f.formatDistance(120));
        assertEquals("1.50 km", f.formatDistance(1500));
        // NaN gives the same placeholder as an unknown distance, keeping the unit.
        assertEquals("-- m", f.formatDistance(Double.NaN));
        assertEquals("-- m", f.formatUnknownDistance());
        // 2500 m² stays in square metres with no decimals, while 12500 m² becomes 1.25 hectares.
        assertEquals("2500 m²", f.formatArea(2500));
        assertEquals("1.25 ha", f.formatArea(12500));
        assertEquals("-3.0 m/s", f.formatSpeed(-3));
        assertEquals("-- m/s", f.formatUnknownSpeed());
        assertEquals("21.5 °C", f.formatTemperature(21.5));
        assertEquals("-- °C", f.formatUnknownTemperature());
    }

    @Test
    public void imperial() {
        UnitFormatter f = new UnitFormatter();
        // imperial is a public field set directly, and it switches every unit-bearing method below
        // to feet, miles, acres, mph and Fahrenheit.
        f.imperial = true;
        // 10 m is about 32.81 ft, shown with one decimal, and 1609.344 m is exactly one mile,
        // shown with two decimals.
        assertEquals("32.8 ft", f.formatDistance(10));
        assertEquals("1.00 mi", f.formatDistance(1609.344));
        assertEquals("-- ft", f.formatUnknownDistance());
        // 1000 m² is about 10763.9 ft², rounded to a whole number.
        assertEquals("10764 ft²", f.formatArea(1000));
        assertEquals("2.47 ac", f.formatArea(10000));
        // 10 m/s is about 22.37 mph.
        assertEquals("22.4 mph", f.formatSpeed(10));
        assertEquals("-- mph", f.formatUnknownSpeed());
        // 100 × 9/5 + 32 = 212, and -40 reads the same in both scales; the second value is passed
        // boxed as an Integer.
        assertEquals("212.0 °F", f.formatTemperature(100));
        assertEquals("-40.0 °F", f.formatTemperature(Integer.valueOf(-40)));
        assertEquals("-- °F", f.formatUnknownTemperature());
    }

    @Test
    public void unitFreeTexts() {
        UnitFormatter f = new UnitFormatter();
        // A time under a minute is shown as whole seconds, so 42.4 gives 42 s, while 65 s gives
        // 1:05 and 3661 s gives 1:01:01.
        assertEquals("42 s", f.formatTime(42.4));
        assertEquals("1:05", f.formatTime(65));
        assertEquals("1:01:01", f.formatTime(3661));
        assertEquals("--", f.formatTime(Double.NaN));
        assertEquals("2.5 s", f.formatSmallTime(2.5));
        // π/2 radians is 90 degrees.
        assertEquals("90.0°", UnitFormatter.formatAngle(Math.PI / 2));
        assertEquals("512 B", UnitFormatter.formatBytes(512));
        // 1536 is 1.5 × 1024, so byte units step by 1024.
        assertEquals("1.5 KB", UnitFormatter.formatBytes(1536));
        assertEquals("3.0 GB", UnitFormatter.formatBytes(3L * 1024 * 1024 * 1024));
        // Coordinates keep six decimals, and a negative longitude is shown as W.
        assertEquals("45.500000° N", LatLngFormatter.formatLat(45.5));
        assertEquals("122.250000° W", LatLngFormatter.formatLng(-122.25));
        assertEquals("--", LatLngFormatter.formatLat(Double.NaN));
    }
}
