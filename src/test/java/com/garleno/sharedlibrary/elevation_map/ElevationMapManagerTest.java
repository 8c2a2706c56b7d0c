/*
 * Exercises ElevationMapManager through the shared app instance. One test writes a 3 x 3 ASCII
 * grid into the manager's folder, registers it, requests the area and checks interpolated heights
 * and the minimum and maximum. The other projects a blank camera frame onto flat ground through
 * CameraProjection and checks the corners and cropping of the annotation it produces.
 */
package com.garleno.sharedlibrary.elevation_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.geometry3d.Quaternion;
import com.garleno.sharedlibrary.hud.CameraProjection;
import com.garleno.sharedlibrary.hud.PictureInPicturePosition;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotationParameters;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ElevationMapManagerTest {
    @Test
    public void interpolatesHeightsOfALoadedGrid() throws Exception {
        StaticApp app = StaticApp.getInstance();
        app.cachedHasGarleNoFolderPermission = true;
        File folder = new File(StaticApp.getGarleNoFolderPath(), ElevationMapManager.FOLDER);
        assertTrue(folder.mkdirs());
        try (FileWriter w = new FileWriter(new File(folder, "hill.asc"))) {
            // Rows run from north to south. Cell centres therefore sit at latitudes 45.0025,
            // 45.0015 and 45.0005 and at longitudes 10.0005, 10.0015 and 10.0025, and the
            // south-east cell holds the no-data value.
            w.write("ncols 3\nnrows 3\nxllcorner 10\nyllcorner 45\ncellsize 0.001\nNODATA_value -9999\n"
                    + "100 110 120\n130 140 150\n160 170 -9999\n");
        }
        ElevationMapManager manager = app.elevationMapManager;
        manager.checkForNewFiles();
        // Registering the file alone yields no heights; they come only after
        // requestElevationsAround, and the loop below waits up to 500 times 10 ms for them to
        // appear.
        assertTrue(Double.isNaN(manager.getHeight(45.0015, 10.0015)));
        manager.requestElevationsAround(45.0015, 10.0015, 1000);
        for (int i = 0; i < 500 && Double.isNaN(manager.getHeight(45.0015, 10.0015)); i++) Thread.sleep(10);
        // Cell centres, between two columns, between two rows, beside the cell without data.
        assertEquals(140, manager.getHeight(45.0015, 10.0015), 1e-3);
        // Halfway between 140 and 150 in the middle row gives 145.
        assertEquals(145, manager.getHeight(45.0015, 10.002), 1e-3);
        // Halfway between the top row's 100 and the middle row's 130 in the first column gives
        // 115.
        assertEquals(115, manager.getHeight(45.002, 10.0005), 1e-3);
        // This point lies between 170 and the no-data cell, and the test expects 170 rather than a
        // blend or NaN. The no-data cell's own centre and a point north of the grid both give NaN.
        assertEquals(170, manager.getHeight(45.0005, 10.0019), 1e-3);
        assertTrue(Double.isNaN(manager.getHeight(45.0005, 10.0025)));
        assertTrue(Double.isNaN(manager.getHeight(45.01, 10.0015)));
        // -9999 is left out, so the range runs from 100 to 170.
        assertEquals(100, manager.getMinAndMaxElevation()[0], 0);
        assertEquals(170, manager.getMinAndMaxElevation()[1], 0);
    }

    @Test
    public void projectsAFrameOntoFlatGround() {
        // A camera 100 m up looking straight down with 90 degree fields of view sees 200 m squares.
        Quaternion down = new Quaternion();
        down.initialize(1, 0, 0, -Math.PI / 2);
        CameraProjection camera = new CameraProjection();
        // With a 45 degree half-angle each way, each ground edge lies 100 * tan(45°) = 100 m from
        // the point below the camera.
        camera.updateCameraParameters(down, 0, 0, 100, Math.PI / 2, Math.PI / 2);
        LatLngToMeters lltm = new LatLngToMeters(45, 10);
        ProjectedBitmapAnnotation annotation = new ProjectedBitmapAnnotation();
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        StaticApp.getInstance().elevationMapManager.projectBitmapOntoTerrain(new PictureInPicturePosition(), camera, new CameraProjection(),
                lltm, frame, annotation, -1, 0, 300, 350, 400);
        ProjectedBitmapAnnotationParameters p = annotation.lastSetParameters;
        assertEquals(64, p.bmp.getWidth());
        assertEquals(48, p.bmp.getHeight());
        assertEquals(-100, lltm.x(p.bottomLeft), 0.1);
        assertEquals(-100, lltm.y(p.bottomLeft), 0.1);
        assertEquals(100, lltm.x(p.topRight), 0.1);
        assertEquals(100, lltm.y(p.topRight), 0.1);

        // Tilted up to 30 degrees below the horizon, the rows above the horizon are cut off.
        down.initialize(1, 0, 0, -Math.PI / 6);
        // Pitched 30 degrees down with a 45 degree half-angle, the top of the view points 15
        // degrees above the horizon. The rows there have no ground to land on, so the bitmap loses
        // them. The far edge must still lie north of the near edge and no more than 3000 m away.
        camera.updateCameraParameters(down, 0, 0, 100, Math.PI / 2, Math.PI / 2);
        StaticApp.getInstance().elevationMapManager.projectBitmapOntoTerrain(new PictureInPicturePosition(), camera, new CameraProjection(),
                lltm, frame, annotation, -1, 0, 300, 350, 400);
        p = annotation.lastSetParameters;
        assertTrue(p.bmp.getHeight() < 48 && p.bmp.getHeight() > 10);
        assertTrue(lltm.y(p.topLeft) > lltm.y(p.bottomLeft));
        assertTrue(lltm.y(p.topLeft) <= 3000);
    }
}
