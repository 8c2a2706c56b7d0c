// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.battery;

// The public fields let a test set what the getters report.
public class BatteryState {
    public interface Callback {
        void onUpdate(BatteryState state);
    }

    public int chargeRemainingInPercent;
    public float temperature;
    public int current;
    public int voltage;
    public int fullChargeCapacity;
    public int lifetimeRemaining;
    public int numberOfDischarges;

    public int getChargeRemainingInPercent() { return chargeRemainingInPercent; }
    public float getTemperature() { return temperature; }
    public int getCurrent() { return current; }
    public int getVoltage() { return voltage; }
    public int getFullChargeCapacity() { return fullChargeCapacity; }
    public int getLifetimeRemaining() { return lifetimeRemaining; }
    public int getNumberOfDischarges() { return numberOfDischarges; }
}
