// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.flightcontroller;

import dji.common.flightcontroller.CompassCalibrationState;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

// Extends BaseComponent here only to share the stand-in's command record.
public class Compass extends BaseComponent {
    // For tests: what the compass reports.
    public boolean error;
    public CompassCalibrationState calibrationState = CompassCalibrationState.NOT_CALIBRATING;

    public boolean hasError() {
        return error;
    }

    public CompassCalibrationState getCalibrationState() {
        return calibrationState;
    }

    // A calibration starts with the horizontal turn.
    public void startCalibration(CommonCallbacks.CompletionCallback callback) {
        if (failWith == null) calibrationState = CompassCalibrationState.HORIZONTAL;
        act("startCalibration", callback);
    }

    public void stopCalibration(CommonCallbacks.CompletionCallback callback) {
        if (failWith == null) calibrationState = CompassCalibrationState.NOT_CALIBRATING;
        act("stopCalibration", callback);
    }
}
