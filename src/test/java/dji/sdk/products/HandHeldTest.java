package dji.sdk.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.sdksharedlib.DJISDKCache;

import org.junit.Test;

public class HandHeldTest {

    @Test
    public void theNameGoesThroughTheValueCache() {
        HandHeld handHeld = new HandHeld(null);
        Object[] result = new Object[2];
        CommonCallbacks.CompletionCallbackWith<String> read = new CommonCallbacks.CompletionCallbackWith<String>() {
            public void onSuccess(String name) { result[0] = name; }
            public void onFailure(DJIError error) { result[1] = error; }
        };
        DJIError[] setResult = {DJIError.COMMON_EXECUTION_FAILED};
        handHeld.setName("Osmo", error -> setResult[0] = error);
        assertNull(setResult[0]);
        handHeld.getName(read);
        assertEquals("Osmo", result[0]);

        DJISDKCache.getInstance().failWith = DJIError.COMMON_EXECUTION_FAILED;
        try {
            handHeld.setName("Other", error -> setResult[0] = error);
            handHeld.getName(read);
        } finally {
            DJISDKCache.getInstance().failWith = null;
        }
        assertSame(DJIError.COMMON_EXECUTION_FAILED, setResult[0]);
        assertSame(DJIError.COMMON_EXECUTION_FAILED, result[1]);
    }
}
