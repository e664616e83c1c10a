/*
 * A plain hostile monster with the monster base attributes plus 28 health, 5 damage, 0.32 speed
 * and a 24-block follow range. Its animations are keyed by "thraxan".
 */
package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Thraxan — a native of Thraxa, quick and lightly built, hostile to players.
 */
public class ThraxanEntity extends AbstractGeoMonster {

    public ThraxanEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // It is faster than the Reanimen's 0.24 but has less health and no armour.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 28.0)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override protected String animBaseName() { return "thraxan"; }
}
