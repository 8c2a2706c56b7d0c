// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.camera;

/**
 * Nothing fills these fields: they keep Java defaults until code sets them, while the DJI SDK
 * reports them from the camera.
 */
public class SystemState {
    public interface Callback {
        void onUpdate(SystemState state);
    }

    public boolean recording;
    public int currentVideoRecordingTimeInSeconds;
    public boolean shootingSinglePhoto;
    public boolean shootingShallowFocusPhoto;
    public boolean shootingSinglePhotoInRAWFormat;
    public boolean shootingBurstPhoto;
    public boolean shootingIntervalPhoto;
    public boolean shootingPanoramaPhoto;
    public boolean shootingRAWBurstPhoto;

    public boolean isRecording() { return recording; }
    public int getCurrentVideoRecordingTimeInSeconds() { return currentVideoRecordingTimeInSeconds; }
    public boolean isShootingSinglePhoto() { return shootingSinglePhoto; }
    public boolean isShootingShallowFocusPhoto() { return shootingShallowFocusPhoto; }
    public boolean isShootingSinglePhotoInRAWFormat() { return shootingSinglePhotoInRAWFormat; }
    public boolean isShootingBurstPhoto() { return shootingBurstPhoto; }
    public boolean isShootingIntervalPhoto() { return shootingIntervalPhoto; }
    public boolean isShootingPanoramaPhoto() { return shootingPanoramaPhoto; }
    public boolean isShootingRAWBurstPhoto() { return shootingRAWBurstPhoto; }
}
