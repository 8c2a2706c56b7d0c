/*
 * Immutable description of one network service plan: its type, its state, and activation and
 * expiry dates kept as plain strings. Instances are made only through the nested Builder, whose
 * build() copies its four current values into a new plan.
 */
package dji.common.flightcontroller.rtk;

public class NetworkServicePlan {
    private String activatedDate;
    private String expiredDate;
    private NetworkServicePlanType planName;
    private NetworkServicePlanState planState;

    /**
     * Reads the builder's fields once, so changing or reusing the builder after build() does not
     * affect plans already built. Any field never set stays null.
     */
    private NetworkServicePlan(Builder builder) {
        this.planName = builder.planName;
        this.planState = builder.planState;
        this.activatedDate = builder.activatedDate;
        this.expiredDate = builder.expiredDate;
    }

    public String getActivationDate() {
        return this.activatedDate;
    }

    public String getExpirationDate() {
        return this.expiredDate;
    }

    public NetworkServicePlanType getPlanName() {
        return this.planName;
    }

    public NetworkServicePlanState getPlanState() {
        return this.planState;
    }

    /**
     * Setters return the builder itself for chaining. The fields are also public and can be
     * assigned directly before build().
     */
    public static class Builder {
        public String activatedDate;
        public String expiredDate;
        public NetworkServicePlanType planName;
        public NetworkServicePlanState planState;

        public Builder activatedDate(String activatedDate) {
            this.activatedDate = activatedDate;
            return this;
        }

        public NetworkServicePlan build() {
            return new NetworkServicePlan(this);
        }

        public Builder expiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
            return this;
        }

        public Builder planName(NetworkServicePlanType planName) {
            this.planName = planName;
            return this;
        }

        public Builder planState(NetworkServicePlanState planState) {
            this.planState = planState;
            return this;
        }
    }
}
