// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dji.common.error.DJIError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// A file on the camera's SD card; a test makes it with the bytes it holds.
public class MediaFile {
    private final String fileName;
    private final String dateCreated;
    private final byte[] data;
    private Bitmap thumbnail;

    public MediaFile(String fileName, String dateCreated, byte[] data) {
        this.fileName = fileName;
        this.dateCreated = dateCreated;
        this.data = data;
    }

    public String getFileName() { return fileName; }
    public String getDateCreated() { return dateCreated; }
    public long getFileSize() { return data.length; }
    public Bitmap getThumbnail() { return thumbnail; }

    // The thumbnail is the decoded image, when the bytes hold one.
    void makeThumbnail() {
        thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // Writes the file into dir (under fileName, or its own name when that is null) and reports the path.
    public void fetchFileData(File dir, String fileName, DownloadListener<String> listener) {
        File file = new File(dir, fileName != null ? fileName : this.fileName);
        listener.onStart();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            listener.onFailure(DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        listener.onRateUpdate(data.length, data.length, data.length);
        listener.onProgress(data.length, data.length);
        listener.onSuccess(file.getPath());
    }
}
