package com.garleno.sharedlibrary.geometry3d;

/**
 * Unit quaternion w + xi + yj + zk for rotations; starts as the identity.
 */
public class Quaternion {
    public double w = 1;
    public double x;
    public double y;
    public double z;

    public void reset() {
        w = 1;
        x = y = z = 0;
    }

    /**
     * Rotation by angle radians about the axis (ax, ay, az), right-handed: about (0, 0, -1) a
     * positive angle turns north towards east.
     */
    public void initialize(double ax, double ay, double az, double angle) {
        double length = Math.sqrt(ax * ax + ay * ay + az * az);
        double s = length > 0 ? Math.sin(angle / 2) / length : 0;
        w = Math.cos(angle / 2);
        x = ax * s;
        y = ay * s;
        z = az * s;
    }

    /** Rotates v in place by this rotation. */
    public void rotate(Vec3 v) {
        // t = 2 (q × v); v' = v + w t + q × t
        double tx = 2 * (y * v.z - z * v.y);
        double ty = 2 * (z * v.x - x * v.z);
        double tz = 2 * (x * v.y - y * v.x);
        v.assign(v.x + w * tx + (y * tz - z * ty),
                 v.y + w * ty + (z * tx - x * tz),
                 v.z + w * tz + (x * ty - y * tx));
    }

    /** Composes so that r is applied after this rotation: this = r · this. */
    public void updateWithRotationAfterwardBy(Quaternion r) {
        double nw = r.w * w - r.x * x - r.y * y - r.z * z;
        double nx = r.w * x + r.x * w + r.y * z - r.z * y;
        double ny = r.w * y - r.x * z + r.y * w + r.z * x;
        double nz = r.w * z + r.x * y - r.y * x + r.z * w;
        w = nw;
        x = nx;
        y = ny;
        z = nz;
    }
}
