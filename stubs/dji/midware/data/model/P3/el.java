// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.b.d;

// Command that writes the aircraft's name to the flight controller.
public class el {
    private String name;

    public el a(String name) {
        this.name = name;
        return this;
    }

    public void start(d callback) {
        DataFlycGetPlaneName plane = DataFlycGetPlaneName.getInstance();
        if (plane.failWith != null) {
            callback.onFailure(plane.failWith);
        } else {
            plane.name = name;
            callback.onSuccess(null);
        }
    }
}
