/*
 * Listens on the game event bus for entities being finalized into the world, and cancels the spawn
 * of a CecilNpcEntity or ArtNpcEntity outside the Overworld; all other entities pass through
 * untouched.
 */
package com.fenlatra.invincible.npc;

import com.fenlatra.invincible.entity.ArtNpcEntity;
import com.fenlatra.invincible.entity.CecilNpcEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

/**
 * Cecil and Art may only spawn in the Overworld; their spawns in any other dimension are cancelled.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class EarthlingSpawns {
    private EarthlingSpawns() {
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Entity entity = event.getEntity();
        // The instanceof checks mean subclasses of either entity are filtered as well.
        if (!(entity instanceof CecilNpcEntity) && !(entity instanceof ArtNpcEntity)) return;
        // Any dimension key other than the Overworld's, including other mods' dimensions, cancels
        // the spawn.
        if (!entity.level().dimension().equals(Level.OVERWORLD)) {
            event.setSpawnCancelled(true);
        }
    }
}
