/*
 * Immutable event for one step of a waypoint mission upload: the state before and after the
 * change, the upload progress, and an optional error passed to the superclass. Events are
 * assembled through the nested Builder, whose build passes itself to the constructor so the event
 * copies the four builder fields once. Equality and hashing cover only the two states and the
 * progress, so two events that differ only in their error compare equal.
 */
package dji.common.mission.waypoint;

import dji.common.error.DJIError;
import dji.midware.e;

public final class WaypointMissionUploadEvent extends WaypointMissionEvent {

    private final WaypointMissionState previousState;
    private final WaypointMissionState currentState;
    private final WaypointUploadProgress progress;


    /**
     * Copies the builder's fields by reference; any field left unset on the builder stays null
     * here.
     */
    public WaypointMissionUploadEvent(Builder builder) {
        super(builder.error);
        this.previousState = builder.previousState;
        this.currentState = builder.currentState;
        this.progress = builder.progress;
    }

    @Override
    public boolean equals(Object obj) {
        // This is an instanceof test rather than an exact class comparison, so a subclass instance
        // can pass it.
        if (obj == null || !(obj instanceof WaypointMissionUploadEvent)) {
            return false;
        }
        if (this == obj)
            return true;
        // Each field pair is compared null-safely: both null counts as a match, exactly one null
        // as a mismatch, and otherwise equals decides.
        if (previousState != null && ((WaypointMissionUploadEvent) obj).previousState != null) {
            if (!previousState.equals(((WaypointMissionUploadEvent) obj).previousState)) {
                return false;
            }
        } else if (previousState != null || ((WaypointMissionUploadEvent) obj).previousState != null) {
            return false;
        }
        if (currentState != null && ((WaypointMissionUploadEvent) obj).currentState != null) {
            if (!currentState.equals(((WaypointMissionUploadEvent) obj).currentState)) {
                return false;
            }
        } else if (currentState != null || ((WaypointMissionUploadEvent) obj).currentState != null) {
            return false;
        }

        // Progress is checked last, so this early true is reached only after both states have
        // already matched.
        if (progress != null && ((WaypointMissionUploadEvent) obj).progress != null) {
            if (!progress.equals(((WaypointMissionUploadEvent) obj).progress)) {
                return false;
            } else {
                return true;
            }
        } else if (progress != null || ((WaypointMissionUploadEvent) obj).progress != null) {
            return false;
        }

        return true;
    }

    /**
     * Returns the current WaypointMissionState
     * @return the current WaypointMissionState
     */
    public WaypointMissionState getCurrentState() {
        return currentState;
    }

    /**
     * Returns the previous WaypointMissionState if any.
     * @return The previous WaypointMissionState
     */
    public WaypointMissionState getPreviousState() {
        return previousState;
    }

    /**
     * Returns the WaypointUploadProgress
     * @return The WaypointUploadProgress
     */
    public WaypointUploadProgress getProgress() {
        return progress;
    }

    @Override
    public int hashCode() {
        // Mixes the same three fields that equals compares, with the usual 31 multiplier, so equal
        // events get equal hashes; the error is left out here as it is in equals.
        int result = (previousState != null ? previousState.hashCode() : 0);
        result = 31 * result + (currentState != null ? currentState.hashCode() : 0);
        result = 31 * result + (progress != null ? progress.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Joins strings returned by e.b with the current state and the progress; progress is
        // appended directly, so a null progress prints as "null".
        return e.b("") + currentState.toString() + e.b("") + progress;
    }

    /**
     * Mutable collector for the event fields; each setter returns the builder for chaining, and
     * build can be called repeatedly to make separate events from the same values.
     */
    public final static class Builder {
        private WaypointMissionState previousState;
        private WaypointMissionState currentState;
        private WaypointUploadProgress progress;
        private DJIError error;

        /**
         * Builds the waypoint mission upload event.
         *
         * @return The WaypointMissionUploadEvent
         */
        public WaypointMissionUploadEvent build() {
            return new WaypointMissionUploadEvent(this);
        }

        /**
         * Sets the current waypoint mission state.
         * @param currentState The current waypoint mission state
         */
        public Builder currentState(WaypointMissionState currentState) {
            this.currentState = currentState;
            return this;
        }

        /**
         * Sets the error if any
         * @param error The DJIError
         */
        public Builder error(DJIError error) {
            this.error = error;
            return this;
        }

        /**
         * Sets the previous {@link WaypointMissionState}
         * @param previousState The previous {@link WaypointMissionState}
         */
        public Builder previousState(WaypointMissionState previousState) {
            this.previousState = previousState;
            return this;
        }

        /**
         * Sets {@link WaypointUploadProgress}
         *
         * @param progress The {@link WaypointUploadProgress}
         */
        public Builder progress(WaypointUploadProgress progress) {
            this.progress = progress;
            return this;
        }
    }
}
