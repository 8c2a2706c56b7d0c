package com.garleno.djisharedlibrary;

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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.ignisflight.FlightApplication;
import com.garleno.ignisflight.MainActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.expandable_row_list.ExpandableRowListView;
import com.garleno.sharedlibrary.expandable_row_list.Row;
import com.garleno.sharedlibrary.maps.MapCanvasView;

import org.junit.After;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.model.LocationCoordinate2D;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * The flight screen's editing, mission and payload jobs as a user reaches them: the main screen's
 * Fly button opens it, its buttons and map taps drive it, the stand-in drone sits behind the
 * refused registration (DroneHarness) and the program's periodic work runs by idling the looper.
 */
public abstract class FlyJobs {
    /** Terrain (see terrain()): 300 m west of longitude -100.0, 350 m east of it, where HILL_LNG lies. */
    static final double LAT = 45.0, LNG = -100.003, HILL_LNG = -99.997;

    final DjiStaticApp app = DjiStaticApp.getInstance();
    DroneHarness drone;
    FlyActivity fly;

    /**
     * A connected stand-in Phantom 4 Pro, on the ground with its home at (LAT, LNG), known to the
     * program before the screen opens (whose map then centres on it, not on the tablet).
     */
    FlightControllerState connect() {
        drone = DroneHarness.connected();
        place(LAT, LNG, 0);
        state().homeLocation = new LocationCoordinate2D(LAT, LNG);
        drone.tick();
        return state();
    }

    FlightControllerState state() {
        return drone.flightController.getState();
    }

    void place(double lat, double lng, float altitude) {
        state().aircraftLocation = new LocationCoordinate3D(lat, lng, altitude);
    }

    /** An elevation grid in the GarleNo folder, read when the main screen resumes. Call before open(). */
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

    /** The flight screen, opened with the main screen's Fly button, drawn once. */
    FlyActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(main.getWindow().getDecorView(), "Fly");
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
            assertNotNull("Fly opened nothing", intent);
        } while (!FlyActivity.class.getName().equals(intent.getComponent().getClassName()));
        fly = Robolectric.buildActivity(FlyActivity.class, intent).setup().get();
        frame();
        return fly;
    }

    /** A sub-menu of the Files menu (Transects, Waypoints, Edit KMZ). */
    void openFilesMenu(String name) {
        press(0, "Files");
        press(R.id.files_sub_menu, name);
    }

    /** A stored setting the program reads when the main screen resumes. Call before open(). */
    void storedSetting(String key, int value) {
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /** The monitor's background thread must not outlive the test; the stand-in SDK is one object for the whole run. */
    @After
    public void leaveNothingBehind() throws ReflectiveOperationException {
        Object monitor = ((FlightApplication) StaticApp.getInstance()).periodicDroneMonitor;
        for (String name : new String[]{"uiThreadStuff", "otherThreadStuff"}) {
            Field field = monitor.getClass().getDeclaredField(name);
            field.setAccessible(true);
            Object task = field.get(monitor);
            task.getClass().getMethod("stop").invoke(task);
        }
        DJISDKManager.getInstance().getFlyZoneManager().flyZones.clear();
    }

    /** The drone's state (and its battery's, as a drone reports it) reaches the wrapper; the screen and the program's 50 ms monitor run. */
    void frame() {
        if (drone != null) {
            drone.pushBattery(80);
            drone.tick();
        }
        DroneHarness.idle(100);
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
        DroneHarness.idle(100);
    }

    /** The button with that text (inside the view with id inside, or anywhere with 0). */
    void press(int inside, String text) {
        press(inside == 0 ? fly.getWindow().getDecorView() : view(inside), text);
    }

    static void press(View root, String text) {
        View v = find(root, text);
        assertNotNull("no button " + text, v);
        v.performClick();
        DroneHarness.idle(100);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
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

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    MapCanvasView map() {
        return (MapCanvasView) view(R.id.map_view);
    }

    /** A finger's tap on the map at that place. */
    void tapMap(double lat, double lng) {
        float[] p = new float[2];
        map().projection.latLngToXY(lat, lng, lng, p, 0);
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        DroneHarness.idle(100);
    }

    private void touch(int action, float[] p) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, p[0], p[1], 0);
        map().dispatchTouchEvent(e);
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

    /** The row of that list with that title, a shown one first (two rows may share a title). */
    Row row(int list, String title) {
        Row found = null;
        for (Row r : ((ExpandableRowListView) view(list)).rows) {
            if (find(r.getChildAt(0), title) != null && (found == null || r.getVisibility() == View.VISIBLE && found.getVisibility() != View.VISIBLE)) found = r;
        }
        assertNotNull("no row " + title, found);
        return found;
    }

    /** The row's description as shown (its header's second text). */
    static String description(Row row) {
        ViewGroup texts = (ViewGroup) ((ViewGroup) row.getChildAt(0)).getChildAt(1);
        return ((TextView) texts.getChildAt(1)).getText().toString();
    }

    static void tap(Row row) {
        row.getChildAt(0).performClick();
        DroneHarness.idle(100);
    }

    /** Opens the row (its slider takes the current values) and moves the slider as a finger would. */
    static void slide(Row row, int progress) {
        if (row.contents.getVisibility() != View.VISIBLE) tap(row);
        SeekBar bar = (SeekBar) row.contents.getChildAt(0);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        DroneHarness.idle(100);
    }

    static void pick(Row row, String option) {
        if (row.contents.getVisibility() != View.VISIBLE) tap(row);
        press(row.contents, option);
    }

    /** The view showing that text, or described by it (image buttons). */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (text.equals(v.getContentDescription())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
