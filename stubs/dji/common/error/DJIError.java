// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.error;

public class DJIError {
    public static final DJIError COMMON_UNSUPPORTED = new DJIError("Not supported");
    public static final DJIError COMMON_EXECUTION_FAILED = new DJIError("Execution failed");

    protected String description;

    protected DJIError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
