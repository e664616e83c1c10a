/*
 * Heavy falling projectile with 18 damage, an 80-tick lifetime and gravity of 0.03, the strongest
 * in this package, trailing three CHERRY_LEAVES particles spread 0.3 per axis. It stops at the
 * first entity and pushes that entity away along its heading. On a block it bursts into explosion
 * and leaf particles.
 */
package com.fenlatra.invincible.entity.projectile;

import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MatterConstructEntity extends AbstractProjectile {

    public MatterConstructEntity(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    public MatterConstructEntity(Level level, LivingEntity owner) {
        // Uses the registered MATTER_CONSTRUCT type and stores the owner credited for the hit.
        super(ModEntities.MATTER_CONSTRUCT.get(), owner, level);
    }

    @Override
    protected float getDamage() { return 18.0f; }

    @Override
    protected int getLifetime() { return 80; }

    @Override
    protected ParticleOptions getTrailParticle() {
        return ParticleTypes.CHERRY_LEAVES;
    }

    @Override
    protected int getTrailCount() { return 3; }

    @Override
    protected double getTrailOffsetX() { return 0.3; }

    @Override
    protected double getTrailOffsetY() { return 0.3; }

    @Override
    protected double getTrailOffsetZ() { return 0.3; }

    @Override
    protected double getTrailSpeed() { return 0.02; }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    @Override
    protected String animBaseName() { return "matter_construct"; }

    @Override
    protected String loopClip() { return "float"; }

    @Override
    protected void onAfterEntityHit(Entity target) {
        // Knockback on impact
        Vec3 knockback = this.getDeltaMovement().normalize().scale(1.5);
        // The direction is normalised before scaling, so only the heading matters, not the speed;
        // the vertical part is dropped in favour of a fixed 0.4 lift. Example: moving (0.6, -0.2,
        // 0.8) normalises to about (0.59, -0.20, 0.78) and scales to (0.88, -0.29, 1.18), giving
        // push(0.88, 0.4, 1.18).
        target.push(knockback.x, 0.4, knockback.z);
    }

    @Override
    protected void spawnImpactEffect(ServerLevel level) {
        level.sendParticles(ParticleTypes.EXPLOSION,
                this.getX(), this.getY(), this.getZ(),
                5, 0.5, 0.5, 0.5, 0.0);
        // A wider, moving leaf burst is layered over the explosion puff, which makes it the
        // largest impact among these projectiles.
        level.sendParticles(ParticleTypes.CHERRY_LEAVES,
                this.getX(), this.getY(), this.getZ(),
                20, 1.0, 1.0, 1.0, 0.1);
    }
}
