/*
 * A flying mob that fights monsters instead of players. canFly returns true for the base class to
 * read, and registerTargetGoals replaces the default targeting with one goal aimed at the nearest
 * Monster.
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
 * Robot — the Guardians' armoured tactician in the field: a flying machine that hunts monsters
 * and leaves players alone unless struck.
 */
public class RobotEntity extends AbstractGeoMob {

    public RobotEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Built on the generic mob attributes rather than the monster ones, with FLYING_SPEED
        // added for flight.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 80.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FLYING_SPEED, 0.45)
                .add(Attributes.FOLLOW_RANGE, 28.0)
                .add(Attributes.ARMOR, 12.0);
    }

    @Override protected String animBaseName() { return "robot"; }
    @Override protected boolean canFly() { return true; }

    /** Monsters instead of players. */
    @Override
    protected void registerTargetGoals() {
        // Priority 2, and the true flag requires line of sight. Because super is not called, this
        // is the only target goal this override adds, and it never picks a player.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }
}
