// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.media;

import dji.common.util.CommonCallbacks;

import java.util.ArrayList;
import java.util.List;

// Starts suspended; once resumed it runs each task at once.
public class FetchMediaTaskScheduler {
    public enum FetchMediaTaskSchedulerState { IDLE, SUSPENDED }

    private FetchMediaTaskSchedulerState state = FetchMediaTaskSchedulerState.SUSPENDED;
    private final List<FetchMediaTask> pendingTasks = new ArrayList<>();

    public FetchMediaTaskSchedulerState getState() {
        return state;
    }

    public List<FetchMediaTask> getPendingTasks() {
        return new ArrayList<>(pendingTasks);
    }

    public void moveTaskToEnd(FetchMediaTask task) {
        pendingTasks.remove(task);
        pendingTasks.add(task);
        if (state != FetchMediaTaskSchedulerState.SUSPENDED) runPendingTasks();
    }

    public void resume(CommonCallbacks.CompletionCallback callback) {
        state = FetchMediaTaskSchedulerState.IDLE;
        runPendingTasks();
        if (callback != null) callback.onResult(null);
    }

    private void runPendingTasks() {
        while (!pendingTasks.isEmpty()) {
            FetchMediaTask task = pendingTasks.remove(0);
            // Only thumbnail work is done, and it runs at once on the caller's thread. The DJI SDK
            // fetches from the camera in the background.
            if (task.content == FetchMediaTaskContent.THUMBNAIL) task.mediaFile.makeThumbnail();
        }
    }
}
