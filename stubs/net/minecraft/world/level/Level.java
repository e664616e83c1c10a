// Stand-in for Minecraft's net.minecraft.world.level.Level: not the real game class.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A world: entities by id and UUID, block states in a map (air when absent), block entities in a
 * map. Shared by the server's and the client's levels.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    /**
     * Time alone decides here, with ticks 0 to 11999 of each 24000 as day; the game uses sky
     * darkening and has no day in fixed-time dimensions.
     */
    public boolean isDay() { return dayTime % 24000 < 12000; }
    public abstract MinecraftServer getServer();
    public net.minecraft.world.damagesource.DamageSources damageSources() { return new net.minecraft.world.damagesource.DamageSources(registryAccess()); }
    /** Plain light: full by day, dim by night, at least what the block there gives off. */
    public int getMaxLocalRawBrightness(BlockPos pos) { return Math.max(isDay() ? 15 : 4, getBlockState(pos).getLightEmission()); }
    public boolean hasChunkAt(BlockPos pos) { return true; }
    public net.minecraft.world.level.chunk.LevelChunk getChunkAt(BlockPos pos) { return new net.minecraft.world.level.chunk.LevelChunk(this, new ChunkPos(pos)); }
    public abstract RegistryAccess registryAccess();
    public abstract List<? extends Player> players();

    // ── blocks ──

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /** Stores the state; on a block change runs onRemove/onPlace and swaps the block entity. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and any height is stored; the game rejects positions outside the build
        // height and uses flags for neighbour updates and client sync.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, pos, state, false);
            BlockEntity be = blockEntities.remove(pos);
            if (be != null) be.setRemoved();
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntity created = eb.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            }
            state.onPlace(this, pos, old, false);
        } else {
            BlockEntity be = blockEntities.get(pos);
            if (be != null) be.setBlockState(state);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }
    /**
     * Always air; the game restores the fluid, so a waterlogged block becomes water.
     */
    public boolean removeBlock(BlockPos pos, boolean moved) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }
    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }
    /** With drop, on the server: BlockDropsEvent first (no items are made here). */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        // The breaker goes unused; the game hands it to the loot context for drops.
        if (drop && !isEmptyBlock(pos) && this instanceof net.minecraft.server.level.ServerLevel server)
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockDropsEvent(server, pos, getBlockState(pos)));
        // Leaves air with no break effect; the game restores the block's fluid and plays break
        // sound and particles.
        return !isEmptyBlock(pos) && setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    public boolean isLoaded(BlockPos pos) { return true; }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        blockEntities.put(be.getBlockPos().immutable(), be);
    }

    /** Highest non-air block + 1 in the column, or the minimum build height when the column is empty. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The type is ignored and any stored block counts, though the game's types can skip
        // leaves; blocks at y 62 and 70 give 71.
        int top = getMinBuildHeight();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && p.getY() + 1 > top) top = p.getY() + 1;
        }
        return top;
    }
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }
    /**
     * The overworld's range for every dimension; the game's Nether and End run from 0 to 256.
     */
    public int getMinBuildHeight() { return -64; }
    public int getMaxBuildHeight() { return 320; }

    /** Walks the cells along the segment; the hit is where it first enters a block's shape (collision or outline). */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo(), d = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double dx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.x), dy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.y), dz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.z);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.x : from.x - x) * dx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.y : from.y - y) * dy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.z : from.z - z) * dz;
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (!state.isAir()) {
                // VISUAL uses the outline shape and fluids never stop the ray; the game has a
                // visual shape and honours fluid modes.
                var shape = ctx.isCollider() ? state.getCollisionShape(this, pos, net.minecraft.world.phys.shapes.CollisionContext.empty()) : state.getShape(this, pos);
                Vec3 best = null;
                AABB bestBox = null;
                for (AABB b : shape.toAabbs()) {
                    AABB box = b.move(x, y, z);
                    Vec3 hit = box.clip(from, to).orElse(null);
                    if (hit != null && (best == null || hit.distanceToSqr(from) < best.distanceToSqr(from))) { best = hit; bestBox = box; }
                }
                if (best != null) return new BlockHitResult(best, face(bestBox, best, d), pos, false);
            }
            double t = Math.min(tx, Math.min(ty, tz));
            // The miss face follows the travel direction; the game's faces back toward the start.
            if (t > 1) return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to.x, to.y, to.z));
            if (t == tx) { x += sx; tx += dx; } else if (t == ty) { y += sy; ty += dy; } else { z += sz; tz += dz; }
        }
    }

    /** The face of the box the segment (direction d) entered through at hit. */
    private static Direction face(AABB box, Vec3 hit, Vec3 d) {
        double e = 1.0E-7;
        if (d.y < 0 && Math.abs(hit.y - box.maxY) < e) return Direction.UP;
        if (d.y > 0 && Math.abs(hit.y - box.minY) < e) return Direction.DOWN;
        if (d.x > 0 && Math.abs(hit.x - box.minX) < e) return Direction.WEST;
        if (d.x < 0 && Math.abs(hit.x - box.maxX) < e) return Direction.EAST;
        if (d.z > 0 && Math.abs(hit.z - box.minZ) < e) return Direction.NORTH;
        if (d.z < 0 && Math.abs(hit.z - box.maxZ) < e) return Direction.SOUTH;
        return Direction.getNearest(-d.x, -d.y, -d.z);
    }

    /** True when no block with collision in the box overlaps it. */
    public boolean noCollision(Entity entity, AABB box) {
        // Only overlapped cells count, so a fence below whose shape reaches up is missed; the game
        // searches a cell wider and also checks solid entities and the world border.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = getBlockState(p);
                    if (s.isAir()) continue;
                    for (AABB b : s.getCollisionShape(this, p, net.minecraft.world.phys.shapes.CollisionContext.empty()).toAabbs())
                        if (b.move(x, y, z).intersects(box)) return false;
                }
        return true;
    }

    // ── entities ──

    public boolean addFreshEntity(Entity entity) {
        // Always succeeds, overwriting any entry with the same id or UUID; the game refuses
        // duplicate UUIDs and cancelled joins.
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Drops an entity from this level's maps (used when it is removed or changes level). */
    public void removeEntityFromMaps(Entity entity) {
        entitiesById.remove(entity.getId());
        entitiesByUuid.remove(entity.getUUID());
    }

    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() || e.level() != this ? null : e;
    }

    /** Every entity this level holds, removed ones excepted. */
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (!e.isRemoved() && e.level() == this) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (cls.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = cls.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> true); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public Player getNearestPlayer(double x, double y, double z, double maxDist, Predicate<Entity> filter) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDist < 0 || d < maxDist * maxDist) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }
    public Player getNearestPlayer(Entity e, double maxDist) { return getNearestPlayer(e.getX(), e.getY(), e.getZ(), maxDist, p -> p != e); }
    /**
     * The flag is ignored and spectators are included; the game skips spectators, and creative
     * players too when the flag is set.
     */
    public Player getNearestPlayer(double x, double y, double z, double maxDist, boolean creative) { return getNearestPlayer(x, y, z, maxDist, (Predicate<Entity>) null); }

    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    // ── effects that draw or sound: nothing here ──

    public void addParticle(net.minecraft.core.particles.ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {}
    public void playSound(Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {}
    public void playLocalSound(double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    /** No terrain is harmed; the explosion is recorded nowhere. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, x, y, z, radius, false, interaction);
    }
    /** A plain blast: hurts living entities within twice the radius, less with distance, sparing its source; breaks no blocks. */
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        if (isClientSide()) return;
        Vec3 at = new Vec3(x, y, z);
        var hit = damageSources().source(net.minecraft.world.damagesource.DamageTypes.EXPLOSION, source, source);
        for (var e : getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class, new AABB(at, at).inflate(radius * 2), e -> e != source)) {
            // Linear falloff with no cover check or knockback, unlike the game; radius 4 at
            // distance 2 gives reach 0.75 and 13 damage.
            double reach = 1 - e.position().distanceTo(at) / (radius * 2);
            if (reach > 0) e.hurt(hit, (float) (reach * radius * 4 + 1));
        }
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
