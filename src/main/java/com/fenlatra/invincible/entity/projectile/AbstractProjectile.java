/*
 * Base for thrown, GeckoLib-animated projectiles whose subclasses supply only numbers and particle
 * choices through overridable hooks. Each tick the vanilla parent moves the entity and detects
 * hits; this class then enforces a lifetime and emits server-side trail particles. An entity hit
 * deals damage, optional fire and a subclass hook on the server, then counts toward a pierce
 * limit. A block hit plays the impact effect and always removes the projectile.
 */
package com.fenlatra.invincible.entity.projectile;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public abstract class AbstractProjectile extends ThrowableProjectile implements GeoEntity {

    /**
     * Counts the entities struck so far. It is incremented on both client and server and checked
     * against getMaxPierce after each hit.
     */
    private int pierceCount = 0;
    /**
     * A negative value means no override. Any value of zero or above, zero included, replaces
     * getDamage.
     */
    private float damageOverride = -1.0f;

    /**
     * Returns this so it can be chained after construction, e.g. new EnergyBlastEntity(level,
     * owner).setDamageOverride(4f).
     */
    public AbstractProjectile setDamageOverride(float damage) {
        this.damageOverride = damage;
        return this;
    }

    private float getActualDamage() {
        // With the default -1 this yields getDamage(), e.g. 8 for EnergyBlastEntity; after
        // setDamageOverride(4) it yields 4.
        return damageOverride >= 0 ? damageOverride : getDamage();
    }

    // ── Core abstract ─────────────────────────────────────

    protected abstract float getDamage();
    protected abstract int getLifetime();
    protected abstract ParticleOptions getTrailParticle();

    // ── Animation ─────────────────────────────────────────

    protected abstract String animBaseName();
    protected String loopClip() { return "idle"; }

    // ── Trail config ──────────────────────────────────────

    protected int getTrailCount()        { return 1; }
    /**
     * Count, per-axis spread and speed are passed to sendParticles once per server tick at the
     * projectile's position.
     */
    protected double getTrailSpeed()     { return 0.01; }
    protected double getTrailOffsetX()   { return 0.0; }
    protected double getTrailOffsetY()   { return 0.0; }
    protected double getTrailOffsetZ()   { return 0.0; }

    // ── Hit behaviour ─────────────────────────────────────

    protected int getMaxPierce()         { return 0; }
    protected boolean igniteOnHit()      { return false; }

    protected ParticleOptions getImpactParticle() {
        return ParticleTypes.EXPLOSION;
    }

    /**
     * Called only on the server, after damage and ignition, with the struck entity. It does
     * nothing by default.
     */
    protected void onAfterEntityHit(Entity target) {}

    /**
     * Runs only from onHitBlock, so entity hits never show it. The default is three particles with
     * a 0.2 spread per axis and zero speed.
     */
    protected void spawnImpactEffect(ServerLevel level) {
        level.sendParticles(getImpactParticle(),
                this.getX(), this.getY(), this.getZ(),
                3, 0.2, 0.2, 0.2, 0.0);
    }

    // ── Synched data ──────────────────────────────────────

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    // ── Constructors ──────────────────────────────────────

    protected AbstractProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected AbstractProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        super(type, owner, level);
    }

    // ── Tick ──────────────────────────────────────────────

    @Override
    public void tick() {
        // The parent tick runs first so that movement and hit checks happen, and may already
        // discard the entity, before the age test.
        super.tick();

        // The test is strictly greater, so a lifetime of 100 lets tickCount reach 100 and removes
        // the projectile once it reads 101.
        if (this.tickCount > getLifetime()) {
            this.discard();
            return;
        }

        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(getTrailParticle(),
                    this.getX(), this.getY(), this.getZ(),
                    getTrailCount(),
                    getTrailOffsetX(), getTrailOffsetY(), getTrailOffsetZ(),
                    getTrailSpeed()
            );
        }
    }

    // ── Hit handling ──────────────────────────────────────

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);

        // Damage, fire and the subclass hook run only on the server. The damage source credits the
        // owner, which is null for projectiles built without one.
        if (!this.level().isClientSide) {
            result.getEntity().hurt(
                    this.damageSources().thrown(this, this.getOwner()),
                    getActualDamage()
            );

            if (igniteOnHit()) {
                result.getEntity().igniteForSeconds(3);
            }

            onAfterEntityHit(result.getEntity());
        }

        // The count sits outside the server check, so both sides discard at the same hit. With the
        // default limit of 0, the first hit makes the count 1 and discards; with a limit of 1 the
        // projectile survives one hit and is removed on the second.
        pierceCount++;
        if (pierceCount > getMaxPierce()) this.discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);

        if (!this.level().isClientSide && this.level() instanceof ServerLevel sl) {
            spawnImpactEffect(sl);
        }

        // Every block hit ends the projectile, whatever the pierce count.
        this.discard();
    }

    // ── GeckoLib ──────────────────────────────────────────

    private final AnimatableInstanceCache animCache = GeckoLibUtil.createInstanceCache(this);

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // The full name is animation.<base>.<clip>, e.g. animation.energy_blast.spin.
        RawAnimation loop = RawAnimation.begin()
                .thenLoop("animation." + animBaseName() + "." + loopClip());

        // A single controller named main with zero transition ticks keeps looping the same clip.
        registrar.add(new AnimationController<>(this, "main", 0,
                state -> state.setAndContinue(loop)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animCache;
    }
}
