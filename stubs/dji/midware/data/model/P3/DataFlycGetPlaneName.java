// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.b.d;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.manager.P3.DataBase;

// The aircraft's name as the flight controller keeps it; a read answers at once.
public class DataFlycGetPlaneName extends DataBase {
    private static final DataFlycGetPlaneName instance = new DataFlycGetPlaneName();
    public String name = "";
    // When set, reading and writing the name fail with it.
    public Ccode failWith;

    public static DataFlycGetPlaneName getInstance() {
        return instance;
    }

    public String getName() {
        return name;
    }

    public void start(d callback) {
        if (failWith != null) {
            callback.onFailure(failWith);
        } else {
            getted = true;
            callback.onSuccess(name);
        }
    }
}
