/*
 * Checks the WarningStatusLogic singleton's warning queue: items added directly, and items that
 * sub-logics raise and clear in reaction to SDK cache values and to packets posted on the default
 * EventBus. Each sub-logic takes the shared logic, starts reacting in setup and stops in cleanup.
 * tearDown empties the queue and resets the product type, because both live in singletons. The
 * last test registers a subscriber to check which queued item the logic's periodic post picks.
 */
package dji.common.logics.warningstatuslogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import dji.common.logics.warningstatuslogic.basicsublogics.BatteryWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.ConnectionWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.GimbalWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.RemoteControllerWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.VisionWarningStatusLogic;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.manager.P3.DataEvent;
import dji.midware.data.model.P3.Data2100GetPushCheckStatus;
import dji.midware.data.model.P3.DataGimbalGetPushAbnormalStatus;
import dji.midware.data.model.P3.DataSmartBatteryGetPushDynamicData;
import dji.midware.e;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.thirdparty.v3.eventbus.EventBus;
import dji.thirdparty.v3.eventbus.Subscribe;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

// Under Robolectric, so that the warnings' log lines can be read back.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WarningStatusLogicTest {
    /**
     * This is the same instance in every test, which is why tearDown must clear its queue.
     */
    private final WarningStatusLogic logic = WarningStatusLogic.getInstance();

    @After
    public void tearDown() {
        logic.clearQueue();
        DJIProductManager.getInstance().productType = ProductType.None;
    }

    @Test
    public void aWarningAddedWithALogIsLogged() {
        // Clears the captured logs, so a match below can only come from this call.
        ShadowLog.reset();
        WarningStatusItem stuck = logic.getWarningStatusItemGimbalStuck();
        // The item is logged with its own message even when the second argument is null.
        logic.addItemToQueueWithLog(stuck, null);
        assertTrue(logic.queueHasItem(stuck));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(entry -> entry.msg.contains(stuck.getMessage())));
    }

    @Test
    public void remoteControllerLowBatteryFollowsItsKeyValue() {
        RemoteControllerWarningStatusLogic rc = new RemoteControllerWarningStatusLogic(logic);
        // The logic listens to the remote controller's low-battery key (its name is hidden behind e.b).
        Runnable low = () -> DJISDKCache.getInstance().setValue(KeyHelper.getRemoteControllerKey(e.b("")), true, null);
        Runnable ok = () -> DJISDKCache.getInstance().setValue(KeyHelper.getRemoteControllerKey(e.b("")), false, null);
        // Between setup and cleanup the warning follows the key, added on true and removed on
        // false; after cleanup a new true value no longer adds it.
        rc.setup();
        low.run();
        assertTrue(logic.queueHasItem(logic.getWarningStatusItemLowRcPower()));
        ok.run();
        assertFalse(logic.queueHasItem(logic.getWarningStatusItemLowRcPower()));
        rc.cleanup();
        low.run();
        assertFalse(logic.queueHasItem(logic.getWarningStatusItemLowRcPower()));
    }

    @Test
    public void pushedPacketsRaiseAndClearWarnings() {
        ConnectionWarningStatusLogic connection = new ConnectionWarningStatusLogic(logic);
        BatteryWarningStatusLogic battery = new BatteryWarningStatusLogic(logic);
        GimbalWarningStatusLogic gimbal = new GimbalWarningStatusLogic(logic);
        VisionWarningStatusLogic vision = new VisionWarningStatusLogic(logic);
        connection.setup(); // nothing is connected: disconnected, no remote, no video
        battery.setup();
        gimbal.setup();
        vision.setup();
        try {
            assertTrue(logic.queueHasItem(logic.getWarningStatusItemDisconnect()));
            assertTrue(logic.queueHasItem(logic.getWarningStatusItemNoVideoSignal()));
            // ConnectOK clears both the disconnect warning and the no-video warning.
            EventBus.getDefault().post(DataEvent.ConnectOK);
            assertFalse(logic.queueHasItem(logic.getWarningStatusItemDisconnect()));
            assertFalse(logic.queueHasItem(logic.getWarningStatusItemNoVideoSignal()));

            DataSmartBatteryGetPushDynamicData data = new DataSmartBatteryGetPushDynamicData();
            data.getted = true;
            data.status = 0x1 | 0x10; // over-current and low temperature
            EventBus.getDefault().post(data);
            assertTrue(logic.queueHasItem(logic.getWarningStatusItemBatteryOverCurrent()));
            assertTrue(logic.queueHasItem(logic.getWarningStatusItemBatteryLowTemp()));
            assertFalse(logic.queueHasItem(logic.getWarningStatusItemBatteryOverTemp()));
            // The same packet object is posted again with a zero status, which clears the
            // over-current warning.
            data.status = 0;
            EventBus.getDefault().post(data);
            assertFalse(logic.queueHasItem(logic.getWarningStatusItemBatteryOverCurrent()));

            DataGimbalGetPushAbnormalStatus abnormal = new DataGimbalGetPushAbnormalStatus();
            abnormal.getted = true;
            abnormal.motorProtected = true;
            EventBus.getDefault().post(abnormal);
            // motorProtected raises the gimbal motor overload warning and clears it once it is
            // false again.
            assertTrue(logic.queueHasItem(logic.getWarningStatusItemGimbalMotorOverload()));
            abnormal.motorProtected = false;
            EventBus.getDefault().post(abnormal);
            assertFalse(logic.queueHasItem(logic.getWarningStatusItemGimbalMotorOverload()));

            // A sensor warning clears when a later push reports the sensor healthy.
            Data2100GetPushCheckStatus check = new Data2100GetPushCheckStatus();
            check.getted = true;
            // The product type decides which warning a flag raises: on Orange2 the upward TOF flag
            // gives the TOF error, and on Kumquat the downward flag gives the ultrasonic error.
            DJIProductManager.getInstance().productType = ProductType.Orange2;
            check.upUltraTOFAbnormal = true;
            EventBus.getDefault().post(check);
            assertTrue(logic.queueHasItem(logic.getWarningStatusItemVisionTofError()));
            check.upUltraTOFAbnormal = false;
            EventBus.getDefault().post(check);
            assertFalse(logic.queueHasItem(logic.getWarningStatusItemVisionTofError()));
            DJIProductManager.getInstance().productType = ProductType.Kumquat;
            check.downUltraTOFAbnormal = true;
            EventBus.getDefault().post(check);
            assertTrue(logic.queueHasItem(logic.getWarningStatusItemVisionUltrasonicError()));
            check.downUltraTOFAbnormal = false;
            EventBus.getDefault().post(check);
            assertFalse(logic.queueHasItem(logic.getWarningStatusItemVisionUltrasonicError()));
        } finally {
            // Runs even after a failed assertion, so these sub-logics stop reacting before later
            // tests post their own events.
            connection.cleanup();
            battery.cleanup();
            gimbal.cleanup();
            vision.cleanup();
        }
    }

    /**
     * An EventBus subscriber that records each posted WarningStatusItem. The queue holds at most
     * 10 items, and add throws once it is full.
     */
    public static class Display {
        final BlockingQueue<WarningStatusItem> shown = new ArrayBlockingQueue<>(10);

        @Subscribe
        public void onEvent(WarningStatusItem item) {
            shown.add(item);
        }
    }

    @Test
    public void theMostUrgentWarningIsPostedEveryTwoSeconds() throws InterruptedException {
        Display display = new Display();
        EventBus.getDefault().register(display);
        logic.setup(); // nothing is connected, which adds the disconnect warnings
        // Both of these are queued behind the disconnect warnings, yet the first post must still
        // be the disconnect warning, so it outranks them.
        logic.addItemToQueue(logic.getWarningStatusItemLowPower());
        logic.addItemToQueue(logic.getWarningStatusItemGimbalStuck());
        try {
            // Waits bounded far beyond the 2 s period, for slow machines.
            assertSame(logic.getWarningStatusItemDisconnect(), display.shown.poll(30, TimeUnit.SECONDS));
            // The shown one last, so that no other becomes the most urgent in between.
            logic.removeItemFromQueue(logic.getWarningStatusItemRcConnectError());
            logic.removeItemFromQueue(logic.getWarningStatusItemRemoteDisconnect());
            logic.removeItemFromQueue(logic.getWarningStatusItemDisconnect());
            // With the disconnect warnings gone, low power is picked ahead of gimbal stuck.
            assertSame(logic.getWarningStatusItemLowPower(), display.shown.poll(30, TimeUnit.SECONDS));
            // Nothing else was posted between the two polls.
            assertEquals(0, display.shown.size());
        } finally {
            // destroy ends the logic's posting, and unregistering stops Display from collecting
            // items in other tests.
            logic.destroy();
            EventBus.getDefault().unregister(display);
        }
    }
}
