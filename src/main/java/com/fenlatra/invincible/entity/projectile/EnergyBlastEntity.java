/*
 * Slow-falling energy projectile with 8 damage, a 100-tick lifetime and slight gravity that trails
 * one END_ROD particle per tick. It keeps the inherited defaults: it stops at the first entity,
 * sets nothing on fire and shows an explosion puff on block impact.
 */
package com.fenlatra.invincible.entity.projectile;

import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;

public class EnergyBlastEntity extends AbstractProjectile {

    public EnergyBlastEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Uses the registered ENERGY_BLAST type and records the owner, who is then credited in the
     * damage source.
     */
    public EnergyBlastEntity(Level level, LivingEntity owner) {
        super(ModEntities.ENERGY_BLAST.get(), owner, level);
    }

    @Override
    protected float getDamage() { return 8.0f; }

    @Override
    protected int getLifetime() { return 100; }

    @Override
    protected double getDefaultGravity() { return 0.01; }

    @Override
    protected ParticleOptions getTrailParticle() {
        return ParticleTypes.END_ROD;
    }

    @Override
    protected String animBaseName() { return "energy_blast"; }

    @Override
    protected String loopClip() { return "spin"; }
}
