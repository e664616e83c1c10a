// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrowableProjectile: not the real game class.
package net.minecraft.world.entity.projectile;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick: the first living entity whose box the step crosses is hit, else a non-air block at the
 * new position, else the projectile moves on with its motion and gravity.
 */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position(), motion = getDeltaMovement(), to = from.add(motion);
        Entity hit = level().getEntities(this, getBoundingBox().expandTowards(motion).inflate(0.3),
                e -> e instanceof LivingEntity && canHitEntity(e)).stream()
            .min(Comparator.comparingDouble(e -> e.distanceToSqr(from))).orElse(null);
        if (hit != null) onHit(new EntityHitResult(hit));
        else if (!level().getBlockState(BlockPos.containing(to)).isAir())
            onHit(new BlockHitResult(to, Direction.UP, BlockPos.containing(to), false));
        if (isRemoved()) return;
        setPos(to);
        // Drag is always 0.99 here. The game uses 0.8 while the projectile is in water.
        setDeltaMovement(motion.scale(0.99).subtract(0, isNoGravity() ? 0 : getDefaultGravity(), 0));
    }
}
