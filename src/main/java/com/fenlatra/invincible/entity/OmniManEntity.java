package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * <b>OMNI-MAN</b> — a flying boss with a roar clip, whose special attack is a
 * telegraphed ground slam that grows in radius and damage with each phase.
 */
public class OmniManEntity extends AbstractBoss {

    public OmniManEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Powerhouse: a huge health bar, flight, and full knockback immunity. */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 500.0)
            .add(Attributes.ATTACK_DAMAGE, 45.0)
            .add(Attributes.MOVEMENT_SPEED, 0.40)
            .add(Attributes.FOLLOW_RANGE, 40.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
            .add(Attributes.ARMOR, 22.0)
            .add(Attributes.FLYING_SPEED, 0.60);
    }

    @Override protected String animBaseName() { return "omni_man"; }
    @Override protected double meleeSpeed() { return 1.4; }
    /** The special attack plays the dive clip. */
    @Override protected String specialClip() { return "dive"; }
    @Override protected float lookAtRange() { return 12f; }
    @Override protected boolean hasRoarClip() { return true; }

    @Override
    protected void registerTargetGoals() {
        // Keeps the parent's target goals and adds other monsters at priority 3.
        super.registerTargetGoals();
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }

    @Override
    protected boolean canFly() { return true; }

    @Override
    protected void chooseSpecialAttack(LivingEntity target, int phase) {
        // A single special: a ground slam whose radius and damage scale with phase.
        telegraph();
        // Phase 1 gives radius 3.5 and damage 9, phase 2 gives 5.0 and 14, phase 3 and up give 6.5
        // and 20.
        double radius = phase >= 3 ? 6.5 : phase == 2 ? 5.0 : 3.5;
        float damage = phase >= 3 ? 20f : phase == 2 ? 14f : 9f;
        // The slam resolves 20 ticks after the telegraph; 1.6 is passed to groundSlam as its third
        // argument.
        scheduleSpecial(20, () -> groundSlam(radius, damage, 1.6));
    }
}
