package com.fenlatra.invincible.client;

import com.fenlatra.invincible.character.identity.PublicIdentity;
import com.fenlatra.invincible.character.reputation.ReputationTier;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client-side cache of player public identities.
 *
 * Cleared on logout. Consumed by HeroNameplateEventHandler.
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "invincible", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class PublicIdentityCache {
    /**
     * The alias is never null here: set() stores null as an empty string, and alias() turns blank
     * back into null.
     */
    private record Known(String alias, ReputationTier tier) {}
    private static final Map<UUID, Known> IDENTITIES = new ConcurrentHashMap<>();
    // Players flagged as recognised heroes; reset on logout.
    // Drives nameplate replacement client-side.
    private static final Set<UUID> RECOGNISED = ConcurrentHashMap.newKeySet();

    private PublicIdentityCache() {}

    /**
     * Set or update the cached identity for a player.
     * @param playerId The player's UUID
     * @param publicAlias The public name (null is stored as empty)
     * @param tier The reputation tier
     */
    public static void set(UUID playerId, String publicAlias, ReputationTier tier) {
        // An existing entry is replaced whole, so the alias and the tier always come from the same
        // call.
        IDENTITIES.put(playerId, new Known(publicAlias == null ? "" : publicAlias, tier));
    }

    /**
     * Mark a player as recognised (a hero) on this client; false removes the entry.
     */
    public static void setRecognised(UUID playerId, boolean recognised) {
        if (recognised) {
            RECOGNISED.add(playerId);
        } else {
            RECOGNISED.remove(playerId);
        }
    }

    public static boolean isRecognised(UUID playerId) {
        return RECOGNISED.contains(playerId);
    }

    /**
     * Get the public alias for a player, or null if unknown or blank.
     */
    @Nullable
    public static String alias(UUID playerId) {
        Known k = IDENTITIES.get(playerId);
        return k == null || k.alias().isBlank() ? null : k.alias();
    }

    /**
     * Get the reputation tier for a player, defaulting to NEUTRAL.
     */
    public static ReputationTier tier(UUID playerId) {
        Known k = IDENTITIES.get(playerId);
        return k == null ? ReputationTier.NEUTRAL : k.tier();
    }

    /**
     * The local player's reveal state, from their reputation attachment plus the
     * cached recognition flag and alias.
     */
    public static PublicIdentity localIdentity(Player player) {
        // The tier and reputation come from the player's own attachment, not from this cache. Only
        // the flag and the alias are cached.
        var rep = player.getData(ModDataComponents.REPUTATION_STATE.get());
        return new PublicIdentity(
                isRecognised(player.getUUID()),
                rep.tier(),
                rep.reputation(),
                alias(player.getUUID())
        );
    }

    /**
     * Clear all cached identities (called on logout).
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing on logout keeps identities from one server from appearing on the next.
        clear();
    }

    /**
     * Clear all cached identities and recognised flags.
     */
    public static void clear() {
        IDENTITIES.clear();
        RECOGNISED.clear();
    }
}
