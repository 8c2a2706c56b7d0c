// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.remotecontroller;

public class HardwareState {
    public interface HardwareStateCallback {
        void onUpdate(HardwareState state);
    }

    public enum FlightModeSwitch { POSITION_ONE, POSITION_TWO, POSITION_THREE }

    public FlightModeSwitch flightModeSwitch = FlightModeSwitch.POSITION_ONE;
    public Button c1Button = new Button(false);
    public Button c2Button = new Button(false);
    public int leftWheel;

    public FlightModeSwitch getFlightModeSwitch() { return flightModeSwitch; }
    public Button getC1Button() { return c1Button; }
    public Button getC2Button() { return c2Button; }
    // 4.10-era name of the left dial.
    public int getLeftWheel() { return leftWheel; }

    public static class Button {
        private final boolean clicked;

        public Button(boolean clicked) {
            this.clicked = clicked;
        }

        public boolean isClicked() { return clicked; }
    }
}
