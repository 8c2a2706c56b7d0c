// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.config.P3;

import dji.midware.b.a;

// Command sets of the drone's link, numbered in order.
public enum CmdSet {
    COMMON, CAMERA, FLYC, GIMBAL, BATTERY, RC;

    private final Cmds cmds = new Cmds();

    public static CmdSet find(int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }

    public Cmds b() {
        return cmds;
    }

    public class Cmds {
        // The command with this id in the set, named by set and id.
        public a a(int id) {
            return new a(name() + " 0x" + Integer.toHexString(id));
        }
    }
}
