package com.garleno.djisharedlibrary.dji;
import com.garleno.sharedlibrary.CircularByteBuffer;
import com.garleno.sharedlibrary.Drone;
import com.garleno.sharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;

import dji.common.airlink.LightbridgeFrequencyBand;
import dji.common.airlink.LightbridgeTransmissionMode;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.flightcontroller.CompassCalibrationState;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.product.Model;
import dji.common.remotecontroller.CustomButtonTags;
import dji.common.remotecontroller.GimbalAxis;
import dji.sdk.airlink.AirLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.base.DJIDiagnostics;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.Compass;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Drone implementation for DJI products. Values are read and written through get/set operation
 * fields, and getters turn a missing (null) reading into a fallback such as 0, -1, false or the
 * localized "unknown" string.
 */
public abstract class DjiApiWrapperCommon extends Drone {
    CircularByteBuffer receivedData = new CircularByteBuffer();
    private byte[] dataToSendToOES;

    // Classes that give us access to the drone
    Model djiProductModel = null;
    BaseProduct djiProduct = null;
    FlightController flightController = null;
    AirLink airLink = null;
    Compass compass = null;

    private long setLbVideoBandwidthAllocationAfterThisTime = -1;

    /**
     * Matrice 600 and 600 Pro count as supported even when no Lightbridge link is present.
     */
    public boolean isVideoBandwidthAllocationSupported() {
        if (djiProductModel != null) {
            if (djiProductModel.equals(Model.MATRICE_600) || djiProductModel.equals(Model.MATRICE_600_PRO)) {
                return true;
            }
        }
        if (airLink != null && airLink.getLightbridgeLink() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when any reading is null or throws. With external input enabled, it returns 1 when
     * the LB share is at least 0.1 and 7 otherwise. With it disabled, an HDMI share of 0 gives 3,
     * 1 gives 2, 0.1..0.9 gives 6, and anything else (such as 0.05 or 0.95) gives 7. For example,
     * the HDMI+AV setter writes 0.5, which reads back as 6.
     */
    public int getVideoFeedConfiguration() {
        try {
            Boolean extInputEnabled = getSetExtVideoInputPortEnabled.get();
            Float lbBandwidth = getSetLbVideoBandwidthAllocation.get();
            Float hdmiBandwidth = getSetHdmiVideoBandwidthAllocation.get();
            if (extInputEnabled == null || lbBandwidth == null || hdmiBandwidth == null) {
                return 0;
            }
            if (extInputEnabled) {
                if (lbBandwidth >= 0.1) {
                    return 1;
                }
                return 7;
            } else {
                if (hdmiBandwidth == 0) {
                    return 3;
                } else if (hdmiBandwidth == 1) {
                    return 2;
                } else if (hdmiBandwidth >= 0.1 && hdmiBandwidth <= 0.9) {
                    return 6;
                } else {
                    return 7;
                }
            }
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Writes the same three values as setVideoFeedConfigurationZenmuseHdmi, so either call reads
     * back as 7 until the LB share reaches 0.1.
     */
    public void setVideoFeedConfigurationZenmuse() {
        getSetExtVideoInputPortEnabled.set(true);
        getSetLbVideoBandwidthAllocation.set(0.0f);
        getSetHdmiVideoBandwidthAllocation.set(1.0f);
        // Records a moment 2000 ms after the request. Only the Zenmuse setters write this time,
        // and it stays -1 until the first of them runs.
        setLbVideoBandwidthAllocationAfterThisTime = System.currentTimeMillis()+2000;
    }

    public void setVideoFeedConfigurationZenmuseHdmi() {
        getSetExtVideoInputPortEnabled.set(true);
        getSetLbVideoBandwidthAllocation.set(0.0f);
        getSetHdmiVideoBandwidthAllocation.set(1.0f);
        setLbVideoBandwidthAllocationAfterThisTime = System.currentTimeMillis()+2000;
    }

    /**
     * Same as the other Zenmuse setters except the HDMI share is 0.
     */
    public void setVideoFeedConfigurationZenmuseAv() {
        getSetExtVideoInputPortEnabled.set(true);
        getSetLbVideoBandwidthAllocation.set(0.0f);
        getSetHdmiVideoBandwidthAllocation.set(0.0f);
        setLbVideoBandwidthAllocationAfterThisTime = System.currentTimeMillis()+2000;
    }

    /**
     * The non-Zenmuse setters disable external input and give LB the full share, reading back as
     * 6, 2 and 3 respectively.
     */
    public void setVideoFeedConfigurationHdmiAv() {
        getSetExtVideoInputPortEnabled.set(false);
        getSetLbVideoBandwidthAllocation.set(1.0f);
        getSetHdmiVideoBandwidthAllocation.set(0.5f);
    }

    public void setVideoFeedConfigurationHdmi() {
        getSetExtVideoInputPortEnabled.set(false);
        getSetLbVideoBandwidthAllocation.set(1.0f);
        getSetHdmiVideoBandwidthAllocation.set(1.0f);
    }

    public void setVideoFeedConfigurationAv() {
        getSetExtVideoInputPortEnabled.set(false);
        getSetLbVideoBandwidthAllocation.set(1.0f);
        getSetHdmiVideoBandwidthAllocation.set(0.0f);
    }

    // 0 = unknown, 1 = high quality, 2 = low latency
    public int getFpvTransmissionMode() {
        LightbridgeTransmissionMode mode = getSetFpvTransmissionMode.get();
        if (mode == null) {
            return 0;
        } else if (mode == LightbridgeTransmissionMode.HIGH_QUALITY) {
            return 1;
        } else if (mode == LightbridgeTransmissionMode.LOW_LATENCY) {
            return 2;
        }
        return 0;
    }

    public void setFpvTransmissionModeHighQuality() {
        getSetFpvTransmissionMode.set(LightbridgeTransmissionMode.HIGH_QUALITY);
    }

    public void setFpvTransmissionModeLowLatency() {
        getSetFpvTransmissionMode.set(LightbridgeTransmissionMode.LOW_LATENCY);
    }

    public LightbridgeFrequencyBand getLightbridgeFrequencyBand() {
        return getSetLightbridgeFrequencyBand.get();
    }

    public void setLightbridgeFrequencyBand(LightbridgeFrequencyBand band) {
        getSetLightbridgeFrequencyBand.set(band);
    }

    public Boolean getLandingProtectionEnabled() {
        return getSetLandingProtectionEnabled.get();
    }

    public void setLandingProtectionEnabled(boolean enabled) {
        getSetLandingProtectionEnabled.set(enabled);
    }

    /**
     * -1 means the radius has not been read.
     */
    public int getMaxFlightRadius() {
        Integer val = getSetMaxFlightRadius.get();
        return val == null ? -1 : val;
    }

    public boolean getMaxFlightRadiusEnabled() {
        Boolean val = getSetMaxFlightRadiusEnabled.get();
        return val == null ? false : val;
    }

    @Override
    public String getFlightControllerFirmwareVersion() {
        String fwVersion = getFlightControllerFirmwareVersion.get();
        return fwVersion == null ? StaticApp.getStr(R.string.unknown) : fwVersion;
    }

    @Override
    public String getFlightControllerSerialNumber() {
        String serialNumber = getFlightControllerSerialNumber.get();
        return serialNumber == null ? StaticApp.getStr(R.string.unknown) : serialNumber;
    }

    @Override
    public String getRemoteControllerName() {
        // Unlike the other name and version getters, this can return null.
        return getSetRemoteControllerName.get();
    }

    @Override
    public String getRemoteControllerFirmwareVersion() {
        String fwVersion = getRemoteControllerFirmwareVersion.get();
        if (fwVersion != null) {
            return fwVersion;
        }
        return StaticApp.getStr(R.string.unknown);
    }

    @Override
    public String getFlightControllerSpecificMode() {
        if (flightController != null) {
            FlightControllerState flightControllerState = flightController.getState();
            if (flightControllerState != null) {
                String flightModeString = flightControllerState.getFlightModeString();
                if (flightModeString != null) {
                    return flightModeString;
                }
            }
        }
        // This fallback is a literal string, not the localized unknown resource.
        return "Unknown";
    }

    public List<DJIDiagnostics> errorsList = null;
    private StringBuilder diagnosticsSB = new StringBuilder();
    @Override
    public String getCurrentDiagnostics() {
        // Returns null rather than an empty string when there are no diagnostics. Entries are
        // formatted as "reason solution" and joined by five spaces, e.g. "R1 S1     R2 S2". The
        // builder is reset and reused on every call.
        if (errorsList == null || errorsList.size() == 0) {
            return null;
        }
        diagnosticsSB.setLength(0);
        for (int i = 0; i < errorsList.size(); i++) {
            DJIDiagnostics error = errorsList.get(i);
            if (i > 0) {
                diagnosticsSB.append("     ");
            }
            diagnosticsSB.append(error.getReason());
            diagnosticsSB.append(' ');
            diagnosticsSB.append(error.getSolution());
        }
        return diagnosticsSB.toString();
    }

    @Override
    public CircularByteBuffer getDataForIgnis() {
        return receivedData;
    }

    @Override
    public void sendDataToIgnis(byte[] data) {
        // Only the array reference is stored, not a copy, so later changes by the caller are
        // visible to the send operation.
        dataToSendToOES = data;
        sendDataToOesOp.execute();
    }

    @Override
    public String getRemoteControllerSerialNumber() {
        String serialNumber = getRemoteControllerSerialNumber.get();
        return serialNumber == null ? StaticApp.getStr(R.string.unknown) : serialNumber;
    }

    public void setCustomButtonFunctions(short c1, short c2) {
        getSetCustomButtonFunctions.set(new CustomButtonTags.Builder().c1ButtonTag(c1).c2ButtonTag(c2).build());
    }

    public short[] getCustomButtonFunctions() {
        short[] arr = new short[2];
        CustomButtonTags tags = getSetCustomButtonFunctions.get();
        if (tags == null) {
            // -97 marks tags that have not been read. Index 0 holds C1 and index 1 holds C2.
            arr[0] = -97;
            arr[1] = -97;
        } else {
            arr[0] = tags.getC1ButtonTag();
            arr[1] = tags.getC2ButtonTag();
        }
        return arr;
    }

    /**
     * These stay null until assigned, and the RC gimbal wheel methods dereference them directly.
     */
    GetSetOperations<GimbalAxis> getSetControllerWheelGimbalAxis = null;
    GetSetOperations<Integer> getSetControllerWheelCoefficient = null;

    // 0 = pitch, 1 = roll, 2 = yaw
    public void setRcGimbalWheelAxis(int val) {
        if (val == 0) {
            getSetControllerWheelGimbalAxis.set(GimbalAxis.PITCH);
        } else if (val == 1) {
            getSetControllerWheelGimbalAxis.set(GimbalAxis.ROLL);
        } else if (val == 2) {
            getSetControllerWheelGimbalAxis.set(GimbalAxis.YAW);
        }
    }

    /**
     * Returns -1 both when unread and for any axis other than the three listed.
     */
    public int getRcGimbalWheelAxis() {
        GimbalAxis axis = getSetControllerWheelGimbalAxis.get();
        if (axis == null) {
            return -1;
        } else if (axis == GimbalAxis.PITCH) {
            return 0;
        } else if (axis == GimbalAxis.ROLL) {
            return 1;
        } else if (axis == GimbalAxis.YAW) {
            return 2;
        }
        return -1;
    }

    public void setRcGimbalWheelSensitivity(int val) {
        getSetControllerWheelCoefficient.set(val);
    }

    public int getRcGimbalWheelSensitivity() {
        Integer val = getSetControllerWheelCoefficient.get();
        return val == null ? -1 : val;
    }

    public String getAirlinkFirmwareVersion() {
        String fwVersion = getAirlinkFirmwareVersion.get();
        if (fwVersion != null) {
            return fwVersion;
        }
        return StaticApp.getStr(R.string.unknown);
    }

    public String getAirlinkSerialNumber() {
        String serialNumber = getAirlinkSerialNumber.get();
        if (serialNumber != null) {
            return serialNumber;
        }
        return StaticApp.getStr(R.string.unknown);
    }

    // 0 = not calibrating, 1 = horizontal step, 2 = vertical step, 3 = successful, 4 = failed, 5 = unknown
    public int getCompassCalibrationState() {
        // A null compass, or any state not listed, gives 5. The state is re-read for each
        // comparison.
        if (compass != null) {
            if (compass.getCalibrationState() == CompassCalibrationState.NOT_CALIBRATING) {
                return 0;
            }
            if (compass.getCalibrationState() == CompassCalibrationState.HORIZONTAL) {
                return 1;
            }
            if (compass.getCalibrationState() == CompassCalibrationState.VERTICAL) {
                return 2;
            }
            if (compass.getCalibrationState() == CompassCalibrationState.SUCCESSFUL) {
                return 3;
            }
            if (compass.getCalibrationState() == CompassCalibrationState.FAILED) {
                return 4;
            }
        }
        return 5;
    }

    public void startCompassCalibration() {
        startCompassCalibration.execute();
    }

    public void stopCompassCalibration() {
        stopCompassCalibration.execute();
    }

    public void startImuCalibration() {
        startImuCalibration.execute();
    }

    /**
     * Works on a sorted copy ordered by Camera.getIndex(), so cameraIndex is a position in that
     * order and the product's own list is left untouched. It returns null when the product is not
     * an Aircraft, has no camera list, or has too few cameras. A negative cameraIndex passes the
     * size check and makes get() throw.
     */
    Camera getCamera(final int cameraIndex) {
        if (djiProduct != null && djiProduct instanceof Aircraft) {
            final List<Camera> cameraList_original = ((Aircraft) djiProduct).getCameras();
            if (cameraList_original != null) {
                ArrayList<Camera> cameraList = new ArrayList<>(cameraList_original);
                Collections.sort(cameraList, new Comparator<Camera>() {
                    @Override
                    public int compare(Camera o1, Camera o2) {
                        return o1.getIndex() - o2.getIndex();
                    }
                });
                if (cameraList.size() > cameraIndex) {
                    return cameraList.get(cameraIndex);
                }
            }
        }
        return null;
    }

    public String getCameraName(final int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera == null) {
            return StaticApp.getStr(R.string.unknown);
        }
        String cameraName = camera.getDisplayName();
        return cameraName == null ? StaticApp.getStr(R.string.unknown) : cameraName;
    }

    @Override
    public String getCameraNameOrNullIfUnknown(final int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera == null) {
            return null;
        }
        String cameraName = camera.getDisplayName();
        // Returns null when the camera exists but reports no display name.
        return cameraName == null ? null : cameraName;
    }

    /**
     * Both arrays are indexed by VideoResolution.ordinal(). They must be assigned, with one entry
     * per enum constant, before a non-thermal width or height is read, or the lookup throws.
     */
    private static int[] horizontalResolutionOfVideoResolutionEnum;
    private static int[] verticalResolutionOfVideoResolutionEnum;


    @Override
    public int getFeedWidth(final int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera == null) {
            return 0;
        }
        // Thermal feeds always report a width of 640, whatever the name. Display names are
        // compared with ==, which is reference identity, so only the very constant instance
        // matches.
        if (camera.isThermalCamera()) {
            String cameraType = camera.getDisplayName();
            if (cameraType != null) {
                if (cameraType == Camera.DisplayNameMavic2EnterpriseDual_IR) {
                    return 640;
                } else if (cameraType == Camera.DisplayNameXT2_IR) {
                    return 640;
                }
            }
            return 640;
        } else {
            ResolutionAndFrameRate resAndFps = null;
            // Only cameras 0 and 1 have a resolution reading. Any other index returns 0.
            if (cameraIndex == 0) {
                resAndFps = getSetCamera0VideoResolutionAndFramerate.get();
            } else if (cameraIndex == 1) {
                resAndFps = getSetCamera1VideoResolutionAndFramerate.get();
            }
            if (resAndFps == null) {
                return 0;
            }
            SettingsDefinitions.VideoResolution res = resAndFps.getResolution();
            return horizontalResolutionOfVideoResolutionEnum[res.ordinal()];
        }
    }

    // Could potentially query the camera instead
    @Override
    public int getRecordedVideoWidth(final int cameraIndex) {
        return getFeedWidth(cameraIndex);
    }


    @Override
    public int getFeedHeight(final int cameraIndex) {
        Camera camera = getCamera(cameraIndex);
        if (camera == null) {
            return 0;
        }
        // Thermal height is 360 for Camera.DisplayNameMavic2EnterpriseDual_IR and 512 for every
        // other thermal camera.
        if (camera.isThermalCamera()) {
            String cameraType = camera.getDisplayName();
            if (cameraType != null) {
                if (cameraType == Camera.DisplayNameMavic2EnterpriseDual_IR) {
                    return 360;
                } else if (cameraType == Camera.DisplayNameXT2_IR) {
                    return 512;
                }
            }
            return 512;
        } else {
            ResolutionAndFrameRate resAndFps = null;
            if (cameraIndex == 0) {
                resAndFps = getSetCamera0VideoResolutionAndFramerate.get();
            } else if (cameraIndex == 1) {
                resAndFps = getSetCamera1VideoResolutionAndFramerate.get();
            }
            if (resAndFps == null) {
                return 0;
            }
            SettingsDefinitions.VideoResolution res = resAndFps.getResolution();
            return verticalResolutionOfVideoResolutionEnum[res.ordinal()];
        }
    }

    // Could potentially query the camera instead
    @Override
    public int getRecordedVideoHeight(final int cameraIndex) {
        return getFeedHeight(cameraIndex);
    }

    @Override
    public boolean hasCamera(final int cameraIndex) {
        // Catches anything getCamera throws, such as a negative index, and treats it as no camera.
        try {
            return getCamera(cameraIndex) != null;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean cameraSupportsAperturePriorityMode(int cameraIndex) {
        if (cameraIndex == 0) {
            return camera0SupportsAperturePriorityMode();
        } else if (cameraIndex == 1) {
            return camera1SupportsAperturePriorityMode();
        }
        return false;
    }

    boolean camera1SupportsAperturePriorityMode() {
        try {
            Camera camera = getCamera(1);
            return camera != null && camera.isAdjustableApertureSupported();
        } catch (Exception ex) {
            return false;
        }
    }

    public void setCameraExposureMode(int cameraIndex, SettingsDefinitions.ExposureMode mode) {
        if (cameraIndex == 0) {
            getSetCamera0ExposureMode.set(mode);
        } else if (cameraIndex == 1) {
            getSetCamera1ExposureMode.set(mode);
        }
    }

    /**
     * The reading is fetched twice, once for the null check and once for the value.
     */
    public SettingsDefinitions.ExposureMode getCameraExposureMode(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0ExposureMode.get() == null ? SettingsDefinitions.ExposureMode.UNKNOWN : getSetCamera0ExposureMode.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1ExposureMode.get() == null ? SettingsDefinitions.ExposureMode.UNKNOWN : getSetCamera1ExposureMode.get();
        }
        return SettingsDefinitions.ExposureMode.UNKNOWN;
    }

    @Override
    public void setCameraAutoExposureLock(int cameraIndex, boolean locked) {
        if (cameraIndex == 0) {
            getSetCamera0AELock.set(locked);
        } else if (cameraIndex == 1) {
            getSetCamera1AELock.set(locked);
        }
    }

    @Override
    public boolean getCameraAutoExposureLock(int cameraIndex) {
        if (cameraIndex == 0) {
            return getSetCamera0AELock.get() == null ? false : getSetCamera0AELock.get();
        } else if (cameraIndex == 1) {
            return getSetCamera1AELock.get() == null ? false : getSetCamera1AELock.get();
        }
        return false;
    }

    /**
     * Entry 0 of settableDjiIsoValues is the priority-mode slot, and entries 1.. line up with the
     * buckets of getCameraClosestIsoSetting. The list starts empty, so any get() throws until it
     * is filled.
     */
    private static ArrayList<SettingsDefinitions.ISO> settableDjiIsoValues = new ArrayList<>();
    private static ArrayList<SettingsDefinitions.Aperture> settableDjiApertureValues;

    private SettingsDefinitions.ISO camera0IsoToSet = SettingsDefinitions.ISO.ISO_100;
    private SettingsDefinitions.ISO camera1IsoToSet = SettingsDefinitions.ISO.ISO_100;

    public void setCameraIso(int cameraIndex, int isoSetting) {
        if (cameraIndex == 0) {
            // The pending value is assigned before execute(). An out-of-range isoSetting throws
            // here, before execute() runs, leaving the previous pending value in place.
            camera0IsoToSet = settableDjiIsoValues.get(isoSetting);
            setCamera0Iso.execute();
        } else if (cameraIndex == 1) {
            camera1IsoToSet = settableDjiIsoValues.get(isoSetting);
            setCamera1Iso.execute();
        }
    }

    /**
     * Manual-mode indexes skip the priority entry: manual index 0 selects list entry 1.
     */
    public void setCameraIsoManualMode(int cameraIndex, int isoSettingIndexWithPriorityModeAsFirst) {
        if (cameraIndex == 0) {
            camera0IsoToSet = settableDjiIsoValues.get(isoSettingIndexWithPriorityModeAsFirst+1);
            setCamera0Iso.execute();
        } else if (cameraIndex == 1) {
            camera1IsoToSet = settableDjiIsoValues.get(isoSettingIndexWithPriorityModeAsFirst+1);
            setCamera1Iso.execute();
        }
    }

    /**
     * Any negative value means the ISO is not known.
     */
    private int camera0ActualIso = -1;
    private int camera1ActualIso = -1;

    public String getCameraIso(int cameraIndex) {
        if (cameraIndex == 0) {
            if (camera0ActualIso >= 0) {
                return Integer.toString(camera0ActualIso);
            } else {
                return StaticApp.getStr(R.string.camera_iso_unknown);
            }
        } else if (cameraIndex == 1) {
            if (camera1ActualIso >= 0) {
                return Integer.toString(camera1ActualIso);
            } else {
                return StaticApp.getStr(R.string.camera_iso_unknown);
            }
        }
        return StaticApp.getStr(R.string.camera_iso_unknown);
    }

    /**
     * Maps the actual ISO to a settings index: 0 means unknown, and 1..9 are buckets. Each bound
     * is the geometric midpoint of the doubling series 100, 200, 400 ... 25600, so 141 ≈ 100·√2
     * and 283 ≈ 200·√2. For example, an ISO of 300 gives 3 and 20000 gives 9.
     */
    public int getCameraClosestIsoSetting(int cameraIndex) {
        int cameraActualIso;
        if (cameraIndex == 0) {
            cameraActualIso = camera0ActualIso;
        } else if (cameraIndex == 1) {
            cameraActualIso = camera1ActualIso;
        } else {
            return 0;
        }
        if (!(cameraActualIso >= 0)) {
            return 0;
        }
        int bestIso = 0;
        if (cameraActualIso <= 141) {
            bestIso = 1;
        } else if (cameraActualIso <= 283) {
            bestIso = 2;
        } else if (cameraActualIso <= 566) {
            bestIso = 3;
        } else if (cameraActualIso <= 1131) {
            bestIso = 4;
        } else if (cameraActualIso <= 2263) {
            bestIso = 5;
        } else if (cameraActualIso <= 4525) {
            bestIso = 6;
        } else if (cameraActualIso <= 9051) {
            bestIso = 7;
        } else if (cameraActualIso <= 18102) {
            bestIso = 8;
        } else {
            bestIso = 9;
        }
        return bestIso;
    }

    /**
     * Shifts the bucket down by one for lists that have no priority entry. Both unknown and the
     * lowest bucket (1 - 1) return 0, so callers cannot tell them apart.
     */
    public int getCameraClosestIsoSettingManualMode(int cameraIndex) {
        int priorityModeOffset = 1;
        int isoIndex = getCameraClosestIsoSetting(cameraIndex);
        if (isoIndex == 0) {
            return 0;
        } else {
            return isoIndex-priorityModeOffset;
        }
    }

    private SettingsDefinitions.Aperture camera0ApertureToSet = SettingsDefinitions.Aperture.F_1_DOT_6;
    private SettingsDefinitions.Aperture camera1ApertureToSet = SettingsDefinitions.Aperture.F_1_DOT_6;

    /**
     * Aperture indexes into settableDjiApertureValues, which must be populated before this is
     * called.
     */
    public void setCameraAperture(int cameraIndex, int aperture) {
        if (cameraIndex == 0) {
            camera0ApertureToSet = settableDjiApertureValues.get(aperture);
            setCamera0Aperture.execute();
        } else if (cameraIndex == 1) {
            camera1ApertureToSet = settableDjiApertureValues.get(aperture);
            setCamera1Aperture.execute();
        }
    }
}
