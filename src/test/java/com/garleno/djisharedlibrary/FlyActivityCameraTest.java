/*
 * Drives the flight screen through Robolectric to check its camera features: the overlays list
 * with the projected primary video feed, choosing a video feed, gestures on the camera view that
 * maximize it, turn the gimbal and zoom, and the capture, exposure, thermal and field-of-view
 * sub-menus. Each test puts settings on the drone's components before connect() and open(), then
 * clicks or touches views and checks the settings and actions the drone objects record, or what
 * the screen shows. The helpers inherited from FlyScreenTestBase are combined with local ones that
 * tap in picture coordinates, build two-finger pinches, and read the API wrapper's codec managers
 * by reflection.
 */
package com.garleno.djisharedlibrary;

import static com.garleno.djisharedlibrary.Screens.find;
import static com.garleno.djisharedlibrary.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import com.garleno.djisharedlibrary.dji.DjiApiWrapperCommon;
import com.garleno.ignisflight.Program;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.hud.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import dji.common.camera.SettingsDefinitions;
import dji.common.gimbal.Rotation;
import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.HardwareState;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.codec.DJICodecManager;

/** The flight screen's overlays, the video feed, the camera view and the camera menu. */
@RunWith(RobolectricTestRunner.class)
public class FlyActivityCameraTest extends FlyScreenTestBase {

    /**
     * Casts the view found by id, so a layout whose camera_view is another class fails here with a
     * ClassCastException.
     */
    CameraView cameraView() {
        return (CameraView) view(R.id.camera_view);
    }

    /** Taps the camera view at a fraction of its picture (the video rectangle its texture view fills). */
    void tapPicture(float fractionX, float fractionY) {
        // The first child is taken as the picture; its bounds can differ from the camera view's
        // own, so the tap adds its left and top offset.
        View picture = cameraView().getChildAt(0);
        // Scaling by width - 1 and height - 1 keeps a fraction of 1 on the last pixel: with a 640
        // px picture at left 0, fractionX 1 taps x = 639 and 0.5 taps 319.5.
        tapAt(cameraView(), picture.getLeft() + fractionX * (picture.getWidth() - 1), picture.getTop() + fractionY * (picture.getHeight() - 1));
    }

    /** The screen drawn once, as the display does: views finish their scrolling then. */
    void draw() {
        // The decor view must already be laid out, since a bitmap with a zero width or height
        // cannot be created.
        View screen = fly.getWindow().getDecorView();
        // The bitmap is only a drawing target and is dropped afterwards; drawing into it runs
        // every view's draw pass.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    DJICodecManager codec(String field) throws ReflectiveOperationException {
        // The field is read by name, so renaming it in the wrapper makes this throw
        // NoSuchFieldException rather than fail to compile; a null result means that feed has no
        // codec manager.
        Field f = DjiApiWrapperCommon.class.getDeclaredField(field);
        f.setAccessible(true);
        // drone.api must be an instance of DjiApiWrapperCommon, which declares the field.
        return (DJICodecManager) f.get(drone.api);
    }

    /** A development tablet projecting the primary feed's frames onto the map; C1 does c1Function. */
    void projectPrimaryFeed(short c1Function) throws ReflectiveOperationException {
        // The setting is turned on before connecting and opening, so the screen is built with the
        // development-tablet features; without it the projection row stays GONE, as the
        // field-of-view test checks.
        Program.startWithSetting("developmentTablet", true);
        // The button assignment goes into the remote controller's settings before connect(), so C1
        // already has the given function when the app reads it.
        phantom().remoteController.settings.put("CustomButtonTags", new CustomButtonTags.Builder().c1ButtonTag(c1Function).build());
        connect();
        place(LAT, LNG, 100);
        open();
        // Gives the primary feed's codec manager a 64×36 frame to be projected; that manager
        // exists once the screen is open, as the video feed test checks.
        codec("primaryVideoFeedCodecManager").frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        openFilesMenu("Overlays");
        // Row index 2 is the primary-feed projection; its checkbox is clicked and one frame lets
        // the screen act on it.
        find(row(R.id.overlays_list, 2), CheckBox.class, null).performClick();
        frame();
    }

    Row row(int list, int index) {
        // The index counts every row in the list, hidden ones included, since row 2 is found even
        // while GONE.
        return ((ExpandableRowListView) view(list)).rows.get(index);
    }

    @Test
    public void overlaysListOffersTheElevationMapNoFlyZonesAndProjectsTheLiveVideo() throws Exception {
        // NO_FUNCTION leaves C1 without an action, so nothing is saved during this test.
        projectPrimaryFeed(DjiApiWrapperCommon.NO_FUNCTION);
        assertTrue(shown(R.id.overlays_list));
        assertEquals(str(R.string.overlays_elevation_map), texts(row(R.id.overlays_list, 0)).get(0));
        assertTrue(texts(row(R.id.overlays_list, 1)).contains(str(R.string.overlays_no_fly_zones_count, 0)));
        assertTrue(texts(row(R.id.overlays_list, 2)).contains(str(R.string.overlays_primary_feed)));
        assertEquals(View.VISIBLE, row(R.id.overlays_list, 2).getVisibility());
        // One frame after the checkbox, the projected bitmap has already been given a frame to
        // draw.
        assertNotNull(drone.api.primaryVideoFeedProjectedBitmap.lastSetParameters.bmp);
        // The live projection is on the map.
        frame();
        // The map must embed the very object the API wrapper holds, one frame after the bitmap was
        // set.
        assertTrue(map().hasEmbedded(drone.api.primaryVideoFeedProjectedBitmap));
    }

    @Test
    public void cButtonFourteenSavesTheProjectedFrameAsAnOverlay() throws Exception {
        // SAVE_PROJECTED_VIDEO puts the save action on C1.
        projectPrimaryFeed(DjiApiWrapperCommon.SAVE_PROJECTED_VIDEO);
        // Sets the cached folder permission so the save goes ahead and writes into the app's
        // folder.
        app.cachedHasGarleNoFolderPermission = true;
        // Row count before the press; the saved frame is expected as exactly one new row at this
        // index.
        int rows = ((ExpandableRowListView) view(R.id.overlays_list)).rows.size();
        // The pushed state has C1 down and is never released, so both following frames see the
        // button held.
        HardwareState pressed = new HardwareState();
        pressed.c1Button = new HardwareState.Button(true);
        drone.remoteController.push(pressed);
        frame();
        frame();
        // Held down over two frames, the button saves one frame: a new unticked overlay row named after its file.
        assertEquals(rows + 1, ((ExpandableRowListView) view(R.id.overlays_list)).rows.size());
        String name = texts(row(R.id.overlays_list, rows)).get(0);
        // Only the pattern of digits followed by .bin is checked, not the number itself.
        assertTrue(name, name.matches("\\d+\\.bin"));
        assertEquals(1, app.projectedVideoOverlays.size());
        File saved = new File(StaticApp.getGarleNoFolderPath(), "Projected Video Frames/" + name);
        // The file is written in the background, so the test polls until it holds more than 8
        // bytes.
        until("the frame is written", () -> saved.length() > 8);
    }

    @Test
    public void videoFeedComesOnByItselfAndCanBeChosen() throws Exception {
        connect();
        open();
        // The camera view has its surface from the start, and a Phantom's primary feed is always there.
        assertTrue(shown(R.id.camera_view));
        assertNotNull(codec("primaryVideoFeedCodecManager"));

        // Tapping the camera signal strength indicator opens the camera sub-menu.
        click(R.id.camera_signal_strength);
        assertTrue(shown(R.id.camera_sub_menu));
        click(R.id.video_feed_button);
        assertTrue(shown(R.id.video_feed_sub_menu));
        // White marks a feed that can be chosen and 0xFF777777 one that cannot; the secondary
        // turns white only after data arrives on it.
        assertEquals(0xFFFFFFFF, color(R.id.primary_video_feed_button));
        assertEquals(0xFF777777, color(R.id.secondary_video_feed_button));
        // Choosing no feed hides the camera view and releases the primary codec manager, whose
        // field becomes null.
        click(R.id.no_video_feed_button);
        assertFalse(shown(R.id.camera_view));
        assertNull(codec("primaryVideoFeedCodecManager"));

        // Four bytes pushed on the secondary feed make it available after the next frame.
        dji.sdk.camera.VideoFeeder.getInstance().getSecondaryVideoFeed().push(new byte[]{0, 0, 0, 1});
        frame();
        assertEquals(0xFFFFFFFF, color(R.id.secondary_video_feed_button));
        click(R.id.secondary_video_feed_button);
        assertTrue(shown(R.id.camera_view));
        // The secondary feed gets its own codec manager in a separate field.
        assertNotNull(codec("secondaryVideoFeedCodecManager"));
    }

    @Test
    public void cameraViewGesturesResizeItSteerTheGimbalAndZoom() throws Exception {
        // Both cameras support optical zoom; the second camera's zoom spec is stored before it is
        // added, so it is there when the app connects.
        phantom().camera.opticalZoomSupported = true;
        Camera second = new Camera(Camera.DisplayNameZ30);
        second.opticalZoomSupported = true;
        second.settings.put("OpticalZoomSpec", new SettingsDefinitions.OpticalZoomSpec(300, 10, 1));
        drone.aircraft.addComponent(BaseProduct.ComponentKey.CAMERA, second);
        connect();
        open();
        CameraView camera = cameraView();
        // A tap in the middle of the picture maximizes the camera view.
        tapPicture(0.5f, 0.5f);
        assertTrue(camera.maximized);

        // A drag of 160 dp to the right turns the gimbal at 20 degrees a second; lifting stops it.
        float cx = camera.getWidth() / 2f, cy = camera.getHeight() / 2f, d = 160 * app.pixelsPerDp;
        touch(camera, MotionEvent.ACTION_DOWN, cx - d / 2, cy);
        touch(camera, MotionEvent.ACTION_MOVE, cx + d / 2, cy);
        // Waits 50 ms so the gimbal command goes out before the stored rotation is read.
        idle(50);
        Rotation rotation = (Rotation) drone.gimbal.settings.get("Rotation");
        assertEquals(20, rotation.getYaw(), 1e-3);
        assertEquals(0, rotation.getPitch(), 1e-3);
        // Lifting the finger sends a zero-yaw rotation, which replaces the stored one.
        touch(camera, MotionEvent.ACTION_UP, cx + d / 2, cy);
        idle(50);
        assertEquals(0, ((Rotation) drone.gimbal.settings.get("Rotation")).getYaw(), 1e-3);

        // Pinching from 100 to 150 px zooms each optical lens 1.5 times: 43 to 65 mm and 10 to 15 mm.
        pinch(camera, cx, cy, 100, 150);
        // 43 × 1.5 = 64.5, which the app rounds to 65.
        assertEquals(65, drone.camera.settings.get("OpticalZoomFocalLength"));
        assertEquals(15, second.settings.get("OpticalZoomFocalLength"));

        // A tap on the minimized map gives the map back the screen.
        tapAt(map(), map().getWidth() / 2f, map().getHeight() / 2f);
        assertFalse(camera.maximized);
    }

    /**
     * Pinches along a horizontal line through (cx, cy): the first finger goes down at the left end
     * of the from span, the second makes the span from, both move to the span to, then they lift
     * in reverse order.
     */
    static void pinch(View v, float cx, float cy, float from, float to) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs an id other than the first, which keeps the default 0.
        props[1].id = 1;
        touch(v, MotionEvent.ACTION_DOWN, cx - from / 2, cy);
        // The pointer index is shifted into the action so the event says pointer 1 went down;
        // without it the event would name pointer 0 again.
        v.dispatchTouchEvent(two(props, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, from));
        // Pauses between steps give the gesture handling time to react; the move from 100 to 150
        // px is a scale of 1.5.
        idle(50);
        v.dispatchTouchEvent(two(props, MotionEvent.ACTION_MOVE, cx, cy, to));
        idle(50);
        v.dispatchTouchEvent(two(props, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to));
        // The first finger lifts at the left end of the final span, where the move left it.
        touch(v, MotionEvent.ACTION_UP, cx - to / 2, cy);
        idle(50);
    }

    /**
     * Both pointers lie on the horizontal line through (cx, cy), span apart: a span of 100 at cx
     * 500 puts them at 450 and 550.
     */
    static MotionEvent two(MotionEvent.PointerProperties[] props, int action, float cx, float cy, float span) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = cx - span / 2;
        coords[0].y = cy;
        coords[1].x = cx + span / 2;
        coords[1].y = cy;
        // Both times are 0, x and y precision are 1, and meta state, buttons, device, edge flags,
        // source and flags are 0.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void captureModeSwitchesBothCamerasAndRecordStartsAndStopsCapture() {
        // The camera starts in video mode, so the mode switch begins checked.
        phantom().camera.settings.put("Mode", SettingsDefinitions.CameraMode.RECORD_VIDEO);
        connect();
        open();
        click(R.id.camera_signal_strength);
        assertTrue(shown(R.id.camera_controls_bar));
        Switch mode = (Switch) view(R.id.camera_mode_switch);
        assertTrue(mode.isChecked());
        // In video mode the record button starts video recording.
        click(R.id.start_recording_button);
        assertEquals(Arrays.asList("startRecordVideo"), drone.camera.actions);

        // Unchecking the switch sets photo mode on the drone's camera.
        mode.performClick();
        assertEquals(SettingsDefinitions.CameraMode.SHOOT_PHOTO, drone.camera.settings.get("Mode"));
        // A frame is needed before the photo mode switch is shown.
        frame();
        assertTrue(shown(R.id.photo_mode_switch_layout));
        ((Switch) view(R.id.photo_mode_switch)).performClick();
        // The stored non-single mode 3 is interval shooting.
        assertEquals(SettingsDefinitions.ShootPhotoMode.INTERVAL, drone.camera.settings.get("ShootPhotoMode"));
        // In photo mode start sends startShootPhoto, while stop sends stopRecordVideo and then
        // stopShootPhoto.
        click(R.id.start_recording_button);
        click(R.id.stop_recording_button);
        assertEquals(Arrays.asList("startRecordVideo", "startShootPhoto", "stopRecordVideo", "stopShootPhoto"), drone.camera.actions);
    }

    @Test
    public void exposureModeAndIsoGallerySetTheCamera() {
        connect();
        open();
        // The camera sub-menu must be open before its exposure button can be clicked.
        click(R.id.camera_signal_strength);
        click(R.id.exposure_button);
        assertTrue(shown(R.id.exposure_sub_menu));
        click(R.id.exposure_mode);
        assertTrue(shown(R.id.exposure_mode_sub_sub_menu));
        click(R.id.manual_exposure);
        assertEquals(SettingsDefinitions.ExposureMode.MANUAL, drone.camera.settings.get("ExposureMode"));
        // The sub-sub-menu closes after a delay, so 400 ms pass before it is checked as gone.
        idle(400);
        assertFalse(shown(R.id.exposure_mode_sub_sub_menu));
        assertEquals(str(R.string.camera_exposure_mode, str(R.string.camera_exposure_mode_manual_short)), text(R.id.exposure_mode));

        // In manual mode the ISO button opens the manual gallery; a tap on its next value sets it.
        click(R.id.iso);
        assertTrue(shown(R.id.manual_mode_iso_scrolling_sub_sub_menu));
        // Gallery items are found by their value from the list of settable manual ISO values;
        // index 1 is the one the final check expects as ISO 200.
        View next = find(view(R.id.manual_mode_iso_gallery), View.class, DjiApiWrapperCommon.settableIsoValuesManualMode.get(1));
        assertNotNull(next);
        next.performClick();
        // The ISO is checked only after ten rounds of 100 ms and a draw, which give the gallery's
        // scroll time to end.
        for (int i = 0; i < 10; i++) {
            idle(100);
            draw();
        }
        assertEquals(SettingsDefinitions.ISO.ISO_200, drone.camera.settings.get("ISO"));
    }

    @Test
    public void exposureLockTogglesAndAFocusTapAimsThroughTheDigitalZoom() {
        // Digital zoom 2 is set before connecting, so the focus target is mapped through it.
        phantom().camera.settings.put("DigitalZoomFactor", 2f);
        connect();
        open();
        click(R.id.camera_signal_strength);
        // The lock starts unlocked; each click flips AELock on the camera and swaps the icon.
        assertEquals(R.drawable.auto_exposure_lock_unlocked, image(R.id.auto_exposure_lock_control_bar));
        click(R.id.auto_exposure_lock_control_bar);
        assertEquals(true, drone.camera.settings.get("AELock"));
        assertEquals(R.drawable.auto_exposure_lock_locked, image(R.id.auto_exposure_lock_control_bar));
        click(R.id.auto_exposure_lock_control_bar);
        assertEquals(false, drone.camera.settings.get("AELock"));

        // The touch-focus button shows its instructions as a toast and maximizes the camera view.
        click(R.id.touch_focus_button);
        assertEquals(str(R.string.camera_focus_instructions), ShadowToast.getTextOfLatestToast());
        CameraView camera = cameraView();
        assertTrue(camera.maximized);
        // With 2× digital zoom the picture shows the middle half of the frame, so a tap at the
        // right edge lands at 0.5 + (1 - 0.5) / 2 = 0.75 across, and 0.5 down stays 0.5.
        tapPicture(1, 0.5f);
        PointF target = (PointF) drone.camera.settings.get("FocusTarget");
        assertEquals(0.75, target.x, 0.01);
        assertEquals(0.5, target.y, 0.01);
        // The focus tap leaves the camera view maximized.
        assertTrue(camera.maximized);
    }

    @Test
    public void thermalButtonAppearsForAThermalCameraAndSetsItsDisplayMode() {
        connect();
        open();
        // The button stays hidden until the camera reports it is thermal and a frame passes.
        assertFalse(shown(R.id.thermal_button));
        drone.camera.thermal = true;
        frame();
        assertTrue(shown(R.id.thermal_button));
        click(R.id.camera_signal_strength);
        click(R.id.thermal_button);
        assertTrue(shown(R.id.thermal_camera_display_sub_menu));
        // Each display button sets its own DisplayMode on the camera.
        click(R.id.ir_display_button);
        assertEquals(SettingsDefinitions.DisplayMode.THERMAL_ONLY, drone.camera.settings.get("DisplayMode"));
        click(R.id.pip_button);
        assertEquals(SettingsDefinitions.DisplayMode.PIP, drone.camera.settings.get("DisplayMode"));
        click(R.id.msx_button);
        assertEquals(SettingsDefinitions.DisplayMode.MSX, drone.camera.settings.get("DisplayMode"));
        click(R.id.visible_display_button);
        assertEquals(SettingsDefinitions.DisplayMode.VISUAL_ONLY, drone.camera.settings.get("DisplayMode"));
    }

    @Test
    public void fieldOfViewCalibrationStepsTheDiagonalOnADevelopmentTablet() {
        connect();
        open();
        // Without the development-tablet setting the field-of-view button and the projection row,
        // index 2, stay hidden.
        assertFalse(shown(R.id.fov_button));
        openFilesMenu("Overlays");
        frame();
        assertEquals(View.GONE, row(R.id.overlays_list, 2).getVisibility());
        // Turning the setting on and opening the screen again shows the button.
        Program.startWithSetting("developmentTablet", true);
        open();
        assertTrue(shown(R.id.fov_button));
        click(R.id.camera_signal_strength);
        click(R.id.fov_button);
        assertTrue(shown(R.id.fov_sub_menu));
        String before = text(R.id.hfov_value);
        // The label is a number followed by a degree sign, which is removed before parsing.
        double degrees = Double.parseDouble(before.replace("°", ""));
        // Each press moves the value by 0.1°, so two add 0.2; the expected label uses one decimal
        // in the US locale.
        press("Increase visible");
        press("Increase visible");
        frame();
        assertEquals(String.format(java.util.Locale.US, "%.1f°", degrees + 0.2), text(R.id.hfov_value));
        // Two decreases bring the label back to exactly its first text.
        press("Decrease visible");
        press("Decrease visible");
        frame();
        assertEquals(before, text(R.id.hfov_value));
    }
}
