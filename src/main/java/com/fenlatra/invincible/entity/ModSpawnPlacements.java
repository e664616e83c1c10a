package com.fenlatra.invincible.entity;

import com.fenlatra.invincible.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * Registers the ground spawn placements of the mod's natural spawners:
 * <ul>
 *   <li>most hostiles use the vanilla monster rules;</li>
 *   <li>Viltrumites use the any-light monster rules;</li>
 *   <li>the NPCs Cecil and Art use the plain mob rules.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.MOD)
public final class ModSpawnPlacements {

    private ModSpawnPlacements() {}

    @SubscribeEvent
    public static void onRegisterSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // Hostiles on the vanilla monster rules (darkness required).
        hostile(event, ModEntities.REANIMEN.get());
        // These use checkMonsterSpawnRules, which also requires the world's difficulty not to be
        // peaceful.
        hostile(event, ModEntities.TITAN.get());
        hostile(event, ModEntities.MAULER_TWIN.get());
        hostile(event, ModEntities.THRAXAN.get());
        hostile(event, ModEntities.KRESH_SOLDIER.get());
        hostile(event, ModEntities.FLAXAN_SOLDIER.get());
        hostile(event, ModEntities.FLAXAN_COMMANDER.get());
        // Viltrumites spawn at any light level.
        anyLightHostile(event, ModEntities.VILTRUMITE.get());
        // The NPCs use the plain mob spawn rules.
        peaceful(event, ModEntities.NPC_CECIL.get());
        // Every registration spawns on the ground and uses the heightmap that ignores leaves.
        peaceful(event, ModEntities.NPC_ART.get());
    }

    /**
     * The bound to Monster is needed because the monster spawn checks are typed to Monster.
     */
    private static <T extends Monster> void hostile(RegisterSpawnPlacementsEvent event,
                                                    EntityType<T> type) {
        // REPLACE overrides any placement already registered for the type instead of merging with
        // it.
        event.register(type, SpawnPlacementTypes.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules,
            RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    private static <T extends Monster> void anyLightHostile(RegisterSpawnPlacementsEvent event,
                                                            EntityType<T> type) {
        event.register(type, SpawnPlacementTypes.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkAnyLightMonsterSpawnRules,
            RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Bound only to Mob, so the NPC types need not extend Monster.
     */
    private static <T extends Mob> void peaceful(RegisterSpawnPlacementsEvent event,
                                                 EntityType<T> type) {
        event.register(type, SpawnPlacementTypes.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ModSpawnPlacements::checkGroundRules,
            RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /** The plain vanilla mob spawn rules. */
    private static <T extends Mob> boolean checkGroundRules(EntityType<T> type, LevelAccessor level,
            MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Unlike the monster rules, this applies no darkness test.
        return Mob.checkMobSpawnRules(type, level, spawnType, pos, random);
    }
}
