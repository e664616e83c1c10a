/*
 * Defines a flying mob on AbstractGeoMob: createAttributes gives it both a ground and a flying
 * speed, canFly turns flight on in the base class, and its single target goal aims at monsters.
 */
package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Invincible — a flying hero who hunts monsters and leaves players alone unless struck.
 */
public class InvincibleHeroEntity extends AbstractGeoMob {

    public InvincibleHeroEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The flying speed of 0.55 is set above the ground speed of 0.35, and knockback resistance
        // 0.8 cancels four fifths of each push it takes.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.ATTACK_DAMAGE, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.35)
                .add(Attributes.FLYING_SPEED, 0.55)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.ARMOR, 14.0);
    }

    @Override protected String animBaseName() { return "invincible_hero"; }
    @Override protected boolean canFly() { return true; }
    @Override protected double meleeSpeed() { return 1.4; }

    /** Monsters instead of players. */
    @Override
    protected void registerTargetGoals() {
        // With no super call, this priority 2 goal is the only target goal registered here, and
        // the true flag demands line of sight to the monster.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }
}
