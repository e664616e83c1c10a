package com.fenlatra.invincible.client.flight;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.flight.FlightPhysics;
import com.fenlatra.invincible.flight.FlightPose;
import com.fenlatra.invincible.flight.FlightProfile;
import com.fenlatra.invincible.flight.FlightProfileRegistry;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-only procedural flight pose state. It combines the sampled flight motion
 * with the head pitch into a smoothed lean, bank, hover bob and body yaw delta.
 */
@OnlyIn(Dist.CLIENT)
public final class FlightPoseState {

    /** Lean smoothing step used while hovering upright. */
    private static final float LERP_HOVER = 0.08f;

    /**
     * Lean smoothing step used while boosting; update() does not read it and uses fixed rates
     * instead.
     */
    private static final float LERP_BOOST = 0.20f;

    /** Per-client pose state keyed by player UUID. */
    private static final Map<UUID, FlightPoseState> STATES = new HashMap<>();

    /**
     * Height of the lean/bank pivot above the body origin, in model units, so the body tilts about
     * its middle rather than its feet.
     */
    private static final float PIVOT_Y = 0.9f;

    // ---- Smoothed pose --

    private float lean;
    private float bank;
    private float bobX;
    private float bobY;
    private float bodyRoll;
    private float yawDelta;

    private FlightPoseState() {}

    public float lean() {
        return lean;
    }

    public float bank() {
        return bank;
    }

    public float bobX() {
        return bobX;
    }

    public float bobY() {
        return bobY;
    }

    public float bodyRoll() {
        return bodyRoll;
    }

    public float yawDelta() {
        return yawDelta;
    }

    /**
     * Applies this state's transform to the body {@link PoseStack}: unwind the
     * body yaw delta first, un-bob, then lean/bank around a pivot
     * {@link #PIVOT_Y} above the body origin.
     */
    public void applyTo(PoseStack poseStack) {
        // Order matters: the yaw delta is unwound first so lean and bank act in the head's frame,
        // not the body's.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yawDelta));
        poseStack.translate(-bobX, -bobY, 0f);
        // Translate to the pivot, rotate, then translate back, so the rotation happens around
        // PIVOT_Y instead of the origin.
        poseStack.translate(0f, PIVOT_Y, 0f);
        // Negated so a positive lean tips the body forward.
        poseStack.mulPose(Axis.XP.rotationDegrees(-lean));
        poseStack.mulPose(Axis.ZP.rotationDegrees(bank));
        poseStack.translate(0f, -PIVOT_Y, 0f);
    }

    private static boolean handlesCharacter(CharacterType type) {
        return FlightProfileRegistry.get(type).tilt().posesBody();
    }

    /**
     * {@code true} when this player is flying, allowed to fly, and their character's
     * flight profile poses the body.
     */
    public static boolean posesFlight(AbstractClientPlayer player) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // All three must hold; a flying player whose profile does not pose the body keeps the
        // vanilla pose.
        return data.flying() && data.canFly() && handlesCharacter(data.characterType());
    }

    /** The player's tilt state, lazily created on first sight. */
    public static FlightPoseState of(AbstractClientPlayer player) {
        // The map only grows through this call; entries stay until clearState removes them.
        return STATES.computeIfAbsent(player.getUUID(), k -> new FlightPoseState());
    }

    /** Removes a player's tilt state. */
    public static void clearState(UUID uuid) {
        STATES.remove(uuid);
    }

    /**
     * A sample of a player's flight motion: the velocity driving lean/bank, the
     * smooth speed driving bob amplitude, and the resolved flight level.
     */
    public record Motion(Vec3 velocity, float smoothSpeed, FlightPhysics.FlightLevel tier) {
        /** {@code true} at the SPRINT or BOOST level, where the body takes the sprint pose. */
        public boolean isSprintMode() {
            return tier == FlightPhysics.FlightLevel.SPRINT || tier == FlightPhysics.FlightLevel.BOOST;
        }
    }

    /**
     * {@link Motion} for a player. The local player reads its own flight physics;
     * every other player is sampled from its position change since the last tick.
     */
    public static Motion motionOf(AbstractClientPlayer player, FlightProfile profile) {
        // Identity check: only the local client player has live FlightPhysics.
        if (Minecraft.getInstance().player == player) {
            FlightPhysics physics = FlightPhysics.get(player.getUUID());
            return new Motion(
                    player.getDeltaMovement(),
                    physics.getSmoothSpeed(),
                    physics.getCurrentLevel(player.isSprinting()));
        }
        // Remote players: derive velocity from the synced positions
        Vec3 vel = new Vec3(player.getX() - player.xOld, player.getY() - player.yOld, player.getZ() - player.zOld);
        // This is distance per tick, not smoothed, so remote bob and lean react to raw jitter in
        // the synced positions.
        float speed = (float) vel.length();
        return new Motion(vel, speed, FlightPhysics.levelFor(speed, profile, player.isSprinting()));
    }

    /**
     * Updates the smoothed pose from the player's current motion and returns it.
     * The state is left untouched when the character has no boost speed.
     */
    public static FlightPoseState update(AbstractClientPlayer player, float partialTick, float ageInTicks) {
        FlightPoseState s = of(player);
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        FlightProfile profile = FlightProfileRegistry.get(data.characterType());
        FlightProfile.TiltProfile tilt = profile.tilt();
        float boostMax = profile.boost().maxSpeed();
        float sprintMax = profile.sprint().maxSpeed();
        float slowMax = profile.slow().maxSpeed();

        // No speed ceiling to normalize against (non-flying character)
        if (boostMax == 0f) return s;

        Motion motion = motionOf(player, profile);
        Vec3 vel = motion.velocity();
        float smoothSpeed = motion.smoothSpeed();
        // Fraction of the boost ceiling, clamped to 0..1; e.g. speed 1.5 with boostMax 3 gives
        // 0.5.
        float t01 = Mth.clamp(smoothSpeed / boostMax, 0f, 1f);

        // The flight level decides the body's posture
        boolean isSprintMode = motion.isSprintMode();

        // Horizontal speed only, so climbing or diving does not count as forward speed.
        float hSpeed = (float) Math.sqrt(vel.x * vel.x + vel.z * vel.z);
        float vy = (float) vel.y;

        // Head pitch bleeds into the sprint lean and speeds up its smoothing
        float headPitch = player.getViewXRot(partialTick);

        // ---- Target signals ------------------------------------------
        float targetLean;
        if (isSprintMode) {
            // Lean eases from the sprint lean to the boost lean by how far smoothSpeed
            // has moved from the sprint ceiling toward the boost ceiling; the
            // denominator is floored so equal ceilings don't divide by zero.
            float boostFraction = Mth.clamp((smoothSpeed - sprintMax) / Math.max(0.001f, boostMax - sprintMax), 0f, 1f);
            float baseLean = Mth.lerp(boostFraction, tilt.sprintLeanDeg(), tilt.boostLeanDeg());
            float elevDeg = FlightPose.elevationDeg(vy, hSpeed);
            // Underwater the maximum lean is capped at 90°
            float effectiveMax = player.isInWater() ? Math.min(tilt.maxLeanDeg(), 90f) : tilt.maxLeanDeg();
            targetLean = FlightPose.leanFromElevation(
                    baseLean, headPitch * 0.15f, elevDeg, tilt.elevationWeight(), tilt.minLeanDeg(), effectiveMax);
        } else {
            // Hover — always upright
            targetLean = 0f;
        }

        // Bank fades out as speed rises, and is off entirely in sprint mode
        float bankFade = isSprintMode ? 0f : Mth.clamp(1f - t01 * 2f, 0f, 1f);
        float targetBank =
                FlightPose.bankFromStrafe(vel.x, vel.z, player.getYRot(), tilt.maxBankDeg()) * bankFade;

        // Hover bob/roll, fading out with speed
        float bobFade = 1f - Mth.clamp(smoothSpeed / slowMax, 0f, 1f);
        // Three different frequencies keep the bob axes and roll out of phase, so the motion does
        // not repeat in lockstep.
        float targetBobY = bobFade * (float) Math.sin(ageInTicks * 0.09f) * 0.06f; // ±0.06 blocks
        float targetBobX = bobFade * (float) Math.sin(ageInTicks * 0.07f) * 0.025f; // ±0.025 blocks
        float targetRoll = (float) Math.sin(ageInTicks * 0.06f) * 0.8f * bobFade; // ±0.8°

        // Difference between the head yaw and the body yaw
        float targetYawDelta = Mth.wrapDegrees(player.getYRot() - player.yBodyRot);

        // ---- Smooth ---------------------------------------------------
        // Sprint: faster lean smoothing the further the head is pitched down.
        // Otherwise: a quicker return while still leaning, then the hover rate.
        float leanLerpT;
        if (isSprintMode) {
            // Only downward pitch (positive in Minecraft) speeds up smoothing; 45° or more gives
            // the top rate of 0.6.
            float pitchBoost = Mth.clamp(headPitch / 45f, 0f, 1f);
            leanLerpT = Mth.lerp(pitchBoost, 0.3f, 0.6f);
        } else {
            // A lean above 1° left over from sprinting is treated as "still leaving sprint" and
            // returns at 0.25 rather than the slow hover rate.
            boolean wasSprint = s.lean > 1f;
            leanLerpT = wasSprint ? 0.25f : LERP_HOVER;
        }

        // Exponential smoothing per call, so the rate depends on how often update runs, which is
        // once per client flight tick.
        s.lean = lerp(s.lean, targetLean, leanLerpT);
        s.yawDelta = lerp(s.yawDelta, targetYawDelta, 0.4f);
        s.bank = lerp(s.bank, targetBank, 0.2f);
        s.bobY = lerp(s.bobY, targetBobY, 0.2f);
        s.bobX = lerp(s.bobX, targetBobX, 0.2f);
        s.bodyRoll = lerp(s.bodyRoll, targetRoll, 0.15f);

        return s;
    }

    /**
     * Unclamped; callers pass t in 0..1.
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
