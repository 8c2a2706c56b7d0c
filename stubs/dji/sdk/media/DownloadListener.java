// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.media;

import dji.common.error.DJIError;

public interface DownloadListener<E> {
    void onStart();

    void onRateUpdate(long total, long current, long perSize);

    void onRealtimeDataUpdate(byte[] data, long position, boolean isLastPack);

    void onProgress(long total, long current);

    void onSuccess(E result);

    void onFailure(DJIError error);
}
