// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.sdk.base;

import java.util.List;

public class DJIDiagnostics {
    public interface DiagnosticsInformationCallback {
        void onUpdate(List<DJIDiagnostics> diagnostics);
    }

    private final String reason;
    private final String solution;

    public DJIDiagnostics(String reason, String solution) {
        this.reason = reason;
        this.solution = solution;
    }

    public String getReason() { return reason; }
    public String getSolution() { return solution; }
}
