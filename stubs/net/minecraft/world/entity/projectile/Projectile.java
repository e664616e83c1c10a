// Stand-in for Minecraft's net.minecraft.world.entity.projectile.Projectile: not the real game class.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    /**
     * The inaccuracy argument is ignored here, so every shot flies exactly along (x, y, z);
     * Minecraft adds random spread.
     */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).normalize().scale(velocity);
        setDeltaMovement(motion);
        double h = motion.horizontalDistance();
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, h)));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        double p = Math.toRadians(xRot), y = Math.toRadians(yRot);
        shoot(-Math.sin(y) * Math.cos(p), -Math.sin(Math.toRadians(xRot + zRot)), Math.cos(y) * Math.cos(p), velocity, inaccuracy);
        setDeltaMovement(getDeltaMovement().add(shooter.getDeltaMovement().x, shooter.onGround() ? 0 : shooter.getDeltaMovement().y,
            shooter.getDeltaMovement().z));
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) {}
    protected void onHitBlock(BlockHitResult result) {}

    protected boolean canHitEntity(Entity target) {
        // The owner is never hittable here; Minecraft lets the owner be hit once the projectile
        // has left it.
        return target != this && target != owner && target.isAlive() && !target.isSpectator();
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
}
