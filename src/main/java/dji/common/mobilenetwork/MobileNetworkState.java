/*
 * Tracks a mobile data link: network generation and signal strength come from signal push packets,
 * and mobile country and network codes from operator push packets. The two update methods are
 * independent, so each call refreshes only its own pair of fields and leaves the other pair as
 * last set, and a null packet is ignored. Until the first signal update the generation is null and
 * the numbers are 0. Callback lets listeners receive a state after an update.
 */
package dji.common.mobilenetwork;

import dji.midware.data.model.P3.DataModule4GGetPushOperator;
import dji.midware.data.model.P3.DataModule4GGetPushSignal;
import dji.midware.e;

public class MobileNetworkState {
    /**
     * Stays null until updateNetworkSignalInformation runs, which is why hashCode guards against
     * null.
     */
    private MobileNetworkGeneration networkGeneration;

    private int signalStrength;

    private int mcc;

    private int mnc;

    /**
     * @hide
     */
    private MobileNetworkGeneration convertToNetworkGeneration(DataModule4GGetPushSignal data) {
        // Switches on the card type first, then on the network type within that card family: ZTE
        // cards report their own ZTE network types, while HUAWEI, NOTIO and VERIZON share the
        // generic set. Example: a HUAWEI card reporting E_UTRAN yields MOBILE_NETWORK_4G, while
        // any card type not listed yields UNKNOWN whatever the network type.
        MobileNetworkGeneration networkGeneration = MobileNetworkGeneration.NONE;
        switch (data.getCardType()) {
            case ZTE: {
                switch (data.getNetworkType()) {
                    // No service and limited service map to NONE, kept apart from UNKNOWN, which
                    // covers illegal service and unlisted values.
                    case NO_SERVICE:
                    case LIMIT_SERVICE:
                        networkGeneration = MobileNetworkGeneration.NONE;
                        break;
                    case GSM_ZTE:
                    case GRPS_ZTE:
                    case EDGE_ZTE:
                        networkGeneration = MobileNetworkGeneration.MOBILE_NETWORK_2G;
                        break;
                    case UMTS_ZTE:
                    case HSDPA_ZTE:
                    case HSUPA_ZTE:
                    case HSUPA_PLUS_ZTE:
                    case HSPA_PLUS_ZTE:
                    case DC_ZTE:
                    case DC_HSPA_ZTE:
                    case DC_HSPA_PLUS_ZTE:
                        networkGeneration = MobileNetworkGeneration.MOBILE_NETWORK_3G;
                        break;
                    case LTE_ZTE:
                        networkGeneration = MobileNetworkGeneration.MOBILE_NETWORK_4G;
                        break;
                    case ILLEGAL_SERVICE_ZTE:
                    default:
                        networkGeneration = MobileNetworkGeneration.UNKNOWN;
                        break;
                }
                break;
            }
            case HUAWEI:
            case NOTIO:
            case VERIZON: {
                switch (data.getNetworkType()) {
                    case GSM:
                    case GSMCompact:
                        networkGeneration = MobileNetworkGeneration.MOBILE_NETWORK_2G;
                        break;
                    case UTRAN:
                    case GSMw_EGPRS:
                    case UTRANw_HSDPA:
                    case UTRANw_HSUPA:
                    case UTRANw_HSDUPA:
                        networkGeneration = MobileNetworkGeneration.MOBILE_NETWORK_3G;
                        break;
                    case E_UTRAN:
                    // UTRAN_HSPA_PLUS is grouped with E_UTRAN as 4G here, while GSMw_EGPRS sits in
                    // the 3G group.
                    case UTRAN_HSPA_PLUS:
                        networkGeneration = MobileNetworkGeneration.MOBILE_NETWORK_4G;
                        break;
                    default:
                        networkGeneration = MobileNetworkGeneration.UNKNOWN;
                        break;
                }
                break;
            }
            default: {
                networkGeneration = MobileNetworkGeneration.UNKNOWN;
                break;
            }
        }
        return networkGeneration;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (obj instanceof MobileNetworkState) {
            MobileNetworkState mobileNetworkState = (MobileNetworkState)obj;
            // The generation is compared by reference, which also counts two nulls as a match.
            return (mobileNetworkState.networkGeneration == networkGeneration) && (mobileNetworkState.signalStrength == signalStrength) && (mobileNetworkState.mcc == mcc) && (mobileNetworkState.mnc == mnc);
        }
        return false;
    }

    public int getMcc() {
        return mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public MobileNetworkGeneration getNetworkGeneration() {
        return networkGeneration;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    @Override
    public int hashCode() {
        int result = (networkGeneration != null ? networkGeneration.hashCode() : 0);
        result = 31 * result + signalStrength;
        result = 31 * result + mcc;
        result = 31 * result + mnc;

        return result;
    }

    @Override
    public String toString() {
        // Joins strings returned by e.b with the four values; a null generation prints as "null".
        return e.b("") + networkGeneration + e.b("") + signalStrength + e.b("") + mcc + e.b("") + mnc;
    }

    /**
     * @hide
     */
    public void updateNetworkOperatorInformation(final DataModule4GGetPushOperator data) {
        if (data == null) {
            return;
        }
        mcc = data.getMCC();
        mnc = data.getMNC();
    }

    /**
     * @hide
     */
    public void updateNetworkSignalInformation(final DataModule4GGetPushSignal data) {
        // Generation and signal strength are both overwritten from the same packet, so they
        // describe one reading.
        if (data == null) {
            return;
        }
        networkGeneration = convertToNetworkGeneration(data);
        signalStrength = data.getSignal();
    }

    /**
     * Callback for updates of the mobile network state.
     */
    public interface Callback {
        /**
         * Called when an update of the mobile network state occurred.
         *
         * @param newState the new mobile network state
         */
        void onUpdate(MobileNetworkState newState);
    }
}
