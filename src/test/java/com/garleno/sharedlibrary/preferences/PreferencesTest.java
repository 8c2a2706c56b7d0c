/*
 * Checks where Preferences reads and writes: the app's own default store while the launcher
 * package is absent, and the launcher's store once it is installed. Values stored before apply
 * reach the unit formatter only when apply runs.
 */
package com.garleno.sharedlibrary.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.garleno.sharedlibrary.StaticApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private static final String LAUNCHER = "com.garleno.ignislauncher";

    @Test
    public void ownStoreWhileLauncherMissingAndApplySetsUnits() {
        StaticApp app = StaticApp.getInstance();
        // packageName + "_preferences" is the name Android uses for an app's default
        // shared-preferences store.
        SharedPreferences own = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so both values are stored before apply reads them.
        own.edit().putBoolean("imperialUnits", true).putString("lowAltitude", "45").commit();
        assertFalse(app.unitFormatter.imperial);

        app.preferences.apply();
        assertTrue(app.unitFormatter.imperial);
        // lowAltitude is stored as the string "45" and read back as the number 45.
        assertEquals(45, app.preferences.getLowAltitudePreference());
    }

    @Test
    public void installedLauncherStoreIsReadAndWritten() throws Exception {
        StaticApp app = StaticApp.getInstance();
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = LAUNCHER;
        launcher.applicationInfo = new ApplicationInfo();
        launcher.applicationInfo.packageName = LAUNCHER;
        // The launcher package record is given a fresh temporary folder as its data directory.
        launcher.applicationInfo.dataDir = Files.createTempDirectory("launcher").toString();
        shadowOf(app.getPackageManager()).installPackage(launcher);
        // The launcher's store is opened through its package context, under the launcher's
        // default-store name.
        SharedPreferences launcherStore = app.createPackageContext(LAUNCHER, 0).getSharedPreferences(LAUNCHER + "_preferences", Context.MODE_PRIVATE);
        launcherStore.edit().putInt("snapAltAgl", 33).commit();

        app.preferences.apply();
        assertEquals(33, app.preferences.snapAltAgl.get());
        app.preferences.snapAltAgl.set(44);
        // set writes to the launcher's store, and the app's own store never gets the key.
        assertEquals(44, launcherStore.getInt("snapAltAgl", 0));
        assertFalse(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).contains("snapAltAgl"));
    }
}
