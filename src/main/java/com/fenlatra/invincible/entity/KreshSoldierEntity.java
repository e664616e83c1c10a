/*
 * Defines a slow, heavily armoured melee monster: createAttributes builds on the vanilla monster
 * defaults, and the two overrides give the base class its name and melee speed.
 */
package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Kresh soldier — a big, armoured alien trooper that hunts players.
 */
public class KreshSoldierEntity extends AbstractGeoMonster {

    public KreshSoldierEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // At 0.27 it walks slower than a Flaxan soldier at 0.3, but 10 armour and 0.4 knockback
        // resistance, which cancels two fifths of each push, make it hard to stop.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.FOLLOW_RANGE, 28.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.ARMOR, 10.0);
    }

    @Override protected String animBaseName() { return "kresh_soldier"; }
    @Override protected double meleeSpeed() { return 1.0; }
}
