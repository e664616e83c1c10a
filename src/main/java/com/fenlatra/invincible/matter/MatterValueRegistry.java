/*
 * Computes a UM value, tier and creatable/absorbable flags for every registered item and serves
 * them from a static map. rebuild reads the primitives table, collects recipes and runs
 * MatterValueSolver. It then resolves each item from an override, a solved value or a tag
 * fallback, scaled by the configured multiplier. Items tagged forbidden are skipped outright, and
 * items with no value at all are listed as unpriced. The map and the list are each replaced in a
 * single volatile write, and the table is rebuilt on server start and on every global datapack
 * sync.
 */
package com.fenlatra.invincible.matter;

import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.matter.core.MatterTier;
import com.fenlatra.invincible.matter.core.MatterValueSolver;
import com.fenlatra.invincible.matter.core.SolvedValue;
import com.fenlatra.invincible.matter.core.SolverRecipe;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.slf4j.Logger;

/**
 * Builds item → UM values from (1) source primitives, (2) recipe propagation,
 * (3) fallback floors, (4) manual overrides. Rebuilt on server start and on
 * global datapack sync.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class MatterValueRegistry {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation PRIMITIVES_PATH =
            ResourceLocation.fromNamespaceAndPath("invincible", "matter/primitives.json");
    /**
     * Pass limit handed to the solver for recipe propagation.
     */
    private static final int MAX_PASSES = 32;

    /**
     * Never mutated: rebuild swaps in a new immutable copy, so readers on other threads see a
     * complete map.
     */
    private static volatile Map<Item, MatterValue> values = Map.of();
    private static volatile List<String> unpricedIds = List.of();

    private MatterValueRegistry() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        rebuild(event.getServer());
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // A null player means a global sync; per-player syncs are skipped.
        if (event.getPlayer() != null) return;
        rebuild(event.getPlayerList().getServer());
    }

    public static void rebuild(MinecraftServer server) {
        MatterPrimitives.Table table = readTable(server.getResourceManager());
        List<SolverRecipe> recipes = MatterRecipeAdapter.collect(server.getRecipeManager(), server.registryAccess());
        Map<String, SolvedValue> solved = MatterValueSolver.solve(table.primitives(), recipes, MAX_PASSES);
        double multiplier = InvincibleConfig.matterValueMultiplier();

        Map<Item, MatterValue> built = new HashMap<>();
        List<String> unpriced = new ArrayList<>();

        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // Forbidden items get no value and are not counted as unpriced either.
            if (item.builtInRegistryHolder().is(MatterTags.MATTER_FORBIDDEN)) continue;

            String key = id.toString();
            MatterValue resolved = resolve(
                    solved.get(key),
                    fallbackFor(item, table.fallbacks()),
                    table.override(key),
                    multiplier,
                    item.builtInRegistryHolder().is(MatterTags.ORGANIC_MATTER),
                    item.builtInRegistryHolder().is(MatterTags.MATTER_UNIQUE_LOOT));

            // With no override, solved value or positive fallback, the item stays out of the map,
            // so get returns null and create, restitute and absorb refuse it.
            if (resolved == null) {
                unpriced.add(key);
                continue;
            }
            built.put(item, resolved);
        }

        values = Map.copyOf(built);
        unpricedIds = List.copyOf(unpriced);
        LOGGER.info("MatterValueRegistry: priced {} items from {} recipes and {} primitives; {} items excluded for lack of any value",
                values.size(), recipes.size(), table.primitives().size(), unpriced.size());
    }

    /**
     * Resolution order: manual override, then propagated value, then the
     * fallback floor. The chosen value is scaled by the global multiplier
     * (at least 1). Returns null when nothing applies.
     */
    @Nullable
    static MatterValue resolve(@Nullable SolvedValue solved, long fallbackUm,
                               @Nullable MatterPrimitives.Override override,
                               double multiplier, boolean organic, boolean uniqueLoot) {
        long um;
        int tier;
        // An override wins even over a solved value; the fallback is used only when neither exists
        // and it is above zero.
        if (override != null) {
            um = override.um();
            tier = override.tier();
        } else if (solved != null) {
            um = solved.um();
            tier = solved.tier();
        } else if (fallbackUm > 0) {
            um = fallbackUm;
            // The fallback tier is derived from the unscaled fallback UM, before the multiplier is
            // applied.
            tier = MatterTier.fromFallbackUm(fallbackUm).level();
        } else {
            return null;
        }

        // Rounds and floors at 1: UM 40 with multiplier 0.5 gives 20, while UM 3 with multiplier
        // 0.1 gives 0.3, which rounds to 0 and is raised to 1.
        um = Math.max(1, Math.round(um * multiplier));
        // Unique loot stays absorbable but not creatable; organic matter is neither.
        boolean creatable = !organic && !uniqueLoot;
        return new MatterValue(um, tier, creatable, !organic);
    }

    @Nullable
    public static MatterValue get(Item item) {
        return values.get(item);
    }

    public static Map<Item, MatterValue> all() {
        // Returns the immutable map itself, so callers cannot change it.
        return values;
    }

    public static List<String> unpriced() {
        return unpricedIds;
    }

    /**
     * The first fallback whose tag the item carries wins, so list order decides between
     * overlapping tags; unparsable tag strings are skipped, and 0 means none matched.
     */
    private static long fallbackFor(Item item, List<MatterPrimitives.Fallback> fallbacks) {
        for (MatterPrimitives.Fallback fallback : fallbacks) {
            ResourceLocation tagId = ResourceLocation.tryParse(fallback.tag());
            if (tagId == null) continue;
            TagKey<Item> tag = TagKey.create(Registries.ITEM, tagId);
            if (item.builtInRegistryHolder().is(tag)) return fallback.um();
        }
        return 0;
    }

    private static MatterPrimitives.Table readTable(ResourceManager resources) {
        Optional<Resource> raw = resources.getResource(PRIMITIVES_PATH);
        // A missing or unreadable file is logged and replaced by Table.EMPTY instead of failing
        // the rebuild.
        if (raw.isEmpty()) {
            LOGGER.error("Matter primitives not found at {} — no item will be priced", PRIMITIVES_PATH);
            return MatterPrimitives.Table.EMPTY;
        }
        try (BufferedReader reader = raw.get().openAsReader()) {
            // Reads the whole file into one string for MatterPrimitives.parse; any exception from
            // reading or parsing lands in the catch below.
            return MatterPrimitives.parse(reader.lines().collect(Collectors.joining("\n")));
        } catch (Exception e) {
            LOGGER.error("Failed to read matter primitives from {}", PRIMITIVES_PATH, e);
            return MatterPrimitives.Table.EMPTY;
        }
    }
}
