/*
 * Value holder for waypoint upload progress whose public mutable fields start at UNKNOWN (-1) or
 * false and are compared field by field in equals and hashCode.
 */
package dji.common.mission.waypoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WaypointUploadProgress {

    public static final int UNKNOWN = -1;

    /**
     * InitialValue has SOURCE retention, so the compiler discards it; it only marks these starting
     * values in the source.
     */
    @InitialValue
    public int uploadedWaypointIndex = UNKNOWN;
    @InitialValue
    public boolean isSummaryUploaded = false;
    @InitialValue
    public int totalWaypointCount = UNKNOWN;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null)
            return false;
        if (obj instanceof WaypointUploadProgress) {
            WaypointUploadProgress progress = (WaypointUploadProgress) obj;
            return progress.uploadedWaypointIndex == uploadedWaypointIndex && progress.isSummaryUploaded == isSummaryUploaded && progress.totalWaypointCount == totalWaypointCount;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines index, total and summary flag in a fixed order, so equal progress objects hash
        // alike.
        int result = uploadedWaypointIndex;
        result = 31 * result + totalWaypointCount;
        result = 31 * result + (isSummaryUploaded ? 1 : 0);
        return result;
    }

    /**
     * @hide
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InitialValue {
    }
}
