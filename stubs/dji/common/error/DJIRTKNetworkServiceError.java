// Stand-in for the DJI Mobile SDK internals: a plain replacement written from the callers in src/main/java/dji.
package dji.common.error;

public class DJIRTKNetworkServiceError extends DJIError {
    private DJIRTKNetworkServiceError(String description) {
        super(description);
    }
}
