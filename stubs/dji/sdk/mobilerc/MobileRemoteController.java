// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.mobilerc;

import dji.sdk.base.BaseComponent;

public class MobileRemoteController extends BaseComponent {
}
