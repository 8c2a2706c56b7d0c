package com.garleno.djisharedlibrary.dji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.LatLngToMeters;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;
import com.garleno.sharedlibrary.hud.CameraProjection;
import com.garleno.sharedlibrary.hud.PictureInPicturePosition;
import com.garleno.sharedlibrary.maps.ProjectedBitmapAnnotation;

import dji.common.airlink.LightbridgeFrequencyBand;
import dji.common.airlink.LightbridgeTransmissionMode;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.flightcontroller.FlightAssistant;
import dji.sdk.flightcontroller.FlightController;
import java.util.List;

/**
 * Shared base for the DJI wrappers. It keeps the video feed projections, the secondary codec, the
 * Lightbridge link settings, landing protection and the takeoff/landing operations. Each Operation
 * returns IN_PROGRESS when its result arrives later through a callback.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    /**
     * Activity, surface and size handed to the secondary codec when
     * initializeSecondaryVideoDisplay runs.
     */
    private Activity ivd_activity;
    private int ivd_height;
    private SurfaceTexture ivd_surfaceTexture;
    private int ivd_width;

    /**
     * Set while a takeoff or landing request is outstanding. Each is cleared by the result of its
     * start operation or by a successful cancel.
     */
    boolean takingOff = false;
    boolean landing = false;

    // Flight controller
    FlightController flightController = null;

    // Codec
    DJICodecManager secondaryVideoFeedCodecManager = null;

    // Airlink
    AirLink airLink = null;

    // Projection of bitmaps produced by codecs.
    public ProjectedBitmapAnnotation primaryVideoFeedProjectedBitmap = new ProjectedBitmapAnnotation();
    public ProjectedBitmapAnnotation secondaryVideoFeedProjectedBitmap = new ProjectedBitmapAnnotation();

    // Settings determining the current configuration of video feeds being displayed on the screen.
    public final PictureInPicturePosition pictureInPicturePosition = new PictureInPicturePosition();
    public final CameraProjection camera0Projection = new CameraProjection();
    public final CameraProjection camera1Projection = new CameraProjection();
    public final LatLngToMeters cameraProjectionUpdateLltm = new LatLngToMeters(0,0);

    // Callbacks for video feeds and codecs.
    private DJICodecManager.OnGetBitmapListener primaryCodecGetBitmapListener = new DJICodecManager.OnGetBitmapListener() {
        Matrix flipMatrix = new Matrix();
        {
            flipMatrix.preScale(1.0f, -1.0f);
        }

        @Override
        public void onGetBitmap(Bitmap bitmap) {
            // Null frames are skipped, so the previous projected bitmap stays as it was.
            if (bitmap != null) {
                SettingsDefinitions.ThermalPalette thermalPalette = getSetCamera1ThermalPalette.get();
                // -1 marks a palette that the camera has not reported yet.
                int palette = thermalPalette!=null ? thermalPalette.getInnerValue() : -1;
                Boolean thermalIsoBoolean = getSetCamera1ThermalIsothermEnabled.get();
                // A missing isotherm setting counts as disabled. The flag is passed as 1 for
                // enabled and 0 for disabled.
                int thermalIso = thermalIsoBoolean!=null && thermalIsoBoolean ? 1 : 0;
                Integer thermalIsoLowerVal = getSetCamera1ThermalIsothermLowerValue.get();
                Integer thermalIsoMiddleVal = getSetCamera1ThermalIsothermMiddleValue.get();
                Integer thermalIsoUpperVal = getSetCamera1ThermalIsothermUpperValue.get();
                // Fall back to default isotherm values when the camera hasn't reported them
                int isoLower = thermalIsoLowerVal!=null ? thermalIsoLowerVal : 300;
                int isoMiddle = thermalIsoMiddleVal!=null ? thermalIsoMiddleVal : 350;
                int isoUpper = thermalIsoUpperVal!=null ? thermalIsoUpperVal : 400;

                // The result is written into primaryVideoFeedProjectedBitmap. The secondary
                // listener writes into its own annotation with the same thermal settings.
                StaticApp.getInstance().elevationMapManager.projectBitmapOntoTerrain(pictureInPicturePosition, camera0Projection, camera1Projection, cameraProjectionUpdateLltm, bitmap, primaryVideoFeedProjectedBitmap, palette, thermalIso, isoLower, isoMiddle, isoUpper);
            }
        }
    };
    private DJICodecManager.OnGetBitmapListener secondaryCodecGetBitmapListener = new DJICodecManager.OnGetBitmapListener() {
        Matrix flipMatrix = new Matrix();
        {
            flipMatrix.preScale(1.0f, -1.0f);
        }

        @Override
        public void onGetBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                // Reads the same camera 1 thermal settings as the primary listener, with the same
                // defaults.
                SettingsDefinitions.ThermalPalette thermalPalette = getSetCamera1ThermalPalette.get();
                int palette = thermalPalette!=null ? thermalPalette.getInnerValue() : -1;
                Boolean thermalIsoBoolean = getSetCamera1ThermalIsothermEnabled.get();
                int thermalIso = thermalIsoBoolean!=null && thermalIsoBoolean ? 1 : 0;
                Integer thermalIsoLowerVal = getSetCamera1ThermalIsothermLowerValue.get();
                Integer thermalIsoMiddleVal = getSetCamera1ThermalIsothermMiddleValue.get();
                Integer thermalIsoUpperVal = getSetCamera1ThermalIsothermUpperValue.get();
                // Fall back to default isotherm values when the camera hasn't reported them
                int isoLower = thermalIsoLowerVal!=null ? thermalIsoLowerVal : 300;
                int isoMiddle = thermalIsoMiddleVal!=null ? thermalIsoMiddleVal : 350;
                int isoUpper = thermalIsoUpperVal!=null ? thermalIsoUpperVal : 400;

                // The result is written into secondaryVideoFeedProjectedBitmap, not the primary
                // annotation.
                StaticApp.getInstance().elevationMapManager.projectBitmapOntoTerrain(pictureInPicturePosition, camera0Projection, camera1Projection, cameraProjectionUpdateLltm, bitmap, secondaryVideoFeedProjectedBitmap, palette, thermalIso, isoLower, isoMiddle, isoUpper);
            }
        }
    };

    // Secondary video feed size.
    public int secondaryVideoFeedWidth = 0;
    public int secondaryVideoFeedHeight = 0;

    // Operations for interacting with the drone.
    private Operation initializeSecondaryVideoDisplay = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_initialize_secondary_video_display)) {
        @Override
        ReturnValue implementation() {
            // Uses the ivd_ fields as they are when the operation runs. They must be filled in
            // first, otherwise the codec gets null and zero arguments.
            secondaryVideoFeedCodecManager = new DJICodecManager(ivd_activity, ivd_surfaceTexture, ivd_width, ivd_height);
            if (secondaryVideoFeedCodecManager!=null) {
                // Width and height are updated only when the codec reports them. Otherwise they
                // keep their previous values, which start at 0.
                if (secondaryVideoFeedCodecManager.getVideoWidth()!=null) {
                    secondaryVideoFeedWidth = secondaryVideoFeedCodecManager.getVideoWidth();
                }
                if (secondaryVideoFeedCodecManager.getVideoHeight()!=null) {
                    secondaryVideoFeedHeight = secondaryVideoFeedCodecManager.getVideoHeight();
                }
                return ReturnValue.SUCCESS;
            } else {
                setFailureDescription(StaticApp.getStr(R.string.dji_api_wrapper_couldnt_initialize_secondary_video_codec));
                return ReturnValue.FAILURE;
            }
        }
    };
    private Operation removeSecondaryVideoDisplay = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_remove_secondary_video_display)) {
        @Override
        ReturnValue implementation() {
            // Removing the display when no codec exists is a no-op that still succeeds, so this
            // operation can be repeated safely.
            if (secondaryVideoFeedCodecManager!=null) {
                // The surface is cleaned before the codec is destroyed. The reference is then
                // dropped so that a later initialization creates a fresh codec.
                secondaryVideoFeedCodecManager.cleanSurface();
                secondaryVideoFeedCodecManager.destroyCodec();
                secondaryVideoFeedCodecManager = null;
            }
            return ReturnValue.SUCCESS;
        }
    };
    private long setLbVideoBandwidthAllocationAfterThisTime = -1;
    private GetSetOperations<Boolean> getSetExtVideoInputPortEnabled = new GetSetOperations<Boolean>(StaticApp.getStr(R.string.dji_api_wrapper_ext_video_input_port_enabled)) {
        @Override
        ReturnValue getImplementation() {
            // airLink is dereferenced without a check, so it must be set before any Lightbridge
            // operation runs. Only the Lightbridge link itself may be missing.
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getEXTVideoInputPortEnabled(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(Boolean newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.setEXTVideoInputPortEnabled(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Without a Lightbridge link the set does nothing and still reports SUCCESS;
                // setCallback is never invoked.
                return ReturnValue.SUCCESS;
            }
        }
    };
    private GetSetOperations<Float> getSetHdmiVideoBandwidthAllocation = new GetSetOperations<Float>(StaticApp.getStr(R.string.dji_api_wrapper_hdmi_video_bandwidth_allocation)) {
        @Override
        ReturnValue getImplementation() {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getBandwidthAllocationForHDMIVideoInputPort(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(Float newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                // Marks the cached EXT video input port flag as stale before changing the
                // allocation, so its next read queries the link again instead of returning the old
                // value.
                getSetExtVideoInputPortEnabled.invalidate();
                lightbridgeLink.setBandwidthAllocationForHDMIVideoInputPort(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private GetSetOperations<Float> getSetLbVideoBandwidthAllocation = new GetSetOperations<Float>(StaticApp.getStr(R.string.dji_api_wrapper_lb_video_bandwidth_allocation)) {
        @Override
        ReturnValue getImplementation() {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getBandwidthAllocationForLBVideoInputPort(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(Float newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                // Same as for the HDMI allocation: the cached EXT video input port flag is made
                // stale before the LB allocation is changed, so it is re-read later.
                getSetExtVideoInputPortEnabled.invalidate();
                lightbridgeLink.setBandwidthAllocationForLBVideoInputPort(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private GetSetOperations<LightbridgeTransmissionMode> getSetFpvTransmissionMode = new GetSetOperations<LightbridgeTransmissionMode>(StaticApp.getStr(R.string.dji_api_wrapper_fpv_transmission_mode)) {
        @Override
        ReturnValue getImplementation() {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getTransmissionMode(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(LightbridgeTransmissionMode newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.setTransmissionMode(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private GetSetOperations<LightbridgeFrequencyBand> getSetLightbridgeFrequencyBand = new GetSetOperations<LightbridgeFrequencyBand>("Lightbridge Frequency Band") {
        @Override
        ReturnValue getImplementation() {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.getFrequencyBand(getCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                // Lightbridge link not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
        }
        @Override
        ReturnValue setImplementation(LightbridgeFrequencyBand newValue) {
            LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
            if (lightbridgeLink!=null) {
                lightbridgeLink.setFrequencyBand(newValue, setCallback);
                return ReturnValue.IN_PROGRESS;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    /**
     * When the flight controller or its flight assistant is missing, the value reads as null
     * instead of failing.
     */
    private GetSetOperations<Boolean> getSetLandingProtectionEnabled = new GetSetOperations<Boolean>("Landing Protection Enabled") {
        @Override
        ReturnValue getImplementation() {
            FlightController flightController = DjiApiWrapperCommon.this.flightController;
            if (flightController==null) {
                // A missing flight controller is reported as an unknown (null) value, not as a
                // failure.
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
            FlightAssistant flightAssistant = flightController.getFlightAssistant();
            if (flightAssistant==null) {
                // Flight assistant not supported
                getCallback.onSuccess(null);
                return ReturnValue.SUCCESS;
            }
            flightAssistant.getLandingProtectionEnabled(getCallback);
            return ReturnValue.IN_PROGRESS;
        }
        @Override
        ReturnValue setImplementation(Boolean newValue) {
            FlightController flightController = DjiApiWrapperCommon.this.flightController;
            if (flightController==null) {
                // Without a flight controller or flight assistant the set is skipped and still
                // reports SUCCESS.
                return ReturnValue.SUCCESS;
            }
            FlightAssistant flightAssistant = flightController.getFlightAssistant();
            if (flightAssistant==null) {
                return ReturnValue.SUCCESS;
            }
            flightAssistant.setLandingProtectionEnabled(newValue, setCallback);
            return ReturnValue.IN_PROGRESS;
        }
    };
    private Operation startAutoLand = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_auto_landing)) {
        // Holds the result of the most recent landing request for callbackImplementation.
        private DJIError djiError;
        @Override
        ReturnValue implementation() {
            CommonCallbacks.CompletionCallback callback = new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    // The error is stored before executeCallback so callbackImplementation can
                    // read it; a null error means the landing request succeeded.
                    djiError = error;
                    executeCallback();
                }
            };
            // The flag is raised before the request is sent, so it is already true while the
            // landing request is in flight.
            landing = true;
            // flightController is dereferenced without a check, so it must be set before this
            // operation runs.
            flightController.startLanding(callback);
            return ReturnValue.IN_PROGRESS;
        }
        @Override
        ReturnValue callbackImplementation() {
            // Cleared on every result, success or failure, so a rejected landing request does not
            // leave the flag stuck at true.
            landing = false;
            if (this.djiError!=null) {
                setFailureDescription(this.djiError.toString());
                return ReturnValue.FAILURE;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private Operation stopAutoLand = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_auto_landing)) {
         private DJIError djiError;
         @Override
         ReturnValue implementation() {
             CommonCallbacks.CompletionCallback callback = new CommonCallbacks.CompletionCallback() {
                 @Override
                 public void onResult(DJIError error) {
                     djiError = error;
                     executeCallback();
                 }
             };
             flightController.cancelLanding(callback);
             return ReturnValue.IN_PROGRESS;
         }
         @Override
         ReturnValue callbackImplementation() {
             if (this.djiError!=null) {
                 setFailureDescription(this.djiError.toString());
                 return ReturnValue.FAILURE;
             } else {
                 // The landing flag is cleared only when the cancel succeeds; if the cancel fails
                 // it keeps its previous value.
                 landing = false;
                 return ReturnValue.SUCCESS;
             }
         }
    };
    private Operation startAutoTakeoff = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_start_auto_takeoff)) {
        private DJIError djiError;
        @Override
        ReturnValue implementation() {
            CommonCallbacks.CompletionCallback callback = new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    djiError = error;
                    executeCallback();
                }
            };
            takingOff = true;
            flightController.startTakeoff(callback);
            return ReturnValue.IN_PROGRESS;
        }
        @Override
        ReturnValue callbackImplementation() {
            // Cleared on every result, so a failed takeoff request does not leave the flag set.
            takingOff = false;
            if (this.djiError!=null) {
                setFailureDescription(this.djiError.toString());
                return ReturnValue.FAILURE;
            } else {
                return ReturnValue.SUCCESS;
            }
        }
    };
    private Operation stopAutoTakeoff = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_stop_auto_takeoff)) {
        private DJIError djiError;
        @Override
        ReturnValue implementation() {
            CommonCallbacks.CompletionCallback callback = new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    djiError = error;
                    executeCallback();
                }
            };
            flightController.cancelTakeoff(callback);
            return ReturnValue.IN_PROGRESS;
        }
        @Override
        ReturnValue callbackImplementation() {
            if (this.djiError!=null) {
                setFailureDescription(this.djiError.toString());
                return ReturnValue.FAILURE;
            } else {
                // The takeoff flag is cleared only when the cancel succeeds; a failed cancel
                // leaves it unchanged.
                takingOff = false;
                return ReturnValue.SUCCESS;
            }
        }
    };

    // Classes broadly used in this class.
    final WaypointsExecutionStateManager wesm = new WaypointsExecutionStateManager();

    // Misc variables broadly used in this class.
    private float cruiseSpeed = 0.5f;
    double uploadProgress = 0.0;
    public List<DJIDiagnostics> errorsList = null;
}
