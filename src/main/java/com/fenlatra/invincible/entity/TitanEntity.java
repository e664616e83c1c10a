/*
 * Defines a slow, heavily armoured melee monster built on AbstractGeoMonster. It supplies an
 * attribute set, an animation base name, a melee speed and a look range, and it targets players
 * first and other monsters second.
 */
package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * <b>TITAN</b> — a slow, heavily armoured melee brute that targets players
 * and other monsters.
 */
public class TitanEntity extends AbstractGeoMonster {

    public TitanEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Built to tank: a large health pool, heavy hits, and strong knockback resistance. */
    public static AttributeSupplier.Builder createAttributes() {
        // With 0.9 knockback resistance it shrugs off most knockback, while its own hits add 2
        // points of attack knockback.
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 140.0)
            .add(Attributes.ATTACK_DAMAGE, 17.0)
            .add(Attributes.ATTACK_KNOCKBACK, 2.0)
            .add(Attributes.MOVEMENT_SPEED, 0.22)
            .add(Attributes.FOLLOW_RANGE, 30.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
            .add(Attributes.ARMOR, 16.0);
    }

    @Override protected String animBaseName() { return "titan"; }
    @Override protected double meleeSpeed() { return 1.0; }

    @Override protected float lookAtRange() { return 12f; }

    @Override
    protected void registerTargetGoals() {
        // Priority 2 comes before 3, so a player is chosen over a nearby monster.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        targetSelector.addGoal(3, new NearestAttackableTargetGoal<>(this, Monster.class, true));
    }
}
