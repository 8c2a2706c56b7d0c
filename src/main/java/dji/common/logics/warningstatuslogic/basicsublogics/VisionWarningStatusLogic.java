/*
 * Maps two kinds of pushed vision check messages onto vision and sensor warning items in a shared
 * WarningStatusLogic. Each kind can arrive two ways: through an @Subscribe handler on a background
 * thread, or through a LogicEventBus subscription that setup creates on the computation scheduler.
 * Both paths call the same update method. setup and cleanup also pass this object to g methods.
 * The two update methods touch some of the same calibration items, so the last message processed
 * decides those.
 */
package dji.common.logics.warningstatuslogic.basicsublogics;

import dji.common.bus.LogicEventBus;
import dji.common.logics.warningstatuslogic.WarningStatusLogic;
import dji.internal.logics.CommonUtil;
import dji.midware.data.config.P3.ProductType;
import dji.midware.data.manager.P3.DJIProductManager;
import dji.midware.data.model.P3.Data2100GetPushCheckStatus;
import dji.midware.data.model.P3.Data2150GetPushCheckStatus;
import dji.midware.util.g;
import dji.thirdparty.rx.Subscription;
import dji.thirdparty.rx.schedulers.Schedulers;
import dji.thirdparty.v3.eventbus.Subscribe;
import dji.thirdparty.v3.eventbus.ThreadMode;

public class VisionWarningStatusLogic {
  /**
   * Stored so cleanup can end them and setup creates each only while the field is null. They are
   * volatile so a value written on one thread is seen on another.
   */
  private volatile Subscription subscriptionData2100CheckStatus;
  private volatile Subscription subscriptionData2150CheckStatus;

  private final WarningStatusLogic warningStatusLogic;

  /**
   * This constructor for VisionWarningStatusLogic.
   *
   * @param warningStatusLogic the WarningStatusLogic instance.
   */
  public VisionWarningStatusLogic(WarningStatusLogic warningStatusLogic) {
    this.warningStatusLogic = warningStatusLogic;
  }

  /**
   * Skips messages whose isGetted() is false. Otherwise each check below adds or removes its item
   * from this one message, and the ultrasonic, ToF and 3D ToF items also depend on the connected
   * product type.
   */
  final void update2100CheckStatus(Data2100GetPushCheckStatus result2100) {
    if (!result2100.isGetted()) {
      return;
    }

    // error status
    if (result2100.hasVisionError()) {
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemVisionError(),
                                 result2100);
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemVisionError());
    }

    // sight demark
    if (result2100.isBackSightDemarkAbnormal()) {
      // Back, down and front calibration flags each drive their own item through the logging add,
      // which also receives the message.
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemBackVisionCali(),
                                 result2100);
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemBackVisionCali());
    }
    if (result2100.isDownSightDemarkAbnormal()) {
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemDownVisionCali(),
                                 result2100);
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemDownVisionCali());
    }
    if (result2100.isForeSightDemarkAbnormal()) {
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemFrontVisionCali(),
                                 result2100);
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemFrontVisionCali());
    }
    if (result2100.isForeSightDemarkAbnormal()) {
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemFrontVisionCali(),
                                 result2100);
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemFrontVisionCali());
    }
    if (result2100.isForeSightDemarkAbnormal()) {
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemFrontVisionCali(),
                                 result2100);
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemFrontVisionCali());
    }
    if (result2100.isForeSightDemarkAbnormal()) {
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemFrontVisionCali(),
                                 result2100);
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemFrontVisionCali());
    }

    // Read once and reused by the three sensor checks below. Those checks test for null before
    // comparing against a specific type, except the CommonUtil calls, which receive it as is.
    final ProductType productType = DJIProductManager.getInstance().e();

    // ultrasonic and ToF
    if (result2100.isUpUltraTOFAbnormal()) {
      // The up sensor's ToF item is raised only on Orange2 or an M200 product. For example,
      // Orange2 with the flag set adds the item, while a null or any other type removes it even
      // though the flag is set.
      if (productType == null || (productType != ProductType.Orange2 && !CommonUtil.isM200Product(productType))) {
        warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemVisionTofError());
      } else {
        warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemVisionTofError());
      }
    } else {
      warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemVisionTofError());
    }

    if (result2100.isDownUltraTOFAbnormal()) {
      // A down-sensor fault maps to the ultrasonic item on Kumquat or WM240 series and to the ToF
      // item on Mammoth; on any other product it removes both items.
      if (CommonUtil.isKumquatSeries(productType) || CommonUtil.isWM240Series(productType)) {
        warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemVisionUltrasonicError());
      } else if (productType != null && productType == ProductType.Mammoth) {
        warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemVisionTofError());
      } else {
        warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemVisionUltrasonicError());
        warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemVisionTofError());
      }
    } else {
      // With no down-sensor fault only the ultrasonic item is removed here, so the ToF item keeps
      // whatever the up-sensor check above decided.
      warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemVisionUltrasonicError());
    }
    // 3dtof: a left detection always raises the warning, a right one only on Potato/PomatoSDR
    if (result2100.isObstacleDetectedFromLeft() || (result2100.isObstacleDetectedFromRight()
        && productType != null && (productType == ProductType.Potato || productType == ProductType
        .PomatoSDR))) {
      warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemVision3dTofError());
    } else {
      // Reached when there is no left detection and either no right detection or a right one on
      // any other or unknown product.
      warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemVision3dTofError());
    }
  }

  /**
   * Applies the same isGetted guard. The bottom ToF calibration error drives the down calibration
   * item and the front vision calibration error drives the front one, both through the logging
   * add.
   */
  final void update2150CheckStatus(Data2150GetPushCheckStatus result2150) {
    if (!result2150.isGetted()) {
      return;
    }

    if (result2150.doesBottomTofSensorHasCalibrationError()) {
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemDownVisionCali(),
              result2150);
    } else {
      warningStatusLogic
          .removeItemFromQueue(warningStatusLogic.getWarningStatusItemDownVisionCali());
    }
    if (result2150.doesFrontVisionSensorHasCalibrationError()) {
      warningStatusLogic
          .addItemToQueueWithLog(warningStatusLogic.getWarningStatusItemFrontVisionCali(),
              result2150);
    } else {
      warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemFrontVisionCali());
    }
  }


  /**
   * This method unregister listener to the warning status.
   */
  public void cleanup() {
    // Each subscription is unsubscribed only while still active, and its field is then nulled so a
    // later setup creates a fresh one.
    if (subscriptionData2100CheckStatus != null && !subscriptionData2100CheckStatus
        .isUnsubscribed()) {
      subscriptionData2100CheckStatus.unsubscribe();
      subscriptionData2100CheckStatus = null;
    }

    if (subscriptionData2150CheckStatus != null && !subscriptionData2150CheckStatus
        .isUnsubscribed()) {
      subscriptionData2150CheckStatus.unsubscribe();
      subscriptionData2150CheckStatus = null;
    }
    g.b(this);
  }


  /**
   * These handlers reach the same update methods as the LogicEventBus subscriptions, so a message
   * delivered on both paths is processed twice.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(Data2100GetPushCheckStatus event) {
    update2100CheckStatus(event);
  }

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent3BackgroundThread(Data2150GetPushCheckStatus event) {
    update2150CheckStatus(event);
  }

  /**
   * This method register listener to the warning status.
   */
  public void setup() {
    g.a(this);
    // The null check keeps repeated setup calls from adding a second subscription for the same
    // message type; the lambda casts each emitted item to the message class.
    if (subscriptionData2100CheckStatus == null) {
      subscriptionData2100CheckStatus = LogicEventBus.getInstance()
          .register(Data2100GetPushCheckStatus.class)
          .subscribeOn(Schedulers.computation())
          .subscribe(o -> update2100CheckStatus((Data2100GetPushCheckStatus) o));
    }

    if (subscriptionData2150CheckStatus == null) {
      subscriptionData2150CheckStatus = LogicEventBus.getInstance()
          .register(Data2150GetPushCheckStatus.class)
          .subscribeOn(Schedulers.computation())
          .subscribe(o -> update2150CheckStatus((Data2150GetPushCheckStatus) o));
    }
  }

}
