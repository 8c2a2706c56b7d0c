/*
 * Checks what CustomUnlockZone works out from a licence built by licence() and from a
 * V1WhiteListLicenseInfo, and that each refused enable reaches the caller's callback. tearDown
 * clears the FUUtils flag and disconnects any product, so the SDK singletons start the next test
 * clean.
 */
package dji.common.flightcontroller.flyzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import dji.common.SDKUtil;
import dji.common.error.DJIError;
import dji.common.error.DJIFlySafeError;
import dji.flysafe.V1WhiteListLicenseInfo;
import dji.internal.logics.whitelist.licenses.a;
import dji.pilot.flyunlimit.util.FUUtils;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The unlock licence calls stay refused (nothing here can verify a licence): these tests check what the
// zone works out itself and that a refusal reaches the caller, never that a zone gets unlocked.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomUnlockZoneTest {
    /**
     * A one-slot array lets the lambdas store the error they receive; each setEnabled call
     * overwrites it.
     */
    private final DJIError[] result = new DJIError[1];

    @After
    public void tearDown() {
        FUUtils.newLicenseC = false;
        DJISDKManager.getInstance().connectProduct(null);
    }

    /**
     * Describes a 500 m circle around 46.5, 7.25 that ends at endTime, a count of UTC seconds,
     * unless unlimited is set.
     */
    private static a licence(long endTime, boolean unlimited) {
        a licence = new a();
        licence.name = "Zone";
        licence.latitude = 46.5;
        licence.longitude = 7.25;
        licence.radius = 500;
        licence.endTime = endTime;
        licence.unlimited = unlimited;
        return licence;
    }

    @Test
    public void aNewProductLicenceKnowsItsCircleAndExpiryAndItsEnablingIsRefused() {
        // Expiry is measured against this second count: an end an hour ahead is valid, one a
        // second ago is expired, and with unlimited set the past end is ignored.
        long now = SDKUtil.getUTCCurrentTimeInSeconds();
        CustomUnlockZone zone = new CustomUnlockZone(licence(now + 3600, false));
        assertFalse(zone.isExpired());
        assertEquals(46.5, zone.getCenter().getLatitude(), 0);
        assertEquals(500, zone.getRadius(), 0);
        assertTrue(new CustomUnlockZone(licence(now - 1, false)).isExpired());
        assertFalse(new CustomUnlockZone(licence(now - 1, true)).isExpired());

        // With this flag set, the enable attempt is refused, so an error arrives and the zone
        // stays disabled.
        FUUtils.newLicenseC = true;
        zone.setEnabled(true, error -> result[0] = error);
        assertNotNull(result[0]);
        assertFalse(zone.isEnabled());
    }

    @Test
    public void anOldProductLicenceNeedsTheAircraftSerialNumberAndItsUploadIsRefused() {
        V1WhiteListLicenseInfo info = new V1WhiteListLicenseInfo();
        info.name = "Zone";
        info.license_key = "12";
        info.contain_sns = "7";
        info.license_data = "data";
        CustomUnlockZone zone = new CustomUnlockZone(info);
        // The id is parsed from license_key "12".
        assertEquals(12, zone.getID());

        zone.setEnabled(true, error -> result[0] = error);
        // No product is connected yet, so the flight controller's serial number cannot be read.
        assertSame(DJIFlySafeError.FLIGHT_CONTROLLER_SERIAL_NUMBER_IS_NOT_READY, result[0]);

        // Connects an aircraft whose flight controller keeps its settings in a map, so the serial
        // number can be put in directly.
        Aircraft aircraft = new Aircraft(null);
        FlightController flightController = new FlightController();
        aircraft.addComponent(BaseProduct.ComponentKey.FLIGHT_CONTROLLER, flightController);
        DJISDKManager.getInstance().connectProduct(aircraft);
        // Serial 8 is not in contain_sns "7", so no unlock record matches it.
        flightController.settings.put("SerialNumber", "8");
        zone.setEnabled(true, error -> result[0] = error);
        assertSame(DJIFlySafeError.COULD_NOT_FIND_UNLOCKED_RECORD_IN_THE_SERVER, result[0]);

        // A matching serial passes the checks, and the refused upload then reports
        // COMMON_EXECUTION_FAILED.
        flightController.settings.put("SerialNumber", "7");
        zone.setEnabled(true, error -> result[0] = error);
        assertSame(DJIFlySafeError.COMMON_EXECUTION_FAILED, result[0]);
        assertFalse(zone.isEnabled());
    }
}
