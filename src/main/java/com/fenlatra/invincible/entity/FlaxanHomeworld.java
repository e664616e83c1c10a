package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.dimension.FlaxanDimension;

import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/**
 * Keeps natural Flaxan soldier spawns on Flaxan: a natural or chunk-generation
 * spawn of a {@link FlaxanSoldierEntity} outside the Flaxan dimension is cancelled.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class FlaxanHomeworld {

    private FlaxanHomeworld() {}

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // Commanders are soldiers too, so the rule covers them as well.
        if (!(event.getEntity() instanceof FlaxanSoldierEntity soldier)) return;
        // Only natural spawns are restricted.
        if (!isNatural(event.getSpawnType())) return;

        if (soldier.level().dimension().equals(FlaxanDimension.FLAXAN)) return;
        event.setSpawnCancelled(true);
    }

    /** Natural and chunk-generation spawns. */
    private static boolean isNatural(MobSpawnType type) {
        return type == MobSpawnType.NATURAL || type == MobSpawnType.CHUNK_GENERATION;
    }
}
