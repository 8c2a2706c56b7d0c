// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller;

import dji.common.model.LocationCoordinate2D;

// FlightController.getState() hands out one instance: a test sets these fields to play the aircraft.
public class FlightControllerState {
    public String flightModeString = "";
    public GPSSignalLevel gpsSignalLevel = GPSSignalLevel.NONE;
    public boolean imuPreheating;
    public boolean motorsOn;
    public boolean flying;
    public boolean goingHome;
    public LocationCoordinate3D aircraftLocation;
    public float takeoffLocationAltitude;
    public LocationCoordinate2D homeLocation;
    public float velocityX;
    public float velocityY;
    public float velocityZ;
    public int satelliteCount;
    public Attitude attitude;
    public boolean landingConfirmationNeeded;
    public GoHomeAssessment goHomeAssessment = new GoHomeAssessment();

    public String getFlightModeString() { return flightModeString; }
    public GPSSignalLevel getGPSSignalLevel() { return gpsSignalLevel; }
    public boolean isIMUPreheating() { return imuPreheating; }
    public boolean areMotorsOn() { return motorsOn; }
    public boolean isFlying() { return flying; }
    public boolean isGoingHome() { return goingHome; }
    public LocationCoordinate3D getAircraftLocation() { return aircraftLocation; }
    public float getTakeoffLocationAltitude() { return takeoffLocationAltitude; }
    public LocationCoordinate2D getHomeLocation() { return homeLocation; }
    public float getVelocityX() { return velocityX; }
    public float getVelocityY() { return velocityY; }
    public float getVelocityZ() { return velocityZ; }
    public int getSatelliteCount() { return satelliteCount; }
    public Attitude getAttitude() { return attitude; }
    public boolean isLandingConfirmationNeeded() { return landingConfirmationNeeded; }
    public GoHomeAssessment getGoHomeAssessment() { return goHomeAssessment; }
}
