// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataOsdGetPushCommon extends DataBase {
    public enum BatteryType { NonSmart, Smart }
    public enum DroneType { Flyc, NoFlyc }
    public enum FLIGHT_ACTION { NONE, SERIOUS_LOW_VOLTAGE_LANDING, SMART_POWER_LANDING }
    public enum FLYC_STATE { Manual, Atti, GPS_Atti, AutoLanding, AttiLangding, FORCE_LANDING, GoHome }
    public enum GOHOME_STATUS { STANDBY, PREASCENDING, ALIGN, ASCENDING, CRUISE }
    public enum NON_GPS_CAUSE { NONE, COMPASS_DISTURB }
    public enum IMU_INITFAIL_REASON {
        None, GyroDead, AcceDead, CompassDead, BarometerDead, BarometerNegative, BarometerNoiseTooLarge,
        CompassModTooLarge, CompassNoiseTooLarge, GyroBiasTooLarge, AcceBiasTooLarge, WaitingMcStationary,
        AcceMoveTooLarge, McHeaderMoved, McVirbrated
    }
    public enum MotorStartFailedCause {
        None, OTHER, DeviceLocked, NoviceProtected, AttiError, ImuInitError, BATTERY_INSTALL_ERROR
    }

    /**
     * Every field here is a plain public value that a test fills in. Enum fields stay null, and
     * the others stay zero or false, until a test sets them. The SDK's class instead decodes these
     * values from the flight controller's pushed packets.
     */
    private static final DataOsdGetPushCommon instance = new DataOsdGetPushCommon();
    public BatteryType batteryType;
    public int flycVersion;
    public NON_GPS_CAUSE nonGpsCause;
    public FLYC_STATE flycState;
    public boolean barometerDeadInAir;
    public boolean rcState;
    public FLIGHT_ACTION flightAction;
    public int voltageWarning;
    public boolean visionUsed;
    public boolean gpsUsed;
    public GOHOME_STATUS gohomeStatus;
    public IMU_INITFAIL_REASON imuInitFailReason;
    public boolean compassError;
    public boolean imuPreheatd;
    public boolean notEnoughForce;
    public boolean motorUp;
    public MotorStartFailedCause motorStartCause;
    public int groundOrSky;
    public DroneType droneType;
    public int gpsNum;

    public static DataOsdGetPushCommon getInstance() {
        return instance;
    }

    public BatteryType getBatteryType() { return batteryType; }
    public int getFlycVersion() { return flycVersion; }
    public NON_GPS_CAUSE getNonGpsCause() { return nonGpsCause; }
    public FLYC_STATE getFlycState() { return flycState; }
    public boolean isBarometerDeadInAir() { return barometerDeadInAir; }
    public boolean getRcState() { return rcState; }
    public FLIGHT_ACTION getFlightAction() { return flightAction; }
    public int getVoltageWarning() { return voltageWarning; }
    public boolean isVisionUsed() { return visionUsed; }
    public boolean isGpsUsed() { return gpsUsed; }
    public GOHOME_STATUS getGohomeStatus() { return gohomeStatus; }
    public IMU_INITFAIL_REASON getIMUinitFailReason() { return imuInitFailReason; }
    public boolean getCompassError() { return compassError; }
    public boolean isImuPreheatd() { return imuPreheatd; }
    public boolean isNotEnoughForce() { return notEnoughForce; }
    public boolean isMotorUp() { return motorUp; }
    public MotorStartFailedCause getMotorStartCauseNoStartAction() { return motorStartCause; }
    public int groundOrSky() { return groundOrSky; }
    public DroneType getDroneType() { return droneType; }
    public int getGpsNum() { return gpsNum; }
}
