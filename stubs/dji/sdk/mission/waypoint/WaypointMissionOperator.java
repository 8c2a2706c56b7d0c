// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.mission.waypoint;

import dji.common.error.DJIError;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.common.mission.waypoint.WaypointUploadProgress;
import dji.common.util.CommonCallbacks;

import java.util.ArrayList;
import java.util.List;

// Load, upload (one upload event per waypoint), start and stop, all at once.
public class WaypointMissionOperator {
    private final List<WaypointMissionOperatorListener> listeners = new ArrayList<>();
    private WaypointMission mission;
    private WaypointMissionState state = WaypointMissionState.READY_TO_UPLOAD;

    public void addListener(WaypointMissionOperatorListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public DJIError loadMission(WaypointMission mission) {
        this.mission = mission;
        state = WaypointMissionState.READY_TO_UPLOAD;
        // Any mission loads here without a check, and null comes back. The DJI SDK returns an
        // error for a mission it rejects.
        return null;
    }

    public WaypointMissionState getCurrentState() {
        return state;
    }

    // The state is READY_TO_EXECUTE before the callback comes.
    public void uploadMission(CommonCallbacks.CompletionCallback callback) {
        if (mission == null) {
            if (callback != null) callback.onResult(DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        int total = mission.getWaypointCount();
        // Upload runs at once. For 3 waypoints, listeners see UPLOADING, UPLOADING, then
        // READY_TO_EXECUTE, all before the callback. The DJI SDK uploads over the link and reports
        // later.
        for (int i = 0; i < total; i++) {
            WaypointMissionState previous = state;
            state = i == total - 1 ? WaypointMissionState.READY_TO_EXECUTE : WaypointMissionState.UPLOADING;
            WaypointUploadProgress progress = new WaypointUploadProgress();
            progress.uploadedWaypointIndex = i;
            progress.totalWaypointCount = total;
            progress.isSummaryUploaded = true;
            WaypointMissionUploadEvent event = new WaypointMissionUploadEvent.Builder()
                    .previousState(previous).currentState(state).progress(progress).build();
            for (WaypointMissionOperatorListener l : new ArrayList<>(listeners)) l.onUploadUpdate(event);
        }
        state = WaypointMissionState.READY_TO_EXECUTE;
        if (callback != null) callback.onResult(null);
    }

    public void startMission(CommonCallbacks.CompletionCallback callback) {
        if (state != WaypointMissionState.READY_TO_EXECUTE) {
            if (callback != null) callback.onResult(DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        state = WaypointMissionState.EXECUTING;
        for (WaypointMissionOperatorListener l : new ArrayList<>(listeners)) l.onExecutionStart();
        if (callback != null) callback.onResult(null);
    }

    public void stopMission(CommonCallbacks.CompletionCallback callback) {
        if (state != WaypointMissionState.EXECUTING) {
            if (callback != null) callback.onResult(DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        finish(null);
        if (callback != null) callback.onResult(null);
    }

    // For tests: the mission the app loaded.
    public WaypointMission getLoadedMission() {
        return mission;
    }

    // For tests: execution progress from the aircraft.
    public void push(WaypointExecutionProgress progress) {
        WaypointMissionExecutionEvent event = new WaypointMissionExecutionEvent(progress);
        for (WaypointMissionOperatorListener l : new ArrayList<>(listeners)) l.onExecutionUpdate(event);
    }

    // For tests (and stopMission): the mission ends, with error null when it completed.
    public void finish(DJIError error) {
        state = WaypointMissionState.READY_TO_UPLOAD;
        for (WaypointMissionOperatorListener l : new ArrayList<>(listeners)) l.onExecutionFinish(error);
    }
}
