package com.garleno.djisharedlibrary.dji;

import android.graphics.PointF;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SystemState;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.camera.Camera;

/**
 * Base for the DJI drone wrappers. It tracks camera 1's shooting state and holds one command
 * object per action for camera indices 0 and 1. Each command starts an asynchronous SDK call and
 * reports IN_PROGRESS, and the SDK's completion callback finishes it.
 */
public abstract class DjiApiWrapperCommon extends Drone {

    //============ Camera states ===============================================================
    private long camera1StartShootingTime = 0;
    private boolean camera1WasShootingInterval = false;
    /**
     * Receives camera 1 system-state updates. It copies the recording flags and logs to the flight
     * logger when a shooting run starts, and when an interval run ends.
     */
    private SystemState.Callback camera1SystemStateCallback = new SystemState.Callback(){
        @Override
        public void onUpdate(SystemState cameraSystemState) {
            camera1Recording = cameraSystemState.isRecording();
            camera1RecordingTime = cameraSystemState.getCurrentVideoRecordingTimeInSeconds();

            // The camera counts as idle only when all seven shooting flags are clear. Any one of
            // them set counts as shooting.
            if(!cameraSystemState.isShootingSinglePhoto() &&
                    !cameraSystemState.isShootingShallowFocusPhoto() &&
                    !cameraSystemState.isShootingSinglePhotoInRAWFormat() &&
                    !cameraSystemState.isShootingBurstPhoto() &&
                    !cameraSystemState.isShootingIntervalPhoto() &&
                    !cameraSystemState.isShootingPanoramaPhoto() &&
                    !cameraSystemState.isShootingRAWBurstPhoto()
            ){
                //If camera was previously shooting and now isn't
                if(camera1WasShootingInterval && camera1ShootingPhoto){
                    // Only the end of an interval run is logged. Single, burst, panorama and the
                    // other modes log only their start.
                    String stateDescription = "Interval Photo Done";
                    if(getCamera(1).isThermalCamera())
                        stateDescription = stateDescription+" (Thermal)";
                    StaticApp.getInstance().flightLogger.noteState(DjiApiWrapperCommon.this, false, stateDescription);
                }
                // Both flags are cleared on every idle update, so the next shooting update is
                // treated as a fresh start.
                camera1WasShootingInterval = false;
                camera1ShootingPhoto = false;
            }
            else{
                //If camera wasn't previously shooting and now is
                if(!camera1ShootingPhoto){
                    // Cleared before the mode check so a non-interval run never inherits the flag
                    // from an earlier interval run.
                    camera1WasShootingInterval = false;
                    String stateDescription;
                    // The first matching flag wins, so the order of these checks decides the label
                    // when several flags are set at once.
                    if(cameraSystemState.isShootingIntervalPhoto()){//If shooting at an interval
                        // This can be null, for example when the camera was absent on the last
                        // read, because that read delivers null. The label then has no interval
                        // length.
                        SettingsDefinitions.PhotoTimeIntervalSettings intervalSettings = getSetCamera1IntervalPhotoSettings.get();
                        if(intervalSettings == null)
                            stateDescription = "Interval";
                        else
                            stateDescription = "Interval "+intervalSettings.getTimeIntervalInSeconds()+"s";
                        // Marks this run so that its end is logged on the next idle update.
                        camera1WasShootingInterval = true;
                    }
                    else if (cameraSystemState.isShootingRAWBurstPhoto()) stateDescription = "RAW Burst";
                    else if (cameraSystemState.isShootingSinglePhotoInRAWFormat()) stateDescription = "RAW Single";
                    else if (cameraSystemState.isShootingBurstPhoto()) stateDescription = "Burst";
                    else if (cameraSystemState.isShootingPanoramaPhoto()) stateDescription = "Panorama";
                    else if (cameraSystemState.isShootingShallowFocusPhoto()) stateDescription = "Shallow Focus";
                    else if (cameraSystemState.isShootingSinglePhoto()) stateDescription = "Single";
                    else stateDescription = "Unknown Mode";
                    // A thermal camera gets a suffix, e.g. "Interval 5s (Thermal)" for a 5-second
                    // interval.
                    if(getCamera(1).isThermalCamera())
                        stateDescription = stateDescription+" (Thermal)";

                    StaticApp.getInstance().flightLogger.noteState(DjiApiWrapperCommon.this, false, stateDescription);
                    // Wall-clock milliseconds at the idle-to-shooting transition. It is set only
                    // at the start of a run, not on later updates.
                    camera1StartShootingTime = System.currentTimeMillis();
                }
                // Set on every shooting update, so only the first update of a run takes the
                // logging branch above.
                camera1ShootingPhoto = true;
            }

        }
    };


    //============ Camera Commands ============================================================
    //========= Focus point ===================================================================
    private float camera0FocusPointToSetX = 0.5f;
    private float camera0FocusPointToSetY = 0.5f;
    /**
     * Sends the stored focus point to camera 0. The default 0.5, 0.5 is the frame centre in the
     * normalised 0 to 1 coordinates that setFocusTarget takes.
     */
    private Operation setCamera0FocusPoint = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_0_focus_point)){
        // Error from the latest SDK completion. Null means the call succeeded.
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            // With no camera 0, nothing is sent and the operation reports success at once.
            if(camera != null){
                camera.setFocusTarget(new PointF(camera0FocusPointToSetX, camera0FocusPointToSetY), new CommonCallbacks.CompletionCallback(){
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        // result is assigned first because callbackImplementation reads it.
                        executeCallback();
                    }
                });
                // Completion arrives later through the callback above.
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation(){
            // The SDK reports success with a null error.
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else{
                // The SDK's error text becomes the failure description shown for this operation.
                setFailureDescription(result.getDescription());
                return Operation.ReturnValue.FAILURE;
            }
        }
    };
    //--------- Camera 1 ----------------------------------------------------------------------
    private float camera1FocusPointToSetX = 0.5f;
    private float camera1FocusPointToSetY = 0.5f;
    /**
     * Same as the camera 0 focus operation, but for camera index 1 and its own stored point.
     */
    private Operation setCamera1FocusPoint = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set_camera_1_focus_point)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setFocusTarget(new PointF(camera1FocusPointToSetX, camera1FocusPointToSetY), new CommonCallbacks.CompletionCallback(){
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation(){
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else{
                setFailureDescription(result.getDescription());
                return Operation.ReturnValue.FAILURE;
            }
        }
    };

    //========= Change Mode ===================================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.CameraMode> getSetCamera0Mode = new GetSetOperations<SettingsDefinitions.CameraMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_mode)){
        // Reads camera 0's mode. The SDK delivers the value to getCallback.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.getMode(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            // Unlike the shoot-mode, interval and aspect-ratio reads, getCallback is not called
            // here when the camera is absent.
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.CameraMode modeToSet){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.setMode(modeToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        // Every successful mode read refreshes the picture-in-picture video feed info.
        @Override
        public void onSuccessfulGet(){
            //picture in picture
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };
    //--------- Camera 1 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.CameraMode> getSetCamera1Mode = new GetSetOperations<SettingsDefinitions.CameraMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_mode)){
        // Camera 1 counterpart of the camera 0 mode read and set.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.getMode(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.CameraMode modeToSet){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setMode(modeToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        public void onSuccessfulGet(){
            //picture in picture
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };

    //========= Set Photo Type ================================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.ShootPhotoMode> getSetCamera0ShootMode = new GetSetOperations<SettingsDefinitions.ShootPhotoMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_shoot_mode)){
        // Reads camera 0's shoot-photo mode.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.getShootPhotoMode(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            // With no camera, null is delivered as the read value, so readers of this setting must
            // handle null.
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ShootPhotoMode modeToSet){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.setShootPhotoMode(modeToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //--------- Camera 1 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.ShootPhotoMode> getSetCamera1ShootMode = new GetSetOperations<SettingsDefinitions.ShootPhotoMode>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_shoot_mode)){
        // Camera 1 counterpart of the camera 0 shoot-mode read and set.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.getShootPhotoMode(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ShootPhotoMode modeToSet){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setShootPhotoMode(modeToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //========= Set Time Interval =============================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.PhotoTimeIntervalSettings> getSetCamera0IntervalPhotoSettings = new GetSetOperations<SettingsDefinitions.PhotoTimeIntervalSettings>("Camera 0 Interval Settings"){
        // Interval photo settings for camera 0. A missing camera reads as null.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.getPhotoTimeIntervalSettings(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoTimeIntervalSettings settingsToSet){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.setPhotoTimeIntervalSettings(settingsToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //--------- Camera 1 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.PhotoTimeIntervalSettings> getSetCamera1IntervalPhotoSettings = new GetSetOperations<SettingsDefinitions.PhotoTimeIntervalSettings>("Camera 1 Interval Settings"){
        // Camera 1 interval settings. The state callback reads this value to label interval runs.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.getPhotoTimeIntervalSettings(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            // This null is the case handled at the start of an interval run, where the label then
            // has no interval length.
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoTimeIntervalSettings settingsToSet){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setPhotoTimeIntervalSettings(settingsToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //========= Change Aspect Ratio ===========================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.PhotoAspectRatio> getSetCamera0PhotoAspectRatio = new GetSetOperations<SettingsDefinitions.PhotoAspectRatio>("Camera 0 Photo Aspect Ratio"){
        // Photo aspect ratio for camera 0. A missing camera reads as null.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.getPhotoAspectRatio(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoAspectRatio ratioToSet){
            Camera camera = getCamera(0);
            if(camera != null){
                camera.setPhotoAspectRatio(ratioToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //--------- Camera 1 ----------------------------------------------------------------------
    private GetSetOperations<SettingsDefinitions.PhotoAspectRatio> getSetCamera1PhotoAspectRatio = new GetSetOperations<SettingsDefinitions.PhotoAspectRatio>("Camera 1 Photo Aspect Ratio"){
        // Camera 1 counterpart of the aspect-ratio read and set.
        @Override
        Operation.ReturnValue getImplementation(){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.getPhotoAspectRatio(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            getCallback.onSuccess(null);
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.PhotoAspectRatio ratioToSet){
            Camera camera = getCamera(1);
            if(camera != null){
                camera.setPhotoAspectRatio(ratioToSet, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
    };

    //========= Start/Stop Recording ==========================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private Operation startRecordingCamera0 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_recording_camera_0)){
        // Error from the latest start-recording completion. Null means success.
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.startRecordVideo(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            // With no camera 0, the operation reports success without sending a command.
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            // Any non-null error becomes FAILURE. No failure description is set here.
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Stops camera 0 video recording. It completes the same way as the start command.
     */
    private Operation stopRecordingCamera0 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_recording_camera_0)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.stopRecordVideo(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    //========= Take Photos ===================================================================
    //--------- Camera 0 ----------------------------------------------------------------------
    private Operation startPhotoCamera0 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_photo_camera_0)){
        // Starts camera 0 photo shooting in whatever shoot mode is currently set.
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.startShootPhoto(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Stops camera 0 photo shooting, e.g. an interval or burst run still in progress.
     */
    private Operation stopPhotoCamera0 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_photo_camera_0)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(0);
            if(camera != null) {
                camera.stopShootPhoto(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    //--------- Camera 1 ----------------------------------------------------------------------
    private Operation startRecordingCamera1 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_recording_camera_1)){
        // Camera 1 start-recording. It is identical to the camera 0 version apart from the index.
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.startRecordVideo(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Camera 1 stop-recording. The recording flag itself is updated by the system-state callback,
     * not here.
     */
    private Operation stopRecordingCamera1 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_recording_camera_1)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.stopRecordVideo(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Camera 1 photo start. The start of the run is logged by the system-state callback, not by
     * this operation.
     */
    private Operation startPhotoCamera1 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_photo_camera_1)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.startShootPhoto(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };

    /**
     * Camera 1 photo stop. For an interval run, the following idle state update logs "Interval
     * Photo Done".
     */
    private Operation stopPhotoCamera1 = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_photo_camera_1)){
        DJIError result = null;
        @Override
        Operation.ReturnValue implementation(){
            Camera camera = getCamera(1);
            if(camera != null) {
                camera.stopShootPhoto(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        result = djiError;
                        executeCallback();
                    }
                });
                return Operation.ReturnValue.IN_PROGRESS;
            }
            return Operation.ReturnValue.SUCCESS;
        }
        @Override
        Operation.ReturnValue callbackImplementation() {
            if(result == null)
                return Operation.ReturnValue.SUCCESS;
            else
                return Operation.ReturnValue.FAILURE;
        }
    };
}
