package com.garleno.djisharedlibrary.dji;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;

/**
 * Per-camera operations for up to two cameras, selected by cameraIndex 0 or 1. Setters ignore any
 * other index, and getters return null, -1 or an UNKNOWN value for it.
 */
public abstract class DjiApiWrapperCommon extends Drone
{
    //===========================
    //===Private member fields===
    //===========================
    //State
    private SettingsDefinitions.ExposureCompensation callbackCamera0Ev = SettingsDefinitions.ExposureCompensation.UNKNOWN;
    private SettingsDefinitions.ExposureCompensation callbackCamera1Ev = SettingsDefinitions.ExposureCompensation.UNKNOWN;
    private long camera0StartShootingTime = 0;
    private long camera1StartShootingTime = 0;

    //Focus point
    private float camera0FocusPointToSetX = 0.5f;
    private float camera0FocusPointToSetY = 0.5f;
    /**
     * Both cameras start with a focus point of 0.5/0.5. With x growing to the right and y growing
     * downward, that is the centre of the frame.
     */
    private float camera1FocusPointToSetX = 0.5f;
    private float camera1FocusPointToSetY = 0.5f;

    //===============================
    //===Implemented Drone methods===
    //===============================

    //Index of the current EV step, counting from N_5_0 as 0; 15 (0.0 EV) when unknown
    public int getCameraClosestEvSetting(int cameraIndex)
    {
        SettingsDefinitions.ExposureCompensation currentEv = null;

        if(cameraIndex == 0)
        {
            // In MANUAL exposure mode the EV comes from callbackCamera0Ev, which starts as
            // UNKNOWN, and not from the set value. Any other mode, including a null mode
            // (equals(null) is false), reads getSetCamera0Ev.
            if(SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera0ExposureMode.get())) {
                currentEv = callbackCamera0Ev;
            } else {
                currentEv = getSetCamera0Ev.get();
            }
        }
        else if(cameraIndex == 1)
        {
            // Same rule as camera 0: in MANUAL mode use callbackCamera1Ev, otherwise read
            // getSetCamera1Ev.
            if(SettingsDefinitions.ExposureMode.MANUAL.equals(getSetCamera1ExposureMode.get())) {
                currentEv = callbackCamera1Ev;
            } else {
                currentEv = getSetCamera1Ev.get();
            }
        }

        // currentEv is null for an index other than 0 or 1, or when the getter has no value yet.
        // Both give 15, the same index as N_0_0.
        if(currentEv == null)
        {
            return 15;
        }

        if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_5_0))
        {
            return 0;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_4_7))
        {
            return 1;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_4_3))
        {
            return 2;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_4_0))
        {
            return 3;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_3_7))
        {
            return 4;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_3_3))
        {
            return 5;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_3_0))
        {
            return 6;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_2_7))
        {
            return 7;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_2_3))
        {
            return 8;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_2_0))
        {
            return 9;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_1_7))
        {
            return 10;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_1_3))
        {
            return 11;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_1_0))
        {
            return 12;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_0_7))
        {
            return 13;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_0_3))
        {
            return 14;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.N_0_0))
        {
            return 15;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_0_3))
        {
            return 16;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_0_7))
        {
            return 17;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_1_0))
        {
            return 18;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_1_3))
        {
            return 19;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_1_7))
        {
            return 20;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_2_0))
        {
            return 21;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_2_7))
        {
            return 22;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_3_0))
        {
            return 23;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_3_3))
        {
            return 24;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_3_7))
        {
            return 25;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_4_0))
        {
            return 26;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_4_3))
        {
            return 27;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_4_7))
        {
            return 28;
        }
        else if(currentEv.equals(SettingsDefinitions.ExposureCompensation.P_5_0))
        {
            return 29;
        }

        // UNKNOWN and any value not listed above also give 15, so callers can't tell "0.0 EV" from
        // "not known". For example, N_3_0 gives 6 and P_1_0 gives 18.
        return 15;
    }

    @Override
    public void setCameraFocusPoint(int cameraIndex, float normalizedXTowardsRight, float normalizedYTowardsBottom)
    {
        if(cameraIndex == 0)
        {
            camera0FocusPointToSetX = normalizedXTowardsRight;
            camera0FocusPointToSetY = normalizedYTowardsBottom;
            // The coordinates must be stored before execute(), which takes no arguments. Calling
            // execute() first would use the previously stored point.
            this.setCamera0FocusPoint.execute();
        }
        else if(cameraIndex == 1)
        {
            camera1FocusPointToSetX = normalizedXTowardsRight;
            camera1FocusPointToSetY = normalizedYTowardsBottom;
            this.setCamera1FocusPoint.execute();
        }
    }

    @Override
    public void setCameraModeRecord(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.RECORD_VIDEO);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.RECORD_VIDEO);
        }
    }

    @Override
    public void setCameraModePhoto(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.SHOOT_PHOTO);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.SHOOT_PHOTO);
        }
    }

    public void setCameraModePlayback(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.PLAYBACK);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.PLAYBACK);
        }
    }

    public void setCameraModeMediaDownload(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD);
        }
    }

    public void setCameraModeBroadcast(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0Mode.set(SettingsDefinitions.CameraMode.BROADCAST);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1Mode.set(SettingsDefinitions.CameraMode.BROADCAST);
        }
    }

    @Override
    public CameraMode getCameraMode(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            // A null mode gives UNKNOWN, and so does a mode not listed below, because it falls
            // through to the final return.
            if(getSetCamera0Mode.get() == null)
            {
                return CameraMode.UNKNOWN;
            }
            if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.RECORD_VIDEO)
            {
                return CameraMode.RECORD_VIDEO;
            }
            else if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.SHOOT_PHOTO)
            {
                return CameraMode.SHOOT_PHOTO;
            }
            else if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.PLAYBACK)
            {
                return CameraMode.PLAYBACK;
            }
            else if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD)
            {
                return CameraMode.MEDIA_DOWNLOAD;
            }
            else if(getSetCamera0Mode.get() == SettingsDefinitions.CameraMode.BROADCAST)
            {
                return CameraMode.BROADCAST;
            }
        }
        else if(cameraIndex == 1)
        {
            if(getSetCamera1Mode.get() == null)
            {
                return CameraMode.UNKNOWN;
            }
            if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.RECORD_VIDEO)
            {
                return CameraMode.RECORD_VIDEO;
            }
            else if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.SHOOT_PHOTO)
            {
                return CameraMode.SHOOT_PHOTO;
            }
            else if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.PLAYBACK)
            {
                return CameraMode.SHOOT_PHOTO;
            }
            else if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD)
            {
                return CameraMode.SHOOT_PHOTO;
            }
            else if(getSetCamera1Mode.get() == SettingsDefinitions.CameraMode.BROADCAST)
            {
                return CameraMode.SHOOT_PHOTO;
            }
        }

        return CameraMode.UNKNOWN;
    }

    //Functions provided by the wrapper

    public void setCameraShootMode(int cameraIndex, SettingsDefinitions.ShootPhotoMode mode)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ShootMode.set(mode);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ShootMode.set(mode);
        }
    }

    public SettingsDefinitions.ShootPhotoMode getCameraShootMode(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0ShootMode.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1ShootMode.get();
        }
        return null;
    }

    @Override
    public String getCameraShootModeString(int cameraIndex)
    {
        // getCameraShootMode returns null for an index other than 0 or 1. That case, and any mode
        // not listed, gives the "unknown" string.
        SettingsDefinitions.ShootPhotoMode shootPhotoMode = this.getCameraShootMode(cameraIndex);
        if(shootPhotoMode != null)
        {
            if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.SINGLE)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_single);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.HDR)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_hdr_short);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.BURST)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_burst);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.AEB)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_aeb_short);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.INTERVAL)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_interval);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.TIME_LAPSE)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_time_lapse);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.PANORAMA)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_panorama);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.EHDR)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_ehdr_short);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.HYPER_LIGHT)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_hyper_light);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.HYPER_LAPSE)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_hyper_lapse);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.RAW_BURST)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_raw_burst);
            }
            else if(shootPhotoMode == SettingsDefinitions.ShootPhotoMode.SHALLOW_FOCUS)
            {
                return StaticApp.getStr(R.string.camera_photo_mode_shallow_focus);
            }
        }

        return StaticApp.getStr(R.string.unknown);
    }

    public void setCameraIntervalPhotoSettings(int cameraIndex, int captureCount, int intervalInSeconds)
    {
        if(cameraIndex == 0)
        {
            // The constructor takes the count first and then the interval. For example, (10, 5)
            // asks for 10 captures, 5 seconds apart.
            getSetCamera0IntervalPhotoSettings.set(
                    new SettingsDefinitions.PhotoTimeIntervalSettings(captureCount, intervalInSeconds));
        }
        else if(cameraIndex == 1)
        {
            getSetCamera1IntervalPhotoSettings.set(
                    new SettingsDefinitions.PhotoTimeIntervalSettings(captureCount, intervalInSeconds));
        }
    }

    @Override
    public int getCameraIntervalPhotoPeriod(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            SettingsDefinitions.PhotoTimeIntervalSettings settings = getSetCamera0IntervalPhotoSettings.get();
            if(settings != null)
            {
                return settings.getTimeIntervalInSeconds();
            }
        }
        else if(cameraIndex == 1)
        {
            SettingsDefinitions.PhotoTimeIntervalSettings settings = getSetCamera1IntervalPhotoSettings.get();
            if(settings != null)
            {
                return settings.getTimeIntervalInSeconds();
            }
        }
        // -1 means "no period known": the index is not 0 or 1, or no interval settings have been
        // read yet.
        return -1;
    }

    public SettingsDefinitions.PhotoAspectRatio getPhotoAspectRatio(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return getSetCamera0PhotoAspectRatio.get();
        }
        else if(cameraIndex == 1)
        {
            return getSetCamera1PhotoAspectRatio.get();
        }
        return null;
    }

    public void setPhotoAspectRatio(int cameraIndex, SettingsDefinitions.PhotoAspectRatio photoAspectRatio)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0PhotoAspectRatio.set(photoAspectRatio);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1PhotoAspectRatio.set(photoAspectRatio);
        }
    }

    @Override
    public void startRecordingCamera(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            startRecordingCamera0.execute();
        }
        else if(cameraIndex == 1)
        {
            startRecordingCamera1.execute();
        }
    }

    @Override
    public void stopRecordingCamera(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            stopRecordingCamera0.execute();
        }
        else if(cameraIndex == 1)
        {
            stopRecordingCamera1.execute();
        }
    }

    @Override
    public void startPhotoCamera(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            startPhotoCamera0.execute();
        }
        else if(cameraIndex == 1)
        {
            startPhotoCamera1.execute();
        }
    }

    @Override
    public void stopPhotoCamera(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            stopPhotoCamera0.execute();
        }
        else if(cameraIndex == 1)
        {
            stopPhotoCamera1.execute();
        }
    }

    /**
     * While the camera is shooting, this returns the time shooting started; otherwise it returns
     * the caller's currentTimeMs, so currentTimeMs minus the result is 0 when not shooting. For
     * example, shooting started at 1000 and currentTimeMs 4000 gives 1000, which is 3000 ms
     * elapsed. An index other than 0 or 1 also gives currentTimeMs.
     */
    @Override
    public long getLastTimeCameraTookPhoto(int cameraIndex, long currentTimeMs)
    {
        if(cameraIndex == 0)
        {
            if(camera0ShootingPhoto)
            {
                return camera0StartShootingTime;
            }
        }
        else if(cameraIndex == 1)
        {
            if(camera1ShootingPhoto)
            {
                return camera1StartShootingTime;
            }
        }
        return currentTimeMs;
    }

    public void setCameraVideoResolutionAndFrameRate(int cameraIndex, SettingsDefinitions.VideoResolution videoResolution, SettingsDefinitions.VideoFrameRate frameRate)
    {
        if(cameraIndex == 0)
        {
            // The FOV is always set to DEFAULT, so this call replaces any other FOV the camera
            // had.
            this.getSetCamera0VideoResolutionAndFramerate.set(
                    new ResolutionAndFrameRate(
                            videoResolution,
                            frameRate,
                            SettingsDefinitions.VideoFov.DEFAULT));
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1VideoResolutionAndFramerate.set(
                    new ResolutionAndFrameRate(
                            videoResolution,
                            frameRate,
                            SettingsDefinitions.VideoFov.DEFAULT));
        }
    }

    public ResolutionAndFrameRate getCameraVideoResolutionAndFrameRate(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0VideoResolutionAndFramerate.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1VideoResolutionAndFramerate.get();
        }
        return null;
    }

    public String getThermalFramerate(int cameraIndex)
    {
        // This check comes before the profile lookup, so a Mavic gets "8.7 fps" for any
        // cameraIndex, even one that is not 0 or 1.
        if(isMavic())
        {
            return "8.7 fps";
        }

        SettingsDefinitions.ThermalProfile thermalProfileSettings = null;
        if(cameraIndex == 0)
        {
            thermalProfileSettings = this.getCamera0ThermalProfile.get();
        }
        else if(cameraIndex == 1)
        {
            thermalProfileSettings = this.getCamera1ThermalProfile.get();
        }
        if(thermalProfileSettings != null)
        {
            SettingsDefinitions.ThermalFrameRateUpperBound upperBound = thermalProfileSettings.getFrameRateUpperBound();
            // The comparison puts the constant first, so a null upper bound falls through to the
            // null return without throwing.
            if(SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_8_DOT_3_HZ == upperBound)
            {
                return "8.3 fps";
            }
            else if(SettingsDefinitions.ThermalFrameRateUpperBound.UPPER_BOUND_30_HZ == upperBound)
            {
                return "30 fps";
            }
        }

        // This returns null when the index is not 0 or 1, when no thermal profile is known, or
        // when the upper bound is neither of the two handled values.
        return null;
    }

    public void setCameraPhotoFileFormat(int cameraIndex, SettingsDefinitions.PhotoFileFormat photoFileFormat)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0PhotoFormat.set(photoFileFormat);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1PhotoFormat.set(photoFileFormat);
        }
    }

    public SettingsDefinitions.PhotoFileFormat getCameraPhotoFileFormat(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0PhotoFormat.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1PhotoFormat.get();
        }
        return null;
    }

    public void setCameraVideoFileFormat(int cameraIndex, SettingsDefinitions.VideoFileFormat videoFileFormat)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0VideoFormat.set(videoFileFormat);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1VideoFormat.set(videoFileFormat);
        }
    }

    public SettingsDefinitions.VideoFileFormat getCameraVideoFileFormat(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0VideoFormat.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1VideoFormat.get();
        }
        return null;
    }

    @Override
    public void setCameraThermalDisplayModeVisible(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            // "Visible" maps to VISUAL_ONLY here, and setCameraThermalDisplayModeIr maps to
            // THERMAL_ONLY.
            this.getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.VISUAL_ONLY);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.VISUAL_ONLY);
        }
    }

    @Override
    public void setCameraThermalDisplayModeIr(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.THERMAL_ONLY);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.THERMAL_ONLY);
        }
    }

    @Override
    public void setCameraThermalDisplayModePip(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.PIP);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.PIP);
        }
    }

    @Override
    public void setCameraThermalDisplayModeMsx(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.MSX);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalDisplayMode.set(SettingsDefinitions.DisplayMode.MSX);
        }
    }

    public SettingsDefinitions.DisplayMode getCameraThermalDisplayMode(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0ThermalDisplayMode.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1ThermalDisplayMode.get();
        }
        return null;
    }

    public void restoreCameraFactorySettings(int cameraIndex)
    {
        // Any exception is caught and ignored, and the restore call gets no callback. The caller
        // is never told whether the restore happened.
        try
        {
            Camera camera = getCamera(cameraIndex);
            if (camera != null)
            {
                // The callback is null, so the outcome is reported neither here nor to the caller.
                camera.restoreFactorySettings(null);
            }
        }
        catch (Exception e)
        {
        }
    }

    public void setCameraPipPosition(int cameraIndex, SettingsDefinitions.PIPPosition pipPosition)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalPipPosition.set(pipPosition);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalPipPosition.set(pipPosition);
        }
    }

    public SettingsDefinitions.PIPPosition getCameraPipPosition(int cameraIndex)
    {
        if(cameraIndex == 0)
        {
            return this.getSetCamera0ThermalPipPosition.get();
        }
        else if(cameraIndex == 1)
        {
            return this.getSetCamera1ThermalPipPosition.get();
        }
        return null;
    }

    public void setCameraThermalGainMode(int cameraIndex, SettingsDefinitions.ThermalGainMode gainMode)
    {
        if(cameraIndex == 0)
        {
            this.getSetCamera0ThermalGainMode.set(gainMode);
        }
        else if(cameraIndex == 1)
        {
            this.getSetCamera1ThermalGainMode.set(gainMode);
        }
    }

}
