// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.gimbal;

public class GimbalState {
    public interface Callback {
        void onUpdate(GimbalState state);
    }

    public Attitude attitudeInDegrees = new Attitude(0, 0, 0);
    public float yawRelativeToAircraftHeading;
    public GimbalMode mode = GimbalMode.YAW_FOLLOW;

    public Attitude getAttitudeInDegrees() { return attitudeInDegrees; }
    public float getYawRelativeToAircraftHeading() { return yawRelativeToAircraftHeading; }
    public GimbalMode getMode() { return mode; }
}
