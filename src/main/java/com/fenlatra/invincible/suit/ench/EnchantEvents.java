package com.fenlatra.invincible.suit.ench;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * On every block broken and every attack, hands the player's main-hand item to
 * {@link EnchantService#observe} so its enchantments are recorded. Breaks made
 * while {@link EnchantLoot} is lending a stand-in tool are skipped.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class EnchantEvents {

    private EnchantEvents() {}

    /**
     * HIGH priority records the held item before the LOWEST lending handler swaps a tool into the
     * hand.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // A lent tool is not the player's own, so observing it would credit uses of enchantments
        // the player lent themselves.
        if (EnchantLoot.lending()) {
            return;
        }
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }
        EnchantService.observe(player, player.getMainHandItem());
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        EnchantService.observe(player, player.getMainHandItem());
    }
}
