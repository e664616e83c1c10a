/*
 * Gravity-free energy projectile with 12 damage, a 60-tick lifetime and a doubled END_ROD trail.
 * It keeps the base class's single-hit, no-fire and default impact behaviour.
 */
package com.fenlatra.invincible.entity.projectile;

import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;

public class EnergyRayEntity extends AbstractProjectile {

    public EnergyRayEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    public EnergyRayEntity(Level level, LivingEntity owner) {
        // Builds with the registered ENERGY_RAY type, and the given owner is credited for its
        // damage.
        super(ModEntities.ENERGY_RAY.get(), owner, level);
    }

    @Override
    protected float getDamage() { return 12.0f; }

    @Override
    protected int getLifetime() { return 60; }

    /**
     * With zero gravity it flies in a straight line until it hits something or its 60 ticks run
     * out.
     */
    @Override
    protected double getDefaultGravity() { return 0.0; }

    @Override
    protected ParticleOptions getTrailParticle() {
        return ParticleTypes.END_ROD;
    }

    @Override
    protected int getTrailCount() { return 2; }

    @Override
    protected String animBaseName() { return "energy_ray"; }

    @Override
    protected String loopClip() { return "pulse"; }
}
