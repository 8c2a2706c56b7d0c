// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.midware.data.config.P3;

// Result codes of the drone's commands.
public enum Ccode {
    OK, TIMEOUT, NOT_SUPPORT, UNDEFINED
}
