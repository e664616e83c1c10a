/*
 * Item whose stored air lives in the OXYGEN_BOTTLE data component, and a stack without that
 * component is read as OxygenBottleContents.EMPTY. The item bar and the tooltip both come from
 * that component through one shared helper. The bar is always shown and scaled by the stored
 * fraction, and the item can be equipped into a Curios slot straight from use.
 */
package com.fenlatra.invincible.equipment;

import com.fenlatra.invincible.dimension.air.OxygenBottleContents;
import com.fenlatra.invincible.registry.ModItemComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Oxygen bottle worn as a Curios item. Its stored air is kept in the
 * oxygen bottle data component and shown as a bar and in the tooltip.
 */
public class OxygenBottleItem extends Item implements ICurioItem {

    public OxygenBottleItem(Item.Properties properties) {
        super(properties);
    }

    private static OxygenBottleContents contents(ItemStack stack) {
        return stack.getOrDefault(ModItemComponents.OXYGEN_BOTTLE.get(), OxygenBottleContents.EMPTY);
    }

    // --- Durability-style bar showing remaining air ---

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The vanilla bar is 13 pixels wide, so a half-full bottle (fraction 0.5) gives round(6.5)
        // = 7 pixels.
        return Math.round(13.0f * contents(stack).fraction());
    }

    @Override
    public int getBarColor(ItemStack stack) {
        float fraction = contents(stack).fraction();
        int r = Math.round(255.0f * (1.0f - fraction));
        int g = Math.round(160.0f + 60.0f * fraction);
        // Packs red and green into the upper bytes with blue fixed at 0xE0: fraction 1 gives (0,
        // 220, 224) and fraction 0 gives (255, 160, 224).
        return (r << 16) | (g << 8) | 0xE0;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        OxygenBottleContents contents = contents(stack);
        // Ticks are divided by 20 to show whole seconds, truncating, so 59 ticks show as 2; the
        // line turns red when the contents report empty.
        tooltip.add(Component.translatable("item.invincible.oxygen_bottle.air",
                        contents.airTicks() / 20, contents.maxAirTicks() / 20)
                .withStyle(contents.isEmpty() ? ChatFormatting.RED : ChatFormatting.AQUA));
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return true;
    }
}
