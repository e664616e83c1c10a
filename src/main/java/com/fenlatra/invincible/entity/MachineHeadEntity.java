/*
 * Defines a boss whose special attack is a fan of energy rays aimed at its current target. When
 * the superclass picks a special attack, chooseSpecialAttack calls telegraph() and schedules
 * fireRayFan 20 ticks later. fireRayFan aims from the boss's eyes at the middle of the target's
 * body and spawns one ray per yaw offset around that direction. From phase 3 on, the fan has more
 * rays and each ray deals more damage.
 */
package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.entity.projectile.EnergyRayEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * <b>MACHINE HEAD</b> — a boss whose special attack is a telegraphed fan of
 * energy rays aimed at its target.
 */
public class MachineHeadEntity extends AbstractBoss {

    public MachineHeadEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 160.0)
            .add(Attributes.ATTACK_DAMAGE, 12.0)
            .add(Attributes.MOVEMENT_SPEED, 0.28)
            .add(Attributes.FOLLOW_RANGE, 40.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
            .add(Attributes.ARMOR, 12.0);
    }

    @Override protected String animBaseName() { return "machine_head"; }
    @Override protected float lookAtRange() { return 16f; }
    @Override protected BossEvent.BossBarColor bossBarColor() { return BossEvent.BossBarColor.BLUE; }

    @Override
    protected void registerTargetGoals() {
        // The lower number is the higher priority, so players are picked as targets before other
        // monsters.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }

    @Override
    protected void chooseSpecialAttack(LivingEntity target, int phase) {
        telegraph();
        scheduleSpecial(20, () -> fireRayFan(target, phase));
    }

    /** Fires rays spread 12 degrees apart around the target's direction; five from phase 3 on, else three. */
    private void fireRayFan(LivingEntity target, int phase) {
        // This runs 20 ticks after it was scheduled, so the target may have died in the meantime;
        // only the server spawns rays.
        if (target == null || !target.isAlive() || level().isClientSide()) return;
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        double dy = target.getY() + target.getBbHeight() * 0.5 - getEyeY();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // atan2 measures the angle from the +X axis, and subtracting 90 turns it into Minecraft
        // yaw, where 0 faces +Z. For a target due +Z (dx 0, dz 1), atan2 gives 90, so the yaw is
        // 0.
        float baseYaw = (float) (Mth.atan2(dz, dx) * (180.0F / (float) Math.PI)) - 90f;
        // Negated because a negative pitch looks up: a target above the eyes (dy > 0) gives a
        // negative pitch.
        float basePitch = (float) -(Mth.atan2(dy, horizontal) * (180.0F / (float) Math.PI));
        int rays = phase >= 3 ? 5 : 3;
        float damage = phase >= 3 ? 10f : 7f;
        for (int i = 0; i < rays; i++) {
            // The offsets are centred on the aim line: five rays give -24, -12, 0, 12 and 24
            // degrees, and three rays give -12, 0 and 12.
            float offset = (i - (rays - 1) / 2f) * 12f;
            EnergyRayEntity ray = new EnergyRayEntity(level(), this);
            ray.setDamageOverride(damage);
            // Each ray flies at speed 2.5 with an inaccuracy of 1.0, so rays scatter slightly off
            // their exact angle.
            ray.shootFromRotation(this, basePitch, baseYaw + offset, 0f, 2.5f, 1.0f);
            level().addFreshEntity(ray);
        }
    }
}
