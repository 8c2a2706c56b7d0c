package com.garleno.sharedlibrary.internet_tester;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.garleno.sharedlibrary.StaticApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Finds out whether the device has a working internet connection without sending anything off the
 * machine: on the given executor it asks ConnectivityManager whether the active network has
 * internet that the system has validated. The test starts at construction and is repeated, at most
 * once a second, while the caller keeps asking.
 */
public class InternetConnectionTester {
    private static final long RETEST_PERIOD_MS = 1000;

    private final ExecutorService executorService;
    private final AtomicBoolean testing = new AtomicBoolean(false);
    private volatile long lastTestStartTime = 0;
    private volatile boolean connected = false;
    private volatile boolean tested = false;

    public InternetConnectionTester(ExecutorService executorService) {
        this.executorService = executorService;
        retestIfDue();
    }

    public boolean hasTestedConnection() {
        retestIfDue();
        return tested;
    }

    /** The result of the latest test. */
    public boolean connectedToInternet() {
        retestIfDue();
        return connected;
    }

    private void retestIfDue() {
        if (System.currentTimeMillis() - lastTestStartTime < RETEST_PERIOD_MS || !testing.compareAndSet(false, true)) return;
        lastTestStartTime = System.currentTimeMillis();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // connected is written before tested, so a reader that sees tested sees its result.
                    connected = activeNetworkHasValidatedInternet();
                    tested = true;
                } catch (RuntimeException e) {
                    Log.e("InternetConnectionTester", "Could not read the network state", e);
                } finally {
                    testing.set(false);
                }
            }
        });
    }

    private static boolean activeNetworkHasValidatedInternet() {
        ConnectivityManager manager = (ConnectivityManager) StaticApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < 23) {
            // No validation state before API 23: any connected network counts as internet.
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
}
