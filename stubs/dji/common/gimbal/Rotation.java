// Stand-in for the DJI Mobile SDK: a plain replacement written from the app's calls.
package dji.common.gimbal;

public class Rotation {
    private final RotationMode mode;
    private final float pitch;
    private final float roll;
    private final float yaw;
    private final double time;

    private Rotation(Builder b) {
        mode = b.mode;
        pitch = b.pitch;
        roll = b.roll;
        yaw = b.yaw;
        time = b.time;
    }

    public RotationMode getMode() { return mode; }
    public float getPitch() { return pitch; }
    public float getRoll() { return roll; }
    public float getYaw() { return yaw; }
    public double getTime() { return time; }

    public static class Builder {
        private RotationMode mode = RotationMode.ABSOLUTE_ANGLE;
        /**
         * Unset axes stay 0 here, while the DJI SDK's builder starts each at Rotation.NO_ROTATION,
         * which leaves that axis unmoved.
         */
        private float pitch;
        private float roll;
        private float yaw;
        private double time;

        public Builder mode(RotationMode mode) { this.mode = mode; return this; }
        public Builder pitch(float pitch) { this.pitch = pitch; return this; }
        public Builder roll(float roll) { this.roll = roll; return this; }
        public Builder yaw(float yaw) { this.yaw = yaw; return this; }
        public Builder time(double time) { this.time = time; return this; }

        public Rotation build() {
            return new Rotation(this);
        }
    }
}
