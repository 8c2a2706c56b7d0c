package dji.common.remotecontroller;

public class AircraftStickMapping {

    private AircraftStickMappingTarget mappingTarget;
    private boolean isReversed;

    private AircraftStickMapping(Builder builder) {
        this.mappingTarget = builder.target;
        this.isReversed = builder.isReversed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AircraftStickMapping that = (AircraftStickMapping) obj;

        if (this.isReversed != that.isReversed) {
            return false;
        }

        if (this.mappingTarget != that.mappingTarget) {
            return false;
        }

        return true;
    }

    public AircraftStickMappingTarget getMappingTarget() {
        return mappingTarget;
    }

    @Override
    public int hashCode() {
        int result = mappingTarget != null ? mappingTarget.hashCode() : 0;
        result = 31 * result + (isReversed ? 1 : 0);
        return result;
    }

    public boolean isReversed() {
        return isReversed;
    }

    public final static class Builder {

        private AircraftStickMappingTarget target;
        private boolean isReversed;

        /**
         * Build the aircraft stick mapping object.
         *
         * @return The AircraftStickMapping
         */
        public AircraftStickMapping build() {
            return new AircraftStickMapping(this);
        }

        /**
         * Indicates whether the mapping is reversed.
         *
         * @param isReversed True if the stick mapping is reversed.
         */
        public Builder isReversed(boolean isReversed) {
            this.isReversed = isReversed;
            return this;
        }

        /**
         * Dictates which aircraft parameter this stick maps to.
         *
         * @param target The aircraft stick mapping target.
         */
        public Builder mappingTarget(AircraftStickMappingTarget target) {
            this.target = target;
            return this;
        }
    }
}
