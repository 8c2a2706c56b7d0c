/*
 * Collects warning items raised by eight hardware sub-logics into one shared priority queue and,
 * on a timer, posts the head of that queue to the default EventBus whenever the head changes. The
 * singleton constructor builds the queue, the default item config and the sub-logics, and hands
 * this instance to each sub-logic; it also resolves three cache keys. setup() then starts the
 * sub-logics and a 2-second RxJava interval whose ticks run checkNewEventAndPost, and destroy()
 * stops the timer, cleans up the sub-logics and empties the queue. Sub-logics add and remove items
 * through the queue methods, while the getters fetch predefined items from the default config by
 * order number. saveLog writes one debug log line per warning from the item message, the received
 * packet and values read from the SDK cache.
 */
package dji.common.logics.warningstatuslogic;

import dji.common.logics.warningstatuslogic.basicsublogics.AirlinkWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.BatteryWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.CameraWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.ConnectionWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.FlightControllerWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.GimbalWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.RemoteControllerWarningStatusLogic;
import dji.common.logics.warningstatuslogic.basicsublogics.VisionWarningStatusLogic;
import dji.log.DJILog;
import dji.midware.b.a;
import dji.midware.component.DJIComponentManager;
import dji.midware.data.config.P3.CmdSet;
import dji.midware.data.config.P3.DeviceType;
import dji.midware.data.manager.P3.DataBase;
import dji.midware.data.model.P3.DataOsdGetPushHome;
import dji.midware.e;
import dji.midware.util.d;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import dji.thirdparty.io.reactivex.Flowable;
import dji.thirdparty.io.reactivex.disposables.Disposable;
import dji.thirdparty.v3.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class WarningStatusLogic {
    /**
     * Static, so the timer callback, the sub-logics and every caller reach one queue. No
     * comparator is given, so the queue orders items by WarningStatusItem's natural ordering:
     * items must be Comparable, and peek returns the least element by compareTo. Duplicate checks
     * and removal go by equals.
     */
    private static PriorityBlockingQueue<WarningStatusItem> warningItemsQueue;
    /**
     * Handle of the interval subscription made in setup(). destroy() disposes it to stop further
     * ticks.
     */
    private static Disposable intervalDisposable;
    private static final long UPDATE_PERIOD = 2;//period = every 2 sec to pick up new warning event.

    // basic sub-logics
    private ConnectionWarningStatusLogic connectionWarningStatusLogic;
    private BatteryWarningStatusLogic batteryWarningStatusLogic;
    private RemoteControllerWarningStatusLogic remoteControllerWarningStatusLogic;
    private AirlinkWarningStatusLogic airlinkWarningStatusLogic;
    private FlightControllerWarningStatusLogic flightControllerWarningStatusLogic;
    private GimbalWarningStatusLogic gimbalWarningStatusLogic;
    private VisionWarningStatusLogic visionWarningStatusLogic;
    private CameraWarningStatusLogic cameraWarningStatusLogic;

    // state
    private WarningStatusDefaultConfig defaultConfig;
    /**
     * Last item posted to EventBus. The tick compares it by reference, not by equals, so a
     * distinct but equal instance reaching the head is posted again.
     */
    private static WarningStatusItem highestPriorityItem;

    // key
    private static DJISDKCacheKey flightControllerSerialNumberKey;
    /**
     * Keys for battery slots 0 and 1, built once in the constructor and read by getBatteryPercent
     * on every log line.
     */
    private static DJISDKCacheKey batteryPercentKey1;
    private static DJISDKCacheKey batteryPercentKey2;

    /**
     * One formatter shared by every saveLog call. Locale.ENGLISH keeps the formatted time text
     * independent of the device locale.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat(e.b(""), Locale.ENGLISH);

    /**
     * Holder idiom: the JVM initializes SingletonHolder, and so runs the private constructor,
     * once, at the first getInstance call.
     */
    private static class SingletonHolder {
        private static WarningStatusLogic instance = new WarningStatusLogic();
    }

    public static WarningStatusLogic getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The queue and config are created before the sub-logics, since each sub-logic receives this
     * instance. Sub-logics are only constructed here; setup() starts them later.
     */
    private WarningStatusLogic() {
        warningItemsQueue = new PriorityBlockingQueue<>();
        defaultConfig = new WarningStatusDefaultConfig();
        highestPriorityItem = null;

        initializeSubLogics();

        // Cache keys are resolved once here. The logging helpers look up their current values in
        // the SDK cache on each saveLog.
        flightControllerSerialNumberKey = KeyHelper.getFlightControllerKey(e.b(""));
        batteryPercentKey1 = KeyHelper.getBatteryKey(0, e.b(""));
        batteryPercentKey2 = KeyHelper.getBatteryKey(1, e.b(""));
    }

    /**
     * Call after getInstance and before relying on events. It starts every sub-logic, then the
     * timer. Flowable.interval emits first after 2 s and then every 2 s on RxJava's computation
     * scheduler, so checkNewEventAndPost runs off the caller's thread. onBackpressureLatest keeps
     * only the newest tick if a check is still running.
     */
    public void setup() {
        setupSubLogics();
        intervalDisposable = Flowable.interval(UPDATE_PERIOD, TimeUnit.SECONDS)
                .onBackpressureLatest()
                .subscribe(aLong -> {checkNewEventAndPost();});
    }

    /**
     * Creates the same eight sub-logics that setupSubLogics and cleanupSubLogics later walk, in
     * the same order.
     */
    private void initializeSubLogics() {
        connectionWarningStatusLogic = new ConnectionWarningStatusLogic(this);
        batteryWarningStatusLogic = new BatteryWarningStatusLogic(this);
        remoteControllerWarningStatusLogic = new RemoteControllerWarningStatusLogic(this);
        airlinkWarningStatusLogic = new AirlinkWarningStatusLogic(this);
        flightControllerWarningStatusLogic = new FlightControllerWarningStatusLogic(this);
        gimbalWarningStatusLogic = new GimbalWarningStatusLogic(this);
        visionWarningStatusLogic = new VisionWarningStatusLogic(this);
        cameraWarningStatusLogic = new CameraWarningStatusLogic(this);
    }

    private void setupSubLogics() {
        connectionWarningStatusLogic.setup();
        batteryWarningStatusLogic.setup();
        remoteControllerWarningStatusLogic.setup();
        airlinkWarningStatusLogic.setup();
        flightControllerWarningStatusLogic.setup();
        gimbalWarningStatusLogic.setup();
        visionWarningStatusLogic.setup();
        cameraWarningStatusLogic.setup();
    }

    /**
     * Mirrors setupSubLogics and is called only from destroy().
     */
    private void cleanupSubLogics() {
        connectionWarningStatusLogic.cleanup();
        batteryWarningStatusLogic.cleanup();
        remoteControllerWarningStatusLogic.cleanup();
        airlinkWarningStatusLogic.cleanup();
        flightControllerWarningStatusLogic.cleanup();
        gimbalWarningStatusLogic.cleanup();
        visionWarningStatusLogic.cleanup();
        cameraWarningStatusLogic.cleanup();
    }

    /**
     * Disposes the timer first, so no tick can post while the sub-logics are cleaned up and the
     * queue is emptied. The isDisposed check skips disposal on a repeated call, and the null check
     * covers a destroy() made before setup().
     */
    public void destroy() {
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
        }
        cleanupSubLogics();
        warningItemsQueue.clear();
    }

    //----- working in the background thread
    private void checkNewEventAndPost() {
        // peek reads the head without removing it, so an item stays current until a sub-logic
        // removes it. Example: with A and B queued and A ordering first, ticks post A once; after
        // A is removed, the next tick posts B.
        WarningStatusItem eventItem = warningItemsQueue.peek();
        // With an empty queue nothing is posted, and highestPriorityItem keeps its last value.
        if (eventItem == null) {
            return ;
        }
        // Reference comparison, so the same head object is posted only once however many ticks
        // pass.
        if (highestPriorityItem != eventItem) {
            highestPriorityItem = eventItem;
            EventBus.getDefault().post(highestPriorityItem);
        }
    }

    // ------------ the core function ------------
    public void addItemToQueue(WarningStatusItem item) {
        // Skips an item already present by equals, so repeated reports of an active warning don't
        // pile up. Re-adding after a removal queues it again.
        if (!queueHasItem(item)) {
            warningItemsQueue.add(item);
        }
    }

    /**
     * Linear scan of the queue using equals.
     */
    public boolean queueHasItem(WarningStatusItem item) {
        return warningItemsQueue.contains(item);
    }

    /**
     * Removes one element equal to item, or does nothing if none is present. If that element was
     * the head, the next tick posts the new head.
     */
    public void removeItemFromQueue(WarningStatusItem item) {
        warningItemsQueue.remove(item);
    }

    /**
     * Empties the queue without posting anything. highestPriorityItem is left as it is.
     */
    public void clearQueue() {
        warningItemsQueue.clear();
    }

    // ------------ the shortcut add with log save function ------------
    public void addItemToQueueWithLog(WarningStatusItem item, DataBase recData) {
        // The item is logged even when addItemToQueue skipped it as a duplicate.
        addItemToQueue(item);
        saveLog(item, recData);
    }

    // ------------ shortcuts for default warning items ------------
    private WarningStatusItem getWarningStatusItemWithOrder(int order) {
        // Every public getter below routes here. Each passes the order number that its config
        // getter returns, and the default config maps that number to its predefined item.
        return defaultConfig.getWarningItemWithOrder(order);
    }

    public WarningStatusItem getWarningStatusItemAttiState() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderAttiState());
    }

    public WarningStatusItem getWarningStatusItemAttiStateInLimitSpace() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderAttiStateInLimitSpace());
    }

    public WarningStatusItem getWarningStatusItemAttiStateInTheAir() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderAttiStateInTheAir());
    }

    public WarningStatusItem getWarningStatusItemAttiStateInTheAirSingleBattery() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderAttiStateInTheAirSingleBattery());
    }

    public WarningStatusItem getWarningStatusItemBackVisionCali() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderBackVisionCali());
    }

    public WarningStatusItem getWarningStatusItemBarometerDead() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderBarometerDead());
    }

    public WarningStatusItem getWarningStatusItemBatteryBroken() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderBatteryBroken());
    }

    public WarningStatusItem getWarningStatusItemBatteryConnException() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderBatteryConnException());
    }

    public WarningStatusItem getWarningStatusItemBatteryLowTemp() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderBatteryLowTemp());
    }

    public WarningStatusItem getWarningStatusItemBatteryOverCurrent() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderBatteryOverCurrent());
    }

    public WarningStatusItem getWarningStatusItemBatteryOverTemp() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderBatteryOverTemp());
    }

    public WarningStatusItem getWarningStatusItemBatteryPowerManagementException() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderBatteryPowerManagementException());
    }

    public WarningStatusItem getWarningStatusItemBatterySelfRelease() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderBatterySelfRelease());
    }

    public WarningStatusItem getWarningStatusItemCameraEncryptError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderCameraEncryptError());
    }

    public WarningStatusItem getWarningStatusItemCantTakeoff() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderCantTakeoff());
    }

    public WarningStatusItem getWarningStatusItemCantTakeoffBatteryNotInPosition() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderCantTakeoffBatteryNotInPosition());
    }

    public WarningStatusItem getWarningStatusItemCantTakeoffImuIniting() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderCantTakeoffImuIniting());
    }

    public WarningStatusItem getWarningStatusItemCantTakeoffNoAttiData() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderCantTakeoffNoAttiData());
    }

    public WarningStatusItem getWarningStatusItemCantTakeoffNovice() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderCantTakeoffNovice());
    }

    public WarningStatusItem getWarningStatusItemChlStatusPoor() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderChlStatusPoor());
    }

    public WarningStatusItem getWarningStatusItemCompassDisturb() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderCompassDisturb());
    }

    public WarningStatusItem getWarningStatusItemCompassError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderCompassError());
    }

    public WarningStatusItem getWarningStatusItemDeviceLock() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderDeviceLock());
    }

    public WarningStatusItem getWarningStatusItemDisconnect() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderDisconnect());
    }

    public WarningStatusItem getWarningStatusItemDownVisionCali() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderDownVisionCali());
    }

    public WarningStatusItem getWarningStatusItemEscError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderEscError());
    }

    public WarningStatusItem getWarningStatusItemEscErrorSky() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderEscErrorSky());
    }

    public WarningStatusItem getWarningStatusItemFailsafe() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderFailsafe());
    }

    public WarningStatusItem getWarningStatusItemFailsafeGoHome() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderFailsafeGoHome());
    }

    public WarningStatusItem getWarningStatusItemFirmwareNotMatching() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderFirmwareNotMatching());
    }

    public WarningStatusItem getWarningStatusItemFrontVisionCali() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderFrontVisionCali());
    }

    public WarningStatusItem getWarningStatusItemGaleWarning() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGaleWarning());
    }

    public WarningStatusItem getWarningStatusItemGimbalEndPointOverload() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGimbalEndPointOverload());
    }

    public WarningStatusItem getWarningStatusItemGimbalEndPointStuck() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGimbalEndPointStuck());
    }

    public WarningStatusItem getWarningStatusItemGimbalMotorOverload() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGimbalMotorOverload());
    }

    public WarningStatusItem getWarningStatusItemGimbalReachedMechanicalLimit() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGimbalReachedMechanicalLimit());
    }

    public WarningStatusItem getWarningStatusItemGimbalRotationError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGimbalRotationError());
    }

    public WarningStatusItem getWarningStatusItemGimbalStuck() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGimbalStuck());
    }

    public WarningStatusItem getWarningStatusItemGimbalVibration() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGimbalVibration());
    }

    public WarningStatusItem getWarningStatusItemGoHome() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGoHome());
    }

    public WarningStatusItem getWarningStatusItemGoHomeAlign() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGoHomeAlign());
    }

    public WarningStatusItem getWarningStatusItemGoHomeAscending() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGoHomeAscending());
    }

    public WarningStatusItem getWarningStatusItemGoHomeCruise() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGoHomeCruise());
    }

    public WarningStatusItem getWarningStatusItemGoHomeFailed() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGoHomeFailed());
    }

    public WarningStatusItem getWarningStatusItemGoHomePreascending() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderGoHomePreascending());
    }

    public WarningStatusItem getWarningStatusItemHdError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderHdError());
    }

    public WarningStatusItem getWarningStatusItemImuCali() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderImuCali());
    }

    public WarningStatusItem getWarningStatusItemImuCompassError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderImuCompassError());
    }

    public WarningStatusItem getWarningStatusItemImuError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderImuError());
    }

    public WarningStatusItem getWarningStatusItemImuHeating() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderImuHeating());
    }

    public WarningStatusItem getWarningStatusItemImuInitializing() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderImuInitializing());
    }

    public WarningStatusItem getWarningStatusItemLowPower() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderLowPower());
    }

    public WarningStatusItem getWarningStatusItemLowPowerGoHome() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderLowPowerGoHome());
    }

    public WarningStatusItem getWarningStatusItemLowRadioSignal() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderLowRadioSignal());
    }

    public WarningStatusItem getWarningStatusItemLowRcPower() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderLowRcPower());
    }

    public WarningStatusItem getWarningStatusItemLowRcSignal() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderLowRcSignal());
    }

    public WarningStatusItem getWarningStatusItemLowVoltage() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderLowVoltage());
    }

    public WarningStatusItem getWarningStatusItemMcDataError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderMcDataError());
    }

    public WarningStatusItem getWarningStatusItemNeedUpdate() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNeedUpdate());
    }

    public WarningStatusItem getWarningStatusItemNfzFlying() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNfzFlying());
    }

    public WarningStatusItem getWarningStatusItemNoVideoSignal() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNoVideoSignal());
    }

    public WarningStatusItem getWarningStatusItemNonGPSNonVision() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNonGPSNonVision());
    }

    public WarningStatusItem getWarningStatusItemNonGPSNonVisionInLimitSpace() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNonGPSNonVisionInLimitSpace());
    }

    public WarningStatusItem getWarningStatusItemNonGPSNonVisionInTheAir() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNonGPSNonVisionInTheAir());
    }

    public WarningStatusItem getWarningStatusItemNonGPSNonVisionInTheAirSingleBattery() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNonGPSNonVisionInTheAirSingleBattery());
    }

    public WarningStatusItem getWarningStatusItemNormal() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNormal());
    }

    public WarningStatusItem getWarningStatusItemNormalInLimitSpace() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNormalInLimitSpace());
    }

    public WarningStatusItem getWarningStatusItemNormalInTheAir() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNormalInTheAir());
    }

    public WarningStatusItem getWarningStatusItemNormalInTheAirSingleBattery() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNormalInTheAirSingleBattery());
    }

    public WarningStatusItem getWarningStatusItemNormalRTK() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNormalRTK());
    }

    public WarningStatusItem getWarningStatusItemNormalRTKInTheAir() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNormalRTKInTheAir());
    }

    public WarningStatusItem getWarningStatusItemNotEnoughForce() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderNotEnoughForce());
    }

    public WarningStatusItem getWarningStatusItemRadioSignalDisturb() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderRadioSignalDisturb());
    }

    public WarningStatusItem getWarningStatusItemRcConnectError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderRcConnectError());
    }

    public WarningStatusItem getWarningStatusItemRcMagneticDisturbLow() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderRcMagneticDisturbLow());
    }

    public WarningStatusItem getWarningStatusItemRcMagneticDisturbMedium() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderRcMagneticDisturbMedium());
    }

    public WarningStatusItem getWarningStatusItemRcMagneticDisturbStrong() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderRcMagneticDisturbStrong());
    }

    public WarningStatusItem getWarningStatusItemRcSignalDisturb() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderRcSignalDisturb());
    }

    public WarningStatusItem getWarningStatusItemRemoteDisconnect() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderRemoteDisconnect());
    }

    public WarningStatusItem getWarningStatusItemSensorError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderSensorError());
    }

    public WarningStatusItem getWarningStatusItemSeriousLowPower() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderSeriousLowPower());
    }

    public WarningStatusItem getWarningStatusItemSeriousLowPowerLanding() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderSeriousLowPowerLanding());
    }

    public WarningStatusItem getWarningStatusItemSeriousLowVoltage() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderSeriousLowVoltage());
    }

    public WarningStatusItem getWarningStatusItemSeriousLowVoltageLanding() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderSeriousLowVoltageLanding());
    }

    public WarningStatusItem getWarningStatusItemSmartLowPower() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderSmartLowPower());
    }

    public WarningStatusItem getWarningStatusItemSmartLowPowerLanding() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderSmartLowPowerLanding());
    }

    public WarningStatusItem getWarningStatusItemUsbMode() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderUsbMode());
    }

    public WarningStatusItem getWarningStatusItemVision() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderVision());
    }

    public WarningStatusItem getWarningStatusItemVision3dTofError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderVision3dTofError());
    }

    public WarningStatusItem getWarningStatusItemVisionError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderVisionError());
    }

    public WarningStatusItem getWarningStatusItemVisionInLimitSpace() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderVisionInLimitSpace());
    }

    public WarningStatusItem getWarningStatusItemVisionInTheAir() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderVisionInTheAir());
    }

    public WarningStatusItem getWarningStatusItemVisionInTheAirSingleBattery() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderVisionInTheAirSingleBattery());
    }

    public WarningStatusItem getWarningStatusItemVisionTofError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderVisionTofError());
    }

    public WarningStatusItem getWarningStatusItemVisionUltrasonicError() {
        return getWarningStatusItemWithOrder(defaultConfig.getOrderVisionUltrasonicError());
    }

    // ------------ functions about logging ------------
    private static String getFlightControllerSN() {
        // Returns null when there is no cache instance or no available value for the key. The
        // stored value is cast to String, so a value of another type would throw
        // ClassCastException.
        if (null != DJISDKCache.getInstance()) {
            DJISDKCacheParamValue value = DJISDKCache.getInstance().getAvailableValue(flightControllerSerialNumberKey);
            if (value != null && value.getData() != null) {
                return (String) value.getData();
            }
        }
        return null;
    }

    /**
     * Builds the text in fixed pieces: slot 0's value or a fallback text; then, if slot 1 has a
     * value, a space and that value; then one of three suffixes chosen by the branch taken.
     * Example: cached values 80 and 75 give 80, a fixed text, a space, 75 and a suffix. With slot
     * 1 absent, no space is added.
     */
    private static String getBatteryPercent() {
        StringBuilder builder = new StringBuilder();
        String suffix;
        // Without a cache instance the result holds only the suffix.
        if (null != DJISDKCache.getInstance()) {
            DJISDKCacheParamValue value = DJISDKCache.getInstance().getAvailableValue(batteryPercentKey1);
            if (value != null && value.getData() != null) {
                builder.append(value.getData());
                builder.append(e.b(""));
            } else {
                builder.append(e.b(""));
            }
            value = DJISDKCache.getInstance().getAvailableValue(batteryPercentKey2);
            if (value != null && value.getData() != null) {
                builder.append(" ");
                builder.append(value.getData());
                suffix = e.b("");
            } else {
                suffix = e.b("");
            }
        } else {
            suffix = e.b("");
        }
        return builder.append(suffix).toString();
    }

    /**
     * Returns null in three cases: cmdSet is null, cmdSet.b() yields null, or the lookup by cmdId
     * finds nothing. Otherwise it returns the found entry's toString.
     */
    private static String getCmdIdName(CmdSet cmdSet, int cmdId) {
        if (null == cmdSet) {
            return null;
        }
        if (null == cmdSet.b()) {
            return null;
        }
        a cmd = cmdSet.b().a(cmdId);
        if (null != cmd) {
            return cmd.toString();
        }
        return null;
    }

    /**
     * Falls back to a fixed text when the component manager has no instance.
     */
    private static String getPlatformName() {
        if (null != DJIComponentManager.getInstance()) {
            return DJIComponentManager.getInstance().b().toString();
        }
        return e.b("");
    }

    /**
     * Builds one line per call and sends it to the debug log. The line holds the time, the item
     * message, an optional log index, packet details, platform, serial number, battery text and
     * the raw received data, each part only where its data exists. item must be non-null, since
     * its message is read unconditionally.
     */
    public void saveLog(WarningStatusItem item, DataBase recData) {
        String time = SDF.format(new Date());
        StringBuilder builder = new StringBuilder();
        builder.append(time);
        builder.append(e.b(""));
        builder.append(item.getMessage());
        builder.append(e.b(""));
        // The index is appended only once home data has been received (isGetted), so warnings
        // raised earlier carry no index.
        if (DataOsdGetPushHome.getInstance().isGetted()) {
            builder.append(e.b(""));
            builder.append(DataOsdGetPushHome.getInstance().getFlycLogIndex());
        }

        // With null recData the line holds only the time, the message and the optional index; the
        // platform, serial and battery parts are skipped as well.
        if (null != recData) {
            if (recData.getPack() != null) {
                builder.append(e.b(""));
                builder.append(e.b(""));
                // Packet fields written through Integer.toHexString have no padding or prefix. A
                // value of 31 becomes 1f, and a negative int becomes eight hex digits, e.g. -1
                // gives ffffffff.
                builder.append(Integer.toHexString(recData.getPack().f));
                builder.append(e.b(""));
                // The same field is also resolved through DeviceType.find, so the log shows both
                // the raw hex value and the matching DeviceType.
                builder.append(DeviceType.find(recData.getPack().f));
                builder.append(e.b(""));
                builder.append(" ");//中间表格的分隔符

                builder.append(e.b(""));
                builder.append(Integer.toHexString(recData.getPack().e));
                builder.append(" ");//中间表格的分隔符

                builder.append(e.b(""));
                builder.append(Integer.toHexString(recData.getPack().m));
                // If CmdSet.find gives null, append writes "null", and getCmdIdName below returns
                // null for it as well.
                CmdSet cmdSet = CmdSet.find(recData.getPack().m);
                builder.append(e.b(""));
                builder.append(cmdSet);
                builder.append(e.b(""));
                builder.append(" ");//中间表格的分隔符

                builder.append(e.b(""));
                // Written in decimal, unlike the hex fields around it.
                builder.append(recData.getPack().j);
                builder.append(" ");//中间表格的分隔符

                builder.append(e.b(""));
                builder.append(Integer.toHexString(recData.getPack().n));

                builder.append(e.b(""));
                // The name is looked up within the command set found above, using the same command
                // id just written in hex.
                builder.append(getCmdIdName(cmdSet, recData.getPack().n));
                builder.append(e.b(""));
                builder.append(e.b(""));
            }

            // Cache-backed values are read when the line is logged, not when the packet arrived. A
            // missing serial number is appended as "null".
            builder.append(e.b("")).append(getPlatformName()).append(e.b("")).append(getFlightControllerSN());
            builder.append(e.b("")).append(getBatteryPercent()).append(e.b(""));
            // The raw received data part is added only when the packet carries data.
            if (null != recData.getRecData()) {
                builder.append(e.b("")).append(d.i(recData.getRecData())).append(e.b(""));
            }
        }
        // Written at debug level through DJILog.d, with an empty argument array.
        DJILog.d(e.b(""), builder.toString(), new Object[0]);
    }
}
