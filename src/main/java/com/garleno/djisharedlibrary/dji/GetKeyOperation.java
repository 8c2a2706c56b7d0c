/*
 * Caches one value read through a key-based getter, wrapping each read in an Operation. get()
 * starts a read only while the cache is invalid, and the subclass's getImplementation issues the
 * request with getCallback. That callback stores the value or error and reports back through
 * executeCallback or executeCallback2. The valid flag is shared by the outer object, the anonymous
 * Operation and the callback. Every instance joins a static list so invalidateAll can force all of
 * them to read again.
 */
package com.garleno.djisharedlibrary.dji;

import com.garleno.djisharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;

import dji.common.error.DJIError;
import dji.keysdk.callback.GetCallback;

import java.util.ArrayList;

abstract class GetKeyOperation {
    /**
     * Instances are added in the constructor and never removed here, so invalidateAll reaches
     * every one ever built.
     */
    private static ArrayList<GetKeyOperation> allOperations = new ArrayList<>();

    private Operation getter;
    private Object currentValue = null;
    /**
     * Starts false by default, so the first get() always triggers a read.
     */
    private boolean valid;
    private DJIError getFailureResult;

    GetKeyOperation(String identifier) {
        getter = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_get, identifier)) {
            @Override
            ReturnValue implementation() {
                // A SUCCESS return marks the cache valid at once, which stops get() from starting
                // overlapping reads while the value is still on its way.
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
                // Always reports FAILURE, even for an unsupported key, so the status shows the
                // error while get() stops retrying.
                return ReturnValue.FAILURE;
            }
        };
        allOperations.add(this);
    }

    public static void invalidateAll() {
        for (int i=0; i<allOperations.size(); ++i) {
            allOperations.get(i).invalidate();
        }
    }

    public String getStatus() {
        return getter.getStatus();
    }

    void invalidate() {
        valid = false;
    }

    /**
     * Returns the cached field right after starting any read, so an asynchronous result is not
     * seen until a later call; before the first success this is null.
     */
    Object get() {
        if (valid == false) {
            getter.execute();
        }
        return currentValue;
    }

    abstract Operation.ReturnValue getImplementation();

    public void onSuccessfulGet() {}

    GetCallback getCallback = new GetCallback() {
        @Override
        public void onSuccess(Object o) {
            // The value is stored before executeCallback and onSuccessfulGet run, so both already
            // see it.
            currentValue = o;
            valid = true;
            getter.executeCallback();
            onSuccessfulGet();
        }

        @Override
        public void onFailure(DJIError djiError) {
            // Kept for callback2Implementation, which turns it into the failure description and
            // checks it for an unsupported key.
            getFailureResult = djiError;
            getter.executeCallback2();
        }
    };
}
