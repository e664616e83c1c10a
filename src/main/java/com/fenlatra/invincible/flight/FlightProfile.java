package com.fenlatra.invincible.flight;

import com.fenlatra.invincible.network.CharacterEffectPacket;

/**
 * Per-character flight tuning: speed and acceleration per flight level, stamina drain, effects
 * and body tilt. A character that can't fly has {@link #canFly} {@code == false}.
 */
public record FlightProfile(
        boolean canFly,
        LevelStats hover,
        LevelStats slow,
        LevelStats sprint,
        LevelStats boost,
        int baseFlyingSpeed,
        float staminaDrainMultiplier,
        boolean spaceSpeedBoost,
        CharacterEffectPacket.EffectType trailEffect,
        CharacterEffectPacket.EffectType takeoffEffect,
        CharacterEffectPacket.EffectType landingEffect,
        TiltProfile tilt
) {

    /** Max blocks/tick cap and acceleration (blocks/tick^2) for one flight level. */
    public record LevelStats(float maxSpeed, float accel) {}

    /**
     * How a character's body leans, banks and pitches while flying.
     */
    public record TiltProfile(
            float elevationWeight,
            float minLeanDeg,
            float maxLeanDeg,
            float sprintLeanDeg,
            float boostLeanDeg,
            float maxBankDeg,
            float yawBankGain,
            float pitchGain,
            float maxPitchDeg
    ) {
        /** No lean: the model stays upright. */
        public static final TiltProfile NONE = new TiltProfile(0f, 0f, 0f, 0f, 0f, FlightPose.DEFAULT_MAX_BANK_DEG, 2.0f, 28.0f, 25.0f);

        /** Whether this profile leans the body at all. */
        public boolean posesBody() { return elevationWeight != 0f || minLeanDeg != 0f || maxLeanDeg != 0f || sprintLeanDeg != 0f || boostLeanDeg != 0f; }
    }
    /** The profile for a player who can't fly (or has no character assigned yet). */
    public static final FlightProfile NO_FLIGHT = new FlightProfile(
            false,
            new LevelStats(0f, 0f), new LevelStats(0f, 0f), new LevelStats(0f, 0f), new LevelStats(0f, 0f),
            0, 1.0f, false,
            CharacterEffectPacket.EffectType.FLIGHT_TRAIL,
            CharacterEffectPacket.EffectType.TAKEOFF_BURST,
            CharacterEffectPacket.EffectType.LANDING_IMPACT,
            TiltProfile.NONE);

    /**
     * The stats of the given flight level.
     */
    public LevelStats statsFor(FlightPhysics.FlightLevel level) {
        // Exhaustive switch over the enum: adding a FlightLevel without a case here fails to
        // compile.
        return switch (level) {
            case HOVER -> hover;
            case SLOW -> slow;
            case SPRINT -> sprint;
            case BOOST -> boost;
        };
    }

    /** A copy with every speed cap multiplied by {@code mult}. Accels are untouched. */
    public FlightProfile scaled(float mult) {
        // Zero speeds stay zero, so scaling NO_FLIGHT or a mob profile still yields no movement.
        return new FlightProfile(canFly,
                new LevelStats(hover.maxSpeed() * mult, hover.accel()),
                new LevelStats(slow.maxSpeed() * mult, slow.accel()),
                new LevelStats(sprint.maxSpeed() * mult, sprint.accel()),
                new LevelStats(boost.maxSpeed() * mult, boost.accel()),
                baseFlyingSpeed, staminaDrainMultiplier, spaceSpeedBoost,
                trailEffect, takeoffEffect, landingEffect, tilt);
    }
}
