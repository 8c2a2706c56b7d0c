/*
 * Specializes the common DJI wrapper for this SDK. It holds a fixed table of camera specs chosen
 * by camera display name, and product-model checks for the Mavic family, extra thermal palettes
 * and aperture priority. It also holds remote-controller get/set operations, a hardware-state
 * listener, and video listeners that feed raw bytes to decoders. The constructor calls
 * updateCameraProjection first, then stores the two GetSetOperations and the hardware-state
 * callback in inherited fields. That callback writes inherited state: switch position, C1/C2
 * presses, left-wheel value and the last gimbal-movement time.
 */
package com.garleno.djisharedlibrary.dji;

import com.garleno.djisharedlibrary.R;
import com.garleno.sharedlibrary.CameraSpecs;
import com.garleno.sharedlibrary.StaticApp;

import dji.common.product.Model;
import dji.common.remotecontroller.GimbalAxis;
import dji.common.remotecontroller.HardwareState;
import dji.sdk.camera.Camera;
import dji.sdk.camera.VideoFeeder;

public class DjiApiWrapper extends DjiApiWrapperCommon {
    /**
     * Each spec is one shared static instance returned by reference from getCameraSpecs, so
     * several camera models share the same object.
     */
    private static CameraSpecs phantom3_CameraSpecs = new CameraSpecs(
            94.0,
            4000,
            3000
    );

    private static CameraSpecs phantom4_3by2_CameraSpecs = new CameraSpecs(
            84.0,
            5472,
            3648
    );

    private static CameraSpecs zenmuseX3_CameraSpecs = new CameraSpecs(
            94.0,
            4000,
            3000
    );

    private static CameraSpecs zenmuseZ3_CameraSpecs = new CameraSpecs(
            92.4,
            4096,
            3000
    );

    private static CameraSpecs zenmuseZ30_CameraSpecs = new CameraSpecs(
            63.7,
            1920,
            1080
    );

    private static CameraSpecs zenmuseX5_CameraSpecs = new CameraSpecs(
            72.0,
            4608,
            3456
    );

    private static CameraSpecs zenmuseX5S_CameraSpecs = new CameraSpecs(
            72.0,
            5280,
            3956
    );

    private static CameraSpecs zenmuseX7_16mm_CameraSpecs = new CameraSpecs(
            83.0,
            6016,
            4008
    );

    private static CameraSpecs zenmuseXT_640x512_9mm_CameraSpecs = new CameraSpecs(
            89.0,
            640,
            512
    );

    /**
     * The XT2 visible camera is built through fromHandVFov with two angle values, unlike the
     * single-angle constructor used by every other entry.
     */
    private static CameraSpecs zenmuseXT2_visible_CameraSpecs = CameraSpecs.fromHandVFov(
            55.12, 42.14,
            4000,
            3000
    );

    private static CameraSpecs zenmuseXT2_ir_640x512_13mm_CameraSpecs = new CameraSpecs(
            57.1,
            640,
            512
    );

    private static CameraSpecs spark_CameraSpecs = new CameraSpecs(
            81.9,
            3968,
            2976
    );

    private static CameraSpecs mavic_air_CameraSpecs = new CameraSpecs(
            85,
            4056,
            3040
    );

    private static CameraSpecs mavic_pro_CameraSpecs = new CameraSpecs(
            78.8, 4000, 3000
    );

    private static CameraSpecs mavic_2_pro_CameraSpecs = new CameraSpecs(
            92.6, 5472, 3648
    );

    private static CameraSpecs mavic_2_zoom_CameraSpecs = new CameraSpecs(
            83, 4000, 3000
    );

    private static CameraSpecs mavic_2_enterprise_CameraSpecs = new CameraSpecs(
            82.6,
            4000,
            3000
    );

    private static CameraSpecs mavic_2_enterprise_dual_visual_CameraSpecs = new CameraSpecs(
            85,
            4056,
            3040
    );

    private static CameraSpecs mavic_2_enterprise_dual_thermal_CameraSpecs = new CameraSpecs(
            60.1,
            160,
            120
    );

    public DjiApiWrapper() {
        updateCameraProjection();

        // Each implementation starts an asynchronous remote-controller call with the inherited
        // getCallback or setCallback and returns IN_PROGRESS. The actual value or outcome arrives
        // through those callbacks, not through the return value.
        getSetControllerWheelGimbalAxis = new GetSetOperations<GimbalAxis>(StaticApp.getStr(R.string.dji_api_wrapper_controller_wheel_gimbal_axis)) {
            @Override
            Operation.ReturnValue getImplementation() {
                remoteController.getLeftWheelGimbalControlAxis(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }

            @Override
            Operation.ReturnValue setImplementation(GimbalAxis val) {
                remoteController.setLeftWheelGimbalControlAxis(val, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
        };

        getSetControllerWheelCoefficient = new GetSetOperations<Integer>(StaticApp.getStr(R.string.dji_api_wrapper_controller_wheel_gimbal_coefficient)) {
            @Override
            Operation.ReturnValue getImplementation() {
                remoteController.getLeftWheelGimbalControlSpeedCoefficient(getCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }

            @Override
            Operation.ReturnValue setImplementation(Integer val) {
                remoteController.setLeftWheelGimbalControlSpeedCoefficient(val, setCallback);
                return Operation.ReturnValue.IN_PROGRESS;
            }
        };

        // Maps switch positions ONE, TWO and THREE to 0, 1 and 2. Any other reading leaves
        // flightModeSwitchPosition unchanged from its previous value.
        remoteControllerHardwareStateUpdate = new HardwareState.HardwareStateCallback() {
            @Override
            public void onUpdate(HardwareState state) {
                if (state.getFlightModeSwitch() == HardwareState.FlightModeSwitch.POSITION_ONE) {
                    flightModeSwitchPosition = 0;
                } else if (state.getFlightModeSwitch() == HardwareState.FlightModeSwitch.POSITION_TWO) {
                    flightModeSwitchPosition = 1;
                } else if (state.getFlightModeSwitch() == HardwareState.FlightModeSwitch.POSITION_THREE) {
                    flightModeSwitchPosition = 2;
                }

                HardwareState.Button C1Button = state.getC1Button();
                HardwareState.Button C2Button = state.getC2Button();

                // A C1 or C2 button the state does not report is counted as not pressed.
                if (C1Button != null) {
                    c1Pressed = C1Button.isClicked();
                } else {
                    c1Pressed = false;
                }

                if (C2Button != null) {
                    c2Pressed = C2Button.isClicked();
                } else {
                    c2Pressed = false;
                }

                leftWheel = state.getLeftWheel();

                // Any non-zero left-wheel reading refreshes lastTimeGimbalWasMoving, so the
                // timestamp records the last update in which the wheel was off zero.
                if (leftWheel != 0) {
                    lastTimeGimbalWasMoving = System.currentTimeMillis();
                }
            }
        };
    }

    @Override
    public CameraSpecs getCameraSpecs(int index) {
        // Names are compared with ==, that is, by reference against the SDK's Camera display-name
        // constants. A null name or one matching no branch gets CameraSpecs.default_CameraSpecs.
        // Several models share a spec: all Phantom 3 variants and the Phantom 4 use
        // phantom3_CameraSpecs, X5R uses the X5 spec, and X4S uses the Phantom 4 Pro 3:2 spec.
        String model = getCameraModel(index);

        if (model != null) {
            if (model == Camera.DisplayNamePhantom3StandardCamera) {
                return phantom3_CameraSpecs;
            } else if (model == Camera.DisplayNamePhantom3AdvancedCamera) {
                return phantom3_CameraSpecs;
            } else if (model == Camera.DisplayNamePhantom3ProfessionalCamera) {
                return phantom3_CameraSpecs;
            } else if (model == Camera.DisplayNamePhantom34KCamera) {
                return phantom3_CameraSpecs;
            } else if (model == Camera.DisplayNamePhantom4Camera) {
                return phantom3_CameraSpecs;
            } else if (model == Camera.DisplaynamePhantom4ProCamera) {
                return phantom4_3by2_CameraSpecs;
            } else if (model == Camera.DisplaynamePhantom4AdvancedCamera) {
                return phantom4_3by2_CameraSpecs;
            } else if (model == Camera.DisplaynamePhantom4PV2Camera) {
                return phantom4_3by2_CameraSpecs;
            } else if (model == Camera.DisplaynamePhantom4RTKCamera) {
                return phantom4_3by2_CameraSpecs;
            } else if (model == Camera.DisplayNameX3) {
                return zenmuseX3_CameraSpecs;
            } else if (model == Camera.DisplayNameX5) {
                return zenmuseX5_CameraSpecs;
            } else if (model == Camera.DisplayNameX5R) {
                return zenmuseX5_CameraSpecs;
            } else if (model == Camera.DisplayNameXT) {
                return zenmuseXT_640x512_9mm_CameraSpecs;
            } else if (model == Camera.DisplayNameZ3) {
                return zenmuseZ3_CameraSpecs;
            } else if (model == Camera.DisplayNameMavicProCamera) {
                return mavic_pro_CameraSpecs;
            } else if (model == Camera.DisplayNameSparkCamera) {
                return spark_CameraSpecs;
            } else if (model == Camera.DisplayNameZ30) {
                return zenmuseZ30_CameraSpecs;
            } else if (model == Camera.DisplayNameX5S) {
                return zenmuseX5S_CameraSpecs;
            } else if (model == Camera.DisplayNameX4S) {
                return phantom4_3by2_CameraSpecs;
            } else if (model == Camera.DisplayNameX7) {
                return zenmuseX7_16mm_CameraSpecs;
            } else if (model == Camera.DisplayNameMavicAirCamera) {
                return mavic_air_CameraSpecs;
            } else if (model == Camera.DisplayNameMavic2ZoomCamera) {
                return mavic_2_zoom_CameraSpecs;
            } else if (model == Camera.DisplayNameMavic2ProCamera) {
                return mavic_2_pro_CameraSpecs;
            } else if (model == Camera.DisplayNameMavic2EnterpriseCamera) {
                return mavic_2_enterprise_CameraSpecs;
            } else if (model == Camera.DisplayNameXT2_VL) {
                return zenmuseXT2_visible_CameraSpecs;
            } else if (model == Camera.DisplayNameXT2_IR) {
                return zenmuseXT2_ir_640x512_13mm_CameraSpecs;
            } else if (model == Camera.DisplayNameMavic2EnterpriseDual_VL) {
                return mavic_2_enterprise_dual_visual_CameraSpecs;
            } else if (model == Camera.DisplayNameMavic2EnterpriseDual_IR) {
                return mavic_2_enterprise_dual_thermal_CameraSpecs;
            } else {
                return CameraSpecs.default_CameraSpecs;
            }
        } else {
            return CameraSpecs.default_CameraSpecs;
        }
    }

    @Override
    public boolean isMavic() {
        // True only for the seven listed Mavic models; a null model gives false.
        return djiProductModel != null && (djiProductModel == Model.MAVIC_AIR || djiProductModel == Model.MAVIC_PRO ||
                djiProductModel == Model.MAVIC_2 || djiProductModel == Model.MAVIC_2_PRO || djiProductModel == Model.MAVIC_2_ZOOM ||
                djiProductModel == Model.MAVIC_2_ENTERPRISE || djiProductModel == Model.MAVIC_2_ENTERPRISE_DUAL);
    }

    @Override
    public boolean supportsExtraThermalPalettes() {
        // Only the Mavic 2 Enterprise Dual qualifies.
        return (djiProductModel != null && (djiProductModel == Model.MAVIC_2_ENTERPRISE_DUAL));
    }

    @Override
    public boolean camera0SupportsAperturePriorityMode() {
        // A null product model makes the equals call throw, and the catch returns false. Three
        // models are accepted without asking the camera.
        try {
            if (djiProductModel.equals(Model.PHANTOM_4_PRO) || djiProductModel.equals(Model.MAVIC_2)
                    || djiProductModel.equals(Model.MAVIC_2_PRO)) {
                return true;
            } else {
                // Any other model asks camera 0 whether its aperture is adjustable. No camera at
                // index 0 gives false.
                Camera camera0 = getCamera(0);
                return (camera0 != null && camera0.isAdjustableApertureSupported());
            }
        }
        catch (Exception e) {
            return false;
        }
    }

    @Override
    void setSecondaryVideoFeedCallback(VideoFeeder.VideoFeed secondaryVideoFeed) {
        // Each packet stamps lastTimeSecondaryVideoReceived and adds buffer.length bytes to the
        // bitrate count. The decoder, if one is set, receives size bytes. Exceptions from the
        // decoder are caught here and not passed back into the SDK's callback.
        secondaryVideoFeed.addVideoDataListener(new VideoFeeder.VideoDataListener() {
            @Override
            public void onReceive(byte[] buffer, int size) {
                lastTimeSecondaryVideoReceived = System.currentTimeMillis();
                videoFeedBitrateTracker.noteReceptionOfNBytesOnSecondaryVideoFeed(buffer.length);
                try {
                    if (secondaryVideoFeedCodecManager != null) {
                        secondaryVideoFeedCodecManager.sendDataToDecoder(buffer, size);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    void setPrimaryVideoFeedCallback(VideoFeeder.VideoFeed primaryVideoFeed) {
        // Same handling as the secondary feed, but for the primary timestamp, byte counter and
        // decoder.
        primaryVideoFeed.addVideoDataListener(new VideoFeeder.VideoDataListener() {
            @Override
            public void onReceive(byte[] buffer, int size) {
                lastTimePrimaryVideoReceived = System.currentTimeMillis();
                videoFeedBitrateTracker.noteReceptionOfNBytesOnPrimaryVideoFeed(buffer.length);
                try {
                    if (primaryVideoFeedCodecManager != null) {
                        primaryVideoFeedCodecManager.sendDataToDecoder(buffer, size);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    String getNeedReloadBatteryListFieldName() {
        // Returns this exact literal, spelling included; changing it changes the field name the
        // common code receives.
        return "needReloadBatterylList";
    }

    @Override
    boolean supportsDigitalZoom() {
        return true;
    }
}
