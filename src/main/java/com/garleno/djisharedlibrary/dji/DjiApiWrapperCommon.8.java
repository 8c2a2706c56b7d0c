package com.garleno.djisharedlibrary.dji;

import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.ThermalMeasurementMode;
import dji.sdk.camera.Camera;

/**
 * Base for DJI drone wrappers that exposes zoom and thermal settings of cameras 0 and 1 as get/set
 * operations. Each operation looks its camera up with getCamera on every call, so it follows
 * whatever camera is attached at that moment.
 */
public abstract class DjiApiWrapperCommon extends Drone {

    /**
     * Digital zoom factor of camera 0. Reads report 1 when digital zoom is unsupported and null
     * when there is no camera.
     */
    private GetSetOperations<Float> getSetCamera0DigitalZoom = new GetSetOperations<Float>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_digital_zoom)) {
        // Reported as the zoom factor when digital zoom is not supported
        private Float one = new Float(1);

        @Override
        Operation.ReturnValue getImplementation() {
            // Unsupported digital zoom is reported as a fixed factor of 1 instead of querying the
            // camera, so readers always get a usable factor.
            if (supportsDigitalZoom()) {
                // Looked up on each call rather than cached, so a camera that has disconnected
                // since the last call yields null here.
                Camera camera = getCamera(0);
                if (camera != null) {
                    // The SDK answers asynchronously through getCallback, so the operation is left
                    // IN_PROGRESS until that callback fires.
                    camera.getDigitalZoomFactor(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    // With no camera the read completes at once with a null value and SUCCESS, so
                    // nothing waits for a callback that would never come.
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(one);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Float factor) {
            // The set path does not check supportsDigitalZoom; the camera's reply through
            // setCallback carries the outcome.
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setDigitalZoomFactor(factor, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                // With no camera nothing is sent and setCallback is never invoked. The set still
                // returns SUCCESS so the operation does not stay pending.
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            // The zoom factor feeds the picture-in-picture placement, so that placement is
            // recomputed after every successful read.
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };

    /**
     * Digital zoom factor of camera 1. Unlike camera 0 there is no supportsDigitalZoom check and
     * no fixed fallback of 1: the camera is always queried when present. A successful read
     * triggers no picture-in-picture update.
     */
    private GetSetOperations<Float> getSetCamera1DigitalZoom = new GetSetOperations<Float>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_digital_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.getDigitalZoomFactor(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Float factor) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setDigitalZoomFactor(factor, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Optical zoom focal length of camera 0, in millimetres going by the name. Reads report null
     * when there is no camera.
     */
    private GetSetOperations<Integer> getSetCamera0OpticalZoomFocalLengthMm = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_optical_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.getOpticalZoomFocalLength(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer focalLength) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setOpticalZoomFocalLength(focalLength, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            // A new focal length changes the camera projection, so the projection is recomputed
            // after each successful read.
            updateCameraProjection();
        }
    };

    /**
     * Read-only optical zoom spec of camera 0. It also triggers a projection update, so a spec
     * that arrives after the focal length is still taken into account.
     */
    private GetOperation<SettingsDefinitions.OpticalZoomSpec> getCamera0OpticalZoomSpec = new GetOperation<SettingsDefinitions.OpticalZoomSpec>("Camera 0 Optical Zoom Spec") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.getOpticalZoomSpec(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            updateCameraProjection();
        }
    };

    /**
     * Camera 1 counterpart of the optical focal length operation, with the same null and
     * projection behaviour.
     */
    private GetSetOperations<Integer> getSetCamera1OpticalZoomFocalLengthMm = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_optical_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.getOpticalZoomFocalLength(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer focalLength) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setOpticalZoomFocalLength(focalLength, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            updateCameraProjection();
        }
    };

    /**
     * Camera 1 counterpart of the read-only optical zoom spec.
     */
    private GetOperation<SettingsDefinitions.OpticalZoomSpec> getCamera1OpticalZoomSpec = new GetOperation<SettingsDefinitions.OpticalZoomSpec>("Camera 1 Optical Zoom Spec") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.getOpticalZoomSpec(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            updateCameraProjection();
        }
    };

    /**
     * Thermal digital zoom of camera 0. Reads report null both when there is no camera and when
     * the camera is not thermal.
     */
    private GetSetOperations<SettingsDefinitions.ThermalDigitalZoomFactor> getSetCamera0ThermalDigitalZoom = new GetSetOperations<SettingsDefinitions.ThermalDigitalZoomFactor>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_digital_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                // Non-thermal cameras are not asked for thermal settings; the read completes
                // synchronously with null instead.
                if (camera.isThermalCamera()) {
                    camera.getThermalDigitalZoomFactor(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalDigitalZoomFactor factor) {
            Camera camera = getCamera(0);
            if (camera != null) {
                // The set path only requires a camera, not a thermal one; the camera's reply
                // through setCallback reports whether the value was accepted.
                camera.setThermalDigitalZoomFactor(factor, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Thermal digital zoom of camera 1. Unlike camera 0, a successful read here also refreshes the
     * picture-in-picture placement.
     */
    private GetSetOperations<SettingsDefinitions.ThermalDigitalZoomFactor> getSetCamera1ThermalDigitalZoom = new GetSetOperations<SettingsDefinitions.ThermalDigitalZoomFactor>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_digital_zoom)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalDigitalZoomFactor(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalDigitalZoomFactor factor) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalDigitalZoomFactor(factor, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            // The thermal zoom of camera 1 affects the picture-in-picture feed info, so that info
            // is recomputed after each successful read.
            updatePictureInPicturePositionVideoFeedInfo();
        }
    };

    /**
     * Isotherm unit of camera 0. The lower, middle and upper isotherm values below are plain
     * integers read and written as-is.
     */
    private GetSetOperations<SettingsDefinitions.ThermalIsothermUnit> getSetCamera0ThermalIsothermUnit = new GetSetOperations<SettingsDefinitions.ThermalIsothermUnit>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_isotherm_unit)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermUnit(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalIsothermUnit unit) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalIsothermUnit(unit, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the isotherm unit operation.
     */
    private GetSetOperations<SettingsDefinitions.ThermalIsothermUnit> getSetCamera1ThermalIsothermUnit = new GetSetOperations<SettingsDefinitions.ThermalIsothermUnit>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_isotherm_unit)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermUnit(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(SettingsDefinitions.ThermalIsothermUnit unit) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalIsothermUnit(unit, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Isotherm lower value of camera 0. It is null for a missing or non-thermal camera, like the
     * other thermal reads.
     */
    private GetSetOperations<Integer> getSetCamera0ThermalIsothermLowerValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_isotherm_lower_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermLowerValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalIsothermLowerValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the isotherm lower value.
     */
    private GetSetOperations<Integer> getSetCamera1ThermalIsothermLowerValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_isotherm_lower_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermLowerValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalIsothermLowerValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Isotherm middle value of camera 0, following the same null rules.
     */
    private GetSetOperations<Integer> getSetCamera0ThermalIsothermMiddleValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_isotherm_middle_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermMiddleValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalIsothermMiddleValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the isotherm middle value.
     */
    private GetSetOperations<Integer> getSetCamera1ThermalIsothermMiddleValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_isotherm_middle_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermMiddleValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalIsothermMiddleValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Isotherm upper value of camera 0, following the same null rules.
     */
    private GetSetOperations<Integer> getSetCamera0ThermalIsothermUpperValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_isotherm_upper_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermUpperValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalIsothermUpperValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the isotherm upper value.
     */
    private GetSetOperations<Integer> getSetCamera1ThermalIsothermUpperValue = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_isotherm_upper_value)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalIsothermUpperValue(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer value) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setThermalIsothermUpperValue(value, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * MSX level of camera 0, read and written through the SDK's MSX level calls.
     */
    private GetSetOperations<Integer> getSetCamera0ThermalMsxVisibility = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_0_thermal_msx_visibility)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getMSXLevel(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer level) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setMSXLevel(level, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Camera 1 counterpart of the MSX level operation.
     */
    private GetSetOperations<Integer> getSetCamera1ThermalMsxVisibility = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_camera_1_thermal_msx_visibility)) {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(1);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getMSXLevel(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    getCallback.onSuccess(null);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(Integer level) {
            Camera camera = getCamera(1);
            if (camera != null) {
                camera.setMSXLevel(level, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }
    };

    /**
     * Thermal measurement mode of camera 0. Unlike the other thermal reads, a non-thermal camera
     * yields a concrete mode rather than null.
     */
    private GetSetOperations<ThermalMeasurementMode> getSetCamera0ThermalMeasurementMode = new GetSetOperations<ThermalMeasurementMode>("Camera 0 Thermal Measurement Mode") {
        @Override
        Operation.ReturnValue getImplementation() {
            Camera camera = getCamera(0);
            if (camera != null) {
                if (camera.isThermalCamera()) {
                    camera.getThermalMeasurementMode(getCallback);
                    return Operation.ReturnValue.IN_PROGRESS;
                } else {
                    // A non-thermal camera cannot measure, so it is reported as DISABLED.
                    // Consumers then see a definite mode instead of an unknown one.
                    getCallback.onSuccess(ThermalMeasurementMode.DISABLED);
                    return Operation.ReturnValue.SUCCESS;
                }
            } else {
                // Null here means no camera at all, which is kept distinct from the DISABLED
                // reported for a camera that exists but is not thermal.
                getCallback.onSuccess(null);
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        Operation.ReturnValue setImplementation(ThermalMeasurementMode mode) {
            Camera camera = getCamera(0);
            if (camera != null) {
                camera.setThermalMeasurementMode(mode, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            } else {
                return Operation.ReturnValue.SUCCESS;
            }
        }

        @Override
        public void onSuccessfulGet() {
            // A change of measurement mode can leave the stored area metering target stale, so it
            // is invalidated before the HUD reflects the new mode.
            getSetCamera0ThermalAreaMeteringTarget.invalidate();
            // The HUD shows the current measurement mode, so it is updated after every successful
            // read, including the DISABLED result.
            updateHudInfoThermalMeasurementMode();
        }
    };

}
