package com.fenlatra.invincible.flight;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side flight physics.
 * <p>
 * Features:
 * - Smoothed steering of the flight vector toward the look direction
 * - Deceleration when no movement keys are pressed
 * - Sharper turning at high speed
 * - Vertical hover movement driven by Jump/Crouch
 */
@OnlyIn(Dist.CLIENT)
public class FlightPhysics {

    // Smoothing factor for direction changes (higher = snappier, lower = more drift)
    private static final float TURN_SPEED_NORMAL = 0.15f;
    /**
     * Used once speed exceeds FAST_FLIGHT_FRACTION of the sprint max, so fast flight turns twice
     * as sharply.
     */
    private static final float TURN_SPEED_FAST = 0.3f;

    // Deceleration when no input — natural slowdown/drift
    private static final float DECELERATION = 0.035f;
    // Full-stop deceleration (crouch braking) — much stronger than the passive drift
    private static final float BRAKE_DECELERATION = 0.12f;

    // Within this distance above the ground, hover descent is limited to TOUCHDOWN_SPEED
    private static final double MIN_GROUND_CLEARANCE = 0.25;
    // Maximum hover descent speed near the ground
    private static final double TOUCHDOWN_SPEED = 0.06;

    // Speed above this fraction of the sprint-level max speed counts as fast flight (sharper turning)
    private static final float FAST_FLIGHT_FRACTION = 0.9f;

    // Acceleration multiplier while boosting
    private static final float SPRINT_RAMP_MULTIPLIER = 2.5f;

    // Below this speed the flight level reads as HOVER
    private static final float HOVER_SPEED = 0.15f;
    // Throttle change per tick while Jump/Crouch is held together with movement input, and its lower bound
    private static final float THROTTLE_STEP = 0.04f;
    /**
     * Throttle never drops below a quarter of the ceiling, and currentMax is further floored at
     * the slow-level speed.
     */
    private static final float THROTTLE_MIN  = 0.25f;

    // ── Flight level ──────────────────────────────────────────────────────────
    public enum FlightLevel { HOVER, SLOW, SPRINT, BOOST }

    // Per-player flight state
    private static final Map<UUID, FlightPhysics> INSTANCES = new HashMap<>();

    private Vec3 flightVector = Vec3.ZERO;
    private int verticalHover = 0;       // hover climb/descent counter

    // Multiplier on the current speed ceiling (THROTTLE_MIN..1)
    private float throttle = 1.0f;

    // The synced per-character flight profile; NO_FLIGHT until one is set
    private FlightProfile profile = FlightProfile.NO_FLIGHT;

    /**
     * Creates fresh state (no profile, full throttle) the first time a UUID is seen.
     */
    public static FlightPhysics get(UUID uuid) {
        return INSTANCES.computeIfAbsent(uuid, k -> new FlightPhysics());
    }

    public static void remove(UUID uuid) {
        INSTANCES.remove(uuid);
    }

    /** Push the player's synced flight profile. */
    public void setProfile(FlightProfile profile) {
        this.profile = profile;
    }

    public FlightProfile getProfile() {
        return this.profile;
    }

    /** Max speed of the sprint level (blocks/tick) — the normal flight ceiling. */
    private float normalMaxSpeed() {
        // The sprint level's max is the normal ceiling; boost's max applies only while the sprint
        // key is held.
        return profile.sprint().maxSpeed();
    }

    /** Max speed of the boost level (blocks/tick) — the ceiling while boosting. */
    private float boostMaxSpeed() {
        return profile.boost().maxSpeed();
    }

    /** True while the player's speed is above {@link #FAST_FLIGHT_FRACTION} of the
     * sprint-level max speed. */
    public boolean isFlyingFast() {
        float normalMax = normalMaxSpeed();
        // The zero guard keeps NO_FLIGHT and mob profiles (all speeds 0) from counting as fast at
        // any speed.
        return normalMax > 0.0f && flightVector.length() > normalMax * FAST_FLIGHT_FRACTION;
    }

    /**
     * Ticks the client-side flight physics for a single frame.
     * @param player the local player
     * @param forward forward input
     * @param back backward input
     * @param left left strafe input
     * @param right right strafe input
     * @param jump jump held
     * @param crouch crouch held
     * @param sprint boost key held: raises the speed ceiling to the boost level and multiplies
     *               the acceleration
     * @return the motion vector to apply to the player
     */
    public Vec3 tick(LocalPlayer player, boolean forward, boolean back, boolean left, boolean right,
                     boolean jump, boolean crouch, boolean sprint) {

        float   normalMax   = normalMaxSpeed();
        float   boostMax    = boostMaxSpeed();

        // No flight profile — stop all motion
        if (normalMax <= 0.0f) {
            flightVector = Vec3.ZERO;
            return Vec3.ZERO;
        }

        float   accel        = profile.sprint().accel();
        float   minSpeed     = profile.slow().maxSpeed();

        boolean hasInput     = forward || back || left || right;
        // Measured from last tick's vector, before this tick's input is applied.
        boolean isFastFlight = flightVector.length() > normalMax * FAST_FLIGHT_FRACTION;

        // Throttle: while moving, Jump raises it and Crouch lowers it.
        if (hasInput) {
            if (jump) {
                throttle = Math.min(1.0f, throttle + THROTTLE_STEP);
            } else if (crouch) {
                throttle = Math.max(THROTTLE_MIN, throttle - THROTTLE_STEP);
            }
        }

        // crouch alone, no forward / strafe input, is a full stop: deceleration becomes the harder
        // brake
        boolean braking = crouch && !hasInput;
        // Boost while the sprint key is held; braking takes precedence.
        boolean boosting = sprint && !braking;

        // Speed ceiling after throttle is applied (braking caps at the slow level).
        float tierMax = braking ? profile.slow().maxSpeed() : boosting ? boostMax : normalMax;
        // Example Viltrumite, throttle 0.25: max(0.25, 0.9*0.25=0.225) = 0.25. Braking skips
        // throttle and caps at the slow max.
        float currentMax = braking ? tierMax : Math.max(minSpeed, tierMax * throttle);

        // Forward acceleration toward the target direction
        float rampAccel = boosting ? accel * SPRINT_RAMP_MULTIPLIER : accel;

        // Camera direction (full 3D look direction including vertical)
        Vec3 lookDir = player.getLookAngle();

        // Build target direction from movement input based on camera look
        Vec3 target = Vec3.ZERO;
        if (forward)  target = target.add(lookDir);
        // Back counts at half weight, so forward+back still gives a net forward push of 0.5.
        if (back)     target = target.add(lookDir.scale(-0.5));
        if (left)     {
            // Strafe uses only the horizontal part of the rotated look vector at 0.7 weight, so
            // strafing never adds vertical motion.
            Vec3 leftDir = lookDir.yRot((float) Math.toRadians(90)).normalize();
            target = target.add(new Vec3(leftDir.x, 0, leftDir.z).scale(0.7));
        }
        if (right)    {
            Vec3 rightDir = lookDir.yRot((float) Math.toRadians(-90)).normalize();
            target = target.add(new Vec3(rightDir.x, 0, rightDir.z).scale(0.7));
        }

        double currentSpeed = flightVector.length();

        // Opposite inputs can cancel (left+right); the 0.001 check keeps normalize() off a zero
        // vector.
        if (hasInput && target.length() > 0.001) {
            // Accelerate toward target
            target = target.normalize();
            // Speed ramps by rampAccel per tick up to currentMax but never below the slow max.
            // Example: 0.5 + 0.06 = 0.56 with a 0.9 ceiling.
            double targetSpeed = Math.max(minSpeed, Math.min(currentSpeed + rampAccel, currentMax));
            Vec3 targetVel = target.scale(targetSpeed);

            // Smooth interpolation toward the target velocity
            float turn = isFastFlight ? TURN_SPEED_FAST : TURN_SPEED_NORMAL;
            // Each component moves 15% (or 30%) of the way to the target, so a reversal slows down
            // before it turns.
            flightVector = new Vec3(
                    Mth.lerp(turn, flightVector.x, targetVel.x),
                    Mth.lerp(turn, flightVector.y, targetVel.y),
                    Mth.lerp(turn, flightVector.z, targetVel.z)
            );
        } else if (currentSpeed > 0.01) {
            // Passive deceleration (with intentional drift).
            double decel = braking ? BRAKE_DECELERATION : DECELERATION;
            // Example: 0.5 coasting drops by 0.035 per tick and reaches 0 in about 15 ticks; a
            // brake (0.12) stops it in about 5.
            double newSpeed = Math.max(0, currentSpeed - decel);
            // Always true inside this branch (speed > 0.01), so normalize() never runs on a zero
            // vector.
            flightVector = currentSpeed > 0.001
                    ? flightVector.normalize().scale(newSpeed)
                    : Vec3.ZERO;
        } else {
            flightVector = Vec3.ZERO;
        }

        // Actually flying uses the flight vector; otherwise the player hovers
        if (flightVector.length() > 0.01) {
            // Resetting here means leaving hover later starts vertical motion again from rest.
            verticalHover = 0; // reset hover when actually flying
            return flightVector;
        } else {
            // Hovering: vertical movement from Jump/Crouch, horizontal motion damped
            return computeHover(player, jump, crouch);
        }
    }

    // ── Hover ─────────────────────────────────────────────────────────────────

    // Vertical hover velocity from a counter that Jump/Crouch push up/down (max ±20) and that
    // eases back to zero without input; horizontal motion is damped.
    private Vec3 computeHover(LocalPlayer player, boolean jump, boolean crouch) {

        // The counter moves one step per tick within ±20, so full climb or descent takes 20 ticks
        // to build.
        if (jump) {
            //climb
            if (verticalHover < 20) verticalHover = Mth.clamp(verticalHover + 1, -20, 20);
        } else if (crouch) {
            //descent
            if (verticalHover > -20) verticalHover = Mth.clamp(verticalHover - 1, -20, 20);
        } else if(verticalHover > 0) {
            //no input, ease back toward zero
            verticalHover --;
        } else if (verticalHover < 0){
            verticalHover ++;
        }

        // Example: counter 20 gives 0.333 blocks/tick up; counter -20 gives 0.333 down.
        double yMovement = verticalHover / 60.0;

        // Within 0.25 blocks of ground, descent is held to 0.06/tick so landing is gentle; a MISS
        // returns MAX_VALUE and leaves descent unchanged.
        if (yMovement < 0 && groundDistance(player) <= MIN_GROUND_CLEARANCE) {
            yMovement = Math.max(yMovement, -TOUCHDOWN_SPEED);
        }

        // Horizontal motion comes from the player's actual motion and loses 10% per tick.
        Vec3 d = player.getDeltaMovement();

        // Damp horizontal drift
        return new Vec3(d.x * 0.9, yMovement, d.z * 0.9);
    }

    /**
     * Distance from the player's feet to the surface below, checked up to 1.5 blocks down.
     * Returns {@code Double.MAX_VALUE} when nothing solid is within range (player is in free air).
     */
    private static double groundDistance(LocalPlayer player) {
        // Casts from the bottom of the bounding box at the player's centre X/Z, so a ledge under
        // only the box edge gives a miss.
        Vec3 start = new Vec3(player.getX(), player.getBoundingBox().minY, player.getZ());
        Vec3 end = start.add(0, -1.5, 0);
        HitResult hit = player.level().clip(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A miss leaves the result beyond any clearance threshold.
        if (hit.getType() == HitResult.Type.MISS) return Double.MAX_VALUE;
        return start.y - hit.getLocation().y;
    }

    public float getThrottle() {
        return throttle;
    }

    /**
     * Returns the current smooth flight speed for HUD display.
     */
    public float getSmoothSpeed() {
        return (float) flightVector.length();
    }

    /**
     * Which flight level the player is currently in:
     * <ul>
     *   <li>{@link FlightLevel#HOVER} — below {@link #HOVER_SPEED}</li>
     *   <li>{@link FlightLevel#BOOST} — moving while the boost key is held</li>
     *   <li>{@link FlightLevel#SPRINT} — above {@link #FAST_FLIGHT_FRACTION} of the sprint-level
     *       max speed</li>
     *   <li>{@link FlightLevel#SLOW} — otherwise</li>
     * </ul>
     */
    public FlightLevel getCurrentLevel(boolean sprinting) {
        double speed = flightVector.length();
        if (speed < HOVER_SPEED) return FlightLevel.HOVER;
        // Sprint key with enough speed reports BOOST even below the fast threshold, unlike
        // levelFor.
        if (sprinting) return FlightLevel.BOOST;
        float normalMax = normalMaxSpeed();
        if (normalMax <= 0.0f) return FlightLevel.SLOW;
        return speed > normalMax * FAST_FLIGHT_FRACTION ? FlightLevel.SPRINT : FlightLevel.SLOW;
    }

    /**
     * Maps a flight speed to its level against a flight profile. BOOST is only reported above
     * the fast-flight threshold while {@code sprinting}.
     */
    public static FlightLevel levelFor(double speed, FlightProfile profile, boolean sprinting) {
        // Static form used for other flyers; BOOST here also requires being above the fast
        // threshold.
        if (speed < HOVER_SPEED) return FlightLevel.HOVER;
        float normalMax = profile.sprint().maxSpeed();
        // A zero sprint max (NO_FLIGHT, mob profiles) can never reach SPRINT or BOOST.
        if (normalMax <= 0.0f) return FlightLevel.SLOW;
        if (speed <= normalMax * FAST_FLIGHT_FRACTION) return FlightLevel.SLOW;
        return sprinting ? FlightLevel.BOOST : FlightLevel.SPRINT;
    }

    /**
     * Reset all flight state.
     */
    public void reset() {
        // The profile is kept; only motion, hover counter and throttle go back to start.
        flightVector = Vec3.ZERO;
        verticalHover = 0;
        throttle = 1.0f;
    }
}
