package com.garleno.sharedlibrary;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.garleno.sharedlibrary.waypoints.Waypoint;

import java.util.ArrayList;

/**
 * The drone shown when none is connected: unknown (NaN) positions and angles, false flags, zero
 * counts, no known camera, and commands that do nothing.
 */
public class DummyDrone extends Drone {
    private final CircularByteBuffer receivedData = new CircularByteBuffer();

    @Override public boolean isConnected() { return false; }
    @Override public String overallStatus() { return ""; }
    @Override public String getCurrentDiagnostics() { return ""; }
    @Override public boolean isAbnormalMode() { return false; }
    @Override public boolean hasCompassError() { return false; }
    @Override public boolean isImuPreheating() { return false; }
    @Override public boolean isMotorsOn() { return false; }
    @Override public boolean isFlying() { return false; }
    @Override public boolean isGoingHome() { return false; }
    @Override public boolean isAutoLanding() { return false; }
    @Override public String getFlightControllerSpecificMode() { return ""; }
    @Override public String getDroneName() { return ""; }
    @Override public String getModelName() { return ""; }
    @Override public String getModelNameLocalized() { return ""; }
    @Override public int getNumPropellers() { return 4; }
    @Override public String getFlightControllerSerialNumber() { return ""; }
    @Override public String getFlightControllerFirmwareVersion() { return ""; }
    @Override public String getRemoteControllerName() { return ""; }
    @Override public String getRemoteControllerSerialNumber() { return ""; }
    @Override public String getRemoteControllerFirmwareVersion() { return ""; }
    @Override public double getDroneLatitude() { return Double.NaN; }
    @Override public double getDroneLongitude() { return Double.NaN; }
    @Override public long getLastDroneLatLngReportTime() { return 0; }
    @Override public double getHomeLatitude() { return Double.NaN; }
    @Override public double getHomeLongitude() { return Double.NaN; }
    @Override public double getReferenceLatitude() { return Double.NaN; }
    @Override public double getReferenceLongitude() { return Double.NaN; }
    @Override public void calculateLatitudeLongitudeCorrectionFromActualHomePosition(double lat, double lng) {}
    @Override public void zeroOutGpsCorrection() {}
    @Override public double getAltitudeAboveReferenceLocation() { return Double.NaN; }
    @Override public double getSensitiveAltitude(double groundPressureHectoPascals) { return Double.NaN; }
    @Override public double getPitch() { return Double.NaN; }
    @Override public double getRoll() { return Double.NaN; }
    @Override public double getYaw() { return Double.NaN; }
    @Override public double getVelocityNorth() { return Double.NaN; }
    @Override public double getVelocityEast() { return Double.NaN; }
    @Override public double getVelocityDown() { return Double.NaN; }
    @Override public double getGimbalPitch() { return Double.NaN; }
    @Override public double getGimbalRoll() { return Double.NaN; }
    @Override public double getGimbalYaw() { return Double.NaN; }
    @Override public double getGimbalYawRelativeToVehicle() { return Double.NaN; }
    @Override public long getLastTimeGimbalWasMoving() { return 0; }
    @Override public void rotateGimbal0Speed(float pitchSpeed, float yawSpeed) {}
    @Override public int getNumBatteries() { return 0; }
    @Override public int getBatteryEnergyPercentRemaining(int i) { return 0; }
    @Override public int getMinimumBatteryPercent() { return 0; }
    @Override public double getBatteryVoltage(int i) { return Double.NaN; }
    @Override public double getBatteryCurrentDraw(int i) { return Double.NaN; }
    @Override public double getBatteryFullChargeEnergy(int i) { return Double.NaN; }
    @Override public double getBatteryTemperature(int i) { return Double.NaN; }
    @Override public int getNumGpsSatellites() { return 0; }
    @Override public int getGpsSignalStrength() { return 0; }
    @Override public int getUplinkSignalStrengthPercent() { return 0; }
    @Override public int getDownlinkSignalStrengthPercent() { return 0; }
    @Override public void startAutoTakeoff() {}
    @Override public void startAutoLand() {}
    @Override public void stopAutoLandAndAutoTakeoff() {}
    @Override public void startWaypoints(ArrayList<Waypoint> waypoints, float cruiseSpeed) {}
    @Override public void stopWaypoints() {}
    @Override public boolean isFollowingWaypoints() { return false; }
    @Override public boolean isWaypointMissionStarting() { return false; }
    @Override public boolean isWaypointMissionFailed() { return false; }
    @Override public int getNumWaypointsReached() { return 0; }
    @Override public String getStartWaypointsStatus() { return ""; }
    @Override public long getStartWaypointsStatusTimeMillis() { return 0; }
    @Override public boolean hasPrimaryVideo() { return false; }
    @Override public boolean hasSecondaryVideo() { return false; }
    @Override public void initializePrimaryVideoDisplay(Activity activity, SurfaceTexture surfaceTexture, int width, int height) {}
    @Override public void initializeSecondaryVideoDisplay(Activity activity, SurfaceTexture surfaceTexture, int width, int height) {}
    @Override public void removePrimaryVideoDisplay() {}
    @Override public void removeSecondaryVideoDisplay() {}
    @Override public void requestPrimaryVideoBitmap() {}
    @Override public void requestSecondaryVideoBitmap() {}
    @Override public int getFeedWidth(int cameraIndex) { return 0; }
    @Override public int getFeedHeight(int cameraIndex) { return 0; }
    @Override public boolean hasCamera(int cameraIndex) { return false; }
    @Override public String getCameraNameOrNullIfUnknown(int cameraIndex) { return null; }
    @Override public CameraSpecs getCameraSpecs(int cameraIndex) { return CameraSpecs.default_CameraSpecs; }
    @Override public boolean getCameraIsThermalCamera(int cameraIndex) { return false; }
    @Override public CameraMode getCameraMode(int cameraIndex) { return CameraMode.UNKNOWN; }
    @Override public String getCameraShootModeString(int cameraIndex) { return ""; }
    @Override public void setCameraModePhoto(int cameraIndex) {}
    @Override public void setCameraModeRecord(int cameraIndex) {}
    @Override public void startPhotoCamera(int cameraIndex) {}
    @Override public void stopPhotoCamera(int cameraIndex) {}
    @Override public void startRecordingCamera(int cameraIndex) {}
    @Override public void stopRecordingCamera(int cameraIndex) {}
    @Override public int getCameraIntervalPhotoPeriod(int cameraIndex) { return -1; }
    @Override public long getLastTimeCameraTookPhoto(int cameraIndex, long currentTimeMs) { return currentTimeMs; }
    @Override public int getRecordedVideoWidth(int cameraIndex) { return 0; }
    @Override public int getRecordedVideoHeight(int cameraIndex) { return 0; }
    @Override public float getCameraZoom(int cameraIndex) { return 1; }
    @Override public float getCameraOpticalZoom(int cameraIndex) { return 1; }
    @Override public float getCameraDigitalZoom(int cameraIndex) { return 1; }
    @Override public void setCameraZoom(int cameraIndex, float zoom) {}
    @Override public boolean getCameraAutoExposureLock(int cameraIndex) { return false; }
    @Override public void setCameraAutoExposureLock(int cameraIndex, boolean locked) {}
    @Override public void setCameraFocusPoint(int cameraIndex, float normalizedXTowardsRight, float normalizedYTowardsBottom) {}
    @Override public void setCameraThermalDisplayModeIr(int cameraIndex) {}
    @Override public void setCameraThermalDisplayModeMsx(int cameraIndex) {}
    @Override public void setCameraThermalDisplayModePip(int cameraIndex) {}
    @Override public void setCameraThermalDisplayModeVisible(int cameraIndex) {}
    @Override public CircularByteBuffer getDataForIgnis() { return receivedData; }
    @Override public void sendDataToIgnis(byte[] data) {}
}
