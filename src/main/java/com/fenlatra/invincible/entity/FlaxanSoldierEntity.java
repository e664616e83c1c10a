package com.fenlatra.invincible.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Flaxan soldier — the rank and file of the Flaxan invasions. Spawns naturally only on Flaxan
 * (see {@link FlaxanHomeworld}); drawn holding a laser blaster.
 */
public class FlaxanSoldierEntity extends AbstractGeoMonster {

    public FlaxanSoldierEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The monster base already carries ATTACK_DAMAGE, and the add here sets its value;
        // knockback resistance stays at 0.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.ARMOR, 4.0);
    }

    /**
     * This name picks the model, texture and animation files.
     */
    @Override
    protected String animBaseName() { return "flaxan_soldier"; }
}
