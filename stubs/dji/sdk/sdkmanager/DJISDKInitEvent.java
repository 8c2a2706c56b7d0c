// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.sdkmanager;

// Never sent: the stand-in has no initialisation steps to report.
public class DJISDKInitEvent {
    private DJISDKInitEvent() {
    }
}
