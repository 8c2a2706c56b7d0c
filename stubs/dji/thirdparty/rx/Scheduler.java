// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.thirdparty.rx;

// Where work runs; the stand-in's observables deliver on the thread that emits.
public class Scheduler {
}
