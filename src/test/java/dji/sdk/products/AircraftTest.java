/*
 * Checks that when the plane-name command fails, Aircraft.setName and getName both hand the mapped
 * error to their callbacks. The command singleton's failWith field forces the failure, and
 * tearDown clears it so the command works again afterwards.
 */
package dji.sdk.products;

import static org.junit.Assert.assertSame;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataFlycGetPlaneName;

import org.junit.After;
import org.junit.Test;

public class AircraftTest {
    /**
     * Slot 0 receives a returned name and slot 1 a failure error.
     */
    private final Object[] result = new Object[2];
    private final CommonCallbacks.CompletionCallbackWith<String> nameCallback = new CommonCallbacks.CompletionCallbackWith<String>() {
        public void onSuccess(String name) { result[0] = name; }
        public void onFailure(DJIError error) { result[1] = error; }
    };

    @After
    public void tearDown() {
        DataFlycGetPlaneName.getInstance().failWith = null;
    }

    @Test
    public void aFailedNameCommandGivesItsError() {
        Aircraft aircraft = new Aircraft(null);
        DJIError[] setResult = {null};
        // A NOT_SUPPORT code comes back to both callers as DJIError.COMMON_UNSUPPORTED.
        DataFlycGetPlaneName.getInstance().failWith = Ccode.NOT_SUPPORT;
        aircraft.setName("Other", error -> setResult[0] = error);
        assertSame(DJIError.COMMON_UNSUPPORTED, setResult[0]);
        aircraft.getName(nameCallback);
        assertSame(DJIError.COMMON_UNSUPPORTED, result[1]);
    }
}
