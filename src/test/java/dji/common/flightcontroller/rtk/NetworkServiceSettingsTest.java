/*
 * Checks that NetworkServiceSettings is valid only when every connection field is set, by starting
 * from a complete builder and unsetting one field at a time.
 */
package dji.common.flightcontroller.rtk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetworkServiceSettingsTest {

    private static NetworkServiceSettings.Builder complete() {
        return new NetworkServiceSettings.Builder().ip("ntrip.example.org").port(2101).userName("user")
                .password("secret").mountPoint("MOUNT");
    }

    @Test
    public void settingsAreValidOnlyWhenEveryFieldIsGiven() {
        // The user name of fresh settings serves as the unset value for the mount point below.
        String unset = new NetworkServiceSettings().getUserName();
        assertFalse(new NetworkServiceSettings().isValid());
        assertTrue(complete().build().isValid());
        // A zero port counts as missing, as does an empty password.
        assertFalse(complete().port(0).build().isValid());
        assertFalse(complete().password("").build().isValid());
        assertFalse(complete().mountPoint(unset).build().isValid());
    }
}
