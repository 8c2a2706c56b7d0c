package com.garleno.sharedlibrary;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.garleno.sharedlibrary.waypoints.Waypoint;

import java.util.ArrayList;

/**
 * A drone, whatever its make. Latitudes and longitudes in degrees and NaN when unknown; angles in
 * degrees, yaw clockwise from north; velocities in m/s north, east and down; altitude in m above
 * the reference (take-off) location; camera and battery methods take an index from 0.
 */
public abstract class Drone {
    public enum CameraMode { UNKNOWN, SHOOT_PHOTO, RECORD_VIDEO, PLAYBACK, MEDIA_DOWNLOAD, BROADCAST }

    // Camera state, kept up to date by the implementation's camera callbacks
    public boolean camera0Recording;
    public boolean camera1Recording;
    /** Seconds of the video being recorded. */
    public int camera0RecordingTime;
    public int camera1RecordingTime;
    public boolean camera0ShootingPhoto;
    public boolean camera1ShootingPhoto;

    // Status
    public abstract boolean isConnected();
    public abstract String overallStatus();
    public abstract String getCurrentDiagnostics();
    public abstract boolean isAbnormalMode();
    public abstract boolean hasCompassError();
    public abstract boolean isImuPreheating();
    public abstract boolean isMotorsOn();
    public abstract boolean isFlying();
    public abstract boolean isGoingHome();
    public abstract boolean isAutoLanding();
    public abstract String getFlightControllerSpecificMode();

    // Identity
    public abstract String getDroneName();
    public abstract String getModelName();
    public abstract String getModelNameLocalized();
    public abstract int getNumPropellers();
    public abstract String getFlightControllerSerialNumber();
    public abstract String getFlightControllerFirmwareVersion();
    public abstract String getRemoteControllerName();
    public abstract String getRemoteControllerSerialNumber();
    public abstract String getRemoteControllerFirmwareVersion();

    // Position and attitude
    public abstract double getDroneLatitude();
    public abstract double getDroneLongitude();
    public abstract long getLastDroneLatLngReportTime();
    public abstract double getHomeLatitude();
    public abstract double getHomeLongitude();
    public abstract double getReferenceLatitude();
    public abstract double getReferenceLongitude();
    public abstract void calculateLatitudeLongitudeCorrectionFromActualHomePosition(double lat, double lng);
    public abstract void zeroOutGpsCorrection();
    public abstract double getAltitudeAboveReferenceLocation();
    /** Altitude in m from the barometric formula, given the ground pressure in hPa. */
    public abstract double getSensitiveAltitude(double groundPressureHectoPascals);
    public abstract double getPitch();
    public abstract double getRoll();
    public abstract double getYaw();
    public abstract double getVelocityNorth();
    public abstract double getVelocityEast();
    public abstract double getVelocityDown();

    // Gimbal
    public abstract double getGimbalPitch();
    public abstract double getGimbalRoll();
    public abstract double getGimbalYaw();
    public abstract double getGimbalYawRelativeToVehicle();
    public abstract long getLastTimeGimbalWasMoving();
    public abstract void rotateGimbal0Speed(float pitchSpeed, float yawSpeed);

    // Batteries and links
    public abstract int getNumBatteries();
    public abstract int getBatteryEnergyPercentRemaining(int i);
    public abstract int getMinimumBatteryPercent();
    /** mV */
    public abstract double getBatteryVoltage(int i);
    /** mA */
    public abstract double getBatteryCurrentDraw(int i);
    public abstract double getBatteryFullChargeEnergy(int i);
    /** °C */
    public abstract double getBatteryTemperature(int i);
    public abstract int getNumGpsSatellites();
    public abstract int getGpsSignalStrength();
    public abstract int getUplinkSignalStrengthPercent();
    public abstract int getDownlinkSignalStrengthPercent();

    // Flight commands and waypoint missions
    public abstract void startAutoTakeoff();
    public abstract void startAutoLand();
    public abstract void stopAutoLandAndAutoTakeoff();
    public abstract void startWaypoints(ArrayList<Waypoint> waypoints, float cruiseSpeed);
    public abstract void stopWaypoints();
    public abstract boolean isFollowingWaypoints();
    public abstract boolean isWaypointMissionStarting();
    public abstract boolean isWaypointMissionFailed();
    public abstract int getNumWaypointsReached();
    public abstract String getStartWaypointsStatus();
    public abstract long getStartWaypointsStatusTimeMillis();

    // Video
    public abstract boolean hasPrimaryVideo();
    public abstract boolean hasSecondaryVideo();
    public abstract void initializePrimaryVideoDisplay(Activity activity, SurfaceTexture surfaceTexture, int width, int height);
    public abstract void initializeSecondaryVideoDisplay(Activity activity, SurfaceTexture surfaceTexture, int width, int height);
    public abstract void removePrimaryVideoDisplay();
    public abstract void removeSecondaryVideoDisplay();
    public abstract void requestPrimaryVideoBitmap();
    public abstract void requestSecondaryVideoBitmap();
    public abstract int getFeedWidth(int cameraIndex);
    public abstract int getFeedHeight(int cameraIndex);

    // Cameras
    public abstract boolean hasCamera(int cameraIndex);
    public abstract String getCameraNameOrNullIfUnknown(int cameraIndex);
    public abstract CameraSpecs getCameraSpecs(int cameraIndex);
    public abstract boolean getCameraIsThermalCamera(int cameraIndex);
    public abstract CameraMode getCameraMode(int cameraIndex);
    public abstract String getCameraShootModeString(int cameraIndex);
    public abstract void setCameraModePhoto(int cameraIndex);
    public abstract void setCameraModeRecord(int cameraIndex);
    public abstract void startPhotoCamera(int cameraIndex);
    public abstract void stopPhotoCamera(int cameraIndex);
    public abstract void startRecordingCamera(int cameraIndex);
    public abstract void stopRecordingCamera(int cameraIndex);
    public abstract int getCameraIntervalPhotoPeriod(int cameraIndex);
    public abstract long getLastTimeCameraTookPhoto(int cameraIndex, long currentTimeMs);
    public abstract int getRecordedVideoWidth(int cameraIndex);
    public abstract int getRecordedVideoHeight(int cameraIndex);
    public abstract float getCameraZoom(int cameraIndex);
    public abstract float getCameraOpticalZoom(int cameraIndex);
    public abstract float getCameraDigitalZoom(int cameraIndex);
    public abstract void setCameraZoom(int cameraIndex, float zoom);
    public abstract boolean getCameraAutoExposureLock(int cameraIndex);
    public abstract void setCameraAutoExposureLock(int cameraIndex, boolean locked);
    public abstract void setCameraFocusPoint(int cameraIndex, float normalizedXTowardsRight, float normalizedYTowardsBottom);
    public abstract void setCameraThermalDisplayModeIr(int cameraIndex);
    public abstract void setCameraThermalDisplayModeMsx(int cameraIndex);
    public abstract void setCameraThermalDisplayModePip(int cameraIndex);
    public abstract void setCameraThermalDisplayModeVisible(int cameraIndex);

    // Payload serial link
    public abstract CircularByteBuffer getDataForIgnis();
    public abstract void sendDataToIgnis(byte[] data);
}
