/*
 * Drives the camera file list through its screens. The drone harness's fake media manager is given
 * two files, camera setup is opened and its SD card row tapped. The test then checks each file's
 * row, downloads one file into the media folder named after the drone, and makes a second download
 * fail.
 */
package com.garleno.djisharedlibrary;

import static com.garleno.djisharedlibrary.DroneSetupActivityTest.s;
import static com.garleno.djisharedlibrary.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.Row;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import dji.common.error.DJIError;
import dji.midware.data.model.P3.DataFlycGetPlaneName;
import dji.sdk.media.MediaFile;

@RunWith(RobolectricTestRunner.class)
public class CameraFilesActivityTest {
    @Test
    public void filesAreListedAndDownloadedIntoTheDronesMediaFolder() throws Exception {
        // The drone name set here becomes the sub-folder the download is expected in, as the path
        // built below shows.
        DataFlycGetPlaneName.getInstance().name = "Alpha";
        DroneHarness drone = DroneHarness.connected();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 x 3 PNG, unlike the zero-filled first file; the second row is then expected to
        // show an icon.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] photo = png.toByteArray();
        drone.camera.getMediaManager().files.add(new MediaFile("DJI_0001.JPG", "2024-05-01 10:00:00", new byte[2048]));
        drone.camera.getMediaManager().files.add(new MediaFile("DJI_0002.JPG", "2024-05-01 10:00:05", photo));

        CameraSetupActivity camera = CameraSetupActivityTest.open();
        tap(row(camera, s(R.string.sd_card)));
        CameraFilesActivity screen = next(camera, CameraFilesActivity.class);
        Row first = row(screen, "DJI_0001.JPG"), second = row(screen, "DJI_0002.JPG");
        // 2048 bytes are shown as 2.0 KB, after the file's timestamp and three spaces.
        assertEquals("2024-05-01 10:00:00   2.0 KB", description(first));
        assertEquals(View.VISIBLE, second.icon.getVisibility());

        press(second, s(R.string.row_download));
        File folder = new File(StaticApp.getGarleNoFolderPath(), s(R.string.media_directory) + "/Alpha");
        File saved = new File(folder, "DJI_0002.JPG");
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
        assertTrue(description(second).endsWith("\nSaved to " + saved.getPath()));

        // A file that cannot be written says why on its row.
        assertTrue(new File(folder, "DJI_0001.JPG").mkdir());
        // The directory made above occupies the target path, so the write fails and the row's text
        // ends with the error's description.
        press(first, s(R.string.row_download));
        assertTrue(description(first).endsWith("\nDownload Failed: " + DJIError.COMMON_EXECUTION_FAILED.getDescription()));
    }
}
