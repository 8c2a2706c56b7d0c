// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.model.P3;

import dji.midware.data.manager.P3.DataBase;

public class DataRcGetPushCheckStatus extends DataBase {
    public boolean inStrongMagneticDistrub;
    public boolean inWeakMageneticDistrubDetectedFromRC;
    public boolean inWeakMageneticDistrub;

    public boolean isInStrongMagneticDistrub() { return inStrongMagneticDistrub; }
    public boolean isInWeakMageneticDistrubDetectedFromRC() { return inWeakMageneticDistrubDetectedFromRC; }
    public boolean isInWeakMageneticDistrub() { return inWeakMageneticDistrub; }
}
