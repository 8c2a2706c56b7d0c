/*
 * Tests the camera setup screen end to end under Robolectric. Each test sets up a drone harness,
 * opens the screen through Drone Setup and works its rows with the shared screen helpers. It then
 * checks both the value the fake camera recorded in its settings map under the setting's key and
 * the text the row now shows. The harness exists, and is connected, before open() is called; the
 * thermal test configures the camera first and calls connect() afterwards. The last two tests
 * cover the SD card row with its files screen, and the live view toggled by a remote controller
 * button.
 */
package com.garleno.djisharedlibrary;

import static com.garleno.djisharedlibrary.DroneSetupActivityTest.s;
import static com.garleno.djisharedlibrary.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garleno.djisharedlibrary.dji.DjiApiWrapperCommon;
import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.hud.CameraView;
import com.garleno.sharedlibrary.units.UnitFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.common.camera.StorageState;
import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.HardwareState;
import dji.common.product.Model;
import dji.sdk.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class CameraSetupActivityTest {
    /** Camera setup, opened from Drone Setup's camera row. */
    static CameraSetupActivity open() {
        // Each call walks the whole path from the main screen through Drone Setup.
        DroneSetupActivity setup = DroneSetupActivityTest.open();
        tap(row(setup, s(R.string.camera)));
        return next(setup, CameraSetupActivity.class);
    }

    @Test
    public void cameraModeAndPhotoSettingsReachTheCamera() {
        DroneHarness drone = DroneHarness.connected();
        CameraSetupActivity screen = open();
        assertEquals(Camera.DisplaynamePhantom4ProCamera, description(row(screen, s(R.string.camera_model))));
        // The default mode is photo; picking video sends RECORD_VIDEO to the camera, and the row's
        // text follows.
        Row mode = row(screen, s(R.string.camera_mode));
        assertEquals(s(R.string.camera_mode_photo), description(mode));
        pick(mode, s(R.string.camera_mode_video));
        assertEquals(CameraMode.RECORD_VIDEO, drone.camera.settings.get("Mode"));
        assertEquals(s(R.string.camera_mode_video), description(mode));

        // The slider counts seconds from 2: position 8 gives 8 + 2 = 10 s, and its maximum of 58
        // gives 60 s. The 10 s is sent with a capture count of 255 and is also kept in the
        // preferences.
        Row interval = row(screen, "Interval Photo Period");
        assertEquals("2 s", description(interval));
        assertEquals(58, slide(interval, 8).getMax());
        SettingsDefinitions.PhotoTimeIntervalSettings sent = (SettingsDefinitions.PhotoTimeIntervalSettings) drone.camera.settings.get("PhotoTimeIntervalSettings");
        assertEquals(10, sent.getTimeIntervalInSeconds());
        assertEquals(255, sent.getCaptureCount());
        // Compared with a zero tolerance, so the stored preference must be exactly 10.
        assertEquals(10, DjiStaticApp.getInstance().preferences.getTimeBetweenPhotosPreference(), 0);
        assertEquals("10 s", description(interval));

        pick(row(screen, s(R.string.camera_photo_mode)), s(R.string.camera_photo_mode_hdr));
        assertEquals(SettingsDefinitions.ShootPhotoMode.HDR, drone.camera.settings.get("ShootPhotoMode"));
        Row format = row(screen, s(R.string.camera_photo_file_format));
        // Format and aspect ratio rows are matched by their shown labels, which map to the SDK
        // enum values asserted next.
        pick(format, "RAW & JPEG");
        assertEquals(SettingsDefinitions.PhotoFileFormat.RAW_AND_JPEG, drone.camera.settings.get("PhotoFileFormat"));
        assertEquals("RAW & JPEG", description(format));
        pick(row(screen, s(R.string.camera_photo_aspect_ratio)), "16:9");
        assertEquals(SettingsDefinitions.PhotoAspectRatio.RATIO_16_9, drone.camera.settings.get("PhotoAspectRatio"));
    }

    @Test
    public void videoSettingsKeepTheOtherHalfOfResolutionAndFrameRate() {
        DroneHarness drone = DroneHarness.connected();
        CameraSetupActivity screen = open();
        // Two rows have similar titles. This literal-titled one is the row the thermal test reads
        // as 640 x 512; with a non-thermal camera it is hidden.
        assertEquals(View.GONE, row(screen, "Video Resolution").getVisibility());
        pick(row(screen, s(R.string.camera_video_file_format)), "MP4");
        assertEquals(SettingsDefinitions.VideoFileFormat.MP4, drone.camera.settings.get("VideoFileFormat"));

        Row resolution = row(screen, s(R.string.camera_video_resolution));
        assertEquals("1920 x 1080 (FHD)", description(resolution));
        // Resolution and frame rate go to the camera as one pair, so changing the resolution also
        // sends the current 30 fps.
        pick(resolution, "3840 x 2160 (4K Ultra HD)");
        ResolutionAndFrameRate sent = (ResolutionAndFrameRate) drone.camera.settings.get("VideoResolutionAndFrameRate");
        assertEquals(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, sent.getResolution());
        assertEquals(SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS, sent.getFrameRate());
        Row frameRate = row(screen, s(R.string.camera_video_frame_rate));
        // Likewise, the frame rate change keeps the 4K resolution picked above.
        pick(frameRate, s(R.string.camera_format_video_frame_rate, 60));
        sent = (ResolutionAndFrameRate) drone.camera.settings.get("VideoResolutionAndFrameRate");
        assertEquals(SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, sent.getResolution());
        assertEquals(SettingsDefinitions.VideoFrameRate.FRAME_RATE_60_FPS, sent.getFrameRate());
        assertEquals(s(R.string.camera_format_video_frame_rate, 60), description(frameRate));

    }

    @Test
    public void thermalSettingsReachTheThermalCamera() {
        // Built without connect(), so the thermal flag and isotherm values are in place before the
        // screen reads them. The middle value of 60 bounds the lower isotherm slider below.
        DroneHarness drone = new DroneHarness(Model.MATRICE_600, Camera.DisplayNameXT);
        drone.camera.thermal = true;
        drone.camera.settings.put("ThermalIsothermEnabled", true);
        drone.camera.settings.put("ThermalIsothermMiddleValue", 60);
        drone.connect();
        CameraSetupActivity screen = open();
        assertEquals(View.GONE, row(screen, s(R.string.camera_video_resolution)).getVisibility());
        assertEquals("640 x 512", description(row(screen, "Video Resolution")));
        Row gain = row(screen, "Temperature range");
        assertTrue(contents(gain).contains("High precision (-25 to 135 C)"));
        // The wide range label maps to ThermalGainMode.HIGH.
        pick(gain, "Wide range (-40 to 550 C)");
        assertEquals(SettingsDefinitions.ThermalGainMode.HIGH, drone.camera.settings.get("ThermalGainMode"));

        // The lower isotherm value runs from -40 up to the middle value.
        Row lower = row(screen, s(R.string.camera_ir_isotherm_lower_value));
        // Here that span is 60 - (-40) = 100, the slider's maximum. Position 30 gives -40 + 30 =
        // -10, which is sent and shown in the app's temperature unit.
        assertEquals(100, slide(lower, 30).getMax());
        assertEquals(-10, drone.camera.settings.get("ThermalIsothermLowerValue"));
        assertEquals(DjiStaticApp.getInstance().unitFormatter.formatTemperature(-10), description(lower));
        pick(row(screen, s(R.string.camera_ir_palette)), s(R.string.camera_ir_palette_rainbow));
        assertEquals(SettingsDefinitions.ThermalPalette.RAINBOW, drone.camera.settings.get("ThermalPalette"));
        // The MSX row sends its slider position unchanged.
        slide(row(screen, s(R.string.camera_ir_msx_visibility)), 70);
        assertEquals(70, drone.camera.settings.get("MSXLevel"));

        // With the isotherm off its value rows go.
        pick(row(screen, s(R.string.camera_ir_isotherm_enabled)), s(R.string.disabled));
        assertEquals(false, drone.camera.settings.get("ThermalIsothermEnabled"));
        // Visibility is checked after idling, once the change has been handled.
        DroneHarness.idle(100);
        assertEquals(View.GONE, lower.getVisibility());
    }

    @Test
    public void sdCardRowShowsTheCardAndOpensItsFiles() {
        DroneHarness drone = DroneHarness.connected();
        // manage() (after registration) has the camera report its card to the wrapper.
        drone.tick();
        StorageState card = new StorageState();
        card.totalSpaceInMB = 64000;
        card.remainingSpaceInMB = 16000;
        card.availableRecordingTimeInSeconds = 5400;
        card.availableCaptureCount = 2500;
        // The card is pushed before the screen opens. Sizes given in MB are shown as decimal
        // bytes, so 16000 MB is 16,000,000,000 bytes. The recording time is formatted as a time
        // and the capture count is shown as is.
        drone.camera.push(card);
        CameraSetupActivity screen = open();
        Row sd = row(screen, s(R.string.sd_card));
        assertEquals(s(R.string.sd_card_space_remaining, UnitFormatter.formatBytes(16000000000L), UnitFormatter.formatBytes(64000000000L),
                DjiStaticApp.getInstance().unitFormatter.formatTime(5400), 2500), description(sd));

        Row restore = row(screen, s(R.string.restore_factory_settings));
        // The restore row's button reaches the camera as a recorded restoreFactorySettings action.
        press(restore, s(R.string.restore_factory_settings));
        assertTrue(drone.camera.actions.contains("restoreFactorySettings"));

        // The files screen puts the camera in media download; back here it is put back to video.
        tap(sd);
        CameraFilesActivity files = next(screen, CameraFilesActivity.class);
        // The files screen is told which camera by an index extra, 0 here.
        assertEquals(0, files.getIntent().getIntExtra("index", -1));
        assertEquals(CameraMode.MEDIA_DOWNLOAD, drone.camera.settings.get("Mode"));
        back(files);
        assertEquals(CameraMode.RECORD_VIDEO, drone.camera.settings.get("Mode"));
    }

    @Test
    public void liveViewStartsWithTheFeedAndACButtonTogglesItsSize() {
        DroneHarness drone = DroneHarness.connected();
        // C1 is tagged as the map/FPV switch, which is what lets its presses resize the live view.
        drone.remoteController.settings.put("CustomButtonTags", new CustomButtonTags.Builder().c1ButtonTag(DjiApiWrapperCommon.SWITCH_MAP_FPV).build());
        CameraSetupActivity screen = open();
        CameraView view = screen.findViewById(R.id.camera_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        HardwareState pressed = new HardwareState(), released = new HardwareState();
        pressed.c1Button = new HardwareState.Button(true);
        drone.remoteController.push(pressed);
        DroneHarness.idle(100);
        // Each push is handled only after an idle, hence the wait before each check.
        assertTrue(view.maximized);
        // Holding the button does not toggle again; the next press does.
        DroneHarness.idle(100);
        assertTrue(view.maximized);
        // Releasing and then pressing again toggles back, so only a press that follows a release
        // counts.
        drone.remoteController.push(released);
        DroneHarness.idle(100);
        drone.remoteController.push(pressed);
        DroneHarness.idle(100);
        assertFalse(view.maximized);
    }
}
