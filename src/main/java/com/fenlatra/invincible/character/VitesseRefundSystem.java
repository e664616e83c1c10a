package com.fenlatra.invincible.character;

import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * One-shot refund for the retired Vitesse stat. The value banked in
 * {@link PlayerDataComponent#legacyVitesse()} is converted to skill points on login and then cleared.
 */
public class VitesseRefundSystem {

    /**
     * Runs on every login, but only a positive legacy value does anything, so the refund cannot be
     * paid twice once the value is cleared.
     */
    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        PlayerDataComponent data = sp.getData(com.fenlatra.invincible.registry.ModDataComponents.PLAYER_DATA.get());
        if (data.legacyVitesse() <= 0) return; // nothing banked (or already refunded)

        int refund = VitesseRefund.pointsFor(data.characterType(), data.legacyVitesse());
        // Points are added and the legacy value cleared in one update, so a player never keeps
        // both the stat and its refund.
        PlayerDataComponent updated = data.withSkillPoints(data.skillPoints() + refund).withLegacyVitesseCleared();
        sp.setData(com.fenlatra.invincible.registry.ModDataComponents.PLAYER_DATA.get(), updated);
        // The client is synced even when the refund is zero, because the legacy value still
        // changed.
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(updated), sp);

        // A zero refund still clears the stat silently; only a real gain is announced.
        if (refund > 0) {
            sp.sendSystemMessage(Component.translatable("training.invincible.vitesse_refunded", refund)
                    .withStyle(ChatFormatting.GREEN));
        }
    }
}
