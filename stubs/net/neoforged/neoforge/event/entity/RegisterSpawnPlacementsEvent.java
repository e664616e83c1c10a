// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent: not the real NeoForge.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus: spawn rules per entity type, kept in SpawnPlacements for the natural spawner (every placement is on the ground here). */
public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public enum Operation { REPLACE, OR, AND }

    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placementType, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // NeoForge uses the heightmap and operation; this stub ignores them.
        SpawnPlacements.register(type, predicate);
    }
}
