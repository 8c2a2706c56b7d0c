// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.camera;

public class StorageState {
    public interface Callback {
        void onUpdate(StorageState state);
    }

    public int totalSpaceInMB;
    public int remainingSpaceInMB;
    public int availableRecordingTimeInSeconds;
    public long availableCaptureCount;

    public int getTotalSpaceInMB() { return totalSpaceInMB; }
    public int getRemainingSpaceInMB() { return remainingSpaceInMB; }
    public int getAvailableRecordingTimeInSeconds() { return availableRecordingTimeInSeconds; }
    public long getAvailableCaptureCount() { return availableCaptureCount; }
}
