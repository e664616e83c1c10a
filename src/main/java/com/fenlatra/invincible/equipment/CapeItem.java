/*
 * Defines a cape item worn in a Curios slot. Each cape holds a fixed string id and an int colour,
 * both set at construction and read through getters. Its tooltip adds two translated lines, a grey
 * slot hint and then a dark purple description.
 */
package com.fenlatra.invincible.equipment;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Superhero cape, worn as a Curios item. Each cape carries an id and a
 * colour.
 */
public class CapeItem extends Item implements ICurioItem {

    private final String capeId;
    private final int color;

    public CapeItem(String capeId, int color) {
        // Stacks are capped at one, so each cape takes its own inventory slot.
        super(new Item.Properties().stacksTo(1));
        this.capeId = capeId;
        this.color = color;
    }

    public String getCapeId() {
        return capeId;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("item.invincible.cape.slot_hint")
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("item.invincible.cape.tooltip")
                .withStyle(ChatFormatting.DARK_PURPLE));
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Returns true whatever the slot or stack, so this method adds no restriction of its own
        // to where a cape can be equipped.
        return true;
    }
}
