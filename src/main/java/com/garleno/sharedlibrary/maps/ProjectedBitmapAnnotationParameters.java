package com.garleno.sharedlibrary.maps;

import android.graphics.Bitmap;

import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.backwards_compatibility.DocFile;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;

/**
 * A camera frame projected onto the ground: the bitmap, when it was taken (epoch ms) and where
 * its four corners lie.
 */
public class ProjectedBitmapAnnotationParameters {
    public Bitmap bmp;
    public long timestamp;
    public LatLng bottomLeft, topLeft, topRight, bottomRight;

    public ProjectedBitmapAnnotationParameters() {
    }

    /** A deep copy: bitmap and corners are copied too. */
    ProjectedBitmapAnnotationParameters(ProjectedBitmapAnnotationParameters p) {
        timestamp = p.timestamp;
        if (p.bmp != null) bmp = p.bmp.copy(p.bmp.getConfig() != null ? p.bmp.getConfig() : Bitmap.Config.ARGB_8888, false);
        bottomLeft = copy(p.bottomLeft);
        topLeft = copy(p.topLeft);
        topRight = copy(p.topRight);
        bottomRight = copy(p.bottomRight);
    }

    private static LatLng copy(LatLng l) {
        return l == null ? null : new LatLng(l.latitude, l.longitude);
    }

    boolean isPlaced() {
        return bmp != null && bottomLeft != null && topLeft != null && topRight != null && bottomRight != null;
    }

    /**
     * Writes "<timestamp>.bin" into the GarleNo folder's "Projected Video Frames" on the executor:
     * the timestamp (long), the corners bottom-left, top-left, top-right, bottom-right as latitude
     * and longitude doubles (NaN for a missing one), then the bitmap as PNG, all big-endian.
     */
    public void saveToFile(ExecutorService executorService) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                OutputStream out = null;
                try {
                    DocFile file = StaticApp.getInstance().openFileWithinGarleNoFolder("Projected Video Frames", null, timestamp + ".bin", "application/octet-stream", true);
                    if (file == null) return;
                    out = StaticApp.openOutputStream(file);
                    DataOutputStream data = new DataOutputStream(out);
                    data.writeLong(timestamp);
                    for (LatLng corner : new LatLng[]{bottomLeft, topLeft, topRight, bottomRight}) {
                        data.writeDouble(corner == null ? Double.NaN : corner.latitude);
                        data.writeDouble(corner == null ? Double.NaN : corner.longitude);
                    }
                    if (bmp != null) bmp.compress(Bitmap.CompressFormat.PNG, 100, data);
                    data.flush();
                } catch (IOException e) {
                    StaticApp.toast("Could not save " + timestamp + ".bin: " + e.getMessage());
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                        // Nothing more can be done about a failed close.
                    }
                }
            }
        });
    }
}
