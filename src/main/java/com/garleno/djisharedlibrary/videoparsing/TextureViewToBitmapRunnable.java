/*
 * Captures the TextureView's current frame as a 1920x1080 bitmap and saves it as a PNG file, named
 * from the current time, in a directory under external storage.
 */
package com.garleno.djisharedlibrary.videoparsing;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.TextureView;

import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextureViewToBitmapRunnable implements Runnable {
    private TextureView tv;

    public TextureViewToBitmapRunnable(TextureView tv) {
        this.tv = tv;
    }

    @Override
    public void run() {
        // getBitmap returns null when the view's surface is not yet available, and in that case
        // nothing is saved.
        Bitmap newBitmap = tv.getBitmap(1920, 1080);
        if (newBitmap != null) {
            // Save to external storage
            Date date = new Date(System.currentTimeMillis()) ;
            // Names resolve only to the second, so two captures within the same second get the
            // same name and the later one overwrites the earlier.
            SimpleDateFormat fileNameSdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss") ;
            String strDateFileName = fileNameSdf.format( date ) ;
            // The directory is not created here, so if it is absent the stream constructor throws
            // and the failure is only logged; try-with-resources closes the stream on both paths.
            try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory().toString()+"/"+StaticApp.getStr(R.string.drone_amplified_directory), "screenshot_" + strDateFileName + ".png"))) {
                // PNG is lossless, so the quality value of 100 has no effect.
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                Log.e("TextureViewToBitmap", "Failed to save screenshot", e);
                
            }
        }
    }
}
