// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common.error;

public class DJIFlySafeError extends DJIError {
    public static final DJIFlySafeError FLIGHT_CONTROLLER_SERIAL_NUMBER_IS_NOT_READY = new DJIFlySafeError("The flight controller's serial number is not ready");
    public static final DJIFlySafeError COULD_NOT_FIND_UNLOCKED_RECORD_IN_THE_SERVER = new DJIFlySafeError("No unlock record for this aircraft");

    private DJIFlySafeError(String description) {
        super(description);
    }
}
