// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common;

import dji.thirdparty.afinal.http.AjaxCallBack;

import java.io.IOException;

// DJI's fly-zone database server: the program runs offline, so the request fails at once.
public class DataUpgradeServerAdapter {
    public void getNewestOnboardDB(String url, AjaxCallBack<String> callback) {
        callback.onFailure(new IOException("No network access here"), -1, "No network access here");
    }
}
