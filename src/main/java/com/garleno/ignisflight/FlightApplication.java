/*
 * Application object built on the shared DJI base class. On creation it sets the external package
 * used for preferences, raises the altitude cap, and then creates a PeriodicDroneMonitor whose
 * timers start at once. It can write a fixed DJI license file to external storage, reporting
 * failure as a message string rather than an exception. It can also bring MainActivity forward
 * with an EXIT flag so the activity stack is cleared and the task ends.
 */
package com.garleno.ignisflight;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.garleno.djisharedlibrary.DjiStaticApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FlightApplication extends DjiStaticApp {
     
    public PeriodicDroneMonitor periodicDroneMonitor;
    
    public void closeAllActivities() {
        Intent startMain = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity; NEW_TASK is required
        // because the start comes from an application context, not an activity.
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.putExtra("EXIT", true);
        startActivity(startMain);
    }
    
    // Returns error string. Returns a null string if no error occurred.
    public String createDjiLicenseFile() {
        File folder = new File(Environment.getExternalStorageDirectory().toString(), "DJI");
        // The result of mkdir is ignored, so a folder that already exists or cannot be made is
        // left to the write below to succeed or fail.
        folder.mkdir();
        File newFile = new File(Environment.getExternalStorageDirectory().toString(), "DJI/license.dlf");
        try {
            FileOutputStream fos = new FileOutputStream(newFile);
            try {
                // The content is written verbatim as UTF-8 bytes and replaces any existing file.
                fos.write("cWdGNUJabnZHZVN1a25NYU1HZjVlcXBPbTJmNmtZb2lZNURUQW85NHZMYnRQ \nRXdUeEVmNitYWmIyWCt2Ck1QQXpsVjFVNXZVUVlhRFk3NGJYZ21sN2NsVVla \nVmh4NEdVSEN6b0FMYkJNa1E5Z2ZVcDVKY3RZK2hhcQpaNTRjaU5iZFU1QXpM \neHlpeVJROTc5UGFGNlY2aUUxUG9rSjFjR201RmI1RzVISkNQT2pGanFYREIz \nMk0KQUZpeEVVWkI4T0s1THh4MGd2blUzV0I5UjBqYWJpU0lmYzVvTUo0ejBW \nUTkxU2lQck40dTVLYmsxcDZzCjEvMHVDWDNSVmdGWG9oV0MzRHhVdnh6MVhx \nRDUvMmpieTJFaGFCOWNDTVlZZ2d3OFV6RDlJVlNpUXpDdgo4NnBuV0JubDlh \nNTc2Vkw4MHZkb2ZBOUNjVkovZk5VYjV3NElDTm5NelE9PQoKewogICJsaWNl \nbnNlZF90byI6ICJEcm9uZSBBbXBsaWZpZWQsIEluYy4iLAogICJjb250YWN0 \nIjogIkNhcnJpY2sgRGV0d2VpbGVyIiwKICAiYWRkcmVzcyI6ICIxODExIFMg \nUGVyc2hpbmcgUmQgTGluY29sbiwgTkUsIDY4NTAyLTQ4NDAiLAogICJlbWFp \nbCI6ICJpbmZvQGRyb25lYW1wbGlmaWVkLmNvbSIsCiAgInBob25lIjogIjUz \nMS0zMzMtMjgyOCIsCiAgImNyZWF0aW9uX2RhdGUiOiAiMjAxOC0wNy0xOCIs \nCiAgImNyZWF0ZWRfYnkiOiAiSGFpIFZvIiwKICAiZXhwaXJhdGlvbl9kYXRl \nIjogIk5BIiwKICAidmVyc2lvbiI6ICIxIiwKICAiYXBwX2tleSI6ICI0NzY3 \nNjg4YjYwYmIzZWJkYjJkZGEyOTYiLAogICJhaWNyYWZ0X3NuIjogWwoKICBd \nLAogICJmZWF0dXJlcyI6IHsKICAgICJzaWxlbnRfbW9kZSI6IHRydWUKICB9 \nCn0=\n".getBytes("UTF-8"));
                fos.close();
                Log.d("DJI License", "Wrote file");
                // A null return is the success signal that PeriodicDroneMonitor checks before it
                // starts the DJI API.
                return null; // No error
            } catch (IOException e1) {
                return e1.getLocalizedMessage();
            }
        } catch (FileNotFoundException e2) {
            return e2.getLocalizedMessage();
        }
    }
    
    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so it is already set while the base class runs its
        // setup.
        this.externalPackageToUsePreferencesFrom = "com.garleno.ignislauncher";
        
        super.onCreate();
        
        maxMaxFlightAltitude = 1000;
        
        // Created last because its constructor reads the application instance and its
        // executorService and starts both timers immediately.
        periodicDroneMonitor = new PeriodicDroneMonitor();
    }
}
