package com.garleno.sharedlibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.garleno.sharedlibrary.backwards_compatibility.DocFile;
import com.garleno.sharedlibrary.csv.CsvCache;
import com.garleno.sharedlibrary.elevation_map.ElevationMapManager;
import com.garleno.sharedlibrary.fire_map.FireMap;
import com.garleno.sharedlibrary.geofence.Geofence;
import com.garleno.sharedlibrary.geopdf.GeoPdfCache;
import com.garleno.sharedlibrary.kmz.KmzCache;
import com.garleno.sharedlibrary.kmz_editor.KmzEditor;
import com.garleno.sharedlibrary.logging.FlightLogger;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;
import com.garleno.sharedlibrary.mission.Missions;
import com.garleno.sharedlibrary.payload.Payload;
import com.garleno.sharedlibrary.preferences.Preferences;
import com.garleno.sharedlibrary.transect.TransectRegion;
import com.garleno.sharedlibrary.units.UnitFormatter;
import com.garleno.sharedlibrary.waypoints.WaypointsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton: holds the app's shared objects and wraps the application Context.
 * getInstance() returns null until onCreate() has run.
 */
public abstract class StaticApp extends Application {
    private static final String TAG = "StaticApp";
    /** The GarleNo folder is this folder at the top of external storage. */
    private static final String GARLENO_FOLDER_NAME = "GarleNo";
    /** The folder grant chosen in RequestDaFolderPermissionActivity is stored here (the app's own store). */
    private static final String FOLDER_GRANT_PREFERENCES = "garleno_folder_grant";
    private static final String FOLDER_GRANT_URI = "treeUri";
    /** Runtime permissions the app needs: location for the user's position, storage for the GarleNo folder and DJI files. */
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static StaticApp instance = null;
    private static Handler handler;

    /** Package whose preferences are used when it is installed; set by the subclass before super.onCreate(). */
    public String externalPackageToUsePreferencesFrom = null;
    public String appName, packageName, version;
    public float pixelsPerDp = 1;
    public boolean isDevelopmentTablet = false;
    public boolean waypointActivationEnabled = true;
    public int minMaxFlightAltitude = 20;
    public int maxMaxFlightAltitude = 500;
    public volatile boolean cachedHasGarleNoFolderPermission = false;
    private boolean payloadEnabled;
    private boolean requestedPermissions = false;

    public Bitmap aircraftImageMotorsOff, droneImage4propsBitmap, droneImage6propsBitmap, homePointImage, userLocationImage;
    private Bitmap motorsOff4propsBitmap, motorsOff6propsBitmap;

    public ExecutorService executorService;
    public Preferences preferences;
    public UnitFormatter unitFormatter;
    public Payload payload;
    public WaypointsManager waypointsManager;
    public TransectRegion transectRegion;
    public Geofence geofence;
    public KmzEditor kmzEditor;
    public KmzCache kmzCache;
    public GeoPdfCache geoPdfCache;
    public CsvCache csvCache;
    public ElevationMapManager elevationMapManager;
    public FireMap fireMap;
    public Missions missions;
    public ArrayList<ProjectedBitmapAnnotation> projectedVideoOverlays;
    public FlightLogger flightLogger;

    public static StaticApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The holders below reach the app through getInstance(), so it is set first.
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        executorService = Executors.newCachedThreadPool();

        pixelsPerDp = getResources().getDisplayMetrics().density;
        packageName = getPackageName();
        appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        try {
            version = getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        droneImage4propsBitmap = loadImage(R.drawable.aircraft_4_props);
        droneImage6propsBitmap = loadImage(R.drawable.aircraft_6_props);
        motorsOff4propsBitmap = loadImage(R.drawable.aircraft_4_props_motors_off);
        motorsOff6propsBitmap = loadImage(R.drawable.aircraft_6_props_motors_off);
        aircraftImageMotorsOff = motorsOff4propsBitmap;
        homePointImage = loadImage(R.drawable.home_point);
        userLocationImage = loadImage(R.drawable.user_location);

        preferences = new Preferences();
        unitFormatter = new UnitFormatter();
        preferences.apply();
        // Read once: the flight log's columns depend on it for the life of the process.
        payloadEnabled = preferences.getPayloadEnabledPreference();
        isDevelopmentTablet = preferences.getDevelopmentTabletPreference();
        hasGarleNoFolderPermission();

        payload = new Payload();
        waypointsManager = new WaypointsManager();
        transectRegion = new TransectRegion();
        geofence = new Geofence();
        kmzEditor = new KmzEditor();
        kmzCache = new KmzCache();
        geoPdfCache = new GeoPdfCache();
        csvCache = new CsvCache();
        elevationMapManager = new ElevationMapManager();
        fireMap = new FireMap();
        missions = new Missions();
        projectedVideoOverlays = new ArrayList<>();
        // FlightLogger's constructor reads the payload setting and the GarleNo folder, so it comes last.
        flightLogger = new FlightLogger();
    }

    public abstract void clearDropLocations();

    public static Context getContext() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static String getStr(int id, Object... formatArgs) {
        // Without arguments the string is returned as written, so a lone '%' stays as it is.
        return formatArgs.length == 0 ? instance.getString(id) : instance.getString(id, formatArgs);
    }

    public static String getQuantityStr(int id, int quantity, Object... formatArgs) {
        return instance.getResources().getQuantityString(id, quantity, formatArgs);
    }

    /** Shows a short toast; safe to call from any thread. */
    public static void toast(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean isPayloadEnabled() {
        return payloadEnabled;
    }

    /** Picks the motors-off image that matches the connected aircraft. */
    public void setNumPropsInAircraftImage(int numProps) {
        aircraftImageMotorsOff = numProps == 6 ? motorsOff6propsBitmap : motorsOff4propsBitmap;
    }

    // Permissions

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(instance, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public ArrayList<String> missingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!hasPermission(permission)) missing.add(permission);
        }
        return missing;
    }

    public boolean requestedPermissions() {
        return requestedPermissions;
    }

    /** Asks once per process for the runtime permissions still missing. */
    public void requestPermissions(Activity activity) {
        requestedPermissions = true;
        ArrayList<String> missing = missingPermissions();
        if (!missing.isEmpty()) ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
    }

    // GarleNo folder

    public static String getGarleNoFolderPath() {
        return new File(Environment.getExternalStorageDirectory(), GARLENO_FOLDER_NAME).getPath();
    }

    /** Records the folder tree the user granted: the persisted URI permission and the URI itself. */
    public void recordGarleNoFolderGrant(Uri treeUri) {
        try {
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            Log.e(TAG, "Folder grant is not persistable", e);
        }
        getSharedPreferences(FOLDER_GRANT_PREFERENCES, MODE_PRIVATE).edit().putString(FOLDER_GRANT_URI, treeUri.toString()).apply();
        hasGarleNoFolderPermission();
    }

    /** True while the recorded folder grant is still held with read and write access; updates the cached flag. */
    public boolean hasGarleNoFolderPermission() {
        String uri = getSharedPreferences(FOLDER_GRANT_PREFERENCES, MODE_PRIVATE).getString(FOLDER_GRANT_URI, null);
        boolean granted = false;
        if (uri != null) {
            for (UriPermission permission : getContentResolver().getPersistedUriPermissions()) {
                if (permission.getUri().toString().equals(uri) && permission.isReadPermission() && permission.isWritePermission()) {
                    granted = true;
                }
            }
        }
        cachedHasGarleNoFolderPermission = granted;
        return granted;
    }

    /** The named folder inside the GarleNo folder, created if missing; null without the folder grant or on failure. */
    public DocFile getGarleNoSubFolder(String name) {
        if (!cachedHasGarleNoFolderPermission) return null;
        File folder = new File(getGarleNoFolderPath(), name);
        return (folder.isDirectory() || folder.mkdirs()) ? DocFile.fromFile(folder) : null;
    }

    /**
     * The file GarleNo/folder[/subFolder]/name, created (with its folders) when missing and create is set.
     * Null without the folder grant, when missing and not created, or on failure. The name is used as
     * given; the MIME type adds no extension.
     */
    public DocFile openFileWithinGarleNoFolder(String folder, String subFolder, String name, String mimeType, boolean create) {
        String folderPath = subFolder == null ? folder : folder + "/" + subFolder;
        if (getGarleNoSubFolder(folderPath) == null) return null;
        File file = new File(new File(getGarleNoFolderPath(), folderPath), name);
        try {
            if (!file.exists() && !(create && file.createNewFile())) return null;
        } catch (IOException e) {
            Log.e(TAG, "Could not create " + file, e);
            return null;
        }
        return DocFile.fromFile(file);
    }

    public static InputStream openInputStream(DocFile file) throws FileNotFoundException {
        if (file == null) throw new FileNotFoundException("No file");
        Uri uri = file.getUri();
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        return instance.getContentResolver().openInputStream(uri);
    }

    public static OutputStream openOutputStream(DocFile file) throws FileNotFoundException {
        return openOutputStream(file, false);
    }

    public static OutputStream openOutputStreamAppend(DocFile file) throws FileNotFoundException {
        return openOutputStream(file, true);
    }

    private static OutputStream openOutputStream(DocFile file, boolean append) throws FileNotFoundException {
        if (file == null) throw new FileNotFoundException("No file");
        Uri uri = file.getUri();
        if ("file".equals(uri.getScheme())) return new FileOutputStream(uri.getPath(), append);
        return instance.getContentResolver().openOutputStream(uri, append ? "wa" : "wt");
    }

    /** Writes the message with the app and device details to a new file in GarleNo/Crash Reports. */
    public void generateCrashReport(String message) {
        Date now = new Date();
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(now);
        DocFile file = openFileWithinGarleNoFolder("Crash Reports", null, "crash_report_" + time + ".txt", "text/plain", true);
        try {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(openOutputStream(file), StandardCharsets.UTF_8));
            out.println(appName + " " + version + " (" + packageName + ")");
            out.println("Time: " + now);
            out.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            out.println(message);
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not write crash report: " + message, e);
        }
    }

    // Images

    /**
     * An image at its file's own pixel size, without density scaling: the map scales the aircraft
     * (96 px, nose up) and the home point (48 px) by 0.5 * pixelsPerDp.
     */
    private Bitmap loadImage(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(getResources(), id, options);
    }
}
