/*
 * Maps battery telemetry pushes onto warning items in a shared WarningStatusLogic, adding each
 * item while its condition holds and removing it once the condition clears. Three subscribed
 * handlers each hand their push to a private update method. The common battery push drives the
 * connection, broken, over-current, over-temperature and low-temperature items. The dynamic-data
 * push drives over-current, temperature, self-release and power-management items from status bits.
 * The flight-controller push drives the low-voltage and connection items, and only for some
 * product types. Several items are set by more than one handler, so whichever push is processed
 * last decides whether they show.
 */
package dji.common.logics.warningstatuslogic.basicsublogics;

import dji.common.logics.warningstatuslogic.WarningStatusItem;
import dji.common.logics.warningstatuslogic.WarningStatusLogic;
import dji.common.util.HistoryInfo;
import dji.internal.logics.CommonUtil;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.model.P3.DataCenterGetPushBatteryCommon;
import dji.midware.data.model.P3.DataCenterGetPushBatteryCommon.ConnStatus;
import dji.midware.data.model.P3.DataFlycGetPushSmartBattery;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.midware.data.model.P3.DataOsdGetPushCommon.BatteryType;
import dji.midware.data.model.P3.DataSmartBatteryGetPushDynamicData;
import dji.midware.util.g;
import dji.thirdparty.v3.eventbus.Subscribe;
import dji.thirdparty.v3.eventbus.ThreadMode;

public class BatteryWarningStatusLogic {

    /**
     * Holds the warning queue that every handler adds to and removes from; it is passed in rather
     * than built here.
     */
    final private WarningStatusLogic warningStatusLogic;
    /**
     * Reused across common pushes: each push's error type is parsed into it before the broken,
     * current and temperature checks read it.
     */
    private HistoryInfo batteryHistory;

    //region Constructors

    public BatteryWarningStatusLogic(WarningStatusLogic warningStatusLogic) {
        this.warningStatusLogic = warningStatusLogic;
        this.batteryHistory = new HistoryInfo();
    }

    //endregion

    //region Event Handler

    //region Low level event handler

    private void updateBatteryCommon(DataCenterGetPushBatteryCommon statusCommon){
        // Pushes that have not been filled yet are skipped, so existing items keep their state.
        if (!statusCommon.isGetted()) {
            return;
        }

        ConnStatus connStatus = statusCommon.getConnStatus();
        // In new-battery mode the connection state comes from the dynamic-data push instead. If
        // that push has never been received, the state becomes EXCEPTION, so a smart battery then
        // shows the connection warning.
        if(CommonUtil.useNewBattery()){
            DataSmartBatteryGetPushDynamicData infoCommon = DataSmartBatteryGetPushDynamicData.getInstance();
            if(infoCommon.isGetted()){
                // The long status is narrowed to int before ConnStatus.ofData maps it.
                connStatus = ConnStatus.ofData((int) infoCommon.getStatus());
            } else {
                connStatus = ConnStatus.EXCEPTION;
            }
        }

        // Only smart batteries raise the connection warning; for any other type the item is
        // removed even when the state is INVALID or EXCEPTION.
        boolean isSmartBat =BatteryType.Smart == DataOsdGetPushCommon.getInstance().getBatteryType();
        if ((connStatus == ConnStatus.INVALID ||
                connStatus == ConnStatus.EXCEPTION) && isSmartBat) {
            this.warningStatusLogic.addItemToQueueWithLog(
                    this.warningStatusLogic.getWarningStatusItemBatteryConnException(), statusCommon);
        } else {
            this.warningStatusLogic.removeItemFromQueue(
                    this.warningStatusLogic.getWarningStatusItemBatteryConnException());
        }

        // The checks below read the parsed history, not the raw error value.
        int issue = statusCommon.getErrorType();
        batteryHistory.parse(issue);

        if (batteryHistory.getInvalidNum() != 0) {
            this.warningStatusLogic.addItemToQueueWithLog(
                    this.warningStatusLogic.getWarningStatusItemBatteryBroken(), statusCommon);
        } else {
            this.warningStatusLogic.removeItemFromQueue(
                    this.warningStatusLogic.getWarningStatusItemBatteryBroken());
        }

        // Either level raises the same item, so the warning does not show which level was reached;
        // the temperature checks below work the same way.
        if (batteryHistory.hasFirstLevelCurrent() || batteryHistory.hasSecondLevelCurrent()) {
            this.warningStatusLogic.addItemToQueueWithLog(
                    this.warningStatusLogic.getWarningStatusItemBatteryOverCurrent(), statusCommon);
        } else {
            this.warningStatusLogic.removeItemFromQueue(
                    this.warningStatusLogic.getWarningStatusItemBatteryOverCurrent());
        }

        if (batteryHistory.hasFirstLevelOverTemp() || batteryHistory.hasSecondLevelOverTemp()) {
            this.warningStatusLogic.addItemToQueueWithLog(
                    this.warningStatusLogic.getWarningStatusItemBatteryOverTemp(), statusCommon);
        } else {
            this.warningStatusLogic.removeItemFromQueue(
                    this.warningStatusLogic.getWarningStatusItemBatteryOverTemp());
        }

        if (batteryHistory.hasFirstLevelLowTemp() || batteryHistory.hasSecondLevelLowTemp()) {
            this.warningStatusLogic.addItemToQueueWithLog(
                    this.warningStatusLogic.getWarningStatusItemBatteryLowTemp(), statusCommon);
        } else {
            this.warningStatusLogic.removeItemFromQueue(
                    this.warningStatusLogic.getWarningStatusItemBatteryLowTemp());
        }
    }

    /**
     * Each warning tracks its own mask over the long status word. Bits 0–1 mean over-current, bits
     * 2–3 over-temperature, bits 4–5 low temperature, bit 21 self-release and bits 48–53 power
     * management. Example: a status of 0x10 matches only 0x30, so the low-temperature item is
     * added and the other four are removed. The top mask does not fit in an int, which is why the
     * status stays a long.
     */
    private void updateBatteryDynamicData(DataSmartBatteryGetPushDynamicData infoCommon) {
        if (!infoCommon.isGetted()) {
            return;
        }

        long status = infoCommon.getStatus();

        WarningStatusItem warningStatusItem = warningStatusLogic.getWarningStatusItemBatteryOverCurrent();
        if ((status & 0x3L) != 0) {
            warningStatusLogic.addItemToQueueWithLog(warningStatusItem, infoCommon);
        } else {
            warningStatusLogic.removeItemFromQueue(warningStatusItem);
        }

        warningStatusItem = warningStatusLogic.getWarningStatusItemBatteryOverTemp();
        if ((status & 0xcL) != 0) {
            warningStatusLogic.addItemToQueueWithLog(warningStatusItem, infoCommon);
        } else {
            warningStatusLogic.removeItemFromQueue(warningStatusItem);
        }

        warningStatusItem = warningStatusLogic.getWarningStatusItemBatteryLowTemp();
        if ((status & 0x30L) != 0) {
            warningStatusLogic.addItemToQueueWithLog(warningStatusItem, infoCommon);
        } else {
            warningStatusLogic.removeItemFromQueue(warningStatusItem);
        }

        warningStatusItem = warningStatusLogic.getWarningStatusItemBatterySelfRelease();
        if ((status & 0x200000L) != 0) {
            warningStatusLogic.addItemToQueueWithLog(warningStatusItem, infoCommon);
        } else {
            warningStatusLogic.removeItemFromQueue(warningStatusItem);
        }

        warningStatusItem = warningStatusLogic.getWarningStatusItemBatteryPowerManagementException();
        if ((status & 0x3f000000000000L) != 0) {
            warningStatusLogic.addItemToQueueWithLog(warningStatusItem, infoCommon);
        } else {
            warningStatusLogic.removeItemFromQueue(warningStatusItem);
        }
    }

    /**
     * Exactly one low-voltage item can remain. Bit 0x20 is tested first, so it wins over 0x10: a
     * status of 0x30 adds the serious item and removes the plain one. With neither bit set, the
     * serious item is removed in the else branch and the plain one through removeItem.
     */
    private void updateFlycSmartBattery(DataFlycGetPushSmartBattery infoCommon){
        if (!infoCommon.isGetted())
            return;

        int status = infoCommon.getStatus();
        WarningStatusItem removeItem;
        if ( (status & 0x20) != 0) {
            this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemSeriousLowVoltage(), infoCommon);
            removeItem = this.warningStatusLogic.getWarningStatusItemLowVoltage();
        }else if((status & 0x10) != 0){
            this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemLowVoltage(), infoCommon);
            removeItem = this.warningStatusLogic.getWarningStatusItemSeriousLowVoltage();
        }else {
            this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemSeriousLowVoltage());
            removeItem = this.warningStatusLogic.getWarningStatusItemLowVoltage();
        }
        this.warningStatusLogic.removeItemFromQueue(removeItem);

        // This reads the status from the singleton, not from the parameter, and it needs an exact
        // match with 128. For example, 0xA0 does not count as disconnected. A status of 128 has
        // neither voltage bit set, so both voltage items are removed first.
        boolean disConnect = DataFlycGetPushSmartBattery.getInstance().getStatus() == 128;
        if(disConnect){
            // Unlike the other adds in this class, this one is not logged.
            this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemBatteryConnException());
        }else{
            this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemBatteryConnException());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataCenterGetPushBatteryCommon statusCommon){
        updateBatteryCommon(statusCommon);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataSmartBatteryGetPushDynamicData infoCommon) {
        updateBatteryDynamicData(infoCommon);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushSmartBattery infoCommon){
        // On any other product this push is ignored, so the voltage items are never set from it.
        ProductType aircraftType = DJIProductManager.getInstance().e() ;
        if(aircraftType ==  ProductType.A3 ||
                aircraftType == ProductType.N3 ||
                CommonUtil.isM200Product(null)){
            updateFlycSmartBattery(infoCommon);
        }
    }

    //endregion

    //region Lifecycle

    public void cleanup() {
        g.b(this);
    }

    public void setup() {
        g.a(this);
    }

    //endregion
}
