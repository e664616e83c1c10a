package com.fenlatra.invincible.flight;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side banking roll of the local player: strafing in fast flight rolls toward the strafe
 * side, and the roll eases back to level otherwise. The camera reads it.
 */
@OnlyIn(Dist.CLIENT)
public final class FlightRollHandler {

    /** Full roll in degrees while strafing in fast flight. */
    private static final float MAX_ROLL = 30f;
    /** Share of the gap to the target roll closed each tick. */
    private static final float ROLL_RATE = 0.15f;
    /** Below this many degrees a returning roll snaps to level. */
    private static final float SETTLE = 0.05f;

    /**
     * Static state, because only the one local player is rolled. reset clears it between sessions.
     */
    private static float roll;
    private static float prevRoll;

    private FlightRollHandler() {}

    /** Once per client tick; left and right together cancel out. */
    public static void tick(LocalPlayer player, boolean fast, boolean left, boolean right) {
        // Saved before the step so getRoll can interpolate between the last two ticks.
        prevRoll = roll;
        // Both keys or neither give a target of 0, which levels out. Left rolls negative, right
        // positive.
        float target = fast && left != right ? (left ? -MAX_ROLL : MAX_ROLL) : 0f;
        // Closes 15% of the gap each tick. Starting from level, that gives 4.5°, then 8.3°, then
        // 11.5°. The roll approaches 30° without ever quite reaching it.
        roll += (target - roll) * ROLL_RATE;
        // The snap applies only on the way back to level, because the eased roll never reaches 0
        // exactly.
        if (target == 0f && Math.abs(roll) < SETTLE) roll = 0f;
    }

    /** Levels out at once, e.g. on logout. */
    public static void reset() {
        roll = 0f;
        prevRoll = 0f;
    }

    /** True while the roll, this tick or the last, is off level. */
    public static boolean hasActiveRoll() {
        // prevRoll is checked too, so the last frame easing from a small roll to 0 is still drawn.
        return roll != 0f || prevRoll != 0f;
    }

    /** The roll in degrees, interpolated between the last two ticks. */
    public static float getRoll(float partialTick) {
        return Mth.lerp(partialTick, prevRoll, roll);
    }
}
