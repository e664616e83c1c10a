package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.combat.DangerRating;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Vanilla-AI helpers shared by the GeckoLib mobs: standard goals, experience
 * reward, flying navigation and the airborne-pose check.
 */
final class GeoMobShared {

    private GeoMobShared() {}

    /**
     * The standard goal set: float (ground mobs only), melee attack, wandering
     * (flying or walking variant), look-at-player, look-around, and retaliation
     * against whoever hurt the mob.
     */
    static void addStandardGoals(PathfinderMob mob, GoalSink goals, GoalSink targets,
            boolean flying, double meleeSpeed, double strollSpeed, float lookAtRange) {
        // Flying mobs get no float goal, so they are not pushed up to the water's surface.
        if (!flying) goals.add(0, new FloatGoal(mob));
        goals.add(1, new MeleeAttackGoal(mob, meleeSpeed, true));
        goals.add(2, flying ? new WaterAvoidingRandomFlyingGoal(mob, strollSpeed)
                : new WaterAvoidingRandomStrollGoal(mob, strollSpeed));
        goals.add(3, new LookAtPlayerGoal(mob, Player.class, lookAtRange));
        goals.add(4, new RandomLookAroundGoal(mob));
        // Retaliation sits at target priority 1, ahead of the hunting goals added at 2 and above.
        targets.add(1, new HurtByTargetGoal(mob));
    }

    // ---------------------------------------------------------------------
    //  Variants
    // ---------------------------------------------------------------------

    /** Adds hunting of players on sight. */
    static void addPlayerTargetGoal(Mob mob, GoalSink targets) {
        targets.add(2, new NearestAttackableTargetGoal<>(mob, Player.class, true));
    }

    /**
     * Experience scaled from the mob's {@link DangerRating}, clamped to 1..150,
     * or 0 when the mob drops no experience.
     */
    static int experienceReward(Mob mob, boolean dropsExperience) {
        if (!dropsExperience) return 0;
        // This is 5/33. For example, a danger of 330 gives 50 experience.
        double perDanger = 0.15151515151515152;
        // A nonzero reward is never below 1 and is capped at 150.
        return Mth.clamp((int) Math.round(DangerRating.of(mob) * perDanger), 1, 150);
    }

    /** Flying navigation that can float and pass doors but not open them. */
    static FlyingPathNavigation flyingNavigation(Mob mob, Level level) {
        FlyingPathNavigation nav = new FlyingPathNavigation(mob, level);
        // The mob can pass through open doors but cannot open closed ones.
        nav.setCanOpenDoors(false);
        nav.setCanFloat(true);
        nav.setCanPassDoors(true);
        return nav;
    }

    /**
     * Whether the mob should show its flying pose: never on the ground; without
     * flight AI, only while rising; with flight AI, whenever nothing is just
     * below it.
     */
    static boolean isFlyingPose(Mob mob, boolean usesFlightAI) {
        if (mob.onGround()) return false;
        // Without flight AI, the pose shows only while the mob is rising faster than 0.1 blocks
        // per tick.
        if (!usesFlightAI) return mob.getDeltaMovement().y > 0.1;
        return !standsOnSomething(mob);
    }

    /** True when there is a collision just below the mob's bounding box. */
    private static boolean standsOnSomething(Mob mob) {
        return !mob.level().noCollision(mob,
                mob.getBoundingBox().move(0, -0.15, 0));
    }


    /** Receiver for goal registrations. */
    @FunctionalInterface
    interface GoalSink {
        void add(int priority, Goal goal);
    }
}
