package com.garleno.sharedlibrary.hud;

import com.garleno.sharedlibrary.geometry3d.Quaternion;
import com.garleno.sharedlibrary.geometry3d.Vec3;

/**
 * Pinhole model of one camera. World frame in metres: x east, y north, z up. The unrotated camera
 * looks along +y with x to its right and z up. Image coordinates u (rightward) and v (downward)
 * run 0..1 across the field of view, so the optical axis lands at 0.5, 0.5. Until the first
 * update (or with a field of view outside 0..pi) nothing projects.
 */
public class CameraProjection {
    private final Vec3 work = new Vec3();
    private final double[] right = {1, 0, 0}, forward = {0, 1, 0}, up = {0, 0, 1};
    private double x, y, z;
    private double tanHalfVerticalFov = Double.NaN, tanHalfHorizontalFov = Double.NaN;

    /**
     * The quaternion is read at once (its rotated axes are kept), so the caller may reuse it.
     * Fields of view in radians, vertical first.
     */
    public synchronized void updateCameraParameters(Quaternion facing, double x, double y, double z, double verticalFov, double horizontalFov) {
        this.x = x;
        this.y = y;
        this.z = z;
        rotatedAxis(facing, 1, 0, 0, right);
        rotatedAxis(facing, 0, 1, 0, forward);
        rotatedAxis(facing, 0, 0, 1, up);
        tanHalfVerticalFov = Math.tan(verticalFov / 2);
        tanHalfHorizontalFov = Math.tan(horizontalFov / 2);
    }

    private void rotatedAxis(Quaternion facing, double ax, double ay, double az, double[] out) {
        work.assign(ax, ay, az);
        facing.rotate(work);
        out[0] = work.x;
        out[1] = work.y;
        out[2] = work.z;
    }

    private boolean valid() {
        return tanHalfVerticalFov > 0 && tanHalfHorizontalFov > 0;
    }

    /**
     * Writes the image coordinates of a world point to out[0], out[1]. Returns false for a point
     * that is not in front of the camera. Points outside the field of view give values outside 0..1.
     */
    public synchronized boolean worldToImage(double px, double py, double pz, double[] out) {
        return directionToImage(px - x, py - y, pz - z, out);
    }

    /** As worldToImage, for a direction from the camera (a point at infinity). */
    public synchronized boolean directionToImage(double dx, double dy, double dz, double[] out) {
        double depth = dx * forward[0] + dy * forward[1] + dz * forward[2];
        if (!valid() || !(depth > 1e-9)) return false;
        out[0] = 0.5 + 0.5 * (dx * right[0] + dy * right[1] + dz * right[2]) / (depth * tanHalfHorizontalFov);
        out[1] = 0.5 - 0.5 * (dx * up[0] + dy * up[1] + dz * up[2]) / (depth * tanHalfVerticalFov);
        return true;
    }

    /**
     * The ray through image point u, v: the camera position to out[0..2] and the unit direction to
     * out[3..5]. Returns false before the camera is known.
     */
    public synchronized boolean imageToRay(double u, double v, double[] out) {
        if (!valid()) return false;
        double a = (2 * u - 1) * tanHalfHorizontalFov, b = (1 - 2 * v) * tanHalfVerticalFov;
        double n = 0;
        for (int i = 0; i < 3; i++) {
            out[3 + i] = forward[i] + a * right[i] + b * up[i];
            n += out[3 + i] * out[3 + i];
        }
        n = Math.sqrt(n);
        for (int i = 0; i < 3; i++) out[3 + i] /= n;
        out[0] = x;
        out[1] = y;
        out[2] = z;
        return true;
    }
}
