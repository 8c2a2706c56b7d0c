/*
 * Watches camera state pushes: each filled push clears the shared disconnect warning, then the
 * push's encrypt status adds or removes the camera encrypt-error item.
 */
package dji.common.logics.warningstatuslogic.basicsublogics;

import dji.common.logics.warningstatuslogic.WarningStatusLogic;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.midware.util.g;
import dji.thirdparty.v3.eventbus.Subscribe;
import dji.thirdparty.v3.eventbus.ThreadMode;

public class CameraWarningStatusLogic {

    final private WarningStatusLogic warningStatusLogic;

    //region Constructors

    public CameraWarningStatusLogic(WarningStatusLogic warningStatusLogic) {
        this.warningStatusLogic = warningStatusLogic;
    }

    //endregion

    //region Event Handler

    //region Low level event handler

    private void updateCameraStateInfo(DataCameraGetPushStateInfo statusInfo) {
        if (!statusInfo.isGetted()) {
            return;
        }

        //任何收到CMD回包，删除掉连接错误
        this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemDisconnect());

        // Every encrypt status other than CHECK_SUCCESS raises the error, not just an explicit
        // failure.
        if (statusInfo.getEncryptStatus() != DataCameraGetPushStateInfo.EncryptStatus.CHECK_SUCCESS) {
            this.warningStatusLogic.addItemToQueueWithLog(
                    this.warningStatusLogic.getWarningStatusItemCameraEncryptError(), statusInfo);
        } else {
            this.warningStatusLogic.removeItemFromQueue(
                    this.warningStatusLogic.getWarningStatusItemCameraEncryptError());
        }
    }

    /**
     * Runs on a background thread; unfilled pushes are dropped inside the update method.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataCameraGetPushStateInfo statusInfo) {
        updateCameraStateInfo(statusInfo);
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
