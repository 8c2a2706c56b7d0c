// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.internal.logics;

import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.model.P3.DataOsdGetPushChannalStatus;
import dji.midware.data.model.P3.DataOsdGetPushCommon;

// Product and state tests; a null product type means the connected one.
public class CommonUtil {
    // Whether the LTE link carries the control, the new battery protocol is used, and the product has redundant sensors.
    public static boolean lteUsing;
    public static boolean newBattery;
    public static boolean redundancySensors;

    private static ProductType type(ProductType type) {
        return type != null ? type : DJIProductManager.getInstance().e();
    }

    public static boolean isWifiProduct(ProductType type) {
        ProductType t = type(type);
        return t != null && t.c();
    }

    public static boolean isSdrProducts(ProductType type) {
        return type(type) == ProductType.PomatoSDR;
    }

    public static boolean isKumquatSeries(ProductType type) {
        return type(type) == ProductType.Kumquat;
    }

    public static boolean isM200Product(ProductType type) {
        return type(type) == ProductType.M200;
    }

    public static boolean isWM240Series(ProductType type) {
        return type(type) == ProductType.WM240;
    }

    public static boolean isLteUsing() {
        return lteUsing;
    }

    public static boolean useNewBattery() {
        return newBattery;
    }

    public static boolean supportRedundancySenor() {
        return redundancySensors;
    }

    public static boolean isChannelPoor(DataOsdGetPushChannalStatus.CHANNEL_STATUS status) {
        return status == DataOsdGetPushChannalStatus.CHANNEL_STATUS.Poor;
    }

    public static boolean checkIsAttiMode(DataOsdGetPushCommon.FLYC_STATE state) {
        return state == DataOsdGetPushCommon.FLYC_STATE.Atti || state == DataOsdGetPushCommon.FLYC_STATE.AttiLangding;
    }

    // Position mode with GPS.
    public static boolean checkIsPAttiMode(DataOsdGetPushCommon.FLYC_STATE state) {
        return state == DataOsdGetPushCommon.FLYC_STATE.GPS_Atti;
    }

    public static boolean isCompassDisturb(DataOsdGetPushCommon.NON_GPS_CAUSE cause) {
        return cause == DataOsdGetPushCommon.NON_GPS_CAUSE.COMPASS_DISTURB;
    }

    // Enough satellites for a position hold.
    public static boolean checkGpsNumValid(int count) {
        return count >= 6;
    }

    // Flight controllers from version 5 report the mode channel the new way.
    public static boolean checkUseNewModeChannel(DataOsdGetPushCommon common) {
        return common.getFlycVersion() >= 5;
    }
}
