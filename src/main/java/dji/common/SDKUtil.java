/*
 * Singleton that works out whether the fly-zone database is out of date and passes the resulting
 * FlyZoneDatabaseState value to l.a with the caller's Context. checkRemoteVersion asks a server
 * adapter asynchronously and maps the reply's status code. compareAppAndRemoteVersion instead
 * compares two dotted-style version strings that getVersionNumber flattens to longs. It also
 * offers static checks of product and unlock-feature support and a seconds clock.
 */
package dji.common;

import android.content.Context;

import com.dji.frame.util.V_JsonUtil;

import dji.log.DJILog;
import dji.logic.manager.DJIUSBWifiSwitchManager;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.forbid.DJIFlyForbidController;
import dji.midware.data.forbid.db.FlyfrbPolygonMainDbManager;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.model.P3.DataFlycGetPushForbidStatus;
import dji.midware.e;
import dji.midware.util.l;
import dji.pilot.flyforbid.model.UpgradeDataModel;
import dji.pilot.flyunlimit.util.FUUtils;
import dji.thirdparty.afinal.http.AjaxCallBack;

import java.util.Calendar;

public class SDKUtil {
    /**
     * Last model parsed in onSuccess; each reply overwrites it, and a reply that fails to parse
     * leaves it null.
     */
    private UpgradeDataModel aModel;

    /**
     * The instance is built once, when this holder class is first initialised by a getInstance
     * call.
     */
    private static class LazyHolder {
        private static final SDKUtil INSTANCE = new SDKUtil();
    }

    public static SDKUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    private SDKUtil() {
    }

    public void checkRemoteVersion(final Context context, String url, DataUpgradeServerAdapter dataUpgradeServerAdapter) {
        // The INITIALIZING value is recorded before the request, so with a null url it is the only
        // value written and no request is made.
        l.a(context, e.b(""), FlyZoneDatabaseState.INITIALIZING.value());
        if (url != null) {
            dataUpgradeServerAdapter.getNewestOnboardDB(url, new AjaxCallBack<String>() {
                public void onStart(boolean start) {
                }

                public void onLoading(long total, long current) {
                }

                public void onSuccess(String t) {
                    SDKUtil.this.aModel = (UpgradeDataModel) V_JsonUtil.toBean(t, UpgradeDataModel.class);
                    // An unparseable reply is only logged; the stored state stays at INITIALIZING.
                    if (SDKUtil.this.aModel == null) {
                        DJILog.d(e.b(""), e.b("") + t, new Object[0]);
                        return;
                    }
                    l.a(context, e.b(""), SDKUtil.this.transformModelStatus(SDKUtil.this.aModel).value());
                    DJILog.d(e.b(""), e.b("") + SDKUtil.this.aModel.status, new Object[0]);
                }

                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    DJILog.d(e.b(""), e.b("") + strMsg, new Object[0]);
                }
            });
        }
    }

    /**
     * Status 0 maps to OUT_OF_DATE, 1 to UP_TO_DATE, and any other code to UNKNOWN.
     */
    private FlyZoneDatabaseState transformModelStatus(UpgradeDataModel model) {
        if (model.status == 0) {
            return FlyZoneDatabaseState.OUT_OF_DATE;
        }
        if (model.status == 1) {
            return FlyZoneDatabaseState.UP_TO_DATE;
        }
        return FlyZoneDatabaseState.UNKNOWN;
    }

    public String compareAppAndRemoteVersion(Context context, String appversion, String remoteVersion) {
        String remoteDBInfo;
        // A non-empty remoteVersion wins; otherwise the version of the local polygon database is
        // used, and if that is also empty the method returns early without recording any state.
        if (remoteVersion != null && !remoteVersion.isEmpty()) {
            remoteDBInfo = remoteVersion;
        } else {
            remoteDBInfo = FlyfrbPolygonMainDbManager.getInstance().getDbVersion();
            if (remoteDBInfo == null || remoteDBInfo.isEmpty()) {
                return e.b("");
            }
        }
        long dbVersionNumber = getVersionNumber(remoteDBInfo);
        long appVersionNumber = getVersionNumber(appversion);
        DJILog.d(e.b(""), e.b("") + dbVersionNumber, new Object[0]);
        DJILog.d(e.b(""), e.b("") + appVersionNumber, new Object[0]);
        // Equal numbers count as up to date; only a strictly smaller app number marks the database
        // out of date.
        if (appVersionNumber < dbVersionNumber) {
            DJILog.d(e.b(""), e.b("") + FlyZoneDatabaseState.OUT_OF_DATE, new Object[0]);
            l.a(context, e.b(""), FlyZoneDatabaseState.OUT_OF_DATE.value());
        } else {
            DJILog.d(e.b(""), e.b("") + FlyZoneDatabaseState.UP_TO_DATE, new Object[0]);
            l.a(context, e.b(""), FlyZoneDatabaseState.UP_TO_DATE.value());
        }
        return remoteDBInfo;
    }

    /**
     * Each part between separators goes through Integer.parseInt, which drops leading zeros, and
     * the parts are then joined without separators: parts "1", "02", "3" give 123. A part that is
     * not a number, or a result beyond the long range, throws NumberFormatException to the caller.
     */
    private long getVersionNumber(String version) {
        String aversion = e.b("");
        String[] strs = version.split(aversion);
        StringBuilder sbnumber = new StringBuilder();
        for (int i = 0; i < strs.length; i++) {
            Integer.parseInt(strs[i]);
            sbnumber.append(Integer.parseInt(strs[i]));
            if (i != strs.length - 1) {
                sbnumber.append(aversion);
            }
        }
        return Long.parseLong(sbnumber.toString().replace(aversion, ""));
    }

    public static boolean isNewProductCustomUnlockFeatureSupported() {
        return FUUtils.c() || FUUtils.d();
    }

    /**
     * True only when the current product is not a Wi-Fi product, license unlocking is not in use
     * and has1860Db reports false.
     */
    public static boolean isOldProductCustomUnlockFeatureSupported() {
        return !isWifiProduct(DJIProductManager.getInstance().e()) && !DJIFlyForbidController.useLicenseUnlock() && !DataFlycGetPushForbidStatus.getInstance().has1860Db();
    }

    public static boolean isWifiProduct(ProductType pt) {
        // A null argument is replaced from DJIProductManager, so callers may pass null to test the
        // connected product.
        if (pt == null) {
            pt = DJIProductManager.getInstance().e();
        }
        return pt.c() || DJIUSBWifiSwitchManager.getInstance().a(pt);
    }

    public static long getUTCCurrentTimeInSeconds() {
        // Calendar millis count from the epoch in UTC whatever the default time zone; integer
        // division truncates to whole seconds.
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }
}
