// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.media;

import dji.common.camera.SettingsDefinitions;
import dji.common.util.CommonCallbacks;

import java.util.ArrayList;
import java.util.List;

public class MediaManager {
    public enum FileListState { UP_TO_DATE, INCOMPLETE, RESET }

    // For tests: the files on the SD card.
    public final List<MediaFile> files = new ArrayList<>();
    private FileListState fileListState = FileListState.RESET;
    private final FetchMediaTaskScheduler scheduler = new FetchMediaTaskScheduler();

    public FileListState getSDCardFileListState() {
        return fileListState;
    }

    public void refreshFileListOfStorageLocation(SettingsDefinitions.StorageLocation location, CommonCallbacks.CompletionCallback callback) {
        fileListState = FileListState.UP_TO_DATE;
        if (callback != null) callback.onResult(null);
    }

    public List<MediaFile> getSDCardFileListSnapshot() {
        return fileListState == FileListState.UP_TO_DATE ? new ArrayList<>(files) : new ArrayList<MediaFile>();
    }

    public FetchMediaTaskScheduler getScheduler() {
        return scheduler;
    }
}
