// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: not the real game class.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** One dimension of the server: its entities, blocks, block entities and saved data. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Map<Entity, Set<ServerPlayer>> seenBy = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /**
     * Always 0 here; the game gives the world's seed.
     */
    public long getSeed() { return 0L; }
    /**
     * A fixed spot; the game reads the spawn from the world's saved data.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, 64, 0); }
    private boolean raining;
    /** Weather is not simulated: rain is only what was last set. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) { this.raining = raining; }
    public boolean isRaining() { return raining; }
    /**
     * Always empty here; the game lists the ender dragon's parts.
     */
    public java.util.Collection<net.neoforged.neoforge.entity.PartEntity<?>> getPartEntities() { return List.of(); }

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entity.setLevel(this);
        return super.addFreshEntity(entity);
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public Entity getEntity(UUID id) {
        Entity e = entitiesByUuid.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e.getType() == type) {
                @SuppressWarnings("unchecked") T t = (T) e;
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** Particles are not drawn here; answers how many would have been sent. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }

    /** As /time set: the level's day time. */
    public void setDayTime(long time) { dayTime = time; }
    /** Host: the world's age in ticks (level.dat's Time), e.g. for a world that has run 100 days. */
    public void setGameTime(long time) { gameTime = time; }

    /** Structures are never generated here, so none is ever found. */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnown) { return null; }

    /**
     * One game tick: LevelTickEvent.Pre, time, block-entity tickers, every entity (players inside
     * PlayerTickEvent.Pre/Post), removal of removed entities, tracking, LevelTickEvent.Post.
     */
    public void tick(BooleanSupplier hasTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTime, this));
        gameTime++;
        dayTime++;
        net.minecraft.world.level.NaturalSpawner.spawnForLevel(this);
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) tickBlockEntity(be);
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e.isRemoved() || e.level() != this) continue;
            if (e instanceof ServerPlayer p) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
                p.tick();
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            } else {
                e.tick();
            }
        }
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (!e.isRemoved() && e.level() == this) continue;
            removeEntityFromMaps(e);
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, this));
        }
        track();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTime, this));
    }

    /**
     * A player within an entity's tracking range (horizontally) starts seeing it; one out of range or
     * no longer in this level stops, as do all once the entity is gone.
     */
    private void track() {
        List<ServerPlayer> players = players();
        for (Entity e : allEntities()) seenBy.putIfAbsent(e, new HashSet<>());
        for (var it = seenBy.entrySet().iterator(); it.hasNext(); ) {
            var entry = it.next();
            Entity e = entry.getKey();
            Set<ServerPlayer> seers = entry.getValue();
            boolean here = !e.isRemoved() && e.level() == this;
            double range = e.getType().clientTrackingRange() * 16.0;
            for (ServerPlayer p : players)
                if (here && p != e && p.distanceToSqr(e.getX(), p.getY(), e.getZ()) <= range * range && seers.add(p)) e.startSeenByPlayer(p);
            for (ServerPlayer p : List.copyOf(seers))
                if (!here || !players.contains(p) || p.distanceToSqr(e.getX(), p.getY(), e.getZ()) > range * range) {
                    seers.remove(p);
                    e.stopSeenByPlayer(p);
                }
            if (!here) it.remove();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        if (be.isRemoved()) return;
        BlockState state = getBlockState(be.getBlockPos());
        if (!(state.getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker<T> ticker = eb.getTicker(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
