/*
 * Reflects the main link, remote controller, camera link and video signal as warning items in a
 * shared WarningStatusLogic. setup first adds all four connection warnings, then resetStatus
 * checks ServiceManager and h and removes the ones that no longer apply. After that, each
 * subscribed event flips only its own items. A lost main link clears the whole queue and adds back
 * only the link warnings, so items set by other logic stay gone until their next push re-adds
 * them.
 */
package dji.common.logics.warningstatuslogic.basicsublogics;

import dji.common.camera.SettingsDefinitions;
import dji.common.logics.warningstatuslogic.WarningStatusLogic;
import dji.midware.data.manager.P3.DJIVideoEvent;
import dji.midware.data.manager.P3.DataCameraEvent;
import dji.midware.data.manager.P3.DataEvent;
import dji.midware.data.manager.P3.RcReceiveDataState;
import dji.midware.data.manager.P3.ServiceManager;
import dji.midware.data.manager.P3.h;
import dji.midware.e;
import dji.midware.util.g;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.extension.a;
import dji.thirdparty.v3.eventbus.Subscribe;
import dji.thirdparty.v3.eventbus.ThreadMode;

public class ConnectionWarningStatusLogic {

    final private WarningStatusLogic warningStatusLogic;

    //region Constructors

    public ConnectionWarningStatusLogic(WarningStatusLogic warningStatusLogic) {
        this.warningStatusLogic = warningStatusLogic;
    }

    //endregion

    //region Event Handler

    //region Low level event handler

    private void cameraConnect(){
        // A working camera link also clears the remote-controller error, not only the
        // remote-disconnect item.
        this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRcConnectError());
        this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemRemoteDisconnect());
    }

    private void cameraDisconnect() {
        this.warningStatusLogic.addItemToQueueWithLog(
                this.warningStatusLogic.getWarningStatusItemRemoteDisconnect(), null);

        // The USB-mode item is dropped whenever the camera link is lost.
        this.warningStatusLogic.removeItemFromQueue(this.warningStatusLogic.getWarningStatusItemUsbMode());
    }

    private void connect() {
        this.warningStatusLogic.removeItemFromQueue(
                this.warningStatusLogic.getWarningStatusItemDisconnect());

        // A restored main link also clears the no-video item; a later video ConnectLose can raise
        // it again.
        this.warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemNoVideoSignal());
    }

    private void disconnect() {
        // This removes every item in the shared queue, including those added by other sublogics,
        // before the link warnings are added back.
        this.warningStatusLogic.clearQueue();
        this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemDisconnect());
        this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemRcConnectError());
        this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemRemoteDisconnect());

        if (!this.warningStatusLogic.queueHasItem(this.warningStatusLogic.getWarningStatusItemNoVideoSignal())) {
            this.warningStatusLogic.addItemToQueueWithLog(
                    this.warningStatusLogic.getWarningStatusItemNoVideoSignal(), null);

        }
    }

    /**
     * An abnormal controller also raises remote-disconnect. A normal controller clears only its
     * own error and leaves remote-disconnect to cameraConnect.
     */
    private void onRcConnectAbnormal(){
        this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemRcConnectError());
        this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemRemoteDisconnect());
    }

    private void onRcConnectNormal(){
        this.warningStatusLogic.removeItemFromQueue(warningStatusLogic.getWarningStatusItemRcConnectError());
    }

    /**
     * The main link is handled first because disconnect clears the queue; running it last would
     * wipe out the controller and camera results applied after it.
     */
    private void resetStatus() {
        if (ServiceManager.getInstance().isConnected()) {
            connect();
        } else {
            disconnect();
        }

        h rcConnectInstance = h.getInstance() ;
        if(rcConnectInstance.d()){
            onRcConnectNormal();
        }else{
            onRcConnectAbnormal();
        }

        if (ServiceManager.getInstance().isRemoteOK()) {
            cameraConnect();
        } else {
            cameraDisconnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataEvent event) {

        // All other DataEvent values are ignored.
        if (event == DataEvent.ConnectOK) {
            connect();
        } else if (event == DataEvent.ConnectLose) {
            disconnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent3MainThread(DJIVideoEvent event) {
        // Video signal update
        updateVideoSignalState(event);
    }

    /**
     * Despite its name, this handler runs on a background thread, as the annotation sets.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3MainThread(DataCameraEvent event) {
        if (event == DataCameraEvent.ConnectOK) {
            cameraConnect();
        } else if (event == DataCameraEvent.ConnectLose) {
            cameraDisconnect();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3MainThread(RcReceiveDataState rcState) {
        if( rcState == RcReceiveDataState.NORMAL){
            onRcConnectNormal();
        }else if(rcState == RcReceiveDataState.ABNORMAL){
            onRcConnectAbnormal();
        }
    }

    private void updateVideoSignalState(DJIVideoEvent event) {
        //get camera mode
        SettingsDefinitions.CameraMode cameraMode = (SettingsDefinitions.CameraMode) a.a(
                KeyHelper.getCameraKey(0, e.b("")),
                SettingsDefinitions.CameraMode.UNKNOWN);
        // Any mode other than these two, including the UNKNOWN fallback, lets the check go on.
        if (cameraMode == SettingsDefinitions.CameraMode.PLAYBACK || cameraMode == SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD) {
            // in playback or download, no test for video signal
            return;
        }

        // Video events other than ConnectLose and ConnectOK leave the item unchanged.
        if (DJIVideoEvent.ConnectLose == event) {
            this.warningStatusLogic.addItemToQueueWithLog(
                    this.warningStatusLogic.getWarningStatusItemNoVideoSignal(), null);
        } else if (DJIVideoEvent.ConnectOK == event) {
            this.warningStatusLogic.removeItemFromQueue(
                    this.warningStatusLogic.getWarningStatusItemNoVideoSignal());
        }
    }

    //endregion

    //region Lifecycle

    public void cleanup() {
        g.b(this);
    }

    public void setup() {
        g.a(this);

        // All four warnings start raised, so a link that cannot be confirmed stays flagged.
        // Example: when the main link is connected, d() is true and the remote is OK, connect
        // removes disconnect and no-video, onRcConnectNormal removes the controller error, and
        // cameraConnect removes remote-disconnect, so no link warning is left.
        this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemDisconnect());
        this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemRcConnectError());
        this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemRemoteDisconnect());
        this.warningStatusLogic.addItemToQueue(this.warningStatusLogic.getWarningStatusItemNoVideoSignal());

        resetStatus();
    }

    //endregion
}
