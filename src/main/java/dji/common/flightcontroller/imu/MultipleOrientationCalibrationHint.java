/*
 * Holds a snapshot of a multi-orientation calibration: a progress state plus two sets of
 * orientations, one already calibrated and one still to do. Getters and setters hand out and store
 * the sets themselves. equals and hashCode combine all three fields, so two hints with equal set
 * contents and the same state compare equal.
 */
package dji.common.flightcontroller.imu;

import dji.common.flightcontroller.CalibrationOrientation;

import java.util.HashSet;

public class MultipleOrientationCalibrationHint {
    private OrientationCalibrationState state;
    private HashSet<CalibrationOrientation> orientationsCalibrated = new HashSet<>(6);
    private HashSet<CalibrationOrientation> orientationsToCalibrate = new HashSet<>(6);

    /**
     * Sets are compared by content through HashSet.equals, and a null set matches only a null set.
     * The state is compared with !=, so by identity.
     */
    @Override
    public boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MultipleOrientationCalibrationHint that = (MultipleOrientationCalibrationHint) obj;
        if (getOrientationsCalibrated() != null ? !getOrientationsCalibrated().equals(that.getOrientationsCalibrated()) : that.getOrientationsCalibrated() != null) {
            return false;
        }
        if (getOrientationsToCalibrate() != null ? !getOrientationsToCalibrate().equals(that.getOrientationsToCalibrate()) : that.getOrientationsToCalibrate() != null) {
            return false;
        }
        if (getState() != that.getState()) {
            z = false;
        }
        return z;
    }

    public HashSet<CalibrationOrientation> getOrientationsCalibrated() {
        return this.orientationsCalibrated;
    }

    public HashSet<CalibrationOrientation> getOrientationsToCalibrate() {
        return this.orientationsToCalibrate;
    }

    public OrientationCalibrationState getState() {
        return this.state;
    }

    @Override
    public int hashCode() {
        // Combines the two set hashes and the state hash with multiplier 31, using 0 for null,
        // over the same fields equals checks. For example, both sets null and state null gives 0.
        return ((((getOrientationsCalibrated() != null ? getOrientationsCalibrated().hashCode() : 0) * 31) + (getOrientationsToCalibrate() != null ? getOrientationsToCalibrate().hashCode() : 0)) * 31) + (getState() != null ? getState().hashCode() : 0);
    }

    /**
     * Stores the given set itself, not a copy, so later changes by the caller show through the
     * getter and alter equals and hashCode. Null is accepted.
     */
    public void setOrientationsCalibrated(HashSet<CalibrationOrientation> orientationsCalibrated) {
        this.orientationsCalibrated = orientationsCalibrated;
    }

    public void setOrientationsToCalibrate(HashSet<CalibrationOrientation> orientationsToCalibrate) {
        this.orientationsToCalibrate = orientationsToCalibrate;
    }

    public void setState(OrientationCalibrationState state) {
        this.state = state;
    }
}
