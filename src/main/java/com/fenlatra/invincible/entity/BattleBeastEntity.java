/*
 * Fills in the hooks of AbstractBoss for this boss: the attribute values used at registration, the
 * animation base name, melee, stroll and look tuning, a short strike wind-up, target selection,
 * and the special attack, whose strength depends on the phase number it is given.
 */
package com.fenlatra.invincible.entity;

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
 * Battle Beast — a heavily armored melee boss that hunts players and monsters
 * and uses a telegraphed ground slam as its special attack.
 */
public class BattleBeastEntity extends AbstractBoss {

    public BattleBeastEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Attributes build on the plain mob set; a knockback resistance of 1.0 is the full amount,
        // so hits do not push it back.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 300.0)
                .add(Attributes.ATTACK_DAMAGE, 25.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 30.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ARMOR, 15.0)
                .add(Attributes.ATTACK_KNOCKBACK, 3.0);
    }

    @Override protected String animBaseName() { return "battle_beast"; }
    @Override protected double meleeSpeed() { return 1.5; }
    @Override protected double strollSpeed() { return 0.6; }
    @Override protected float lookAtRange() { return 16.0F; }

    /** Wind-up ticks before a strike lands. */
    @Override
    protected int attackTransitionTicks() { return 3; }

    @Override
    protected void registerTargetGoals() {
        // Lower priority numbers win, so players at priority 2 are preferred over monsters at
        // priority 3 when both can be targeted.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }

    /** Telegraphed ground slam, wider and harder from phase 3 on. */
    @Override
    protected void chooseSpecialAttack(LivingEntity target, int phase) {
        this.telegraph();
        // Phase 1 or 2 gives radius 6 and damage 10; phase 3 or higher gives radius 8 and damage
        // 16.
        double radius = phase >= 3 ? 8.0 : 6.0;
        float damage = phase >= 3 ? 16.0F : 10.0F;
        // The slam runs 16 ticks after the telegraph, which leaves a warning window before damage
        // lands; the radius and damage values are captured when the attack is chosen.
        this.scheduleSpecial(16, () -> this.groundSlam(radius, damage, 2.2));
    }
}
