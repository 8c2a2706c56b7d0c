/*
 * Checks SDKUtil's fly-zone database version checks and its rule for when older products may use
 * custom unlocking. The tests drive singleton fields directly: product type, Wi-Fi link, licence
 * unlock flag and device database version. The version checks write their outcome into the app's
 * shared preferences, and the tests read it back as a FlyZoneDatabaseState value. tearDown resets
 * all four fields, so test order does not matter.
 */
package dji.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import dji.logic.manager.DJIUSBWifiSwitchManager;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.forbid.DJIFlyForbidController;
import dji.midware.data.forbid.db.FlyfrbPolygonMainDbManager;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.e;
import dji.midware.util.l;
import dji.thirdparty.afinal.http.AjaxCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKUtilTest {

    @After
    public void tearDown() {
        // These singletons outlive a single test, so every field changed below is put back here.
        DJIProductManager.getInstance().productType = ProductType.None;
        DJIUSBWifiSwitchManager.getInstance().wifiLink = false;
        DJIFlyForbidController.licenseUnlock = false;
        FlyfrbPolygonMainDbManager.getInstance().dbVersion = "";
    }

    // A fly-zone database server that answers with the given text.
    private static DataUpgradeServerAdapter server(String answer) {
        // The answer is handed to onSuccess synchronously, so the check has recorded its state by
        // the time checkRemoteVersion returns.
        return new DataUpgradeServerAdapter() {
            @Override
            public void getNewestOnboardDB(String url, AjaxCallBack<String> callback) {
                callback.onSuccess(answer);
            }
        };
    }

    /**
     * Runs one remote check against the given server and returns the stored state, or -1 when
     * nothing was written.
     */
    private static int databaseState(Context context, DataUpgradeServerAdapter server) {
        SDKUtil.getInstance().checkRemoteVersion(context, "https://db.example.org", server);
        // The state is kept under a key hidden behind e.b.
        return context.getSharedPreferences(l.PREFERENCES, Context.MODE_PRIVATE).getInt(e.b(""), -1);
    }

    @Test
    public void theRemoteCheckRecordsTheDatabaseState() {
        Context context = RuntimeEnvironment.getApplication();
        // Status 1 records up to date, 0 records out of date, and 7, an unlisted status, records
        // unknown.
        assertEquals(FlyZoneDatabaseState.UP_TO_DATE.value(), databaseState(context, server("{\"status\":1}")));
        assertEquals(FlyZoneDatabaseState.OUT_OF_DATE.value(), databaseState(context, server("{\"status\":0}")));
        assertEquals(FlyZoneDatabaseState.UNKNOWN.value(), databaseState(context, server("{\"status\":7}")));
        // A reply that is not JSON records INITIALIZING, and so does the unmodified
        // DataUpgradeServerAdapter.
        assertEquals(FlyZoneDatabaseState.INITIALIZING.value(), databaseState(context, server("not json")));
        assertEquals(FlyZoneDatabaseState.INITIALIZING.value(), databaseState(context, new DataUpgradeServerAdapter()));
    }

    @Test
    public void theAppVersionIsComparedWithTheRemoteOrElseTheDeviceDatabaseVersion() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = context.getSharedPreferences(l.PREFERENCES, Context.MODE_PRIVATE);
        // When a remote version is given it is returned, and app version 10 against remote 20
        // records out of date.
        assertEquals("20", SDKUtil.getInstance().compareAppAndRemoteVersion(context, "10", "20"));
        assertEquals(FlyZoneDatabaseState.OUT_OF_DATE.value(), preferences.getInt(e.b(""), -1));
        FlyfrbPolygonMainDbManager.getInstance().dbVersion = "5";
        // With no remote version, the device database version 5 is returned instead, and this
        // comparison records up to date.
        assertEquals("5", SDKUtil.getInstance().compareAppAndRemoteVersion(context, "10", null));
        assertEquals(FlyZoneDatabaseState.UP_TO_DATE.value(), preferences.getInt(e.b(""), -1));
    }

    @Test
    public void oldProductUnlockNeedsARemoteControllerLinkWithoutLicences() {
        // The feature is supported in the starting product state.
        assertTrue(SDKUtil.isOldProductCustomUnlockFeatureSupported());
        DJIProductManager.getInstance().productType = ProductType.Potato;
        // isWifiProduct answers from the product type set above even when given null, and a Potato
        // counts as a Wi-Fi product, which rules the feature out.
        assertTrue(SDKUtil.isWifiProduct(null));
        assertFalse(SDKUtil.isOldProductCustomUnlockFeatureSupported());
        DJIProductManager.getInstance().productType = ProductType.A3;
        // An A3 on a Wi-Fi link is refused because a remote-controller link is needed.
        DJIUSBWifiSwitchManager.getInstance().wifiLink = true;
        assertFalse(SDKUtil.isOldProductCustomUnlockFeatureSupported());
        DJIUSBWifiSwitchManager.getInstance().wifiLink = false;
        // Even back on the remote-controller link, an active licence unlock rules the feature out.
        DJIFlyForbidController.licenseUnlock = true;
        assertFalse(SDKUtil.isOldProductCustomUnlockFeatureSupported());
    }
}
