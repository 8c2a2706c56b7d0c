package com.garleno.djisharedlibrary.dji;

import android.app.Activity;
import android.graphics.SurfaceTexture;

import com.garleno.djisharedlibrary.DjiStaticApp;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.waypoints.Waypoint;
import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.product.Model;
import dji.sdk.camera.Camera;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.flightcontroller.Compass;
import java.util.ArrayList;

/**
 * Answers the Drone interface from the telemetry fields held here. Latitude and longitude getters
 * shift both aircraft and home positions by the same correction.
 */
public abstract class DjiApiWrapperCommon extends Drone {

    private Activity ivd_activity;
    private SurfaceTexture ivd_surfaceTexture;
    private int ivd_width;
    private int ivd_height;

    public ArrayList<AircraftBatteryInfo> aircraftBatteries = new ArrayList<>();
    public int minimumAircraftBatteryPercent = 0;
    private int uplinkAntennaPercent = 0;
    private int downlinkAntennaPercent = 0;
    private boolean imuPreheating = false;
    private boolean motorsOn = false;
    private boolean flying = false;
    private boolean goingHome = false;
    /**
     * NaN means no fix has been received yet. NaN plus any correction stays NaN, so the position
     * getters return NaN until then.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private double latitudeCorrection = 0; // this is just placed into the lat/lng get functions below
    private double longitudeCorrection = 0; // this is just placed into the lat/lng get functions below
    double altitude = 0;
    private double pressureAltitudeMsl = 0;
    private double homeLatitude = Double.NaN;
    private double homeLongitude = Double.NaN;
    private double pitch = 0;
    private double roll = 0;
    private double yaw = 0;
    private double velocityX = 0;
    private double velocityY = 0;
    private double velocityZ = 0;
    private int numGpsSatellites = 0;
    private int gpsSignalStrength = 0;
    VideoFeedBitrateTracker videoFeedBitrateTracker = new VideoFeedBitrateTracker();
    long lastTimePrimaryVideoReceived = 0;
    long lastTimeSecondaryVideoReceived = 0;

    private long startWaypointMissionRequestTime = 0;

    Model djiProductModel = null;
    DJICodecManager primaryVideoFeedCodecManager = null;
    DJICodecManager secondaryVideoFeedCodecManager = null;
    Compass compass = null;
    public int leftWheel = 0;
    long lastTimeGimbalWasMoving = 0;
    Operation connectOp = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_operation_connect)) {
        @Override
        protected void action() {
            // The connecting message is only set once the connect operation reports success.
            if (connectOp.successful()) {
                currentStatusMessage.set(StaticApp.getStr(R.string.connecting));
            }
        }
    };
    private boolean landingConfirmationNeeded = false;
    private long timeLandingConfirmationWasNeeded = 0;
    private long lastTimeReceivedLatLng = 0;

    final WaypointsExecutionStateManager wesm = new WaypointsExecutionStateManager();
    private float cruiseSpeed = 0.5F;

    public float gimbal0pitch = 0, gimbal0roll = 0, gimbal0yaw = 0, gimbal0yawRelativeToVehicle = 0;

    @Override
    public void calculateLatitudeLongitudeCorrectionFromActualHomePosition(double lat, double lng) {
        // While the home point is unknown, no offset can be derived, so the correction is cleared
        // instead of becoming NaN. Example: home 45.0000 and actual 45.0001 give a +0.0001
        // correction, which is added to every latitude getter below.
        if (Double.isNaN(homeLatitude) || Double.isNaN(homeLongitude)) {
            latitudeCorrection = 0;
            longitudeCorrection = 0;
        } else {
            latitudeCorrection = lat - homeLatitude;
            longitudeCorrection = lng - homeLongitude;
        }
    }
    @Override
    public void zeroOutGpsCorrection() {
        latitudeCorrection = 0;
        longitudeCorrection = 0;
    }

    @Override
    public double getDroneLatitude() {
        return latitude + latitudeCorrection;
    }

    @Override
    public double getDroneLongitude() {
        return longitude + longitudeCorrection;
    }

    @Override
    public double getHomeLatitude() {
        return homeLatitude + latitudeCorrection;
    }

    @Override
    public double getHomeLongitude() {
        return homeLongitude + longitudeCorrection;
    }

    @Override
    public double getReferenceLatitude() {
        // With the motors on, the reference is the home point. Otherwise it is the aircraft's
        // current position, with the same correction applied either way.
        return motorsOn ? homeLatitude + latitudeCorrection : latitude + latitudeCorrection;
    }

    @Override
    public double getReferenceLongitude() {
        return motorsOn ? homeLongitude + longitudeCorrection : longitude + longitudeCorrection;
    }

    @Override
    public double getAltitudeAboveReferenceLocation() {
        return altitude;
    }

    @Override
    public double getSensitiveAltitude(double groundTruthATM) {
        // Barometric formula: re-derives the altitude from the pressure altitude against the given ground pressure
        final double ISAreferenceTemperatureK = 288.15;
        final double referencePressureHectoPascals = 1013.25;
        final double temperatureGradient = -0.0065; // kelvins per meter
        final double exponent = 5.2561;
        final double temperatureDifference = pressureAltitudeMsl*temperatureGradient;
        // Worked example: with pressureAltitudeMsl = 0 and groundTruthATM = 1013.25, the inner
        // term is 1, so the result is 0 m. A ground pressure above the aircraft's ISA pressure
        // gives a positive height. groundTruthATM must be in the same unit as the 1013.25 hPa
        // reference, and a value of zero divides by zero.
        return (Math.pow(Math.pow(temperatureDifference/ISAreferenceTemperatureK + 1, exponent)*referencePressureHectoPascals/groundTruthATM, 1/exponent) - 1)*ISAreferenceTemperatureK/(temperatureGradient);
    }

    @Override
    public double getPitch() {
        return pitch;
    }

    @Override
    public double getRoll() {
        return roll;
    }

    @Override
    public double getYaw() {
        return yaw;
    }

    @Override
    public double getGimbalPitch() {
        return gimbal0pitch;
    }

    @Override
    public double getGimbalRoll() {
        return gimbal0roll;
    }

    @Override
    public double getGimbalYaw() {
        return gimbal0yaw;
    }

    @Override
    public double getGimbalYawRelativeToVehicle() {
        return gimbal0yawRelativeToVehicle;
    }

    @Override
    public double getVelocityNorth() {
        return velocityX;
    }

    @Override
    public double getVelocityEast() {
        return velocityY;
    }

    @Override
    public double getVelocityDown() {
        return velocityZ;
    }

    @Override
    public String overallStatus() {
        // The first matching state wins, so the order is the priority. A disconnected aircraft
        // reports only that, and a compass error hides every flight state.
        return !isConnected() ? StaticApp.getStr(R.string.status_disconnected) :
                hasCompassError() ? StaticApp.getStr(R.string.status_compass_error) :
                        isImuPreheating() ? StaticApp.getStr(R.string.status_imu_preheating) :
                                !isMotorsOn() ? StaticApp.getStr(R.string.status_motors_off) :
                                        isGoingHome() ? StaticApp.getStr(R.string.status_going_home) :
                                                isFollowingWaypoints() ? StaticApp.getStr(R.string.status_waypoints) :
                                                        isFlying() ? StaticApp.getStr(R.string.status_flying)
                                                                : StaticApp.getStr(R.string.status_motors_on);
    }

    @Override
    public boolean isImuPreheating() {
        return imuPreheating;
    }

    @Override
    public boolean isMotorsOn() {
        return motorsOn;
    }

    @Override
    public boolean isGoingHome() {
        return goingHome;
    }

    @Override
    public boolean isAutoLanding() {
        return goingHome;
    }

    @Override
    public boolean isFollowingWaypoints() {
        return wesm.isWaypointMissionExecuting();
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public int getNumBatteries() {
        return aircraftBatteries.size();
    }

    @Override
    public int getBatteryEnergyPercentRemaining(int i) {
        // i must be in 0 .. getNumBatteries() - 1, or the list throws.
        return aircraftBatteries.get(i).energyPercentRemaining;
    }

    @Override
    public double getBatteryTemperature(int i) {
        return aircraftBatteries.get(i).batteryTemperature;
    }

    @Override
    public double getBatteryVoltage(int i) {
        return aircraftBatteries.get(i).voltage;
    }

    @Override
    public double getBatteryCurrentDraw(int i) {
        return aircraftBatteries.get(i).currentDraw;
    }

    @Override
    public double getBatteryFullChargeEnergy(int i) {
        return aircraftBatteries.get(i).fullChargeEnergy;
    }

    @Override
    public int getMinimumBatteryPercent() {
        return minimumAircraftBatteryPercent;
    }

    @Override
    public int getNumGpsSatellites() {
        return numGpsSatellites;
    }

    @Override
    public int getGpsSignalStrength() {
        return gpsSignalStrength;
    }

    @Override
    public int getUplinkSignalStrengthPercent() {
        return uplinkAntennaPercent;
    }

    @Override
    public int getDownlinkSignalStrengthPercent() {
        return downlinkAntennaPercent;
    }

    @Override
    public String getDroneName() {
        return getSetProductName.get();
    }

    @Override
    public String getModelName() {
        // Falls back to the unknown-aircraft name so callers never get null before a product is
        // identified.
        return djiProductModel != null ? djiProductModel.name() : Model.UNKNOWN_AIRCRAFT.name();
    }

    @Override
    public String getModelNameLocalized() {
        return djiProductModel != null ? djiProductModel.getDisplayName() : Model.UNKNOWN_AIRCRAFT.getDisplayName();
    }

    public String getRcModelDisplayName() {
        // Uses the aircraft's display name in the controller label, and shows "unknown" before a
        // product is identified.
        return djiProductModel != null ? StaticApp.getStr(R.string.remote_controller_model, djiProductModel.getDisplayName()) : StaticApp.getStr(R.string.unknown);
    }

    public boolean isRegistered() {
        return registerOp.successful();
    }

    @Override
    public boolean isConnected() {
        return connectOp.successful();
    }

    @Override
    public boolean hasCompassError() {
        // A missing compass reports no error rather than failing.
        return compass != null && compass.hasError();
    }

    public long getPrimaryVideoFeedBitrate() {
        return videoFeedBitrateTracker.getPrimaryVideoFeedBitrate();
    }

    public long getSecondaryVideoFeedBitrate() {
        return videoFeedBitrateTracker.getSecondaryVideoFeedBitrate();
    }

    @Override
    public boolean hasPrimaryVideo() {
        // Primary video counts as present if a frame arrived within the last 1000 ms. Mavic and
        // Phantom models always report it, even with no recent frame.
        if (System.currentTimeMillis() - lastTimePrimaryVideoReceived < 1000) {
            return true;
        }
        return isMavic() || isPhantom();
    }

    @Override
    public void initializePrimaryVideoDisplay(Activity activity, SurfaceTexture surfaceTexture, int width, int height) {
        // These fields are shared by primary and secondary initialization, so the latest call's
        // activity, surface and size replace the earlier ones.
        ivd_activity = activity;
        ivd_surfaceTexture = surfaceTexture;
        ivd_width = width;
        ivd_height = height;
        initializePrimaryVideoDisplay.execute();
    }
    @Override
    public void removePrimaryVideoDisplay() {
        removePrimaryVideoDisplay.execute();
    }

    @Override
    public boolean hasSecondaryVideo() {
        // Unlike primary video, there is no per-model fallback here. Only a frame within the last
        // 1000 ms counts.
        return System.currentTimeMillis() - lastTimeSecondaryVideoReceived < 1000;
    }

    @Override
    public void initializeSecondaryVideoDisplay(Activity activity, SurfaceTexture surfaceTexture, int width, int height) {
        ivd_activity = activity;
        ivd_surfaceTexture = surfaceTexture;
        ivd_width = width;
        ivd_height = height;
        initializeSecondaryVideoDisplay.execute();
    }
    @Override
    public void removeSecondaryVideoDisplay() {
        removeSecondaryVideoDisplay.execute();
    }

    @Override
    public void startAutoTakeoff() {
        startAutoTakeoff.execute();
    }

    public void stopAutoTakeoff() {
        stopAutoTakeoff.execute();
    }

    @Override
    public void startAutoLand() {
        startAutoLand.execute();
    }

    public void stopAutoLand() {
        stopAutoLand.execute();
    }

    @Override
    public void stopAutoLandAndAutoTakeoff() {
        // Both stops are sent whichever one is active, so the caller need not know which automatic
        // procedure is running.
        stopAutoLand.execute();
        stopAutoTakeoff.execute();
    }

    /**
     * Returns null both when there is no camera at index i and when the lookup throws.
     */
    public String getCameraModel(int i) {
        try {
            Camera camera = getCamera(i);
            if (camera != null) {
                return camera.getDisplayName();
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void startWaypoints(ArrayList<Waypoint> waypointsCopy, float cruiseSpeed) {
        // The request is silently dropped for an empty list, while a start is already in progress,
        // or when disconnected. A nonzero request time marks a start as pending.
        if (waypointsCopy.size() > 0 && !startWaypointMission.inProgress() && isConnected()) {
            wesm.setWaypointsToStart(waypointsCopy);
            this.cruiseSpeed = cruiseSpeed;
            startWaypointMissionRequestTime = System.currentTimeMillis();
        }
    }

    @Override
    public String getStartWaypointsStatus() {
        return startWaypointMission.getNameAndStatus();
    }

    @Override
    public long getStartWaypointsStatusTimeMillis() {
        // In progress reports the current time, and a finished attempt reports when it ended. 0
        // means the start has never run.
        return startWaypointMission.inProgress() ? System.currentTimeMillis() :
                startWaypointMission.failed() ? startWaypointMission.getFailureTimeMillis() :
                        startWaypointMission.successful() ? startWaypointMission.getSuccessTimeMillis()
                        : 0;
    }

    @Override
    public void stopWaypoints() {
        stopWaypointMission.execute();
    }

    @Override
    public boolean isWaypointMissionStarting() {
        // A pending request counts as starting even before the start operation itself reports
        // progress.
        return startWaypointMissionRequestTime != 0 || startWaypointMission.inProgress();
    }

    @Override
    public boolean isWaypointMissionFailed() {
        return startWaypointMission.failed();
    }

    @Override
    public int getNumWaypointsReached() {
        return wesm.getNumWaypointsReached();
    }

    // Procedure codes: 0 = hover, 1 = landing, 2 = go home, 3 = unknown
    public void setLostLinkProcedure(int procedure) {
        // Codes other than 0, 1 and 2 leave the setting unchanged.
        if (procedure == 1) getSetLostLinkProcedure.set(ConnectionFailSafeBehavior.LANDING);
        else if (procedure == 2) getSetLostLinkProcedure.set(ConnectionFailSafeBehavior.GO_HOME);
        else if (procedure == 0) getSetLostLinkProcedure.set(ConnectionFailSafeBehavior.HOVER);
    }
    public int getLostLinkProcedure() {
        ConnectionFailSafeBehavior setting = getSetLostLinkProcedure.get();
        // 3 covers both a setting not yet read (null) and any behavior other than hover, landing
        // or go home.
        return setting == null ? 3 :
                setting == ConnectionFailSafeBehavior.GO_HOME ? 2 :
                        setting == ConnectionFailSafeBehavior.HOVER ? 0 :
                                setting == ConnectionFailSafeBehavior.LANDING ? 1 :
                                        3;
    }

    public void setSmartRthEnabled(boolean enabled) {
        getSetSmartRthEnabled.set(enabled);
    }
    public Boolean getSmartRthEnabled() {
        return getSetSmartRthEnabled.get();
    }

    public void setLowBatteryWarningThreshold(int percent) {
        getSetLowBatteryWarningThreshold.set(percent);
    }
    public int getLowBatteryWarningThreshold() {
        Integer setting = getSetLowBatteryWarningThreshold.get();
        // -1 stands for "not yet known", since a null setting cannot be returned as int.
        return setting == null ? -1 : setting;
    }

    public void setCriticalBatteryWarningThreshold(int percent) {
        getSetCriticalBatteryWarningThreshold.set(percent);
    }
    public int getCriticalBatteryWarningThreshold() {
        Integer setting = getSetCriticalBatteryWarningThreshold.get();
        return setting == null ? -1 : setting;
    }

    public void setMinGoHomeAltitude(int meters) {
        getSetMinGoHomeAltitude.set(meters);
    }
    public int getMinGoHomeAltitude() {
        Integer setting = getSetMinGoHomeAltitude.get();
        return setting == null ? -1 : setting;
    }

    public void setMaxFlightAltitude(int meters) {
        getSetMaxFlightAltitude.set(meters);
    }
    public int getMaxFlightAltitude() {
        Integer setting = getSetMaxFlightAltitude.get();
        return setting == null ? -1 : setting;
    }
    public int getMaxFlightAltitudeOrMaxMaxFlightAltitude() {
        Integer setting = getSetMaxFlightAltitude.get();
        // When the limit has not been read, the largest allowed limit is used so callers always
        // get a usable number.
        return setting == null ? DjiStaticApp.getInstance().maxMaxFlightAltitude : setting;
    }

    public void setMaxFlightRadiusEnabled(boolean enabled) {
        getSetMaxFlightRadiusEnabled.set(enabled);
    }
    public void setMaxFlightRadius(int meters) {
        getSetMaxFlightRadius.set(meters);
    }

    public Boolean getExtVideoInputPortEnabled() {
        return getSetExtVideoInputPortEnabled.get();
    }
    public void setExtVideoInputPortEnabled(boolean enabled) {
        getSetExtVideoInputPortEnabled.set(enabled);
    }

    public void setHdmiVideoBandwidthAllocation(float percent) {
        getSetHdmiVideoBandwidthAllocation.set(percent);
    }
    public float getHdmiVideoBandwidthAllocation() {
        Float setting = getSetHdmiVideoBandwidthAllocation.get();
        // -1 stands for an allocation that has not been read yet.
        return setting == null ? -1 : setting;
    }
    public void setLbVideoBandwidthAllocation(float percent) {
        getSetLbVideoBandwidthAllocation.set(percent);
    }
    public float getLbVideoBandwidthAllocation() {
        Float setting = getSetLbVideoBandwidthAllocation.get();
        return setting == null ? -1 : setting;
    }

    public boolean isPhantom() {
        return djiProductModel != null && (
                djiProductModel == Model.PHANTOM_3_ADVANCED ||
                djiProductModel == Model.PHANTOM_3_PROFESSIONAL ||
                djiProductModel == Model.PHANTOM_3_STANDARD ||
                djiProductModel == Model.PHANTOM_4 ||
                djiProductModel == Model.PHANTOM_4_ADVANCED ||
                djiProductModel == Model.PHANTOM_4_PRO ||
                djiProductModel == Model.PHANTOM_4_PRO_V2 ||
                djiProductModel == Model.PHANTOM_4_RTK
        );
    }

    public boolean isMatrice600() {
        return djiProductModel != null && (
                djiProductModel == Model.MATRICE_600 ||
                djiProductModel == Model.MATRICE_600_PRO);
    }

    public boolean isMatrice100() {
        return djiProductModel != null && (
                djiProductModel == Model.MATRICE_100);
    }

    public boolean isMatrice200() {
        return djiProductModel != null && (
                djiProductModel == Model.MATRICE_200 ||
                        djiProductModel == Model.MATRICE_210 ||
                        djiProductModel == Model.MATRICE_210_RTK);
    }

    public boolean isMatrice() {
        return djiProductModel != null && (
                djiProductModel == Model.MATRICE_600 ||
                        djiProductModel == Model.MATRICE_600_PRO ||
                        djiProductModel == Model.MATRICE_100 ||
                        djiProductModel == Model.MATRICE_210 ||
                        djiProductModel == Model.MATRICE_210_RTK);
    }

    public boolean isInspire() {
        return djiProductModel != null && (
                djiProductModel == Model.INSPIRE_1 ||
                djiProductModel == Model.INSPIRE_1_PRO ||
                djiProductModel == Model.INSPIRE_1_RAW ||
                djiProductModel == Model.INSPIRE_2
        );
    }

    public void setProductName(String newName) {
        getSetProductName.set(newName);
    }
    public void setRemoteControllerName(String newName) {
        getSetRemoteControllerName.set(newName);
    }

    @Override
    public long getLastTimeGimbalWasMoving() {
        // While the wheel input is nonzero, the gimbal counts as moving right now.
        return leftWheel != 0 ? System.currentTimeMillis() : lastTimeGimbalWasMoving;
    }
    private void recenterGimbal0() {
        resetGimbal0.execute();
    }

    private int expectedNumBatteries() {
        try {
            // M600 models carry 6 batteries, the M200 family and Inspire 2 carry 2, and every
            // other or unknown model is assumed to carry 1.
            return djiProductModel == null ?
                    1 : (djiProductModel.equals(Model.MATRICE_600) || djiProductModel.equals(Model.MATRICE_600_PRO)) ?
                    6 : (djiProductModel.equals(Model.MATRICE_200) || djiProductModel.equals(Model.MATRICE_210) || djiProductModel.equals(Model.MATRICE_210_RTK)) ?
                    2 : djiProductModel.equals(Model.INSPIRE_2) ?
                    2 : 1;
        } catch (Exception e) {

        }
        return 1;
    }

    public String primaryVideoFeedSource() {
        // Invalidating first forces a fresh read, so the source reflects the current link rather
        // than a cached value.
        getPrimaryVideoFeedSource.invalidate();
        return getPrimaryVideoFeedSource.get();
    }

    public String secondaryVideoFeedSource() {
        getSecondaryVideoFeedSource.invalidate();
        return getSecondaryVideoFeedSource.get();
    }

    /**
     * Stays true for 3000 ms after the recorded time, so a brief prompt does not vanish before it
     * can be shown.
     */
    public boolean isLandingConfirmationNeeded() { return landingConfirmationNeeded || System.currentTimeMillis() - timeLandingConfirmationWasNeeded < 3000; }

    @Override
    public long getLastDroneLatLngReportTime() {
        return lastTimeReceivedLatLng;
    }

    @Override
    public int getNumPropellers() {
        // Only the M600 models report 6; every other or unknown model reports 4.
        return djiProductModel != null && (djiProductModel.equals(Model.MATRICE_600) || djiProductModel.equals(Model.MATRICE_600_PRO)) ? 6 : 4;
    }

    @Override
    public void requestPrimaryVideoBitmap() {
        // Does nothing until the codec manager exists, so the bitmap listener is not called in
        // that case.
        if (primaryVideoFeedCodecManager != null) {
            primaryVideoFeedCodecManager.getBitmap(primaryCodecGetBitmapListener);
        }
    }
    @Override
    public void requestSecondaryVideoBitmap() {
        if (secondaryVideoFeedCodecManager != null) {
            secondaryVideoFeedCodecManager.getBitmap(secondaryCodecGetBitmapListener);
        }
    }

}
