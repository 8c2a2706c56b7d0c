package com.garleno.sharedlibrary.geometry3d;

/**
 * A 3D vector in metres (x east, y north, z up).
 */
public class Vec3 {
    public double x;
    public double y;
    public double z;

    public Vec3() {
    }

    public Vec3(double x, double y, double z) {
        assign(x, y, z);
    }

    public void assign(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
