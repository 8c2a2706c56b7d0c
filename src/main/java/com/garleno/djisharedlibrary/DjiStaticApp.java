/*
 * Application base that stores itself in a static field for activities to reach, installs multidex
 * and the SDK helper while its base context is attached, starts the environment sensors when
 * created, and creates the SDK wrapper only on request.
 */
package com.garleno.djisharedlibrary;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.garleno.djisharedlibrary.dji.DjiApiWrapper;
import com.garleno.sharedlibrary.StaticApp;
import com.secneo.sdk.Helper;

import dji.sdk.sdkmanager.DJIGlobalService;

public abstract class DjiStaticApp extends StaticApp {
    public DjiApiWrapper djiApi = null;

    /**
     * Null until onCreate runs.
     */
    static private DjiStaticApp djiInstance = null;

    public static DjiStaticApp getInstance() {
        return djiInstance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        Helper.install(DjiStaticApp.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        djiInstance = this;
        EnvironmentSensors.init(this);
    }


    public void startDjiApi() {
        if (djiApi == null) {
            // Only the first call creates the wrapper; later calls keep the same instance.
            djiApi = new DjiApiWrapper();
        }
    }

    public void stopDJIService() {
        Intent intent = new Intent(getContext(), DJIGlobalService.class);
        stopService(intent);
    }

    @Override
    public void clearDropLocations() {
        payload.ignisThroughDrone.clearDrops();
    }
}
