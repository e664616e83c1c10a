package com.fenlatra.invincible.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Shared base for all pathfinding mobs rendered through GeckoLib.
 *
 * <p>Provides:
 * <ul>
 *   <li>Animation controller registration — a main locomotion controller, an
 *       optional attack controller for the vanilla swing, and an optional
 *       hurt controller.</li>
 *   <li>Standard goal setup via {@link GeoMobShared}</li>
 *   <li>GeckoLib instance cache</li>
 *   <li>Optional flying support via {@link #canFly()}</li>
 * </ul>
 *
 * <p>Subclasses must implement {@link #animBaseName()} to return the stem of
 * the animation asset files (e.g. {@code "panther"} maps to
 * {@code animation.panther.*}).
 *
 * <h3>Attack and hurt animations</h3>
 * <p>The attack controller is on by default and the hurt controller off; a model
 * that doesn't ship the matching clips must leave them off
 * ({@link #hasAttackAnim()} / {@link #hasHurtAnim()}).
 *
 * <p>Override {@link #registerExtraControllers} to add mob-specific controllers,
 * and override {@link #isWalkingAnim} to change when the walk clip plays.
 */
public abstract class AbstractGeoMob extends PathfinderMob implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    protected AbstractGeoMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Called from the constructor, so an override of usesFlightAI or flightMaxTurn runs before
        // the subclass's own fields are set and must not read them.
        if (usesFlightAI()) {
            this.moveControl = new FlyingMoveControl(this, flightMaxTurn(), true);
        }
    }

    // ---- Identity ---------------------------------------------------------

    /**
     * Returns the stem used to resolve animation keys, e.g.
     * {@code "panther"} → {@code animation.panther.*}.
     */
    protected abstract String animBaseName();

    @Override
    protected int getBaseExperienceReward() {
        // Always delegated with the dropsExperience flag; the amount itself comes from
        // GeoMobShared.
        return GeoMobShared.experienceReward(this, dropsExperience());
    }

    /** Whether this mob drops experience. */
    protected boolean dropsExperience() {
        return true;
    }

    /**
     * Whether this mob should use flying AI instead of ground navigation.
     */
    protected boolean canFly() { return false; }

    /** Whether this mob uses the flying move control and navigation. */
    protected boolean usesFlightAI() { return canFly(); }

    /** Maximum turn rate of the flying move control. */
    protected int flightMaxTurn() { return 20; }

    /**
     * Whether this mob plays its attack clip on the vanilla swing. Default
     * on; a model that doesn't ship the clip opts out.
     */
    protected boolean hasAttackAnim() { return true; }

    /** Transition ticks of the attack controller. */
    protected int attackTransitionTicks() { return 5; }

    /** Whether the flying animation should play. */
    protected boolean isFlyingPose() {
        return GeoMobShared.isFlyingPose(this, usesFlightAI());
    }

    /** What the attack controller keys on — the vanilla swing. */
    protected boolean isAttacking() {
        // Keyed on the vanilla swing flag, so the attack clip follows every melee swing, including
        // ones not made by goals.
        return swinging;
    }

    /**
     * Whether this mob plays its hurt clip on taking a hit. Default off; a model
     * that ships the clip opts in.
     */
    protected boolean hasHurtAnim() { return false; }

    /**
     * Whether the walk clip should play. Default: whenever the mob is moving.
     */
    protected boolean isWalkingAnim(AnimationState<?> state) {
        // The default reads GeckoLib's moving flag; override to add conditions such as being on
        // the ground.
        return state.isMoving();
    }

    // ---- Animation registration -------------------------------------------

    protected int mainTransitionTicks() { return 5; }

    protected void registerExtraControllers(AnimatableManager.ControllerRegistrar registrar) {
    }

    /**
     * Final so the main, attack and hurt controllers are always present; subclasses add more only
     * through registerExtraControllers.
     */
    @Override
    public final void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // canFly picks whether the main controller handles a fly clip, while isFlyingPose uses
        // usesFlightAI, so the two can differ when usesFlightAI is overridden.
        registrar.add(MobAnimations.main(this, animBaseName(), mainTransitionTicks(), canFly(),
                AbstractGeoMob::isFlyingPose,
                this::isWalkingAnim));
        if (hasAttackAnim()) {
            registrar.add(MobAnimations.attack(this, animBaseName(), attackTransitionTicks(),
                    AbstractGeoMob::isAttacking));
        }
        if (hasHurtAnim()) {
            // The hurt controller uses a fixed 2-tick transition.
            registrar.add(MobAnimations.hurt(this, animBaseName(), 2));
        }
        // Extra controllers are added last, after the standard ones.
        registerExtraControllers(registrar);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ---- AI goals ---------------------------------------------------------

    protected double meleeSpeed() { return 1.2; }
    protected double strollSpeed() { return 0.8; }
    protected float lookAtRange() { return 10f; }

    @Override
    protected void registerGoals() {
        // Goals are built from the speed and range hooks, so overrides of those must not depend on
        // subclass fields, as vanilla calls registerGoals from the constructor.
        GeoMobShared.addStandardGoals(this, goalSelector::addGoal, targetSelector::addGoal, usesFlightAI(),
                meleeSpeed(), strollSpeed(), lookAtRange());
        // Target goals come after the standard goals, so an override may replace the player target
        // but not the standard goals.
        registerTargetGoals();
    }

    /** Flying mobs get flying navigation. */
    @Override
    protected PathNavigation createNavigation(Level level) {
        // Also called while the base Mob is still being constructed, so usesFlightAI must be
        // decidable before subclass fields exist.
        return usesFlightAI() ? GeoMobShared.flyingNavigation(this, level)
                : super.createNavigation(level);
    }

    /**
     * Override to add mob-specific target goals (e.g. protect-ally, revenge).
     * Call {@code super.registerTargetGoals()} to keep the default player target.
     */
    protected void registerTargetGoals() {
        GeoMobShared.addPlayerTargetGoal(this, targetSelector::addGoal);
    }

    /** Flying mobs take no fall damage. */
    @Override
    public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
        // Flying mobs never take fall damage, whatever the fall distance.
        return !usesFlightAI() && super.causeFallDamage(fallDistance, damageMultiplier, source);
    }
}
