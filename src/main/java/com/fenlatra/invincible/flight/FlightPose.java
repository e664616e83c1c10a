package com.fenlatra.invincible.flight;

import net.minecraft.util.Mth;

/**
 * Math for the flight body pose — lean, banking and pitch.
 */
public final class FlightPose {

    /** Default bank cap (°). */
    public static final float DEFAULT_MAX_BANK_DEG = 22.0f;

    private FlightPose() {}

    /** Velocity vector pitch relative to horizontal, in degrees (+ = climbing). */
    public static float elevationDeg(float vy, float hSpeed) {
        // Horizontal speed is floored at 0.001, so straight up or down reads about ±90° instead of
        // dividing by zero.
        return (float) Math.toDegrees(Math.atan2(vy, Math.max(hSpeed, 0.001f)));
    }

    /**
     * Body lean: base lean plus pitch bias, reduced by the elevation times its weight, clamped to
     * [minLean, maxLean].
     */
    public static float leanFromElevation(float baseLean, float pitchBias, float elevDeg,
                                          float elevationWeight, float minLean, float maxLean) {
        // Example Viltrumite tilt (weight 1.3): base 10, climbing 30° gives 10 - 39 = -29, inside
        // [-40, 170].
        return Mth.clamp(baseLean + pitchBias - elevDeg * elevationWeight, minLean, maxLean);
    }

    /**
     * Banking from the sideways velocity component relative to the body yaw.
     *
     * @param vx      horizontal velocity world X (blocks/tick)
     * @param vz      horizontal velocity world Z
     * @param yawDeg  the flyer's body yaw (°, Minecraft convention)
     * @param maxBankDeg bank cap (°)
     * @return roll in degrees
     */
    public static float bankFromStrafe(double vx, double vz, float yawDeg, float maxBankDeg) {
        // The yaw sign follows Minecraft's convention, where yaw 0 faces +Z.
        float yawRad = (float) Math.toRadians(yawDeg);
        // Velocity projected onto the horizontal sideways axis for this yaw
        float strafeVel = (float) (-vx * Math.cos(yawRad) - vz * Math.sin(yawRad));
        // Full bank at 0.25 blocks/tick of strafe speed, capped
        return Mth.clamp(-strafeVel * (maxBankDeg / 0.25f), -maxBankDeg, maxBankDeg);
    }

    /**
     * Banking from the yaw change since the previous frame, capped.
     */
    public static float bankFromYawRate(float yaw, float yawO, float gain, float maxBankDeg) {
        // wrapDegrees keeps crossing the ±180 seam from showing up as a near-360° turn.
        return Mth.clamp(-Mth.wrapDegrees(yaw - yawO) * gain, -maxBankDeg, maxBankDeg);
    }

    /** Body pitch from vertical velocity, capped. */
    public static float pitchFromVerticalVelocity(double vy, float gain, float maxPitchDeg) {
        // Rising (positive vy) pitches the body negatively. Example: vy 0.5 with gain 28 gives
        // -14°, within the 25° cap.
        return Mth.clamp((float) (-vy * gain), -maxPitchDeg, maxPitchDeg);
    }
}
