/*
 * Gravity-free laser with 15 damage and an 80-tick lifetime that trails four CHERRY_LEAVES
 * particles per tick in a tight 0.15 spread. It stops at the first entity with no fire or extra
 * effect. On a block it shows a small explosion and a leaf burst.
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

public class PinkLaserEntity extends AbstractProjectile {

    public PinkLaserEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    public PinkLaserEntity(Level level, LivingEntity owner) {
        // Uses the registered PINK_LASER type, and the owner becomes the attacker in the damage
        // source.
        super(ModEntities.PINK_LASER.get(), owner, level);
    }

    @Override
    protected float getDamage() { return 15.0f; }

    @Override
    protected int getLifetime() { return 80; }

    /**
     * With no gravity it travels in a straight line until it hits something or its 80 ticks
     * expire.
     */
    @Override
    protected double getDefaultGravity() { return 0.0; }

    @Override
    protected ParticleOptions getTrailParticle() {
        return ParticleTypes.CHERRY_LEAVES;
    }

    @Override
    protected int getTrailCount() { return 4; }

    @Override
    protected double getTrailOffsetX() { return 0.15; }

    @Override
    protected double getTrailOffsetY() { return 0.15; }

    @Override
    protected double getTrailOffsetZ() { return 0.15; }

    @Override
    protected double getTrailSpeed() { return 0.02; }

    @Override
    protected String animBaseName() { return "pink_laser"; }

    @Override
    protected String loopClip() { return "pulse"; }

    @Override
    protected void spawnImpactEffect(ServerLevel level) {
        level.sendParticles(ParticleTypes.EXPLOSION,
                this.getX(), this.getY(), this.getZ(),
                2, 0.2, 0.2, 0.2, 0.0);
        // Leaves spread 0.5 at speed 0.05, half the spread and speed of MatterConstructEntity's
        // burst, over just two explosion particles.
        level.sendParticles(ParticleTypes.CHERRY_LEAVES,
                this.getX(), this.getY(), this.getZ(),
                15, 0.5, 0.5, 0.5, 0.05);
    }

}
