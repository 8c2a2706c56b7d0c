// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.b;

import dji.midware.data.config.P3.Ccode;

// Answer to a command sent to the drone.
public interface d {
    void onSuccess(Object result);

    void onFailure(Ccode ccode);
}
