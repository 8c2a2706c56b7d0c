// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataModule4GGetPushSignal extends DataBase {
    public enum NetworkType {
        NO_SERVICE, LIMIT_SERVICE, GSM_ZTE, GRPS_ZTE, EDGE_ZTE, UMTS_ZTE, HSDPA_ZTE, HSUPA_ZTE, HSUPA_PLUS_ZTE,
        HSPA_PLUS_ZTE, DC_ZTE, DC_HSPA_ZTE, DC_HSPA_PLUS_ZTE, LTE_ZTE, ILLEGAL_SERVICE_ZTE, GSM, GSMCompact, UTRAN,
        GSMw_EGPRS, UTRANw_HSDPA, UTRANw_HSUPA, UTRANw_HSDUPA, E_UTRAN, UTRAN_HSPA_PLUS
    }

    public DataModule4GCardType cardType;
    public NetworkType networkType;
    public int signal;

    public DataModule4GCardType getCardType() { return cardType; }
    public NetworkType getNetworkType() { return networkType; }
    public int getSignal() { return signal; }
}
