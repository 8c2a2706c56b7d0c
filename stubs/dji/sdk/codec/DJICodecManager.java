// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.codec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

// No decoder: the stream sent here is dropped, and the frame is whatever a test puts in frame.
public class DJICodecManager {
    public interface OnGetBitmapListener {
        void onGetBitmap(Bitmap bitmap);
    }

    // For tests: the decoded frame (null: no picture yet).
    public Bitmap frame;

    public DJICodecManager(Context context, SurfaceTexture surface, int width, int height) {
    }

    public void sendDataToDecoder(byte[] videoBuffer, int size) {
    }

    public Integer getVideoWidth() {
        return frame != null ? frame.getWidth() : null;
    }

    public Integer getVideoHeight() {
        return frame != null ? frame.getHeight() : null;
    }

    public void getBitmap(OnGetBitmapListener listener) {
        if (listener != null) listener.onGetBitmap(frame);
    }

    public void cleanSurface() {
    }

    public void destroyCodec() {
        frame = null;
    }
}
