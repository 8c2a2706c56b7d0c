// Stand-in for the Mapbox Maps SDK's OfflineManager: offline regions kept in memory, listed asynchronously on the main thread.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class OfflineManager {
    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    private static OfflineManager instance;
    private final ArrayList<OfflineRegion> regions = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) instance = new OfflineManager();
        return instance;
    }

    public void listOfflineRegions(final ListOfflineRegionsCallback callback) {
        final OfflineRegion[] list;
        synchronized (regions) {
            list = regions.toArray(new OfflineRegion[0]);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onList(list);
            }
        });
    }

    /** Stand-in only: holds a region with these metadata bytes, as a downloaded region would be held. */
    public OfflineRegion addOfflineRegion(byte[] metadata) {
        synchronized (regions) {
            OfflineRegion region = new OfflineRegion(metadata);
            regions.add(region);
            return region;
        }
    }
}
