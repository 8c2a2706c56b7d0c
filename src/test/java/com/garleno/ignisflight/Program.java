package com.garleno.ignisflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.garleno.sharedlibrary.RequestDaFolderPermissionActivity;
import com.garleno.sharedlibrary.StaticApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;

/** The program as FlightApplication started it, and the user's part where it asks. */
public class Program {
    public static FlightApplication app() {
        return (FlightApplication) StaticApp.getInstance();
    }

    /** Runs the main looper (the monitor's 50 ms ticks, the screens' rendering) for that long. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (real time, bounded) until the monitor's background thread has found no internet and allowed DJI work. */
    public static void awaitOffline() throws InterruptedException {
        for (int i = 0; i < 500 && !(Boolean) monitor("doDjiStuff"); i++) Thread.sleep(10);
        assertTrue("the internet test has no result", (Boolean) monitor("doDjiStuff"));
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(app().missingPermissions().toArray(new String[0]));
    }

    /** Opens the folder request and picks the GarleNo folder in the system folder picker it starts. */
    public static void pickGarleNoFolder(Intent request) {
        RequestDaFolderPermissionActivity screen = Robolectric.buildActivity(RequestDaFolderPermissionActivity.class, request).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:GarleNo");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(screen.isFinishing());
    }

    public static void pickGarleNoFolder() {
        pickGarleNoFolder(new Intent(app(), RequestDaFolderPermissionActivity.class));
    }

    /**
     * Stores a setting in the user's settings, as the launcher would (it is not installed here, so the
     * app's own store), and runs the program's start again, which reads it and makes its holders and monitor anew.
     */
    public static void startWithSetting(String key, boolean value) {
        stopMonitor();
        app().getSharedPreferences(app().getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        app().onCreate();
    }

    /** Ends the monitor's two tasks, so that its thread does not outlive the test. */
    public static void stopMonitor() {
        ((com.garleno.sharedlibrary.Task) monitor("uiThreadStuff")).stop();
        ((com.garleno.sharedlibrary.AsyncTask) monitor("otherThreadStuff")).stop();
    }

    static Object monitor(String field) {
        try {
            Field f = PeriodicDroneMonitor.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(app().periodicDroneMonitor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
