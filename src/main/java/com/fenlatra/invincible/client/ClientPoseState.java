package com.fenlatra.invincible.client;

import com.fenlatra.invincible.ability.AbilityAnimation;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPoseState {
    /**
     * Membership here is replaced wholesale on every update call, so a player absent from an
     * update loses the flag.
     */
    private static final Set<UUID> BLOCKING = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> CARRYING = ConcurrentHashMap.newKeySet();

    public enum Pose { CASTING, FLYING, ATTACKING, BLOCKING, CARRYING, NONE }

    /** Players currently shown as transformed. */
    private static final Set<UUID> TRANSFORMED = ConcurrentHashMap.newKeySet();

    /** Per-player raise blend, 0..~1, eased toward the target set by {@link #BLOCKING}. */
    private static final Map<UUID, Float> BLOCK_BLEND = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> CARRY_BLEND = new ConcurrentHashMap<>();

    /** Snappy raise, gentle lower. */
    private static final float BLEND_ENTER = 0.35F;
    private static final float BLEND_EXIT  = 0.18F;
    private static final float BLEND_EPSILON = 0.01F;

    /**
     * Each flag is applied independently; passing false removes the player, so these sets only
     * ever hold players whose flag is currently on.
     */
    public static void update(UUID playerId, boolean blocking, boolean carrying, boolean transformed) {
        if (blocking) BLOCKING.add(playerId); else BLOCKING.remove(playerId);
        if (carrying) CARRYING.add(playerId); else CARRYING.remove(playerId);
        if (transformed) TRANSFORMED.add(playerId); else TRANSFORMED.remove(playerId);
    }

    public static boolean isTransformed(UUID playerId) { return TRANSFORMED.contains(playerId); }

    public static boolean isBlocking(UUID playerId) { return BLOCKING.contains(playerId); }

    public static boolean isCarrying(UUID playerId) { return CARRYING.contains(playerId); }

    /**
     * Priority order matters: flying beats blocking, which beats carrying. A player who is flying
     * and blocking resolves to FLYING. Only FLYING, BLOCKING, CARRYING and NONE are returned here.
     */
    public static Pose resolve(UUID playerId, boolean flying) {
        if (flying) return Pose.FLYING;
        if (isBlocking(playerId)) return Pose.BLOCKING;
        if (isCarrying(playerId)) return Pose.CARRYING;
        return Pose.NONE;
    }

    // ---- Raise blend ---------------------------------------------------

    /**
     * Steps the blocking / carrying raise blend one step toward its target. Reading the value
     * ({@link #getBlockBlend} / {@link #getCarryBlend}) does not advance it.
     */
    public static void tick(UUID playerId) {
        // Reading the pose set here means the blend chases whatever the last update call set, one
        // step per tick.
        BLOCK_BLEND.put(playerId, stepBlend(BLOCK_BLEND.getOrDefault(playerId, 0F), isBlocking(playerId)));
        CARRY_BLEND.put(playerId, stepBlend(CARRY_BLEND.getOrDefault(playerId, 0F), isCarrying(playerId)));
    }

    /**
     * Exponential ease: each step closes a fixed fraction of the gap. Raising from 0 gives 0.35,
     * then 0.5775, then about 0.725. Lowering from 1 gives 0.82, then about 0.672. The value
     * approaches 0 or 1 but never lands on it exactly.
     */
    private static float stepBlend(float current, boolean target) {
        float rate = target ? BLEND_ENTER : BLEND_EXIT;
        float goal = target ? 1F : 0F;
        return current + (goal - current) * rate;
    }

    public static float getBlockBlend(UUID playerId) {
        return BLOCK_BLEND.getOrDefault(playerId, 0F);
    }

    public static float getCarryBlend(UUID playerId) {
        return CARRY_BLEND.getOrDefault(playerId, 0F);
    }

    /**
     * Because the eased value never reaches exactly 0, this cutoff decides when a lowering arm
     * stops being drawn.
     */
    public static boolean isBlendVisible(float blend) { return blend > BLEND_EPSILON; }

    /**
     * Combo tracker's entry point. Only the rising edge of the swing flag counts: a swing that
     * starts within {@link #COMBO_WINDOW_TICKS} of the previous one advances the stage,
     * otherwise the combo restarts at stage 0.
     */
    public static void tickCombo(UUID playerId, boolean swingingNow, float ageInTicks) {
        // The flag is stored before the early return so the next call sees this tick's state,
        // which is how the rising edge is detected.
        boolean was = WAS_SWINGING.getOrDefault(playerId, false);
        WAS_SWINGING.put(playerId, swingingNow);
        if (!swingingNow || was) return;

        // With no earlier swing, the float difference against Integer.MIN_VALUE is huge, so the
        // first swing always starts at stage 0.
        int last = LAST_SWING_AGE.getOrDefault(playerId, Integer.MIN_VALUE);
        // The stage default of -1 makes a first chained swing land on 0. Stages wrap: after stage
        // 2, a quick swing gives (2 + 1) % 3 = 0.
        int stage = (ageInTicks - last <= COMBO_WINDOW_TICKS)
                ? (COMBO_STAGE.getOrDefault(playerId, -1) + 1) % COMBO_LENGTH
                : 0;
        COMBO_STAGE.put(playerId, stage);
        // The age is truncated to whole ticks, so later window checks compare against the floor of
        // this swing's age.
        LAST_SWING_AGE.put(playerId, (int) ageInTicks);
    }

    /** Current combo stage of the player, cycling through {@link #COMBO_LENGTH} stages. */
    public static int getComboStage(UUID playerId) {
        return COMBO_STAGE.getOrDefault(playerId, 0);
    }

    private static final int COMBO_LENGTH = 3;
    private static final int COMBO_WINDOW_TICKS = 15; // swings closer than this chain the combo
    private static final Map<UUID, Boolean> WAS_SWINGING = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> COMBO_STAGE = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> LAST_SWING_AGE = new ConcurrentHashMap<>();

    // ---- Ability animation sync ----------------------------------------
    // A trigger raises a pending flag that tickCast turns into a start age.

    private static final Set<UUID> CAST_PENDING = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Integer> CAST_START_AGE = new ConcurrentHashMap<>();

    public static int getLastSwingAge(UUID playerId) {
        return LAST_SWING_AGE.getOrDefault(playerId, Integer.MIN_VALUE);
    }

    /** Start age of the player's current cast, {@link Integer#MIN_VALUE} when none. */
    public static int getCastStartAge(UUID playerId) {
        return CAST_START_AGE.getOrDefault(playerId, Integer.MIN_VALUE);
    }

    // ---- Ability animation lookup ----------------------------------------

    private static final Map<UUID, AbilityAnimation> PENDING_ANIMATION = new ConcurrentHashMap<>();
    private static final Map<UUID, AbilityAnimation> ACTIVE_ANIMATION = new ConcurrentHashMap<>();

    /**
     * Marks a cast as pending for the player and remembers which animation it will use.
     */
    public static void triggerAbilityAnimation(UUID playerId, AbilityAnimation animation) {
        CAST_PENDING.add(playerId);
        PENDING_ANIMATION.put(playerId, animation);
    }

    /**
     * Turns a pending cast trigger into its start age and makes its animation the active one.
     * The pending flag is a last-wins check, not a counter.
     */
    public static void tickCast(UUID playerId, float ageInTicks) {
        // Several triggers before one tick collapse into a single cast that uses the last
        // animation given.
        if (CAST_PENDING.remove(playerId)) {
            CAST_START_AGE.put(playerId, (int) ageInTicks);
            AbilityAnimation animation = PENDING_ANIMATION.remove(playerId);
            if (animation != null) {
                ACTIVE_ANIMATION.put(playerId, animation);
            } else {
                // A pending cast without an animation clears any previous one, so a stale
                // animation never carries over.
                ACTIVE_ANIMATION.remove(playerId);
            }
        }
    }

    /**
     * Exposes the currently active ability animation for the player, or null when none.
     */
    public static AbilityAnimation getActiveAnimation(UUID playerId) {
        return ACTIVE_ANIMATION.get(playerId);
    }
}
