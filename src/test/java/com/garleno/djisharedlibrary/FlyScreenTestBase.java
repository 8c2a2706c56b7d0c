package com.garleno.djisharedlibrary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleno.djisharedlibrary.dji.DroneHarness;
import com.garleno.ignisflight.MainActivity;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.maps.MapCanvasView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.model.LocationCoordinate2D;
import dji.common.product.Model;
import dji.sdk.camera.Camera;

/**
 * The flight screen as a user reaches it: opened by the main screen's Fly button, driven through
 * its own buttons and map taps, with the drone played by the stand-in behind the refused
 * registration (DroneHarness) and the screen's periodic drawing run by idling the main looper.
 */
public abstract class FlyScreenTestBase {
    /** A place on the 300 m part of the terrain (see terrain()) and a longitude on its 350 m part. */
    static final double LAT = 45.0, LNG = -100.003, HILL_LNG = -99.997;

    DjiStaticApp app;
    DroneHarness drone;
    FlyActivity fly;

    @Before
    public void startProgram() {
        app = DjiStaticApp.getInstance();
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

    FlightControllerState state() {
        return drone.flightController.getState();
    }

    /** The flight screen, opened from the main screen's Fly button and drawn. */
    FlyActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(main.getWindow().getDecorView(), "Fly").performClick();
        fly = Robolectric.buildActivity(FlyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        frame();
        return fly;
    }

    /** The aircraft's state (and a battery report) reaches the wrapper and the screen draws twice. */
    void frame() {
        if (drone != null) {
            // The link counts as lost when no battery report came for 6 s of wall-clock time.
            drone.pushBattery(80);
            drone.tick();
        }
        idle(100);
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

    /** Runs the screen and the program's background work until the condition holds. */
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
        TextView v = find(fly.getWindow().getDecorView(), text);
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

    MapCanvasView map() {
        return (MapCanvasView) view(R.id.map_view);
    }

    float[] xy(double lat, double lng) {
        float[] xy = new float[2];
        map().projection.latLngToXY(lat, lng, lng, xy, 0);
        return xy;
    }

    void tapMap(double lat, double lng) {
        float[] p = xy(lat, lng);
        touch(map(), MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(map(), MotionEvent.ACTION_UP, p[0], p[1]);
        idle(100);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String str(int id, Object... args) {
        return StaticApp.getStr(id, args);
    }
}
