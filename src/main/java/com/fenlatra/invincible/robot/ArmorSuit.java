package com.fenlatra.invincible.robot;

import com.fenlatra.invincible.registry.ModDataComponents;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Whether someone is wearing an armour, side-agnostic.
 */
public final class ArmorSuit {

    private ArmorSuit() {
    }

    /**
     * Is this player wearing any suit?
     *
     * Reads the synced visual state on the client and the fleet on the
     * server.
     */
    public static boolean isWearing(Player player) {
        if (player.level().isClientSide()) {
            // The fleet lives only on the server; the client sees only the synced visual.
            return !player.getData(ModDataComponents.WORN_ARMOR_VISUAL).isEmpty();
        }
        return player.getData(ModDataComponents.ARMOR_FLEET).worn().isPresent();
    }

    /**
     * The type of the worn suit, or null when none is worn.
     *
     * The client resolves the synced type id; the server asks
     * {@link ArmorGrants}.
     */
    @Nullable
    public static ArmorType wornType(Player player) {
        if (player.level().isClientSide()) {
            String typeId = player.getData(ModDataComponents.WORN_ARMOR_VISUAL).typeId();
            // An empty type id means no suit; a type id the manager does not know also gives null.
            return typeId.isEmpty() ? null : ArmorTypeManager.get(typeId);
        }
        return player instanceof ServerPlayer server
                ? ArmorGrants.wornBy(server)
                : null;
    }
}
