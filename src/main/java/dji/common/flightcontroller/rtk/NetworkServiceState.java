/*
 * Immutable snapshot of a network service channel state together with an error value, plus a
 * Callback interface whose single method receives such snapshots as updates.
 */
package dji.common.flightcontroller.rtk;

import dji.common.error.DJIRTKNetworkServiceError;

public class NetworkServiceState {
    private final NetworkServiceChannelState channelState;
    private final DJIRTKNetworkServiceError error;

    public interface Callback {
        void onNetworkServiceStateUpdate(NetworkServiceState networkServiceState);
    }

    public NetworkServiceState(NetworkServiceChannelState state, DJIRTKNetworkServiceError error) {
        this.channelState = state;
        this.error = error;
    }

    public NetworkServiceChannelState getChannelState() {
        return this.channelState;
    }

    public DJIRTKNetworkServiceError getError() {
        return this.error;
    }
}
