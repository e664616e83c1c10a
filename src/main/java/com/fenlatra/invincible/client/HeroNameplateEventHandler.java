package com.fenlatra.invincible.client;

import com.fenlatra.invincible.character.reputation.ReputationTier;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;

/**
 * Client-only handler for hero nameplates.
 *
 * Modifies nameplate content to show hero identity (public alias + reputation tier)
 * instead of the player username.
 */
@EventBusSubscriber(modid = "invincible", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class HeroNameplateEventHandler {

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player)) {
            return;
        }

        UUID uuid = player.getUUID();

        // Only modify display for recognized heroes
        if (!PublicIdentityCache.isRecognised(uuid)) {
            return;
        }

        String alias = PublicIdentityCache.alias(uuid);
        if (alias == null) {
            return;
        }

        // tier() falls back to NEUTRAL when no identity is cached, so a recognised player with an
        // alias but no tier shows the bare name.
        ReputationTier tier = PublicIdentityCache.tier(uuid);

        // Build colored hero display name
        Component heroName = Component.literal(alias)
                .withStyle(s -> s.withColor(TextColor.fromRgb(tier.color())));

        // For neutral tier, just use the public name
        if (tier == ReputationTier.NEUTRAL) {
            event.setContent(heroName);
            return;
        }

        // For other tiers, append tier label
        Component label = Component.empty()
                .append(heroName)
                .append(Component.literal(" · ").withStyle(ChatFormatting.GRAY))
                .append(Component.translatable(tier.translationKey()).withStyle(ChatFormatting.GRAY));

        // Replace the content without cancelling the event
        event.setContent(label);
    }
}
