// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller;

/**
 * Values keep their defaults until code sets them, while the DJI SDK takes them from the flight
 * controller.
 */
public class GoHomeAssessment {
    public int remainingFlightTime;
    public int timeNeededToGoHome;
    public int timeNeededToLandFromCurrentHeight;
    public int batteryPercentageNeededToGoHome;
    public int batteryPercentageNeededToLandFromCurrentHeight;
    public float maxRadiusAircraftCanFlyAndGoHome;
    public SmartRTHState smartRTHState = SmartRTHState.IDLE;
    public int smartRTHCountdown;

    public int getRemainingFlightTime() { return remainingFlightTime; }
    public int getTimeNeededToGoHome() { return timeNeededToGoHome; }
    public int getTimeNeededToLandFromCurrentHeight() { return timeNeededToLandFromCurrentHeight; }
    public int getBatteryPercentageNeededToGoHome() { return batteryPercentageNeededToGoHome; }
    public int getBatteryPercentageNeededToLandFromCurrentHeight() { return batteryPercentageNeededToLandFromCurrentHeight; }
    public float getMaxRadiusAircraftCanFlyAndGoHome() { return maxRadiusAircraftCanFlyAndGoHome; }
    public SmartRTHState getSmartRTHState() { return smartRTHState; }
    public int getSmartRTHCountdown() { return smartRTHCountdown; }
}
