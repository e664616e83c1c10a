package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.config.InvincibleConfig;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Keeps the mobs on {@link InvincibleConfig#DISABLED_MOBS} out of the world: such an entity is
 * refused where it joins a server level, whatever spawned it.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class DisabledMobs {

    private DisabledMobs() {}

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Client copies follow the server, so only the server decides.
        if (event.getLevel().isClientSide()) return;
        if (InvincibleConfig.isMobDisabled(event.getEntity().getType())) {
            // The event also fires for entities loaded from saved chunks, so existing mobs of a
            // disabled type vanish too.
            event.setCanceled(true);
        }
    }
}
