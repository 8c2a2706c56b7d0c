/*
 * Checks how MobileNetworkState turns a pushed signal packet into a network generation, where the
 * card type decides which network type names are recognised.
 */
package dji.common.mobilenetwork;

import static org.junit.Assert.assertEquals;

import dji.midware.data.model.P3.DataModule4GCardType;
import dji.midware.data.model.P3.DataModule4GGetPushSignal;
import dji.midware.data.model.P3.DataModule4GGetPushSignal.NetworkType;

import org.junit.Test;

public class MobileNetworkStateTest {

    /**
     * Feeds one signal packet into a fresh state and returns the generation it settles on.
     */
    private static MobileNetworkGeneration generation(DataModule4GCardType card, NetworkType type) {
        DataModule4GGetPushSignal signal = new DataModule4GGetPushSignal();
        signal.cardType = card;
        signal.networkType = type;
        MobileNetworkState state = new MobileNetworkState();
        state.updateNetworkSignalInformation(signal);
        return state.getNetworkGeneration();
    }

    @Test
    public void theGenerationDependsOnTheModulesMakerAndNetworkType() {
        // For a ZTE card, the _ZTE-named types map to 2G, 3G and 4G, no service maps to NONE, and
        // E_UTRAN is not recognised.
        assertEquals(MobileNetworkGeneration.NONE, generation(DataModule4GCardType.ZTE, NetworkType.NO_SERVICE));
        assertEquals(MobileNetworkGeneration.MOBILE_NETWORK_2G, generation(DataModule4GCardType.ZTE, NetworkType.EDGE_ZTE));
        assertEquals(MobileNetworkGeneration.MOBILE_NETWORK_3G, generation(DataModule4GCardType.ZTE, NetworkType.DC_HSPA_ZTE));
        assertEquals(MobileNetworkGeneration.MOBILE_NETWORK_4G, generation(DataModule4GCardType.ZTE, NetworkType.LTE_ZTE));
        assertEquals(MobileNetworkGeneration.UNKNOWN, generation(DataModule4GCardType.ZTE, NetworkType.E_UTRAN));
        // HUAWEI, VERIZON and NOTIO cards read the other type names, so GSMCompact gives 2G,
        // UTRANw_HSDUPA gives 3G and UTRAN_HSPA_PLUS gives 4G.
        assertEquals(MobileNetworkGeneration.MOBILE_NETWORK_2G, generation(DataModule4GCardType.HUAWEI, NetworkType.GSMCompact));
        assertEquals(MobileNetworkGeneration.MOBILE_NETWORK_3G, generation(DataModule4GCardType.VERIZON, NetworkType.UTRANw_HSDUPA));
        assertEquals(MobileNetworkGeneration.MOBILE_NETWORK_4G, generation(DataModule4GCardType.NOTIO, NetworkType.UTRAN_HSPA_PLUS));
        // A ZTE type on a HUAWEI card is UNKNOWN, and so is LTE_ZTE on an OTHER card.
        assertEquals(MobileNetworkGeneration.UNKNOWN, generation(DataModule4GCardType.HUAWEI, NetworkType.LTE_ZTE));
        assertEquals(MobileNetworkGeneration.UNKNOWN, generation(DataModule4GCardType.OTHER, NetworkType.LTE_ZTE));
    }
}
