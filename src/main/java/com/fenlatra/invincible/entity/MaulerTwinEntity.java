/*
 * Defines a hard-hitting monster: createAttributes sets its stats on the generic mob defaults, and
 * the two overrides give the base class its name and melee speed.
 */
package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Mauler twin — one of the blue-skinned brute brothers: heavy blows, hard to push around.
 */
public class MaulerTwinEntity extends AbstractGeoMonster {

    public MaulerTwinEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // ATTACK_KNOCKBACK 1.5 adds extra push to every hit it lands, while knockback resistance
        // 0.8 removes four fifths of any push it takes.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ATTACK_KNOCKBACK, 1.5)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.FOLLOW_RANGE, 30.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.ARMOR, 12.0);
    }

    @Override protected String animBaseName() { return "mauler_twin"; }
    @Override protected double meleeSpeed() { return 1.1; }
}
