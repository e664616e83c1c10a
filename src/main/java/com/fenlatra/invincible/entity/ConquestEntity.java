/*
 * Fills in the hooks of AbstractBoss for a flying boss: attributes including a flying speed, the
 * animation base name with a smash special clip and a roar clip, melee and look tuning,
 * monster-only targeting, and a phase-scaled slam delivered after a telegraph.
 */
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
 * Conquest — a flying boss that hunts monsters and uses a telegraphed smash
 * slam as its special attack.
 */
public class ConquestEntity extends AbstractBoss {

    public ConquestEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // FLYING_SPEED is added here because canFly reports true; the other values start from the
        // plain mob attribute set.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 420.0)
                .add(Attributes.ATTACK_DAMAGE, 38.0)
                .add(Attributes.MOVEMENT_SPEED, 0.38)
                .add(Attributes.FOLLOW_RANGE, 35.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ARMOR, 20.0)
                .add(Attributes.FLYING_SPEED, 0.6);
    }

    // --- Combat-animation contract --------------------------------------------

    @Override protected String animBaseName() { return "conquest"; }
    @Override protected boolean canFly() { return true; }
    @Override protected double meleeSpeed() { return 1.3; }
    @Override protected float lookAtRange() { return 12.0F; }
    @Override protected String specialClip() { return "smash"; }
    @Override protected boolean hasRoarClip() { return true; }

    /**
     * Only monsters are chosen as targets here; no goal in this class picks out players.
     */
    @Override
    protected void registerTargetGoals() {
        // Conquest hunts monsters.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, net.minecraft.world.entity.monster.Monster.class, true));
    }

    /** Telegraphed ground slam, wider and harder from phase 3 on. */
    @Override
    protected void chooseSpecialAttack(LivingEntity target, int phase) {
        this.telegraph();
        // Below phase 3 the slam covers radius 4 for 12 damage; from phase 3 it covers radius 6
        // for 18 damage.
        double radius = phase >= 3 ? 6.0 : 4.0;
        float damage = phase >= 3 ? 18.0F : 12.0F;
        // The slam fires 18 ticks after the telegraph, using the radius and damage values captured
        // when the attack was chosen.
        this.scheduleSpecial(18, () -> this.groundSlam(radius, damage, 1.5));
    }

}
