package com.garleno.sharedlibrary.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garleno.sharedlibrary.geometry3d.Quaternion;
import com.garleno.sharedlibrary.geometry3d.Vec3;

import org.junit.Test;

public class CameraProjectionTest {
    private static final double VERTICAL_FOV = Math.toRadians(40), HORIZONTAL_FOV = Math.toRadians(60);
    private final CameraProjection projection = new CameraProjection();
    private final double[] uv = new double[2];

    private static Quaternion rotation(double ax, double ay, double az, double degrees) {
        Quaternion q = new Quaternion();
        q.initialize(ax, ay, az, Math.toRadians(degrees));
        return q;
    }

    private void assertProjects(double x, double y, double z, double u, double v) {
        assertTrue(projection.worldToImage(x, y, z, uv));
        assertEquals(u, uv[0], 1e-9);
        assertEquals(v, uv[1], 1e-9);
    }

    @Test
    public void levelCameraPutsPointsAheadAtTheCentreAndRejectsPointsBehind() {
        assertFalse(projection.worldToImage(0, 100, 0, uv)); // not updated yet
        projection.updateCameraParameters(new Quaternion(), 10, 20, 5, VERTICAL_FOV, HORIZONTAL_FOV);
        assertProjects(10, 120, 5, 0.5, 0.5);
        // Edges of the view: the horizontal one from the second FOV argument, the vertical one from the first
        assertProjects(10 + 100 * Math.tan(Math.toRadians(30)), 120, 5, 1.0, 0.5);
        assertProjects(10, 120, 5 + 100 * Math.tan(Math.toRadians(20)), 0.5, 0.0);
        assertFalse(projection.worldToImage(10, -80, 5, uv));
        assertFalse(projection.worldToImage(60, 20, 5, uv)); // level with the camera, straight to its right
    }

    @Test
    public void pitchAndYawTurnTheCamera() {
        // Pitch up 10 degrees: a level point drops below the centre, one 10 degrees up is at the centre
        projection.updateCameraParameters(rotation(1, 0, 0, 10), 0, 0, 0, VERTICAL_FOV, HORIZONTAL_FOV);
        assertTrue(projection.worldToImage(0, 100, 0, uv));
        assertEquals(0.5, uv[0], 1e-9);
        assertTrue(uv[1] > 0.6);
        assertProjects(0, 100, 100 * Math.tan(Math.toRadians(10)), 0.5, 0.5);

        // Yaw 90 degrees (east), then pitch down 30 degrees about the turned axis, composed as the
        // drone wrapper builds the gimbal's facing; the camera is 50 m up
        Quaternion yaw = rotation(0, 0, -1, 90), facing = new Quaternion();
        facing.updateWithRotationAfterwardBy(yaw);
        Vec3 pitchAxis = new Vec3(1, 0, 0);
        yaw.rotate(pitchAxis);
        facing.updateWithRotationAfterwardBy(rotation(pitchAxis.x, pitchAxis.y, pitchAxis.z, -30));
        projection.updateCameraParameters(facing, 0, 0, 50, VERTICAL_FOV, HORIZONTAL_FOV);
        double groundAhead = 50 / Math.tan(Math.toRadians(30));
        assertProjects(groundAhead, 0, 0, 0.5, 0.5);
        assertTrue(projection.worldToImage(groundAhead, 20, 0, uv));
        assertTrue(uv[0] < 0.5); // north is to the left when facing east
        assertTrue(projection.worldToImage(2 * groundAhead, 0, 0, uv));
        assertTrue(uv[1] < 0.5); // farther away is higher up
        assertFalse(projection.worldToImage(-100, 0, 50, uv));

        // A ray through an image point passes through points that project back onto it
        double[] ray = new double[6];
        assertTrue(projection.imageToRay(0.2, 0.7, ray));
        assertProjects(ray[0] + 40 * ray[3], ray[1] + 40 * ray[4], ray[2] + 40 * ray[5], 0.2, 0.7);
    }
}
