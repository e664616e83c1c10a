package com.fenlatra.invincible.equipment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

/**
 * Space helmet made from the space suit armor material.
 */
public class SpaceHelmetItem extends ArmorItem {

    public SpaceHelmetItem(Properties properties) {
        // Always a helmet of the space suit material, which gives 0 defence and no toughness.
        super(ModArmorMaterials.SPACE_SUIT, ArmorItem.Type.HELMET, properties);
    }
}
