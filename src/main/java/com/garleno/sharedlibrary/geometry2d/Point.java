package com.garleno.sharedlibrary.geometry2d;

/**
 * A point in a local plane, in metres (x east, y north).
 */
public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
