/*
 * Turns flight-controller push messages into warning items on the shared WarningStatusLogic queue.
 * Each push type has its own subscriber, annotated to run on a background thread. OSD-common
 * pushes do most of the work: updateOsdCommon runs a fixed sequence of static helpers, and each
 * helper adds the item variant that fits the current state and removes its sibling variants.
 * Battery, RTK and no-fly-zone pushes also set static fields (isSingleBatteryMode, isLastRtkUsed,
 * limitHeight), and later OSD passes read those fields to pick variants. Check-status, no-fly-zone
 * and home pushes also toggle their own items directly.
 */
package dji.common.logics.warningstatuslogic.basicsublogics;

import dji.common.flightcontroller.GPSSignalLevel;
import dji.common.logics.warningstatuslogic.WarningStatusItem;
import dji.common.logics.warningstatuslogic.WarningStatusLogic;
import dji.internal.logics.CommonUtil;
import dji.logic.manager.DJIUSBWifiSwitchManager;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.model.P3.DataFlycGetPushCheckStatus;
import dji.midware.data.model.P3.DataFlycGetPushForbidStatus;
import dji.midware.data.model.P3.DataFlycGetPushForbidStatus.DJIFlightLimitAreaState;
import dji.midware.data.model.P3.DataFlycGetPushRTKLocationData;
import dji.midware.data.model.P3.DataFlycGetPushSmartBattery;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.midware.data.model.P3.DataOsdGetPushCommon.DroneType;
import dji.midware.data.model.P3.DataOsdGetPushCommon.FLIGHT_ACTION;
import dji.midware.data.model.P3.DataOsdGetPushCommon.FLYC_STATE;
import dji.midware.data.model.P3.DataOsdGetPushCommon.GOHOME_STATUS;
import dji.midware.data.model.P3.DataOsdGetPushCommon.IMU_INITFAIL_REASON;
import dji.midware.data.model.P3.DataOsdGetPushCommon.MotorStartFailedCause;
import dji.midware.data.model.P3.DataOsdGetPushHome;
import dji.midware.e;
import dji.midware.util.g;
import dji.sdksharedlib.extension.a;
import dji.thirdparty.v3.eventbus.Subscribe;
import dji.thirdparty.v3.eventbus.ThreadMode;

/**
 * All warning decisions go to the WarningStatusLogic passed in. The four static fields are shared
 * by every instance of this class and are written from several subscriber methods.
 */
public class FlightControllerWarningStatusLogic {

    /**
     * Millisecond timestamp that debounces the compass-disturb warning when the flight controller
     * version is below 5. A value of 0 means no disturbance condition is being timed.
     */
    private static long lastCompassDisturbTime;
    /**
     * Holds the RTK health from the latest RTK push. updateGPSBasedWarning reads it to choose the
     * RTK or non-RTK variant of the normal-state items.
     */
    private static boolean isLastRtkUsed;
    /**
     * Maximum height from the latest no-fly-zone push. It starts at 0, so the limit-space items
     * are not evaluated until such a push arrives with a value between 1 and 999.
     */
    private static int limitHeight;
    /**
     * Set only from smart-battery pushes. It chooses between the single-battery and regular in-air
     * variants of the normal, vision, ATTI and no-GPS items.
     */
    private static boolean isSingleBatteryMode;
    private final WarningStatusLogic warningStatusLogic;

    /**
     * Resets the compass timer and the RTK flag for every instance, because they are static.
     * limitHeight and isSingleBatteryMode keep whatever values earlier pushes left.
     */
    public FlightControllerWarningStatusLogic(WarningStatusLogic warningStatusLogic) {
        this.warningStatusLogic = warningStatusLogic;
        lastCompassDisturbTime = 0;
        isLastRtkUsed = false;
    }

    /**
     * Groups the three landing flight states. The low-voltage and low-power logic uses it to pick
     * the "landing" variant of each item.
     */
    private static boolean checkIsLandingMode(FLYC_STATE flyc_state) {
        return flyc_state == FLYC_STATE.AutoLanding || flyc_state == FLYC_STATE.AttiLangding || flyc_state == FLYC_STATE.FORCE_LANDING;
    }

    /**
     * Gets the signal level through a.e(...) and casts the result, so it can return null. Every
     * caller treats null the same way as a weak signal and removes its items.
     */
    private static GPSSignalLevel getGPSSignalLevel() {
        return (GPSSignalLevel) a.e(e.b(""));
    }

    /**
     * Clears all six motor-start items so that updateStartupWarning can then add back at most one
     * of them.
     */
    private static void removeAllStartupWarningsFromQueue(WarningStatusLogic logic) {
        logic.removeItemFromQueue(logic.getWarningStatusItemDeviceLock());
        logic.removeItemFromQueue(logic.getWarningStatusItemCantTakeoffNovice());
        logic.removeItemFromQueue(logic.getWarningStatusItemCantTakeoff());
        logic.removeItemFromQueue(logic.getWarningStatusItemCantTakeoffNoAttiData());
        logic.removeItemFromQueue(logic.getWarningStatusItemCantTakeoffImuIniting());
        logic.removeItemFromQueue(logic.getWarningStatusItemCantTakeoffBatteryNotInPosition());
    }

    /**
     * Any ATTI flight state removes the three vision items, so ATTI overrides the vision result
     * computed just before. In the air, the single-battery or logged regular in-air variant is
     * kept. On the ground, the plain ATTI item is kept.
     */
    private static void updateAttiModeWarning(DataOsdGetPushCommon osdGetPushCommon, FLYC_STATE flyc_state, boolean isAir, WarningStatusLogic logic) {
        WarningStatusItem removeTarget;
        if (CommonUtil.checkIsAttiMode(flyc_state)) {
            logic.removeItemFromQueue(logic.getWarningStatusItemVision());
            logic.removeItemFromQueue(logic.getWarningStatusItemVisionInTheAir());
            logic.removeItemFromQueue(logic.getWarningStatusItemVisionInTheAirSingleBattery());
            if (isAir) {
                if (isSingleBatteryMode) {
                    logic.addItemToQueue(logic.getWarningStatusItemAttiStateInTheAirSingleBattery());
                    removeTarget = logic.getWarningStatusItemAttiStateInTheAir();
                } else {
                    logic.addItemToQueueWithLog(logic.getWarningStatusItemAttiStateInTheAir(), osdGetPushCommon);
                    removeTarget = logic.getWarningStatusItemAttiStateInTheAirSingleBattery();
                }
                // This drops the in-air sibling that was not chosen. Reassigning removeTarget
                // makes the final removal clear the ground ATTI item.
                logic.removeItemFromQueue(removeTarget);
                removeTarget = logic.getWarningStatusItemAttiState();
            } else {
                logic.addItemToQueue(logic.getWarningStatusItemAttiState());
                logic.removeItemFromQueue(logic.getWarningStatusItemAttiStateInTheAir());
                removeTarget = logic.getWarningStatusItemAttiStateInTheAirSingleBattery();
            }
        } else {
            logic.removeItemFromQueue(logic.getWarningStatusItemAttiState());
            logic.removeItemFromQueue(logic.getWarningStatusItemAttiStateInTheAir());
            removeTarget = logic.getWarningStatusItemAttiStateInTheAirSingleBattery();
        }
        // This one removal is shared by every branch. It clears the last variant that the branch
        // chose not to show.
        logic.removeItemFromQueue(removeTarget);
    }

    /**
     * With flight controller version 5 or higher, the warning directly follows the non-GPS cause.
     * Older versions use a debounce: the warning is shown only after being airborne in P-ATTI with
     * a valid GPS count for more than 1000 ms. Once it is shown, it stays up to 1000 ms after
     * those conditions stop.
     */
    private static void updateCompassDisturbanceWarning(DataOsdGetPushCommon osdGetPushCommon, boolean isAir, int gpsnum, WarningStatusLogic logic) {
        if (osdGetPushCommon.getFlycVersion() >= 5) {
            if (CommonUtil.isCompassDisturb(osdGetPushCommon.getNonGpsCause())) {
                logic.addItemToQueueWithLog(logic.getWarningStatusItemCompassDisturb(), osdGetPushCommon);
            } else {
                logic.removeItemFromQueue(logic.getWarningStatusItemCompassDisturb());
            }
        } else if (lastCompassDisturbTime != 0) {
            // The condition no longer holds. A queued warning stays until 1000 ms have passed
            // since the last refresh, then it is removed and the timer resets to 0. Example: the
            // last refresh was at t=5000 and this call is at t=5600, so the method returns and the
            // warning stays.
            if (!isAir || !CommonUtil.checkIsPAttiMode(osdGetPushCommon.getFlycState()) || !CommonUtil.checkGpsNumValid(gpsnum)) {
                if (logic.queueHasItem(logic.getWarningStatusItemCompassDisturb())) {
                    if (System.currentTimeMillis() - lastCompassDisturbTime <= 1000) {
                        return;
                    }
                    logic.removeItemFromQueue(logic.getWarningStatusItemCompassDisturb());
                }
                lastCompassDisturbTime = 0;
                return;
            } else if (!logic.queueHasItem(logic.getWarningStatusItemCompassDisturb())) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastCompassDisturbTime > 1000) {
                    logic.addItemToQueueWithLog(logic.getWarningStatusItemCompassDisturb(), osdGetPushCommon);
                    lastCompassDisturbTime = currentTime;
                    return;
                }
                return;
            }
        } else if (!isAir || !CommonUtil.checkIsPAttiMode(osdGetPushCommon.getFlycState()) || !CommonUtil.checkGpsNumValid(gpsnum)) {
            return;
        }
        // Reached when the condition first appears, or when it still holds while the warning is
        // queued. Refreshing the stamp pushes the 1000 ms removal delay forward.
        lastCompassDisturbTime = System.currentTimeMillis();
    }

    /**
     * The barometer-dead flag means different things depending on the channel. With the new mode
     * channel it drives the ESC-error items: the ground variant when landed, the sky variant when
     * airborne. Otherwise it drives the barometer-dead item. Each path leaves the other path's
     * items untouched.
     */
    private static void updateESCStatus(DataOsdGetPushCommon osdGetPushCommon, boolean isAir, WarningStatusLogic logic) {
        WarningStatusItem removeTarget;
        if (CommonUtil.checkUseNewModeChannel(osdGetPushCommon)) {
            if (osdGetPushCommon.isBarometerDeadInAir()) {
                if (!isAir) {
                    logic.addItemToQueueWithLog(logic.getWarningStatusItemEscError(), osdGetPushCommon);
                    removeTarget = logic.getWarningStatusItemEscErrorSky();
                } else {
                    logic.addItemToQueueWithLog(logic.getWarningStatusItemEscErrorSky(), osdGetPushCommon);
                    removeTarget = logic.getWarningStatusItemEscError();
                }
            } else {
                logic.removeItemFromQueue(logic.getWarningStatusItemEscErrorSky());
                removeTarget = logic.getWarningStatusItemEscError();
            }
        } else if (osdGetPushCommon.isBarometerDeadInAir()) {
            logic.addItemToQueueWithLog(logic.getWarningStatusItemBarometerDead(), osdGetPushCommon);
            // The return skips the shared removal below, so the barometer-dead item that was just
            // added stays queued.
            return;
        } else {
            removeTarget = logic.getWarningStatusItemBarometerDead();
        }
        logic.removeItemFromQueue(removeTarget);
    }

    /**
     * The failsafe item is shown only when the RC state is false and neither the
     * DJIUSBWifiSwitchManager check nor the LTE check is true. The failsafe go-home item ignores
     * those two checks: it needs only a lost RC state while the flight state is GoHome.
     */
    private static void updateFailsafeWarnings(DataOsdGetPushCommon osdGetPushCommon, FLYC_STATE flyc_state, WarningStatusLogic logic) {
        boolean isRcLost = !osdGetPushCommon.getRcState();
        if (!isRcLost || DJIUSBWifiSwitchManager.getInstance().a(null) || CommonUtil.isLteUsing()) {
            logic.removeItemFromQueue(logic.getWarningStatusItemFailsafe());
        } else {
            logic.addItemToQueueWithLog(logic.getWarningStatusItemFailsafe(), osdGetPushCommon);
        }
        if (!isRcLost || flyc_state != FLYC_STATE.GoHome) {
            logic.removeItemFromQueue(logic.getWarningStatusItemFailsafeGoHome());
        } else {
            logic.addItemToQueueWithLog(logic.getWarningStatusItemFailsafeGoHome(), osdGetPushCommon);
        }
    }

    /**
     * Runs three independent groups: serious low voltage (skipped for A3 and N3 products), smart
     * low power from the flight action, and low power from the voltage-warning level. The first
     * two groups each keep either the plain item or its landing variant, depending on
     * checkIsLandingMode.
     */
    private static void updateLowVoltageAndLowPowerWarning(DataOsdGetPushCommon osdGetPushCommon, FLYC_STATE flyc_state, WarningStatusLogic logic) {
        WarningStatusItem removeTarget;
        FLIGHT_ACTION flight_action = osdGetPushCommon.getFlightAction();
        int voltageWarning = osdGetPushCommon.getVoltageWarning();
        boolean landingMode = checkIsLandingMode(flyc_state);
        if (!(DJIProductManager.getInstance().e() == ProductType.A3 || DJIProductManager.getInstance().e() == ProductType.N3)) {
            if (flight_action == FLIGHT_ACTION.SERIOUS_LOW_VOLTAGE_LANDING) {
                if (!landingMode) {
                    logic.addItemToQueueWithLog(logic.getWarningStatusItemSeriousLowVoltage(), osdGetPushCommon);
                    removeTarget = logic.getWarningStatusItemSeriousLowVoltageLanding();
                } else {
                    logic.addItemToQueueWithLog(logic.getWarningStatusItemSeriousLowVoltageLanding(), osdGetPushCommon);
                    removeTarget = logic.getWarningStatusItemSeriousLowVoltage();
                }
            } else {
                logic.removeItemFromQueue(logic.getWarningStatusItemSeriousLowVoltageLanding());
                removeTarget = logic.getWarningStatusItemSeriousLowVoltage();
            }
            logic.removeItemFromQueue(removeTarget);
        }
        if (flight_action == FLIGHT_ACTION.SMART_POWER_LANDING) {
            if (!landingMode) {
                logic.addItemToQueue(logic.getWarningStatusItemSmartLowPower());
                removeTarget = logic.getWarningStatusItemSmartLowPowerLanding();
            } else {
                logic.addItemToQueue(logic.getWarningStatusItemSmartLowPowerLanding());
                removeTarget = logic.getWarningStatusItemSmartLowPower();
            }
        } else {
            logic.removeItemFromQueue(logic.getWarningStatusItemSmartLowPowerLanding());
            removeTarget = logic.getWarningStatusItemSmartLowPower();
        }
        logic.removeItemFromQueue(removeTarget);
        // Level 2 is the serious case. It clears the plain low-power items and keeps one serious
        // item: the landing variant if a landing flight state is active, otherwise the plain
        // serious item.
        if (voltageWarning == 2) {
            logic.removeItemFromQueue(logic.getWarningStatusItemLowPower());
            logic.removeItemFromQueue(logic.getWarningStatusItemLowPowerGoHome());
            if (landingMode) {
                logic.addItemToQueue(logic.getWarningStatusItemSeriousLowPowerLanding());
                removeTarget = logic.getWarningStatusItemSeriousLowPower();
            } else {
                logic.addItemToQueue(logic.getWarningStatusItemSeriousLowPower());
                removeTarget = logic.getWarningStatusItemSeriousLowPowerLanding();
            }
        } else if (voltageWarning == 1) {
            logic.addItemToQueue(logic.getWarningStatusItemLowPower());
            logic.removeItemFromQueue(logic.getWarningStatusItemSeriousLowPower());
            if (flyc_state == FLYC_STATE.GoHome) {
                logic.addItemToQueue(logic.getWarningStatusItemLowPowerGoHome());
                return;
            } else {
                logic.removeItemFromQueue(logic.getWarningStatusItemLowPowerGoHome());
                return;
            }
        } else {
            logic.removeItemFromQueue(logic.getWarningStatusItemSeriousLowPowerLanding());
            logic.removeItemFromQueue(logic.getWarningStatusItemSeriousLowPower());
            logic.removeItemFromQueue(logic.getWarningStatusItemLowPower());
        }
        removeTarget = logic.getWarningStatusItemLowPowerGoHome();
        logic.removeItemFromQueue(removeTarget);
    }

    /**
     * The order matters. The ATTI step removes vision items added by the vision step, and
     * updateLimitHeightWarnings later reads the items these steps leave queued.
     */
    private static void updateModeBasedWarnings(DataOsdGetPushCommon osdGetPushCommon, boolean isAir, FLYC_STATE flyc_state, int gpsnum, WarningStatusLogic logic) {
        updateGPSBasedWarning(isAir, logic);
        updateVisionBasedWarning(osdGetPushCommon, isAir, logic);
        updateRTHModeWarning(osdGetPushCommon, flyc_state, gpsnum, logic);
        updateAttiModeWarning(osdGetPushCommon, flyc_state, isAir, logic);
        updateNoGPSNoVisionWarnings(osdGetPushCommon, flyc_state, isAir, logic);
    }

    /**
     * Shows no-GPS/no-vision only when the signal level is known and below LEVEL_3, neither vision
     * nor GPS is used, and the flight state is not ATTI. Otherwise all three variants are cleared.
     * When airborne, the variant depends on single-battery mode.
     */
    private static void updateNoGPSNoVisionWarnings(DataOsdGetPushCommon osdGetPushCommon, FLYC_STATE flyc_state, boolean isAir, WarningStatusLogic logic) {
        WarningStatusItem removeTarget;
        // getGPSSignalLevel is called a second time here, after the null check.
        if (getGPSSignalLevel() == null || getGPSSignalLevel().value() >= GPSSignalLevel.LEVEL_3.value() || osdGetPushCommon.isVisionUsed() || osdGetPushCommon.isGpsUsed() || CommonUtil.checkIsAttiMode(flyc_state)) {
            logic.removeItemFromQueue(logic.getWarningStatusItemNonGPSNonVision());
            logic.removeItemFromQueue(logic.getWarningStatusItemNonGPSNonVisionInTheAir());
            removeTarget = logic.getWarningStatusItemNonGPSNonVisionInTheAirSingleBattery();
        } else if (isAir) {
            if (isSingleBatteryMode) {
                logic.addItemToQueue(logic.getWarningStatusItemNonGPSNonVisionInTheAirSingleBattery());
                removeTarget = logic.getWarningStatusItemNonGPSNonVisionInTheAir();
            } else {
                logic.addItemToQueue(logic.getWarningStatusItemNonGPSNonVisionInTheAir());
                removeTarget = logic.getWarningStatusItemNonGPSNonVisionInTheAirSingleBattery();
            }
            logic.removeItemFromQueue(removeTarget);
            removeTarget = logic.getWarningStatusItemNonGPSNonVision();
        } else {
            logic.addItemToQueue(logic.getWarningStatusItemNonGPSNonVision());
            logic.removeItemFromQueue(logic.getWarningStatusItemNonGPSNonVisionInTheAirSingleBattery());
            removeTarget = logic.getWarningStatusItemNonGPSNonVisionInTheAir();
        }
        // This shared final removal clears the variant each branch left for it.
        logic.removeItemFromQueue(removeTarget);
    }

    /**
     * A known signal level of LEVEL_3 or above shows a normal-state item. In the air it is the
     * single-battery variant, or else the RTK or non-RTK variant chosen by isLastRtkUsed. On the
     * ground it is the RTK or plain normal item. Below that level, or when the level is null, only
     * the two ground normal items are removed here.
     */
    private static void updateGPSBasedWarning(boolean isAir, WarningStatusLogic warningStatusLogic) {
        WarningStatusItem removeTarget;
        if (getGPSSignalLevel() == null || getGPSSignalLevel().value() < GPSSignalLevel.LEVEL_3.value()) {
            warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemNormal());
            removeTarget = warningStatusLogic.getWarningStatusItemNormalRTK();
        } else if (isAir) {
            if (isSingleBatteryMode) {
                warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemNormalInTheAirSingleBattery());
                warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemNormalRTKInTheAir());
                removeTarget = warningStatusLogic.getWarningStatusItemNormalInTheAir();
            } else {
                warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemNormalInTheAirSingleBattery());
                if (!isLastRtkUsed) {
                    warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemNormalInTheAir());
                    removeTarget = warningStatusLogic.getWarningStatusItemNormalRTKInTheAir();
                } else {
                    warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemNormalRTKInTheAir());
                    removeTarget = warningStatusLogic.getWarningStatusItemNormalInTheAir();
                }
            }
            // The in-air branch clears the unused in-air sibling and both ground items, then
            // returns so that the in-air items are not removed below.
            warningStatusLogic.removeItemFromQueue(removeTarget);
            warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemNormal());
            removeTarget = warningStatusLogic.getWarningStatusItemNormalRTK();
            warningStatusLogic.removeItemFromQueue(removeTarget);
            return;
        } else if (isLastRtkUsed) {
            warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemNormalRTK());
            removeTarget = warningStatusLogic.getWarningStatusItemNormal();
        } else {
            warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemNormal());
            removeTarget = warningStatusLogic.getWarningStatusItemNormalRTK();
        }
        // On the ground, the unused ground sibling and all three in-air normal variants are
        // cleared.
        warningStatusLogic.removeItemFromQueue(removeTarget);
        warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemNormalInTheAir());
        warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemNormalRTKInTheAir());
        removeTarget = warningStatusLogic.getWarningStatusItemNormalInTheAirSingleBattery();
        warningStatusLogic.removeItemFromQueue(removeTarget);
    }

    /**
     * Must run after the mode-based updates, because it derives each limit-space item from whether
     * an in-air variant of its group is queued. When limitHeight is outside 1 to 999, the
     * limit-space items are left as they are.
     */
    private static void updateLimitHeightWarnings(WarningStatusLogic warningStatusLogic) {
        if (limitHeight > 0 && limitHeight < 1000) {
            if (warningStatusLogic.queueHasItem(warningStatusLogic.getWarningStatusItemNormalInTheAirSingleBattery()) || warningStatusLogic.queueHasItem(warningStatusLogic.getWarningStatusItemNormalInTheAir()) || warningStatusLogic.queueHasItem(warningStatusLogic.getWarningStatusItemNormalRTKInTheAir())) {
                warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemNormalInLimitSpace());
            } else {
                warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemNormalInLimitSpace());
            }
            if (warningStatusLogic.queueHasItem(warningStatusLogic.getWarningStatusItemNonGPSNonVisionInTheAirSingleBattery()) || warningStatusLogic.queueHasItem(warningStatusLogic.getWarningStatusItemNonGPSNonVisionInTheAir())) {
                warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemNonGPSNonVisionInLimitSpace());
            } else {
                warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemNonGPSNonVisionInLimitSpace());
            }
            if (warningStatusLogic.queueHasItem(warningStatusLogic.getWarningStatusItemAttiStateInTheAirSingleBattery()) || warningStatusLogic.queueHasItem(warningStatusLogic.getWarningStatusItemAttiStateInTheAir())) {
                warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemAttiStateInLimitSpace());
            } else {
                warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemAttiStateInLimitSpace());
            }
            if (warningStatusLogic.queueHasItem(warningStatusLogic.getWarningStatusItemVisionInTheAirSingleBattery()) || warningStatusLogic.queueHasItem(warningStatusLogic.getWarningStatusItemVisionInTheAir())) {
                warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemVisionInLimitSpace());
            } else {
                warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemVisionInLimitSpace());
            }
        }
    }

    /**
     * Go-home-failed is shown only in the GoHome state when the flight mode is ATTI or the GPS
     * count fails checkGpsNumValid. All five phase items are removed on every call, and then one
     * of them is added for the current go-home status.
     */
    private static void updateRTHModeWarning(DataOsdGetPushCommon osdGetPushCommon, FLYC_STATE flyc_state, int gpsNum, WarningStatusLogic logic) {
        WarningStatusItem removeTarget;
        if ((!CommonUtil.checkIsAttiMode(flyc_state) && CommonUtil.checkGpsNumValid(gpsNum)) || flyc_state != FLYC_STATE.GoHome) {
            logic.removeItemFromQueue(logic.getWarningStatusItemGoHomeFailed());
        } else {
            logic.addItemToQueueWithLog(logic.getWarningStatusItemGoHomeFailed(), osdGetPushCommon);
        }
        logic.removeItemFromQueue(logic.getWarningStatusItemGoHome());
        logic.removeItemFromQueue(logic.getWarningStatusItemGoHomeCruise());
        logic.removeItemFromQueue(logic.getWarningStatusItemGoHomeAscending());
        logic.removeItemFromQueue(logic.getWarningStatusItemGoHomeAlign());
        logic.removeItemFromQueue(logic.getWarningStatusItemGoHomePreascending());
        // Despite its name, removeTarget here holds the phase item to add. Statuses other than the
        // five listed return with no phase item queued.
        if (flyc_state == FLYC_STATE.GoHome) {
            if (osdGetPushCommon.getGohomeStatus() == GOHOME_STATUS.PREASCENDING) {
                removeTarget = logic.getWarningStatusItemGoHomePreascending();
            } else if (osdGetPushCommon.getGohomeStatus() == GOHOME_STATUS.ALIGN) {
                removeTarget = logic.getWarningStatusItemGoHomeAlign();
            } else if (osdGetPushCommon.getGohomeStatus() == GOHOME_STATUS.ASCENDING) {
                removeTarget = logic.getWarningStatusItemGoHomeAscending();
            } else if (osdGetPushCommon.getGohomeStatus() == GOHOME_STATUS.CRUISE) {
                removeTarget = logic.getWarningStatusItemGoHomeCruise();
            } else if (osdGetPushCommon.getGohomeStatus() != GOHOME_STATUS.STANDBY) {
                return;
            } else {
                removeTarget = logic.getWarningStatusItemGoHome();
            }
            logic.addItemToQueue(removeTarget);
        }
    }

    /**
     * The RTK counts as used only when the push has been received, is connected and reports
     * healthy. The result affects the warnings only on the next OSD push.
     */
    private static void updateRTKMessage(DataFlycGetPushRTKLocationData rtkLocationData) {
        boolean isUsed = false;
        if (rtkLocationData.isGetted() && rtkLocationData.isRTKConnected() && rtkLocationData.isRTKHealthy()) {
            isUsed = true;
        }
        if (isLastRtkUsed != isUsed) {
            isLastRtkUsed = isUsed;
        }
    }

    /**
     * Maps the IMU init-fail reason to separate items: sensor dead, compass calibration error, IMU
     * bias error, IMU initializing, compass error and IMU heating. When
     * CommonUtil.supportRedundancySenor is true, the IMU-bias and compass-error items are neither
     * added nor removed, so they keep their previous state.
     */
    private static void updateSensorErrors(DataOsdGetPushCommon osdGetPushCommon, WarningStatusLogic logic) {
        IMU_INITFAIL_REASON imu_initfail_reason = osdGetPushCommon.getIMUinitFailReason();
        if (imu_initfail_reason == IMU_INITFAIL_REASON.GyroDead || imu_initfail_reason == IMU_INITFAIL_REASON.AcceDead || imu_initfail_reason == IMU_INITFAIL_REASON.CompassDead || imu_initfail_reason == IMU_INITFAIL_REASON.BarometerDead || imu_initfail_reason == IMU_INITFAIL_REASON.BarometerNegative || imu_initfail_reason == IMU_INITFAIL_REASON.BarometerNoiseTooLarge) {
            logic.addItemToQueueWithLog(logic.getWarningStatusItemSensorError(), osdGetPushCommon);
        } else {
            logic.removeItemFromQueue(logic.getWarningStatusItemSensorError());
        }
        if (imu_initfail_reason == IMU_INITFAIL_REASON.CompassModTooLarge || imu_initfail_reason == IMU_INITFAIL_REASON.CompassNoiseTooLarge) {
            logic.addItemToQueueWithLog(logic.getWarningStatusItemImuCompassError(), osdGetPushCommon);
        } else {
            logic.removeItemFromQueue(logic.getWarningStatusItemImuCompassError());
        }
        if (!CommonUtil.supportRedundancySenor()) {
            if (imu_initfail_reason == IMU_INITFAIL_REASON.GyroBiasTooLarge || imu_initfail_reason == IMU_INITFAIL_REASON.AcceBiasTooLarge) {
                logic.addItemToQueueWithLog(logic.getWarningStatusItemImuError(), osdGetPushCommon);
            } else {
                logic.removeItemFromQueue(logic.getWarningStatusItemImuError());
            }
        }
        if (imu_initfail_reason == IMU_INITFAIL_REASON.WaitingMcStationary || imu_initfail_reason == IMU_INITFAIL_REASON.AcceMoveTooLarge || imu_initfail_reason == IMU_INITFAIL_REASON.McHeaderMoved || imu_initfail_reason == IMU_INITFAIL_REASON.McVirbrated) {
            logic.addItemToQueueWithLog(logic.getWarningStatusItemImuInitializing(), osdGetPushCommon);
        } else {
            logic.removeItemFromQueue(logic.getWarningStatusItemImuInitializing());
        }
        if (!CommonUtil.supportRedundancySenor()) {
            if (osdGetPushCommon.getCompassError()) {
                logic.addItemToQueueWithLog(logic.getWarningStatusItemCompassError(), osdGetPushCommon);
            } else {
                logic.removeItemFromQueue(logic.getWarningStatusItemCompassError());
            }
        }
        // The heating item follows only the preheat flag and does not depend on the init-fail
        // reason.
        if (!osdGetPushCommon.isImuPreheatd()) {
            logic.addItemToQueueWithLog(logic.getWarningStatusItemImuHeating(), osdGetPushCommon);
        } else {
            logic.removeItemFromQueue(logic.getWarningStatusItemImuHeating());
        }
    }

    /**
     * Tracks the not-enough-force flag independently. A motor-start cause is read only while the
     * motors are not up; otherwise it stays None. All startup items are cleared first, then at
     * most one is added.
     */
    private static void updateStartupWarning(DataOsdGetPushCommon osdGetPushCommon, WarningStatusLogic logic) {
        WarningStatusItem removeTarget;
        if (osdGetPushCommon.isNotEnoughForce()) {
            logic.addItemToQueueWithLog(logic.getWarningStatusItemNotEnoughForce(), osdGetPushCommon);
        } else {
            logic.removeItemFromQueue(logic.getWarningStatusItemNotEnoughForce());
        }
        MotorStartFailedCause motorStartFailedCause = MotorStartFailedCause.None;
        if (!osdGetPushCommon.isMotorUp()) {
            motorStartFailedCause = osdGetPushCommon.getMotorStartCauseNoStartAction();
        }
        removeAllStartupWarningsFromQueue(logic);
        // None and OTHER leave no startup item queued. Causes without their own item fall back to
        // the generic cannot-take-off item, which is added without a log.
        if (MotorStartFailedCause.None != motorStartFailedCause && MotorStartFailedCause.OTHER != motorStartFailedCause) {
            if (motorStartFailedCause == MotorStartFailedCause.DeviceLocked) {
                removeTarget = logic.getWarningStatusItemDeviceLock();
            } else if (motorStartFailedCause == MotorStartFailedCause.NoviceProtected) {
                removeTarget = logic.getWarningStatusItemCantTakeoffNovice();
            } else if (motorStartFailedCause == MotorStartFailedCause.AttiError) {
                removeTarget = logic.getWarningStatusItemCantTakeoffNoAttiData();
            } else if (motorStartFailedCause == MotorStartFailedCause.ImuInitError) {
                removeTarget = logic.getWarningStatusItemCantTakeoffImuIniting();
            } else if (motorStartFailedCause == MotorStartFailedCause.BATTERY_INSTALL_ERROR) {
                removeTarget = logic.getWarningStatusItemCantTakeoffBatteryNotInPosition();
            } else {
                logic.addItemToQueue(logic.getWarningStatusItemCantTakeoff());
                return;
            }
            logic.addItemToQueueWithLog(removeTarget, osdGetPushCommon);
        }
    }

    /**
     * Unlike the no-GPS check, this clears the vision items only when the level is above LEVEL_3.
     * So at exactly LEVEL_3 with vision in use, a vision item can be shown. The ATTI step later
     * removes these items again if the flight state is ATTI.
     */
    private static void updateVisionBasedWarning(DataOsdGetPushCommon osdGetPushCommon, boolean isAir, WarningStatusLogic logic) {
        WarningStatusItem removeTarget;
        if (getGPSSignalLevel() == null || getGPSSignalLevel().value() > GPSSignalLevel.LEVEL_3.value() || !osdGetPushCommon.isVisionUsed()) {
            logic.removeItemFromQueue(logic.getWarningStatusItemVision());
            logic.removeItemFromQueue(logic.getWarningStatusItemVisionInTheAir());
            removeTarget = logic.getWarningStatusItemVisionInTheAirSingleBattery();
        } else {
            if (isAir) {
                if (isSingleBatteryMode) {
                    logic.addItemToQueue(logic.getWarningStatusItemVisionInTheAirSingleBattery());
                    removeTarget = logic.getWarningStatusItemVisionInTheAir();
                } else {
                    logic.addItemToQueue(logic.getWarningStatusItemVisionInTheAir());
                    removeTarget = logic.getWarningStatusItemVisionInTheAirSingleBattery();
                }
                logic.removeItemFromQueue(removeTarget);
                removeTarget = logic.getWarningStatusItemVision();
            } else {
                logic.addItemToQueue(logic.getWarningStatusItemVision());
                logic.removeItemFromQueue(logic.getWarningStatusItemVisionInTheAirSingleBattery());
                removeTarget = logic.getWarningStatusItemVisionInTheAir();
            }
        }
        logic.removeItemFromQueue(removeTarget);
    }

    /**
     * Passes this instance to g.b. This is paired with setup, which passes it to g.a.
     */
    public void cleanup() {
        g.b(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushCheckStatus event) {
        // Check-status pushes are ignored until the cached OSD data reports flight controller
        // version 4 or higher.
        if (DataOsdGetPushCommon.getInstance().getFlycVersion() >= 4) {
            updateFlycCheckStatus(event);
        }
    }

    /**
     * IMU calibration and version problems share one item. Any of the ten data or init flags
     * raises the MC data-error item, and the early return keeps it queued.
     */
    private void updateFlycCheckStatus(DataFlycGetPushCheckStatus event) {
        if (event.isGetted()) {
            if (event.getIMUAdvanceCaliStatus() || event.getIMUBasicCaliStatus() || event.getVersionStatus()) {
                this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemImuCali(), event);
            } else {
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemImuCali());
            }
            if (event.getIMUHorizontalCaliStatus() || event.getIMUDirectionStatus() || event.getIMUInitStatus() || event.getBarometerInitStatus() || event.getAccDataStatus() || event.getGyroscopeStatus() || event.getBarometerDataStatus() || event.getAircraftAttiStatus() || event.getIMUDataStatus() || event.getDataLoggerStatus()) {
                this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemMcDataError(), event);
                return;
            }
            this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemMcDataError());
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushForbidStatus event) {
        updateNfzStatus(event);
    }

    /**
     * Acts only once both the no-fly-zone push and the cached OSD data have been received.
     * limitHeight is stored for the next OSD pass. The no-fly-zone flying item needs the
     * inner-limit state while groundOrSky is 2, the same value updateOsdCommon treats as airborne.
     */
    private void updateNfzStatus(DataFlycGetPushForbidStatus event) {
        DataOsdGetPushCommon commonData = DataOsdGetPushCommon.getInstance();
        if (event.isGetted() && commonData.isGetted()) {
            limitHeight = event.getLimitMaxHeight();
            if (event.getFlightLimitAreaState() == DJIFlightLimitAreaState.InnerLimit && commonData.groundOrSky() == 2) {
                this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemNfzFlying());
            } else {
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemNfzFlying());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushRTKLocationData rtkLocationData) {
        updateRTKMessage(rtkLocationData);
    }

    /**
     * Single-battery mode requires the push flag and an Orange2 or M200-family product. Any other
     * product clears the mode even if the push reports a single battery.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataFlycGetPushSmartBattery battery) {
        ProductType productType = DJIProductManager.getInstance().e();
        isSingleBatteryMode = battery.getIsSingleBatteryMode() && (productType == ProductType.Orange2 || CommonUtil.isM200Product(productType));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataOsdGetPushCommon event) {
        // Pushes from a craft with no flight controller type are dropped, so none of the OSD-based
        // warnings change for them.
        if (event.isGetted() && event.getDroneType() != DroneType.NoFlyc) {
            updateOsdCommon(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataOsdGetPushHome event) {
        updateOsdHome(event);
    }

    /**
     * groundOrSky equal to 2 means airborne. Any other value is treated as on the ground.
     */
    private void updateOsdCommon(DataOsdGetPushCommon event) {
        if (event.isGetted()) {
            FLYC_STATE flycState = event.getFlycState();
            int gpsnum = event.getGpsNum();
            boolean isAir = true;
            if (event.groundOrSky() != 2) {
                isAir = false;
            }
            // updateLimitHeightWarnings must stay last, because it reads the items left by the
            // mode-based update. The compass step reads the shared timestamp, which only this path
            // writes.
            updateModeBasedWarnings(event, isAir, flycState, gpsnum, this.warningStatusLogic);
            updateStartupWarning(event, this.warningStatusLogic);
            updateESCStatus(event, isAir, this.warningStatusLogic);
            updateSensorErrors(event, this.warningStatusLogic);
            updateFailsafeWarnings(event, flycState, this.warningStatusLogic);
            updateLowVoltageAndLowPowerWarning(event, flycState, this.warningStatusLogic);
            updateCompassDisturbanceWarning(event, isAir, gpsnum, this.warningStatusLogic);
            updateLimitHeightWarnings(this.warningStatusLogic);
        }
    }

    /**
     * The gale item follows the home push's strong-wind flag, and only once that push has been
     * received.
     */
    private void updateOsdHome(DataOsdGetPushHome event) {
        if (event.isGetted()) {
            if (event.isBigGaleWarning()) {
                this.warningStatusLogic.addItemToQueueWithLog(this.warningStatusLogic.getWarningStatusItemGaleWarning(), event);
            } else {
                this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemGaleWarning());
            }
        }
    }

    /**
     * Passes this instance to g.a. Call cleanup to pass it to g.b.
     */
    public void setup() {
        g.a(this);
    }
}
