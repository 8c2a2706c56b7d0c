/*
 * Typed counterpart of the key-based getter cache, used for reads that report through a
 * CompletionCallbackWith. get() runs the getter Operation only while valid is false, and
 * getImplementation must pass getCallback to the request it makes. A successful result stores the
 * value, sets valid and runs executeCallback and then onSuccessfulGet. A failure stores the error
 * and runs executeCallback2, whose handler records the description. All instances sit in a static
 * list that invalidateAll walks.
 */
package com.garleno.djisharedlibrary.dji;

import com.garleno.djisharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

import java.util.ArrayList;

abstract class GetOperation<VariableType> {
    /**
     * A raw element type lets one static list hold instances of every type argument.
     */
    private static ArrayList<GetOperation> allOperations = new ArrayList<>();

    private Operation getter;
    private VariableType currentValue = null;
    /**
     * Cleared only by invalidate(), and set by a SUCCESS start, a successful callback or an
     * unsupported-key failure.
     */
    private boolean valid;
    private DJIError getFailureResult;

    GetOperation(String identifier) {
        getter = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_get, identifier)) {
            @Override
            ReturnValue implementation() {
                // Setting valid here, before the value arrives, keeps repeated get() calls from
                // issuing duplicate requests.
                ReturnValue result = getImplementation();
                if (result == ReturnValue.SUCCESS) {
                    valid = true;
                }
                return result;
            }

            @Override
            ReturnValue callbackImplementation() {
                return ReturnValue.SUCCESS;
            }

            @Override
            ReturnValue callback2Implementation() {
                if (getFailureResult == null) {
                    getter.setFailureDescription(null);
                } else {
                    getter.setFailureDescription(getFailureResult.getDescription());

                    // If unsupported key was received, do not try to repeatedly re-acquire it later.
                    if (getFailureResult == DJIError.COMMON_UNSUPPORTED) {
                        valid = true;
                    }
                }
                // Even when the unsupported-key case marks the cache valid, the Operation still
                // ends as FAILURE.
                return ReturnValue.FAILURE;
            }
        };
        allOperations.add(this);
    }

    /**
     * Clears only the flag; cached values remain and are returned until the next read replaces
     * them.
     */
    public static void invalidateAll() {
        for (int i=0; i<allOperations.size(); ++i) {
            allOperations.get(i).invalidate();
        }
    }

    void invalidate() {
        valid = false;
    }

    /**
     * If the result comes back asynchronously, this call returns the old value, or null before any
     * success.
     */
    VariableType get() {
        if (valid == false) {
            getter.execute();
        }
        return currentValue;
    }

    abstract Operation.ReturnValue getImplementation();

    public void onSuccessfulGet() {}

    CommonCallbacks.CompletionCallbackWith<VariableType> getCallback = new CommonCallbacks.CompletionCallbackWith<VariableType>() {
        @Override
        public void onSuccess(VariableType o) {
            // Setting valid here also covers reads started without going through get().
            currentValue = o;
            valid = true;
            getter.executeCallback();
            onSuccessfulGet();
        }

        @Override
        public void onFailure(DJIError djiError) {
            // A later success does not clear this field.
            getFailureResult = djiError;
            getter.executeCallback2();
        }
    };
}
