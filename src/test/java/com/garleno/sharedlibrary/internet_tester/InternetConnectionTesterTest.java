package com.garleno.sharedlibrary.internet_tester;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.garleno.sharedlibrary.StaticApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = InternetConnectionTesterTest.App.class)
public class InternetConnectionTesterTest {
    public static class App extends StaticApp {
        @Override
        public void clearDropLocations() {
        }
    }

    private static void waitUntil(InternetConnectionTester tester, boolean connected) throws InterruptedException {
        for (int i = 0; i < 100 && !(tester.hasTestedConnection() && tester.connectedToInternet() == connected); i++) Thread.sleep(50);
    }

    @Test
    public void onlyValidatedInternetCountsAndIsNoticedLater() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) StaticApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);

        InternetConnectionTester tester = new InternetConnectionTester(Executors.newSingleThreadExecutor());
        waitUntil(tester, false);
        assertTrue(tester.hasTestedConnection());
        assertFalse(tester.connectedToInternet());

        // The system validates the connection: a later test finds it.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        waitUntil(tester, true);
        assertTrue(tester.connectedToInternet());
    }
}
