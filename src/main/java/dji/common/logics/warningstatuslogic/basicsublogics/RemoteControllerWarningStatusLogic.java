/*
 * Keeps the low remote-controller power warning in step with a single cached value. The
 * constructor builds a listener that ignores its arguments and simply re-reads that value. setup
 * passes this listener with one key to a.f, and cleanup passes the same stored instance to a.a.
 */
package dji.common.logics.warningstatuslogic.basicsublogics;

import dji.common.logics.warningstatuslogic.WarningStatusLogic;
import dji.midware.e;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.a;
import dji.sdksharedlib.listener.DJIParamAccessListener;

public class RemoteControllerWarningStatusLogic {

  private DJIParamAccessListener listener;
  private final WarningStatusLogic warningStatusLogic;
  public RemoteControllerWarningStatusLogic(WarningStatusLogic warningStatusLogic) {
    this.warningStatusLogic = warningStatusLogic;
    listener = (s, oldValue, newValue) -> updateRCBattery();
  }

  private void updateRCBattery() {
    if (DJISDKCache.getInstance() != null) {
      // A null result leaves the low-power item untouched; true adds it and false removes it.
      Boolean isLow = (Boolean) a.r(e.b(""));
      if (isLow != null) {
        if (isLow) {
          warningStatusLogic.addItemToQueue(warningStatusLogic.getWarningStatusItemLowRcPower());
        } else {
          warningStatusLogic
              .removeItemFromQueue(warningStatusLogic.getWarningStatusItemLowRcPower());
        }
      }
    }
  }

  /**
   * This method unregister listener to the warning status.
   */
  public void cleanup() {
    a.a(listener);
  }


  /**
   * This method register listener to the warning status.
   */
  public void setup() {
    a.f(listener, new String[]{e.b("")});
  }

}
