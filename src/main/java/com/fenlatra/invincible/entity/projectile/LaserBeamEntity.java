/*
 * Straight-line burning projectile with 10 damage, a 40-tick lifetime and no gravity that trails
 * two FLAME particles per tick. It sets struck entities alight for three seconds and can pass
 * through one entity before stopping.
 */
package com.fenlatra.invincible.entity.projectile;

import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;

public class LaserBeamEntity extends AbstractProjectile {

    public LaserBeamEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    public LaserBeamEntity(Level level, LivingEntity owner) {
        // Uses the registered LASER_BEAM type, and the owner is credited in the damage source.
        super(ModEntities.LASER_BEAM.get(), owner, level);
    }

    @Override
    protected float getDamage() { return 10.0f; }

    @Override
    protected int getLifetime() { return 40; }

    @Override
    protected double getDefaultGravity() { return 0.0; }

    @Override
    protected ParticleOptions getTrailParticle() {
        return ParticleTypes.FLAME;
    }

    @Override
    protected int getTrailCount() { return 2; }

    /**
     * Allows one extra pierce: the first entity hit brings the count to 1 and the projectile flies
     * on; the second makes it 2 and discards it.
     */
    @Override
    protected int getMaxPierce() { return 1; }

    @Override
    protected boolean igniteOnHit() { return true; }

    @Override
    protected String animBaseName() { return "laser_beam"; }

    @Override
    protected String loopClip() { return "pulse"; }

    @Override
    protected void spawnImpactEffect(ServerLevel level) {
        // Replaces the explosion puff with five LAVA particles in a tight 0.1 spread, shown only
        // when a block is hit.
        level.sendParticles(ParticleTypes.LAVA,
                this.getX(), this.getY(), this.getZ(),
                5, 0.1, 0.1, 0.1, 0.0);
    }
}
