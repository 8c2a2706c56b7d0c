/*
 * Checks that Quaternion.initialize builds a rotation from an axis and an angle, and that rotate
 * turns a Vec3 in place. It also checks that updateWithRotationAfterwardBy composes rotations,
 * applying its argument after the rotation the quaternion already holds.
 */
package com.garleno.sharedlibrary.geometry3d;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuaternionTest {
    private static void assertVec(double x, double y, double z, Vec3 v) {
        assertEquals(x, v.x, 1e-9);
        assertEquals(y, v.y, 1e-9);
        assertEquals(z, v.z, 1e-9);
    }

    @Test
    public void rotatesAboutTheAxis() {
        Quaternion q = new Quaternion();
        Vec3 v = new Vec3(1, 2, 3);
        q.rotate(v);
        assertVec(1, 2, 3, v); // identity
        // Yaw 90° about (0, 0, -1): north turns east, east turns south
        q.initialize(0, 0, -1, Math.PI / 2);
        v.assign(0, 1, 0);
        q.rotate(v);
        assertVec(1, 0, 0, v);
        q.rotate(v);
        assertVec(0, -1, 0, v);
        // Pitch 30° about +x lifts north upwards; the axis need not be unit length
        q.initialize(2, 0, 0, Math.PI / 6);
        v.assign(0, 10, 0);
        q.rotate(v);
        // The turn keeps the length 10: y becomes 10 cos 30° ≈ 8.66 and z becomes 10 sin 30° = 5.
        assertVec(0, 10 * Math.cos(Math.PI / 6), 5, v);
        // After reset the quaternion is the identity again, so v stays where it was.
        q.reset();
        q.rotate(v);
        assertVec(0, 10 * Math.cos(Math.PI / 6), 5, v);
    }

    @Test
    public void compositionAppliesTheLaterRotationAfterwards() {
        Quaternion aboutZ = new Quaternion();
        aboutZ.initialize(0, 0, 1, Math.PI / 2);
        Quaternion aboutX = new Quaternion();
        aboutX.initialize(1, 0, 0, Math.PI / 2);

        // A new quaternion is the identity, so the first update simply takes on aboutZ.
        Quaternion zThenX = new Quaternion();
        zThenX.updateWithRotationAfterwardBy(aboutZ);
        zThenX.updateWithRotationAfterwardBy(aboutX);
        Vec3 v = new Vec3(1, 0, 0);
        zThenX.rotate(v); // (1,0,0) -> z -> (0,1,0) -> x -> (0,0,1)
        assertVec(0, 0, 1, v);

        Quaternion xThenZ = new Quaternion();
        xThenZ.updateWithRotationAfterwardBy(aboutX);
        xThenZ.updateWithRotationAfterwardBy(aboutZ);
        v.assign(1, 0, 0);
        xThenZ.rotate(v); // (1,0,0) -> x -> (1,0,0) -> z -> (0,1,0)
        assertVec(0, 1, 0, v);
    }
}
