// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.sdkmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DJIGlobalService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
