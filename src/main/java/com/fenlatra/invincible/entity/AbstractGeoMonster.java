package com.fenlatra.invincible.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Monster equivalent of {@link AbstractGeoMob}.
 *
 * <p>Same animation wiring (driven by {@link MobAnimations}), standard
 * goals via {@link GeoMobShared}. Hostile by default — the player-targeting
 * goal is registered unless {@link #registerTargetGoals()} is overridden.
 *
 * <p>Subclasses must implement {@link #animBaseName()} to return the stem of
 * the animation asset files (e.g. {@code "omniman_grunt"} maps to
 * {@code animation.omniman_grunt.*}).
 *
 * <h3>Attack animation</h3>
 * <p>The attack controller plays on the vanilla melee swing unless the model
 * ships no attack clip and opts out: {@link #hasAttackAnim()}.
 */
public abstract class AbstractGeoMonster extends Monster implements GeoEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    protected AbstractGeoMonster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        if (usesFlightAI()) {
            // Called from the constructor, so overrides of usesFlightAI and flightMaxTurn must not
            // read subclass fields, which are still unset here.
            this.moveControl = new FlyingMoveControl(this, flightMaxTurn(), true);
        }
    }

    // ---- Identity ---------------------------------------------------------

    /**
     * Returns the stem used to resolve animation keys, e.g.
     * {@code "darkstar_lancer"} → {@code animation.darkstar_lancer.*}.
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
        // Keyed on the vanilla swing flag, so the attack clip follows every melee swing.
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
        return state.isMoving();
    }

    // ---- Animation registration -------------------------------------------

    protected int mainTransitionTicks() { return 5; }

    protected void registerExtraControllers(AnimatableManager.ControllerRegistrar registrar) {
    }

    /**
     * Final so the standard controllers are always registered; subclasses extend through
     * registerExtraControllers only.
     */
    @Override
    public final void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // canFly picks whether the main controller handles a fly clip, while isFlyingPose uses
        // usesFlightAI, so the two can differ.
        registrar.add(MobAnimations.main(this, animBaseName(), mainTransitionTicks(), canFly(),
                AbstractGeoMonster::isFlyingPose,
                this::isWalkingAnim));
        if (hasAttackAnim()) {
            registrar.add(MobAnimations.attack(this, animBaseName(), attackTransitionTicks(),
                    AbstractGeoMonster::isAttacking));
        }
        if (hasHurtAnim()) {
            // A hurt controller is only valid for models that ship the hurt clip; it uses a fixed
            // 2-tick transition.
            registrar.add(MobAnimations.hurt(this, animBaseName(), 2));
        }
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
        // Vanilla calls registerGoals from the constructor, so the speed and range hooks must not
        // depend on subclass fields.
        GeoMobShared.addStandardGoals(this, goalSelector::addGoal, targetSelector::addGoal, usesFlightAI(),
                meleeSpeed(), strollSpeed(), lookAtRange());
        registerTargetGoals();
    }

    /** Flying mobs get flying navigation. */
    @Override
    protected PathNavigation createNavigation(Level level) {
        return usesFlightAI() ? GeoMobShared.flyingNavigation(this, level)
                : super.createNavigation(level);
    }

    /**
     * Default hostility: targets players. Overrides that still want this must call super.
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
