package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Flaxan Commander — a tougher Flaxan soldier that wears the captain cape
 * from spawn.
 */
public class FlaxanCommanderEntity extends FlaxanSoldierEntity {

    /** Chance the cape drops when the commander dies. */
    private static final float CAPE_DROP_CHANCE = 0.35F;

    public FlaxanCommanderEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // The cape goes in the chest slot.
        setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.CAPE_FLAXAN_CAPTAIN.get()));
        // This is the 35% chance the cape drops on death.
        setDropChance(EquipmentSlot.CHEST, CAPE_DROP_CHANCE);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 150.0)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.MOVEMENT_SPEED, 0.35)
                .add(Attributes.FOLLOW_RANGE, 30.0)
                .add(Attributes.ARMOR, 8.0);
    }

    @Override
    protected String animBaseName() { return "flaxan_commander"; }

}
