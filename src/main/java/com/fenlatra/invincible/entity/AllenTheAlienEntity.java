/*
 * Defines a very tough mob built on AbstractGeoMob: createAttributes supplies its stat table, the
 * two short overrides tune the base class, and registerTargetGoals aims it at monsters only.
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
 * Allen the Alien — the Coalition's champion: huge, tough and friendly to players, a fighter of
 * monsters.
 */
public class AllenTheAlienEntity extends AbstractGeoMob {

    public AllenTheAlienEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Knockback resistance 1.0 is that attribute's ceiling, so hits never push it back; 250
        // health with 16 armour make it the toughest mob in this group.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 250.0)
                .add(Attributes.ATTACK_DAMAGE, 22.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.ARMOR, 16.0);
    }

    @Override protected String animBaseName() { return "allen_the_alien"; }
    @Override protected float lookAtRange() { return 12f; }

    /** Monsters instead of players. */
    @Override
    protected void registerTargetGoals() {
        // Replaces the inherited method without calling it; the true flag means a monster must be
        // in line of sight before it becomes the target.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }
}
