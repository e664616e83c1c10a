package com.fenlatra.invincible.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Appends a dim, localized notes block under our items' tooltips — one key per line, up to four
 * ({@code item.invincible.<id>.tip}, {@code .tip.2}, {@code .tip.3}, then {@code .tip.4}). Keys are
 * discovered via {@code I18n.exists}, so an item with no note gains nothing and items opt in simply
 * by having translation keys.
 */
@EventBusSubscriber(modid = "invincible", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class ItemHints {
    private static final int MAX_LINES = 4;

    private ItemHints() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        // Only items registered under this mod's namespace get notes; other mods' items are left
        // untouched.
        if (!"invincible".equals(id.getNamespace())) return;
        String base = event.getItemStack().getDescriptionId() + ".tip";
        for (int line = 1; line <= MAX_LINES; line++) {
            String key = line == 1 ? base : base + "." + line;
            // The lookup stops at the first missing key, so the notes must be numbered without
            // gaps. If .tip.2 is absent, .tip.3 is never shown.
            if (!I18n.exists(key)) break;
            event.getToolTip().add(Component.translatable(key)
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
