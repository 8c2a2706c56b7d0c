/*
 * Combines a cached getter with a setter Operation for one value. The subclass supplies
 * getImplementation, which passes getCallback, and setImplementation, which passes setCallback.
 * set() records the input and runs the setter, and setCallback stores the error and runs
 * executeCallback. On success, the input is fed into the getter's success path so the cache holds
 * it without another read. On failure, the cache is invalidated and the error becomes the failure
 * description.
 */
package com.garleno.djisharedlibrary.dji;

import com.garleno.djisharedlibrary.R;
import com.garleno.sharedlibrary.StaticApp;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

abstract class GetSetOperations<VariableType> {

    public Operation setter;
    CommonCallbacks.CompletionCallbackWith<VariableType> getCallback;
    private GetOperation<VariableType> getter;
    private DJIError setResult;
    public VariableType setInput;

    GetSetOperations(String identifier) {
        getter = new GetOperation<VariableType>(identifier) {
            @Override
            Operation.ReturnValue getImplementation() {
                return GetSetOperations.this.getImplementation();
            }

            @Override
            public void onSuccessfulGet() {
                GetSetOperations.this.onSuccessfulGet();
            }
        };
        // Exposes the inner getter's callback so subclass getImplementation code can pass it to
        // its requests.
        getCallback = getter.getCallback;

        setter = new Operation(StaticApp.getStr(R.string.dji_api_wrapper_set, identifier)) {
            @Override
            ReturnValue implementation() {
                return setImplementation(setInput);
            }

            @Override
            ReturnValue callbackImplementation() {
                if (setResult == null) {
                    // Feeding the set input through the getter callback marks the cache valid and
                    // runs onSuccessfulGet, just as a real read would.
                    getter.getCallback.onSuccess(setInput);
                    return ReturnValue.SUCCESS;
                } else {
                    // Invalidating makes the next get() read the device's actual value instead of
                    // a guess.
                    getter.invalidate();
                    setFailureDescription(setResult.getDescription());
                    return ReturnValue.FAILURE;
                }
            }
        };
    }

    void invalidate() {
        getter.invalidate();
    }

    void set(VariableType input) {
        // Must be stored before execute, because implementation() reads setInput.
        setInput = input;
        setter.execute();
    }

    void callSetAgainIfNecessary() {
        // Re-executes the setter only when lastExecutionWasAlreadyInProgress is true and
        // inProgress is false, so a set that overlapped an earlier one is sent again with the
        // latest setInput.
        if (setter.lastExecutionWasAlreadyInProgress() && setter.inProgress() == false) {
            setter.execute();
        }
    }

    VariableType get() {
        return getter.get();
    }

    abstract Operation.ReturnValue getImplementation();

    abstract Operation.ReturnValue setImplementation(VariableType input);

    public void onSuccessfulGet() {}

    CommonCallbacks.CompletionCallback setCallback = new CommonCallbacks.CompletionCallback() {
        @Override
        public void onResult(DJIError djiError) {
            // A null error means success, which callbackImplementation checks.
            setResult = djiError;
            setter.executeCallback();
        }
    };

}
