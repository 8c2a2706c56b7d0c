/*
 * Pairs a network service account state with its list of plans. Both are stored as passed, so the
 * list is shared with the caller, not copied.
 */
package dji.common.flightcontroller.rtk;

import java.util.List;

public class NetworkServicePlansState {
    private List<NetworkServicePlan> plans;
    private NetworkServiceAccountState state;

    public NetworkServicePlansState(NetworkServiceAccountState state, List<NetworkServicePlan> plans) {
        this.state = state;
        this.plans = plans;
    }

    public List<NetworkServicePlan> getPlans() {
        return this.plans;
    }

    public NetworkServiceAccountState getState() {
        return this.state;
    }
}
