package dji.keysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import dji.common.error.DJIError;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// KeyManager.getInstance() stays null: DJI's registration is refused, so shouldAllowAccessToSDK() is false.
// Behind that gate every KeyManager call hands the key's cache key to DJISDKCache; these tests take the same
// path themselves: keys made by the project's *Key factories, set, read and listened to in the cache.
public class KeyManagerTest {

    @Test
    public void keyManagerStaysClosedWhileRegistrationIsRefused() {
        assertNull(KeyManager.getInstance());
    }

    @Test
    public void keysOfOneComponentIndexAndParameterAreEqual() {
        assertEquals(CameraKey.create("iso", 1), CameraKey.create("iso", 1));
        assertEquals(CameraKey.create("iso", 1).hashCode(), CameraKey.create("iso", 1).hashCode());
        assertNotEquals(CameraKey.create("iso", 1), CameraKey.create("iso", 0));
        assertNotEquals(CameraKey.create("iso"), CameraKey.create("shutter"));
        assertNotEquals(AccessoryAggregationKey.createSpeakerKey("volume"), AccessoryAggregationKey.createBeaconKey("volume"));
        assertThrows(RuntimeException.class, () -> CameraKey.create("iso").equals("iso"));
    }

    @Test
    public void aKeySetIsReadBackAndReportedToItsListenersUntilTheyStop() {
        DJISDKCache cache = DJISDKCache.getInstance();
        DJISDKCacheKey key = FlightControllerKey.create("test altitude").getCacheKey();
        DJISDKCacheKey other = BatteryKey.create("test altitude", 1).getCacheKey();
        List<Object> changes = new ArrayList<>();
        DJIParamAccessListener listener = (k, oldValue, newValue) ->
                changes.add((oldValue == null ? null : oldValue.getData()) + "->" + newValue.getData());
        DJIError[] failure = {null};
        DJIGetCallback get = new DJIGetCallback() {
            public void onSuccess(DJISDKCacheParamValue value) { changes.add("got " + value.getData()); }
            public void onFails(DJIError error) { failure[0] = error; }
        };
        DJISetCallback set = new DJISetCallback() {
            public void onSuccess() { }
            public void onFails(DJIError error) { failure[0] = error; }
        };

        assertTrue(cache.startListeningForUpdates(key, listener, false));
        assertFalse(cache.isKeySupported(key));
        cache.getValue(key, get, true);
        assertSame(DJIError.COMMON_UNSUPPORTED, failure[0]);

        cache.setValue(key, 12, set, true);
        cache.setValue(key, 20, set, true);
        cache.setValue(other, 5, set, true);
        cache.getValue(key, get, true);
        assertEquals(20, cache.getAvailableValue(key, true).getData());
        cache.stopListening(listener);
        cache.setValue(key, 30, set, true);
        assertEquals(List.of("null->12", "12->20", "got 20"), changes);
        assertEquals(5, cache.getAvailableValue(other).getData());
    }
}
