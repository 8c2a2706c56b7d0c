package dji.keysdk;

import static org.junit.Assert.assertNull;

import org.junit.Test;

// KeyManager.getInstance() stays null: DJI's registration is refused, so shouldAllowAccessToSDK() is false.
public class KeyManagerTest {

    @Test
    public void keyManagerStaysClosedWhileRegistrationIsRefused() {
        assertNull(KeyManager.getInstance());
    }
}
