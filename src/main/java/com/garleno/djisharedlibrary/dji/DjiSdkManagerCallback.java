/*
 * Base for SDK manager callbacks that supplies an empty init-progress handler, so subclasses
 * implement only the remaining interface callbacks.
 */
package com.garleno.djisharedlibrary.dji;

import dji.sdk.sdkmanager.DJISDKInitEvent;
import dji.sdk.sdkmanager.DJISDKManager;

public abstract class DjiSdkManagerCallback implements DJISDKManager.SDKManagerCallback {

    @Override
    public void onInitProcess(DJISDKInitEvent djisdkInitEvent, int i) {
    }
}
