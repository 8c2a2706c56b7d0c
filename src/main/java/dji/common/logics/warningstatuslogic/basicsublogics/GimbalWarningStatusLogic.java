/*
 * Turns three kinds of pushed gimbal status messages into warning items held by a shared
 * WarningStatusLogic. Each @Subscribe handler forwards its message to a private update method.
 * That method returns early when isGetted() is false and otherwise adds or removes each item
 * according to one flag of the message. setup and cleanup each pass this object to a g method and
 * do nothing else.
 */
package dji.common.logics.warningstatuslogic.basicsublogics;

import dji.common.logics.warningstatuslogic.WarningStatusLogic;
import dji.midware.data.model.P3.DataGimbalGetPushAbnormalStatus;
import dji.midware.data.model.P3.DataGimbalGetPushCheckStatus;
import dji.midware.data.model.P3.DataGimbalGetPushParams;
import dji.midware.util.g;
import dji.thirdparty.v3.eventbus.Subscribe;
import dji.thirdparty.v3.eventbus.ThreadMode;

public class GimbalWarningStatusLogic {

  /**
   * Values of getLimitStatus() that choose an end point warning: 1 selects the stuck item, 2
   * selects the overload item, and any other value clears both.
   */
  private static final int GIMBAL_END_POINT_OVERLOAD = 2;
  private static final int GIMBAL_END_POINT_STUCK = 1;
  /**
   * Supplies both the warning item instances and the queue they are added to or removed from;
   * every update below goes through it.
   */
  private final WarningStatusLogic warningStatusLogic;

  /**
   * This constructor for GimbalWarningStatusLogic.
   *
   * @param warningStatusLogic the WarningStatusLogic instance.
   */
  public GimbalWarningStatusLogic(WarningStatusLogic warningStatusLogic) {
    this.warningStatusLogic = warningStatusLogic;
  }

  /**
   * Keeps the motor overload item in step with isMotorProtected: queued while the flag is true and
   * removed once a later message reports it false.
   */
  private void updateGimbalAbnormalStatus(DataGimbalGetPushAbnormalStatus dataGimbalStatus) {
    // Skips messages that report isGetted() false, so an unfilled message cannot clear warnings
    // raised by an earlier one.
    if (!dataGimbalStatus.isGetted()) {
      return;
    }

    if (dataGimbalStatus.isMotorProtected()) {
      warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemGimbalMotorOverload());
    } else {
      warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemGimbalMotorOverload());
    }
  }

  /**
   * Evaluates four independent checks on one message, and each check either adds or removes its
   * item. After the call, those items reflect this message alone.
   */
  private void updateGimbalCheckStatus(DataGimbalGetPushCheckStatus dataGimbalStatus) {
    if (!dataGimbalStatus.isGetted()) {
      return;
    }

    // Gimbal Vibration
    if (dataGimbalStatus.getVibrateStatus()) {
      // The WithLog variant of add also receives the message itself, unlike the plain add used for
      // the mechanical limit and rotation items.
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemGimbalVibration(),
              dataGimbalStatus);
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemGimbalVibration());
    }

    // Stuck and overload are kept mutually exclusive. For example, a limit status of 2 adds the
    // overload item and removes the stuck one, and a later status of 0 removes both.
    if (dataGimbalStatus.getLimitStatus() == GIMBAL_END_POINT_STUCK) {
      // Gimbal End Point Stuck
      warningStatusLogic.
          addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemGimbalEndPointStuck(),
              dataGimbalStatus);
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemGimbalEndPointOverload());
    } else if (dataGimbalStatus.getLimitStatus() == GIMBAL_END_POINT_OVERLOAD) {
      // Gimbal End Point Overload
      warningStatusLogic.
          addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemGimbalEndPointOverload(),
              dataGimbalStatus);
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemGimbalEndPointStuck());
    } else {
      // Gimbal End Point Overload/Stuck Cleared
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemGimbalEndPointStuck());
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemGimbalEndPointOverload());
    }

    // Gimbal Reach Mechanical Limit
    if (dataGimbalStatus.getGimbalReachMechanicalLimit()) {
      warningStatusLogic
          .addItemToQueue(warningStatusLogic.getWarningStatusItemGimbalReachedMechanicalLimit());
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemGimbalReachedMechanicalLimit());
    }

    // Gimbal Rotation Error
    if (dataGimbalStatus.getGimbalRollRotationError() ||
        dataGimbalStatus.getGimbalPitchRotationError()) {
      // Reached when the roll flag, the pitch flag or both are set; the single rotation item is
      // removed only when both are false.
      warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemGimbalRotationError());
    } else {
      warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemGimbalRotationError());
    }
  }

  /**
   * Only the isStuck flag of the params message is used; it drives the gimbal stuck item through
   * the logging add.
   */
  private void updateGimbalParam(DataGimbalGetPushParams dataGimbalStatus) {
    if (!dataGimbalStatus.isGetted()) {
      return;
    }

    // Gimbal stuck
    if (dataGimbalStatus.isStuck()) {
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemGimbalStuck(),
              dataGimbalStatus);
    } else {
      warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemGimbalStuck());
    }

  }

  /**
   * This method unregister listener to the warning status.
   */
  public void cleanup() {
    g.b(this);
  }

  /**
   * All three handlers share one name and are told apart by parameter type. BACKGROUND thread mode
   * keeps these queue updates off the main thread.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataGimbalGetPushAbnormalStatus event) {
    updateGimbalAbnormalStatus(event);
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataGimbalGetPushCheckStatus event) {
    updateGimbalCheckStatus(event);
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(DataGimbalGetPushParams event) {
    updateGimbalParam(event);
  }

  /**
   * This method register listener to the warning status.
   */
  public void setup() {
    g.a(this);
  }

}
