package com.garleno.djisharedlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.ignisflight.MainActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.maps.MapCanvasView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.model.LocationCoordinate2D;
import dji.common.product.Model;
import dji.sdk.camera.Camera;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * The flight screen as a user reaches it: opened by the main screen's Fly button, driven through
 * its own buttons and map taps, with the drone played by the stand-in behind the refused
 * registration (DroneHarness) and the program's periodic work run by idling the main looper.
 */
public abstract class FlyScreenTestBase {
    /** A place on the 300 m part of the terrain (see terrain()) and a longitude on its 350 m part. */
    static final double LAT = 45.0, LNG = -100.003, HILL_LNG = -99.997;

    DjiStaticApp app;
    DroneHarness drone;
    FlyActivity fly;
    /** The charge the stand-in drone's battery reports on every frame. */
    int batteryPercent = 80;

    @Before
    public void startProgram() {
        app = DjiStaticApp.getInstance();
    }

    /** The stand-in SDK is one object for the whole run. */
    @After
    public void leaveNothingBehind() {
        DJISDKManager.getInstance().getFlyZoneManager().flyZones.clear();
    }

    /** A stand-in Phantom 4 Pro, not yet connected: what it reports before connecting is read then. */
    DroneHarness phantom() {
        return drone = new DroneHarness(Model.PHANTOM_4_PRO, Camera.DisplaynamePhantom4ProCamera);
    }

    /** The drone (a Phantom 4 Pro unless made before) connected behind the refused registration; its state object. */
    FlightControllerState connect() {
        if (drone == null) phantom();
        drone.connect();
        return state();
    }

    /**
     * The drone connected, on the ground with its home at (LAT, LNG), known to the program before
     * the screen opens (whose map then centres on it, not on the tablet).
     */
    FlightControllerState connectAtHome() {
        connect();
        place(LAT, LNG, 0);
        home(LAT, LNG);
        drone.tick();
        return state();
    }

    FlightControllerState state() {
        return drone.flightController.getState();
    }

    void place(double lat, double lng, float altitude) {
        state().aircraftLocation = new LocationCoordinate3D(lat, lng, altitude);
    }

    void home(double lat, double lng) {
        state().homeLocation = new LocationCoordinate2D(lat, lng);
    }

    /** A stored setting, read when the main screen resumes (Preferences.apply). Before open(). */
    void preference(String key, int value) {
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /** An elevation grid in the GarleNo folder: 300 m west of HILL, 350 m east; loaded on the main screen's resume. Before open(). */
    void terrain() throws IOException {
        app.cachedHasGarleNoFolderPermission = true;
        File folder = new File(StaticApp.getGarleNoFolderPath(), "Elevation Maps");
        folder.mkdirs();
        StringBuilder grid = new StringBuilder("ncols 10\nnrows 10\nxllcorner -100.005\nyllcorner 44.995\ncellsize 0.001\nNODATA_value -9999\n");
        for (int row = 0; row < 10; row++) grid.append("300 300 300 300 300 350 350 350 350 350\n");
        try (FileWriter w = new FileWriter(new File(folder, "terrain.asc"))) {
            w.write(grid.toString());
        }
    }

    /** The flight screen, opened with the main screen's Fly button, drawn. */
    FlyActivity open() {
        MainActivity main = Screens.main();
        press(main.getWindow().getDecorView(), "Fly");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("Fly opened nothing", intent);
        assertEquals(FlyActivity.class.getName(), intent.getComponent().getClassName());
        fly = Robolectric.buildActivity(FlyActivity.class, intent).setup().get();
        frame();
        return fly;
    }

    /** A sub-menu of the Files menu (Transects, Waypoints, Edit KMZ, Missions, Overlays). */
    void openFilesMenu(String name) {
        press("Files");
        press(R.id.files_sub_menu, name);
    }

    /** The aircraft's state (and a battery report) reaches the wrapper and the screen draws twice. */
    void frame() {
        if (drone != null) {
            // The link counts as lost when no battery report came for 6 s of wall-clock time.
            drone.pushBattery(batteryPercent);
            drone.tick();
        }
        idle(100);
    }

    /**
     * Runs the main looper's tasks due within ms, one at a time. (The camera bar's switches are set
     * every frame and restart their thumb animation, so there is always a frame due and idleFor
     * would never return.)
     */
    static void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (int i = 0; i < 10000; i++) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) break;
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) SystemClock.setCurrentTimeMillis(end);
    }

    /** Frames until the condition holds (the monitor starts once its background internet test is done). */
    void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return;
            frame();
            Thread.sleep(10);
        }
        fail("never: " + what);
    }

    View view(int id) {
        View v = fly.findViewById(id);
        assertNotNull(v);
        return v;
    }

    void click(int id) {
        view(id).performClick();
        idle(100);
    }

    void press(String text) {
        press(fly.getWindow().getDecorView(), text);
    }

    /** The button with that text inside the view with that id. */
    void press(int inside, String text) {
        press(view(inside), text);
    }

    /** The view showing that text, or described by it (image buttons), inside root. */
    static void press(View root, String text) {
        View v = Screens.find(root, View.class, text);
        assertNotNull("no button " + text, v);
        v.performClick();
        idle(100);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    int color(int id) {
        return ((TextView) view(id)).getCurrentTextColor();
    }

    /** The drawable resource an image view shows. */
    int image(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    static String str(int id, Object... args) {
        return StaticApp.getStr(id, args);
    }

    /** The row of that list with that title. */
    Row row(int list, String title) {
        return Screens.row((ExpandableRowListView) view(list), title);
    }

    MapCanvasView map() {
        return (MapCanvasView) view(R.id.map_view);
    }

    float[] xy(double lat, double lng) {
        float[] xy = new float[2];
        map().projection.latLngToXY(lat, lng, lng, xy, 0);
        return xy;
    }

    /** A finger's tap on the map at that place. */
    void tapMap(double lat, double lng) {
        float[] p = xy(lat, lng);
        tapAt(map(), p[0], p[1]);
    }

    static void tapAt(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        idle(100);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** What the map view draws on screen: circles, paths and points by colour, bitmaps and texts. */
    static class Drawing extends Canvas {
        final ArrayList<String> calls = new ArrayList<>();

        Drawing() {
            super(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            calls.add(String.format("circle %08x", paint.getColor()));
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            calls.add(String.format("path %08x", paint.getColor()));
        }

        @Override
        public void drawPoint(float x, float y, Paint paint) {
            calls.add(String.format("point %08x", paint.getColor()));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            calls.add("bitmap");
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            calls.add("text " + new String(text, index, count));
        }

        int count(String call) {
            return Collections.frequency(calls, call);
        }
    }

    Drawing drawn() {
        Drawing canvas = new Drawing();
        map().draw(canvas);
        return canvas;
    }
}
