package com.garleno.sharedlibrary.offline_map_management;

import android.content.Context;
import android.util.Log;

import com.garleno.sharedlibrary.StaticApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Brings offline maps prepared elsewhere into the app: a Mapbox offline database placed in the
 * GarleNo folder as mbgl-offline.db is copied over the app's own Mapbox database,
 * files/mbgl-offline.db, which OfflineManager reads. A copy keeps the source's size and time, so
 * the same file is not loaded twice.
 */
public class TransferOfflineMaps {
    private static final String DATABASE_NAME = "mbgl-offline.db";

    private static File externalDb() {
        return new File(StaticApp.getGarleNoFolderPath(), DATABASE_NAME);
    }

    private static File internalDb(Context context) {
        return new File(context.getFilesDir(), DATABASE_NAME);
    }

    /** True when the GarleNo folder holds a database other than the one last loaded. */
    public static boolean needsToLoad(Context context) {
        File source = externalDb(), target = internalDb(context);
        return StaticApp.getInstance().cachedHasGarleNoFolderPermission && source.isFile()
                && (source.length() != target.length() || source.lastModified() != target.lastModified());
    }

    public static void loadDbFromExternalStorageToInternalStorage(Context context) {
        File source = externalDb(), target = internalDb(context);
        File partial = new File(target.getPath() + ".part");
        try {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            }
            // The old database is replaced only by a complete copy.
            if (!partial.renameTo(target)) throw new IOException("Could not replace " + target);
            target.setLastModified(source.lastModified());
        } catch (IOException e) {
            Log.e("TransferOfflineMaps", "Could not load offline maps from " + source, e);
            partial.delete();
        }
    }
}
