/*
 * Turns link-quality and remote-controller status pushes into warning items in the queue of the
 * WarningStatusLogic passed in. setup and cleanup hand this instance to g.a and g.b. The four
 * @Subscribe handlers run on a background thread and each forwards its push to a private update
 * method. Each update method tests a condition and adds the matching item when it holds or removes
 * it when it does not, so a later push can clear an earlier warning. Some later steps deliberately
 * override earlier ones on SDR products.
 */
package dji.common.logics.warningstatuslogic.basicsublogics;

import dji.common.logics.warningstatuslogic.WarningStatusItem;
import dji.common.logics.warningstatuslogic.WarningStatusLogic;
import dji.internal.logics.CommonUtil;
import dji.logic.manager.DJIUSBWifiSwitchManager;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.manager.P3.ServiceManager;
import dji.midware.data.model.P3.DataOsdGetPushChannalStatus;
import dji.midware.data.model.P3.DataOsdGetPushSignalQuality;
import dji.midware.data.model.P3.DataRcGetPushCheckStatus;
import dji.midware.data.model.P3.DataWifiGetPushSignal;
import dji.midware.e;
import dji.midware.util.g;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import dji.thirdparty.v3.eventbus.Subscribe;
import dji.thirdparty.v3.eventbus.ThreadMode;

public class AirlinkWarningStatusLogic {
    /**
     * Owns every warning item and the queue; this class only fetches items through its getters and
     * adds or removes them.
     */
    private final WarningStatusLogic warningStatusLogic;

    public AirlinkWarningStatusLogic(WarningStatusLogic warningStatusLogic) {
        this.warningStatusLogic = warningStatusLogic;
    }

    /**
     * setup and cleanup pass the same instance to g.a and g.b, so they are meant to be called as a
     * pair.
     */
    public void setup() {
        g.a(this);
    }

    public void cleanup() {
        g.b(this);
    }

    /**
     * All four handlers run on a background thread, so the queue changes below happen off the
     * posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataOsdGetPushSignalQuality event) {
        updateOsdSignal(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataOsdGetPushChannalStatus event) {
        updateOsdSignalChlStatus(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataWifiGetPushSignal event) {
        updateWifiSignal(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataRcGetPushCheckStatus event) {
        updateRcCheckStatus(event);
    }

    private void updateOsdSignal(DataOsdGetPushSignalQuality event) {
        // Acts only when the push reports that it holds data; otherwise the queue is left
        // unchanged.
        if (event.isGetted()) {
            boolean rcDisturb;
            boolean radioDisturb;
            int up = event.getUpSignalQuality();
            WarningStatusItem rcSignalItem = this.warningStatusLogic.getWarningStatusItemLowRcSignal();
            // An uplink quality below 50 raises the low-RC-signal warning and 50 or more clears
            // it; for example, 49 adds the item and 50 removes it.
            if (up < 50) {
                rcDisturb = true;
            } else {
                rcDisturb = false;
            }
            if (rcDisturb) {
                this.warningStatusLogic.addItemToQueueWithLog(rcSignalItem, event);
            } else {
                this.warningStatusLogic.removeItemFromQueue(rcSignalItem);
            }
            // On SDR products this removes the RC items again and re-adds one only for specific
            // codes, so the threshold decision just made is overridden there. For example, quality
            // 30 adds the item above and then loses it here.
            updateSdrRcSignal(up);
            // The radio-link check runs only for non-Wi-Fi products, because Wi-Fi products set
            // their radio warning in updateWifiSignal.
            if (!CommonUtil.isWifiProduct(null)) {
                int radio = 0;
                // Radio quality comes from the SDK cache, using the OcuSync link key on SDR
                // products and the Lightbridge link key otherwise. With no cached value, radio
                // stays 0, which is below 50 and so raises the low-radio warning.
                if (CommonUtil.isSdrProducts(null)) {
                    DJISDKCacheParamValue ocuSyncValue = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getOcuSyncLinkKey(e.b("")));
                    if (ocuSyncValue != null) {
                        radio = ((Integer) ocuSyncValue.getData()).intValue();
                    }
                } else {
                    DJISDKCacheParamValue lightbridgeValue = DJISDKCache.getInstance().getAvailableValue(KeyHelper.getLightbridgeLinkKey(e.b("")));
                    if (lightbridgeValue != null) {
                        radio = ((Integer) lightbridgeValue.getData()).intValue();
                    }
                }
                if (radio < 50) {
                    radioDisturb = true;
                } else {
                    radioDisturb = false;
                }
                WarningStatusItem radioSignalItem = this.warningStatusLogic.getWarningStatusItemLowRadioSignal();
                if (radioDisturb) {
                    this.warningStatusLogic.addItemToQueueWithLog(radioSignalItem, event);
                } else {
                    this.warningStatusLogic.removeItemFromQueue(radioSignalItem);
                }
                // On SDR products this replaces the threshold decision for the radio items, driven
                // here by the cached radio value rather than the uplink quality.
                updateSdrRadioSignal(radio);
            }
            // These two checks run after the threshold and SDR logic. When either
            // DJIUSBWifiSwitchManager's a(null) or LTE use is true, the low-RC-signal item ends up
            // cleared whatever quality was reported.
            if (DJIUSBWifiSwitchManager.getInstance().a(null)) {
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemLowRcSignal());
            }
            if (CommonUtil.isLteUsing()) {
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemLowRcSignal());
            }
        }
    }

    private void updateOsdSignalChlStatus(DataOsdGetPushChannalStatus event) {
        if (event.isGetted()) {
            // The poor-channel item mirrors CommonUtil.isChannelPoor on each push, being added or
            // removed every time.
            if (CommonUtil.isChannelPoor(event.getChannelStatus())) {
                this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemChlStatusPoor(), event);
            } else {
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemChlStatusPoor());
            }
        }
    }

    private void updateWifiSignal(DataWifiGetPushSignal event) {
        // Only Wi-Fi products use this push; the other products set their radio warning in
        // updateOsdSignal.
        if (event.isGetted() && CommonUtil.isWifiProduct(null)) {
            int signal = event.getSignal();
            // Here a signal of exactly 50 already counts as weak, whereas the OSD checks use
            // strictly below 50.
            boolean disturb = signal <= 50;
            // On this link, a weak signal only counts once no frame has arrived for over 2 seconds
            if (CommonUtil.isKumquatSeries(null) && DJIUSBWifiSwitchManager.getInstance().b() && ServiceManager.getInstance().e() != null) {
                // If the series or switch test fails, or ServiceManager's e() returns null, this
                // block is skipped and the plain threshold stands. Otherwise, signal 40 with the
                // last frame 1500 ms ago stays cleared, while at 2500 ms it warns.
                long diffMsec = System.currentTimeMillis() - ServiceManager.getInstance().e().getLastFrameOutTime();
                if (!disturb || diffMsec <= 2000) {
                    disturb = false;
                } else {
                    disturb = true;
                }
            }
            if (disturb) {
                this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemLowRadioSignal(), event);
            } else {
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemLowRadioSignal());
            }
        }
    }

    /**
     * On SDR products, both radio items are removed first and then at most one is re-added from an
     * exact code, so any code not listed leaves both cleared.
     */
    private void updateSdrRadioSignal(int upSignalQuality) {
        if (CommonUtil.isSdrProducts(null)) {
            this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemLowRadioSignal());
            this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRadioSignalDisturb());
            // Codes 5 or 15 queue the low-radio item and 6 or 16 the disturbance item; for
            // example, 50 queues neither. The log is tied to the DataOsdGetPushSignalQuality
            // singleton, not to a passed event.
            switch (upSignalQuality) {
                case 5:
                case 15:
                    this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemLowRadioSignal(), DataOsdGetPushSignalQuality.getInstance());
                    return;
                case 6:
                case 16:
                    this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemRadioSignalDisturb(), DataOsdGetPushSignalQuality.getInstance());
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Applies the same scheme to the RC items, called with the OSD uplink quality. Because only 5,
     * 6, 15 and 16 re-add an item, an ordinary low reading such as 30 ends with no RC warning on
     * SDR products.
     */
    private void updateSdrRcSignal(int upSignalQuality) {
        if (CommonUtil.isSdrProducts(null)) {
            this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemLowRcSignal());
            this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcSignalDisturb());
            switch (upSignalQuality) {
                case 5:
                case 15:
                    this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemLowRcSignal(), DataOsdGetPushSignalQuality.getInstance());
                    return;
                case 6:
                case 16:
                    this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemRcSignalDisturb(), DataOsdGetPushSignalQuality.getInstance());
                    return;
                default:
                    return;
            }
        }
    }

    private void updateRcCheckStatus(DataRcGetPushCheckStatus event) {
        // Runs only when the push holds data and CommonUtil.isKumquatSeries accepts
        // DJIProductManager's e() value.
        if (event.isGetted() && CommonUtil.isKumquatSeries(DJIProductManager.getInstance().e())) {
            // The magnetic flags are tested in the order strong, then RC-detected weak (medium
            // item), then weak (low item). The first set flag wins and the other two items are
            // removed, and with no flag set all three are cleared. These calls use addItemToQueue
            // rather than the logging variant used elsewhere.
            if (event.isInStrongMagneticDistrub()) {
                this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbStrong());
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbMedium());
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbLow());
            } else if (event.isInWeakMageneticDistrubDetectedFromRC()) {
                this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbMedium());
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbStrong());
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbLow());
            } else if (event.isInWeakMageneticDistrub()) {
                this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbLow());
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbStrong());
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbMedium());
            } else {
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbStrong());
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbMedium());
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcMagneticDisturbLow());
            }
        }
    }
}
