// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.basestation;

import dji.sdk.base.BaseComponent;

public class BaseStation extends BaseComponent {
}
