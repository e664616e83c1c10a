// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: not the real game class.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonElement;
import net.minecraft.client.Minecraft;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.JsonOps;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.LoadedTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.LoggerFactory;

/**
 * The integrated server of the stand-in host. The host calls {@link #start()} (after the mods are
 * loaded), then {@link #login(String)}, {@link #runCommand(ServerPlayer, String)} and {@link #tick()}.
 */
public class MinecraftServer {
    private static MinecraftServer current;

    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Path worldPath;
    private ResourceManager resourceManager;
    private int tickCount;

    private MinecraftServer() {
        try {
            // A fresh temporary folder on every run, so nothing written under it survives a
            // restart, unlike the game's world folder.
            worldPath = Files.createTempDirectory("standin-world");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running server, or null before start(). */
    public static MinecraftServer current() { return current; }

    /**
     * Host entry: reads the classpath datapack (tags, damage types, enchantments, dimensions,
     * advancements, the reload listeners' JSON), makes the overworld and one level per
     * data/<ns>/dimension/<id>.json whose fields, dimension type and biome the game would accept (a refused
     * file is logged and makes no level), fires RegisterCommandsEvent, LevelEvent.Load and
     * ServerStartingEvent/ServerStartedEvent.
     */
    public static MinecraftServer start() {
        // The vanilla blocks and items enter BuiltInRegistries when their holder classes load.
        net.minecraft.world.item.Items.AIR.asItem();
        MinecraftServer server = new MinecraftServer();
        current = server;
        server.reloadResources();
        server.createLevel(Level.OVERWORLD);
        Set<String> types = new HashSet<>();
        server.forEachJson("dimension_type", (id, json) -> {
            if (accepted("dimension_type", id, json, DIMENSION_TYPE_FIELDS)) types.add(id.toString());
        });
        Set<String> biomes = new HashSet<>();
        server.forEachJson("worldgen/biome", (id, json) -> {
            if (accepted("worldgen/biome", id, json, BIOME_FIELDS)) biomes.add(id.toString());
        });
        server.forEachJson("dimension", (id, json) -> {
            if (!accepted("dimension", id, json, "type", "generator.type")) return;
            JsonObject o = json.getAsJsonObject();
            if ("minecraft:flat".equals(o.getAsJsonObject("generator").get("type").getAsString())) {
                if (!accepted("dimension", id, json, "generator.settings.layers")) return;
                JsonElement biome = o.getAsJsonObject("generator").getAsJsonObject("settings").get("biome");
                if (biome != null && !biome.getAsString().startsWith("minecraft:") && !biomes.contains(biome.getAsString())) {
                    LoggerFactory.getLogger(MinecraftServer.class).error("Couldn't load {}: unknown biome {}", file("dimension", id), biome.getAsString());
                    return;
                }
            }
            String type = o.get("type").getAsString();
            if (types.contains(type) || type.startsWith("minecraft:")) server.createLevel(ResourceKey.create(Registries.DIMENSION, id));
            else LoggerFactory.getLogger(MinecraftServer.class).error("Couldn't load {}: unknown dimension type {}", file("dimension", id), type);
        });
        server.dispatcher.register(summonCommand());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher, CommandBuildContext.simple(server.registryAccess)));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // Here the level loads fire after ServerStartingEvent; the game creates its levels, and
        // fires these, before it.
        for (ServerLevel level : server.levels.values()) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** The fields the game requires of a dimension type ("fixed_time" and "effects" may be left out). */
    private static final String[] DIMENSION_TYPE_FIELDS = {"ultrawarm", "natural", "coordinate_scale", "has_skylight", "has_ceiling",
            "ambient_light", "monster_spawn_light_level", "monster_spawn_block_light_limit", "piglin_safe", "bed_works",
            "respawn_anchor_works", "has_raids", "logical_height", "min_y", "height", "infiniburn"};

    /** The fields the game requires of a biome. */
    private static final String[] BIOME_FIELDS = {"has_precipitation", "temperature", "downfall", "effects.fog_color", "effects.sky_color",
            "effects.water_color", "effects.water_fog_color", "spawners", "spawn_costs", "carvers", "features"};

    /** False, with an error naming the file, when the json lacks one of these fields (a dotted path reaches into objects). */
    public static boolean accepted(String folder, ResourceLocation id, JsonElement json, String... fields) {
        for (String field : fields) {
            JsonElement e = json;
            for (String part : field.split("\\.")) e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
            if (e == null) {
                LoggerFactory.getLogger(MinecraftServer.class).error("Couldn't load {}: missing {}", file(folder, id), field);
                return false;
            }
        }
        return true;
    }

    /** The datapack file of this id in this folder, as a log line names it. */
    static String file(String folder, ResourceLocation id) { return "data/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json"; }

    /** The game's /summon &lt;entity id&gt;: spawns it as a command does, where the source stands. */
    private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> summonCommand() {
        com.mojang.brigadier.arguments.ArgumentType<EntityType<?>> entityType = reader -> {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            ResourceLocation id = ResourceLocation.tryParse(reader.getString().substring(start, reader.getCursor()));
            if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) throw new CommandSyntaxException("Unknown entity type", reader);
            return BuiltInRegistries.ENTITY_TYPE.get(id);
        };
        // This takes only the entity argument; the game's /summon also takes a position and NBT.
        return Commands.literal("summon").then(Commands.argument("entity", entityType).executes(c -> {
            CommandSourceStack source = c.getSource();
            Entity e = c.getArgument("entity", EntityType.class).spawn(source.getLevel(), BlockPos.containing(source.getPosition()), MobSpawnType.COMMAND);
            if (e == null) source.sendFailure(Component.literal("Unable to summon entity"));
            else source.sendSuccess(() -> Component.literal("Summoned new " + e.getName().getString()), true);
            return e == null ? 0 : 1;
        }));
    }

    private void createLevel(ResourceKey<Level> key) {
        if (!levels.containsKey(key)) levels.put(key, new ServerLevel(this, key));
    }

    /** Reads the datapack again and runs every reload listener (as /reload would), then a global datapack sync. */
    public void reloadResources() {
        resourceManager = new ClasspathResourceManager("data");
        LoadedTags.clear();
        resourceManager.listResourceStacks("tags", id -> id.getPath().endsWith(".json")).forEach((id, stack) -> {
            String rest = id.getPath().substring("tags/".length(), id.getPath().length() - ".json".length());
            int cut = rest.startsWith("worldgen/") ? rest.indexOf('/', "worldgen/".length()) : rest.indexOf('/');
            if (cut > 0) for (Resource res : stack)
                LoadedTags.add(rest.substring(0, cut), ResourceLocation.fromNamespaceAndPath(id.getNamespace(), rest.substring(cut + 1)), readJson(res).getAsJsonObject());
        });
        loadDamageTypes();
        loadEnchantments();
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        NeoForge.EVENT_BUS.post(event);
        advancements.reload(resourceManager);
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(resourceManager);
        if (!levels.isEmpty()) NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
    }

    private void loadDamageTypes() {
        Registry<DamageType> reg = registryAccess.add(new Registry<>(Registries.DAMAGE_TYPE));
        forEachJson("damage_type", (id, json) -> DamageType.CODEC.parse(JsonOps.INSTANCE, json)
                .resultOrPartial(e -> LoggerFactory.getLogger(MinecraftServer.class).error("Couldn't load {}: {}", file("damage_type", id), e))
                .ifPresent(t -> Registry.register(reg, id, t)));
        // Vanilla damage types the datapack does not carry get a plain entry under their own name.
        for (Field f : DamageTypes.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != ResourceKey.class) continue;
            try {
                ResourceKey<?> key = (ResourceKey<?>) f.get(null);
                // Each such entry gets exhaustion 0.1 and the same scaling, unlike the game's own
                // values per type.
                if (!reg.containsKey(key.location())) Registry.register(reg, key.location(), new DamageType(key.location().getPath(), 0.1F, "when_caused_by_living_non_player"));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void loadEnchantments() {
        Registry<Enchantment> reg = registryAccess.add(new Registry<>(Registries.ENCHANTMENT));
        forEachJson("enchantment", (id, json) -> {
            JsonObject o = json.getAsJsonObject();
            JsonElement d = o.get("description");
            Component description = d == null ? Component.literal(id.getPath())
                    : d.isJsonObject() && d.getAsJsonObject().has("translate") ? Component.translatable(d.getAsJsonObject().get("translate").getAsString())
                    : Component.literal(d.getAsString());
            // Only description and max_level are read; the file's other fields are ignored, unlike
            // the game.
            Registry.register(reg, id, new Enchantment(description, o.has("max_level") ? o.get("max_level").getAsInt() : 1));
        });
    }

    /** Every data/<ns>/<folder>/<path>.json as (ns:path, json). */
    private void forEachJson(String folder, java.util.function.BiConsumer<ResourceLocation, JsonElement> f) {
        resourceManager.listResources(folder, id -> id.getPath().endsWith(".json")).forEach((id, res) -> f.accept(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath().substring(folder.length() + 1, id.getPath().length() - 5)), readJson(res)));
    }

    /** A datapack file's JSON. */
    public static JsonElement readJson(Resource res) {
        try (Reader r = res.openAsReader()) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Host entry: logs a player in to the overworld at (0.5, 64, 0.5), puts them in the player
     * list and fires PlayerLoggedInEvent and OnDatapackSyncEvent.
     */
    public ServerPlayer login(String name) {
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(this, level, new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name));
        // This is always the same fixed spot, where the game places a new player at the level's
        // spawn.
        player.moveTo(0.5, 64, 0.5, 0, 0);
        level.addFreshEntity(player);
        playerList.add(player);
        // The first player is the host's own: its client connects before the login payloads are sent.
        if (Minecraft.getInstance().player == null) Minecraft.getInstance().connect(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, player));
        return player;
    }

    /** Host entry: fires PlayerLoggedOutEvent and takes the player out of the list and its level. */
    public void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.remove(player);
        player.level().removeEntityFromMaps(player);
        if (Minecraft.getInstance().player != null && Minecraft.getInstance().player.getUUID().equals(player.getUUID())) Minecraft.getInstance().disconnect();
    }

    /**
     * Host entry: runs a command line (with or without the leading slash) as the player, as chat
     * would. A parse or run error is told to the player; answers the command's result (0 on error).
     */
    public int runCommand(ServerPlayer player, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(command, player.createCommandSourceStack());
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()).withStyle(net.minecraft.ChatFormatting.RED));
        } catch (RuntimeException e) {
            org.slf4j.LoggerFactory.getLogger(MinecraftServer.class).error("Command '{}' failed", command, e);
            player.sendSystemMessage(Component.literal("An unexpected error occurred trying to execute that command").withStyle(net.minecraft.ChatFormatting.RED));
        }
        return 0;
    }

    /** Host entry: one server tick (ServerTickEvent.Pre, every level's tick, ServerTickEvent.Post). */
    public void tick() {
        tickCount++;
        // Always true here; the game's supplier reports whether the tick still has time left.
        BooleanSupplier hasTime = () -> true;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTime, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick(hasTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTime, this));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public RecipeManager getRecipeManager() { return recipeManager; }
    public ServerAdvancementManager getAdvancements() { return advancements; }
    public int getTickCount() { return tickCount; }
    public Path getWorldPath(LevelResource resource) { return worldPath.resolve(resource.getId()).normalize(); }
    /**
     * Always true here; the game reads the server's pvp setting.
     */
    public boolean isPvpAllowed() { return true; }
}
