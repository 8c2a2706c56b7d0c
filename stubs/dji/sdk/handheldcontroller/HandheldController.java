// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.sdk.handheldcontroller;

import dji.sdk.base.BaseComponent;

public abstract class HandheldController extends BaseComponent {
}
