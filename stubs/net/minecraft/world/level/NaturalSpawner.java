// Stand-in for Minecraft's net.minecraft.world.level.NaturalSpawner: not the real game class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.LoadedTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import org.slf4j.LoggerFactory;

/**
 * Natural spawning, once a second in a level with players (creatures only every 400 ticks). The
 * stand-in makes no terrain, so the ground is the blocks that were set: a spot is an air block with
 * air above and a block below, more than 24 and at most 128 blocks from the nearest player. One
 * spawner is drawn by weight from what the neoforge:add_spawns biome modifiers add to the level's
 * biome (its dimension file's flat generator biome; plains without one, as for the overworld), and
 * its group spawns there as EntityType.spawn does (FinalizeSpawnEvent, NATURAL), each mob once its
 * spawn placement passes.
 */
public final class NaturalSpawner {
    private static final String MODIFIERS = "neoforge/biome_modifier";

    private NaturalSpawner() {}

    public static void spawnForLevel(ServerLevel level) {
        // There is no mob cap here; Minecraft stops spawning a category once its mob count reaches
        // the cap.
        if (level.getGameTime() % 20 != 0) return;
        List<ServerPlayer> players = level.players();
        if (players.isEmpty()) return;
        boolean creatures = level.getGameTime() % 400 == 0;
        List<JsonObject> spawners = spawners(level.getServer(), biome(level)).stream()
                .filter(s -> creatures || type(s).getCategory() != MobCategory.CREATURE).toList();
        int total = spawners.stream().mapToInt(s -> s.get("weight").getAsInt()).sum();
        if (total <= 0) return;
        List<BlockPos> spots = new ArrayList<>();
        for (BlockPos ground : level.blocks.keySet()) {
            BlockPos at = ground.above();
            double nearest = Double.MAX_VALUE;
            for (ServerPlayer p : players) nearest = Math.min(nearest, p.distanceToSqr(at.getX() + 0.5, at.getY(), at.getZ() + 0.5));
            if (nearest > 24 * 24 && nearest <= 128 * 128 && level.isEmptyBlock(at) && level.isEmptyBlock(at.above())) spots.add(at);
        }
        if (spots.isEmpty()) return;
        BlockPos at = spots.get(level.random.nextInt(spots.size()));
        int roll = level.random.nextInt(total);
        for (JsonObject s : spawners) {
            if ((roll -= s.get("weight").getAsInt()) >= 0) continue;
            EntityType<?> type = type(s);
            int min = s.get("minCount").getAsInt(), count = min + level.random.nextInt(s.get("maxCount").getAsInt() - min + 1);
            // The whole group spawns on the same spot here; Minecraft scatters group members
            // around it.
            for (int i = 0; i < count; i++)
                if (SpawnPlacements.checkSpawnRules(type, level, MobSpawnType.NATURAL, at, level.random)) type.spawn(level, at, MobSpawnType.NATURAL);
            return;
        }
    }

    private static EntityType<?> type(JsonObject spawner) { return BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(spawner.get("type").getAsString())); }

    private static ResourceLocation biome(ServerLevel level) {
        ResourceLocation dim = level.dimension().location();
        JsonElement biome = level.getServer().getResourceManager()
                .getResource(ResourceLocation.fromNamespaceAndPath(dim.getNamespace(), "dimension/" + dim.getPath() + ".json"))
                .map(res -> MinecraftServer.readJson(res).getAsJsonObject().getAsJsonObject("generator").get("settings"))
                .map(settings -> settings.isJsonObject() ? settings.getAsJsonObject().get("biome") : null).orElse(null);
        return ResourceLocation.parse(biome == null ? "minecraft:plains" : biome.getAsString());
    }

    /** The spawners of every add_spawns modifier naming this biome (an id, a #tag or a list of ids); a file or spawner the game would refuse (a field missing, an unknown type, a negative weight, minCount above maxCount) is left out. */
    private static List<JsonObject> spawners(MinecraftServer server, ResourceLocation biome) {
        List<JsonObject> out = new ArrayList<>();
        server.getResourceManager().listResources(MODIFIERS, f -> f.getPath().endsWith(".json")).forEach((f, res) -> {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(f.getNamespace(), f.getPath().substring(MODIFIERS.length() + 1, f.getPath().length() - 5));
            JsonElement json = MinecraftServer.readJson(res);
            if (!MinecraftServer.accepted(MODIFIERS, id, json, "type") || !json.getAsJsonObject().get("type").getAsString().equals("neoforge:add_spawns")
                    || !MinecraftServer.accepted(MODIFIERS, id, json, "biomes", "spawners") || !names(json.getAsJsonObject().get("biomes"), biome)) return;
            for (JsonElement s : list(json.getAsJsonObject().get("spawners"))) {
                if (!MinecraftServer.accepted(MODIFIERS, id, s, "type", "weight", "minCount", "maxCount")) continue;
                JsonObject o = s.getAsJsonObject();
                if (BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse(o.get("type").getAsString()))
                        && o.get("weight").getAsInt() >= 0 && o.get("minCount").getAsInt() <= o.get("maxCount").getAsInt()) out.add(o);
                else LoggerFactory.getLogger(NaturalSpawner.class).error("Couldn't load {}: bad spawner {}", f, o);
            }
        });
        return out;
    }

    private static boolean names(JsonElement biomes, ResourceLocation biome) {
        for (JsonElement e : list(biomes)) {
            String name = e.getAsString();
            if (name.startsWith("#") ? LoadedTags.contains(TagKey.create(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/biome")),
                    ResourceLocation.parse(name.substring(1))), biome) : biome.equals(ResourceLocation.parse(name))) return true;
        }
        return false;
    }

    private static Iterable<JsonElement> list(JsonElement e) { return e.isJsonArray() ? e.getAsJsonArray() : List.of(e); }
}
