package com.fenlatra.invincible.advancement;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants the mod's advancements from code. The advancements themselves are data under
 * data/invincible/advancement/.
 */
public final class ModAdvancements {

    private ModAdvancements() {}

    /**
     * Awards every remaining criterion of {@code invincible:<path>}. An advancement already done
     * has none left, so granting twice does nothing; an unknown path is ignored.
     */
    public static void grant(ServerPlayer player, String path) {
        // The path is always looked up in the "invincible" namespace: grant(player, "x") looks up
        // invincible:x.
        AdvancementHolder holder = player.getServer().getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("invincible", path));
        if (holder == null) return;
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        // Every criterion is awarded, so the advancement completes whatever its requirements say.
        for (String criterion : progress.getRemainingCriteria()) {
            player.getAdvancements().award(holder, criterion);
        }
    }
}
