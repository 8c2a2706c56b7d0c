// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.flightcontroller;

import dji.common.flightcontroller.flyzone.FlyZoneInformation;
import dji.common.util.CommonCallbacks;

import java.util.ArrayList;

public class FlyZoneManager {
    // For tests: the fly zones around the aircraft.
    public final ArrayList<FlyZoneInformation> flyZones = new ArrayList<>();

    public void getFlyZonesInSurroundingArea(CommonCallbacks.CompletionCallbackWith<ArrayList<FlyZoneInformation>> callback) {
        if (callback != null) callback.onSuccess(new ArrayList<>(flyZones));
    }
}
