package com.garleno.ignisflight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.garleno.sharedlibrary.RequestDaFolderPermissionActivity;
import com.garleno.sharedlibrary.StaticApp;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Starts the program under Robolectric: mvn -B test -Dtest=StartProgram -Dstart=true
 * (skipped otherwise). FlightApplication comes from the manifest and the launcher activity is
 * launched; the user grants the permissions it asks for and picks the GarleNo folder in the folder
 * request; the simulated network has no validated internet. The main looper runs 5 s; the
 * monitor's first status and each new status line of the main screen are printed, and a picture of the screen is saved as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class StartProgram {
    @Test
    public void start() throws Exception {
        Assume.assumeTrue("run with -Dstart=true", Boolean.getBoolean("start"));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Monitor status before the main screen opens: " + ((FlightApplication) app).periodicDroneMonitor.getStatus());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher activity: " + main.getClass().getName());

        TextView status = main.findViewById(R.id.status);
        String shown = null;
        for (int t = 0; t <= 5000; t += 50) {
            Program.idle(50);
            Thread.sleep(20); // the monitor's background thread runs in real time
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
                    shadowOf(app).grantPermissions(asked);
                    System.out.println("User grants " + Arrays.toString(asked));
                } else if (next.getComponent() != null && next.getComponent().getClassName().equals(RequestDaFolderPermissionActivity.class.getName())) {
                    Program.pickGarleNoFolder(next);
                    System.out.println("User picks the GarleNo folder " + StaticApp.getGarleNoFolderPath());
                }
            }
            if (!status.getText().toString().equals(shown)) {
                shown = status.getText().toString();
                System.out.printf("%5d ms  status: %s%n", t, shown);
            }
        }
        System.out.println("Status line: " + shown);

        View screen = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target", "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath() + " (" + picture.getWidth() + "x" + picture.getHeight() + ")");
        Program.stopMonitor();
    }
}
