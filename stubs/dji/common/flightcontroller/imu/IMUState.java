// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.flightcontroller.imu;

/**
 * Fields keep their defaults until code sets them, while the DJI SDK reads them from the IMU.
 */
public class IMUState {
    public interface Callback {
        void onUpdate(IMUState state);
    }

    public int index;
    public SensorState accelerometerState = SensorState.NORMAL_BIAS;
    public SensorState gyroscopeState = SensorState.NORMAL_BIAS;
    public int calibrationProgress;
    public CalibrationState calibrationState = CalibrationState.NONE;
    public MultipleOrientationCalibrationHint multipleOrientationCalibrationHint;

    public int getIndex() { return index; }
    public SensorState getAccelerometerState() { return accelerometerState; }
    public SensorState getGyroscopeState() { return gyroscopeState; }
    public int getCalibrationProgress() { return calibrationProgress; }
    public CalibrationState getCalibrationState() { return calibrationState; }
    public MultipleOrientationCalibrationHint getMultipleOrientationCalibrationHint() { return multipleOrientationCalibrationHint; }
}
