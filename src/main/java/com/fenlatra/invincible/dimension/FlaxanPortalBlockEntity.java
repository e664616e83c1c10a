package com.fenlatra.invincible.dimension;

import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.event.InvincibleWorldData;
import com.fenlatra.invincible.registry.ModBlockEntities;
import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Block entity for {@link FlaxanPortalBlock}.
 *
 * <p>Temporary portals count down {@code lifespanTicks} and remove themselves
 * when it runs out; the initial value comes from the config.</p>
 *
 * <p><strong>Permanent portals:</strong> the Flaxan home portal is marked
 * permanent by {@link FlaxanTeleporter#ensureHomePortal} and never expires.</p>
 */
public class FlaxanPortalBlockEntity extends BlockEntity {

    private static final Logger LOGGER = LogUtils.getLogger();
    /** Default portal tint (ARGB). */
    public static final int DEFAULT_TINT = -32720;

    /** Remaining ticks before this temporary portal self-destructs. */
    private int lifespanTicks;
    /** When {@code true} this portal never expires. */
    private boolean permanent = false;

    // ── Active configuration ──────────────────────────────────────────────────
    /** Pre-configured destination dimension id (e.g. {@code "invincible:flaxan"}). */
    private String destinationDim = "invincible:flaxan";
    /** Tint color for this portal (set via {@link #configureDestination}). */
    private int tintColor = DEFAULT_TINT;
    /**
     * When {@code true}, this BE actively teleports into {@link #destinationDim}
     * in its own {@code serverTick}. Set via {@link #configureDestination}.
     */
    private boolean selfTeleport = false;

    public FlaxanPortalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLAXAN_PORTAL_BE.get(), pos, state);
        // Tint falls back to DEFAULT_TINT when the block is not a DimensionalPortalBlock.
        if (state.getBlock() instanceof DimensionalPortalBlock dp) {
            tintColor = dp.defaultTint();
        }
        try {
            // The config value may be unreadable when a block entity is built early; the catch
            // keeps construction from failing.
            lifespanTicks = InvincibleConfig.PORTAL_LIFESPAN_TICKS.get();
        } catch (Exception e) {
            lifespanTicks = 12_000; // config not yet loaded
        }
    }

    // ── Configuration ─────────────────────────────────────────────────────────

    /**
     * Configures this portal to teleport to a given destination.
     *
     * @param dim      destination dimension id (e.g. {@code "invincible:flaxan"})
     * @param tint     tint color
     * @param lifespan ticks before expiry
     */
    public void configureDestination(String dim, int tint, int lifespan) {
        this.destinationDim  = dim;
        this.tintColor       = tint;
        this.lifespanTicks   = lifespan;
        // Only configured portals teleport; unconfigured ones just count down and expire.
        this.selfTeleport    = true;
        setChanged();
    }

    // ── Server tick ───────────────────────────────────────────────────────────

    public static <T extends BlockEntity> void tick(Level level, BlockPos pos, BlockState state, T be) {
        if (!(be instanceof FlaxanPortalBlockEntity fpbe)) return;
        // All teleport and expiry logic is server-only; the client copy only renders.
        if (level.isClientSide()) return;
        try {
            // Exceptions are logged, not rethrown, so one broken portal cannot stop the level
            // tick.
            fpbe.serverTick((ServerLevel) level, pos, state);
        } catch (Exception e) {
            LOGGER.error("Error ticking FlaxanPortalBlockEntity at {}", pos, e);
        }
    }

    private void serverTick(ServerLevel level, BlockPos pos, BlockState state) {
        // Self-teleport runs before the permanent check so permanent portals can teleport too.
        if (selfTeleport) {
            tryTeleport(level, pos);
        }
        // Permanent portals keep their lifespan frozen and are never removed here.
        if (permanent) return;
        lifespanTicks--;
        setChanged();
        if (lifespanTicks <= 0) {
            // Block removal runs before the world-data cleanup, so a failing cleanup still leaves
            // the block gone.
            level.removeBlock(pos, false);
            // Ensure world data is cleaned up for the expired portal.
            try {
                InvincibleWorldData.get(level).removeOpenPortal(pos);
            } catch (Exception e) {
                LOGGER.error("Error removing portal from world data at {}", pos, e);
            }
        }
    }

    /**
     * Checks for players inside the portal and teleports them to the pre-configured
     * destination dimension.  Sets a 5-second (100-tick) per-player cooldown
     * to prevent rapid back-and-forth bouncing.
     */
    private void tryTeleport(ServerLevel level, BlockPos pos) {
        AABB box = FlaxanPortalBlock.portalAabb(pos);
        List<ServerPlayer> players = level.getEntitiesOfClass(ServerPlayer.class, box);
        if (players.isEmpty()) return;

        // ResourceLocation.parse throws on a malformed id; serverTick's catch logs it each tick.
        ResourceKey<Level> destKey = ResourceKey.create(
                Registries.DIMENSION, ResourceLocation.parse(destinationDim));
        ServerLevel dest = level.getServer().getLevel(destKey);
        // An unregistered or unloaded destination makes the portal do nothing rather than fail.
        if (dest == null) return;

        InvincibleWorldData data = InvincibleWorldData.get(level);
        long now = level.getGameTime();

        for (ServerPlayer p : players) {
            // The cooldown lives in the source level's world data, keyed by player UUID, with an
            // absolute game-time deadline.
            if (data.isPlayerInPortalCooldown(p.getUUID(), now)) continue;
            // 100 ticks at 20 ticks per second is five seconds.
            data.setPortalCooldown(p.getUUID(), now + 100L); // 5-second cooldown

            DimensionTransition transition;
            if (destKey.equals(FlaxanDimension.FLAXAN)) {
                // Record overworld return position
                data.setOverworldReturnPosition(p.getUUID(), p.blockPosition());
                // Flaxan always lands at its home portal, not at a scaled source position.
                transition = FlaxanTeleporter.buildTransitionToFlaxan(p, dest);
            } else {
                // Build a safe landing spot in the destination dimension
                Vec3 target = ensureLanding(dest, pos);
                transition = new DimensionTransition(dest, target, Vec3.ZERO,
                        p.getYRot(), p.getXRot(), DimensionTransition.PLAY_PORTAL_SOUND);
            }
            p.changeDimension(transition);
        }
    }

    /**
     * Returns (and guarantees) a safe landing position in {@code dest}.
     *
     * <p>For the End the target is {@code (100.5, 60, 0.5)}.
     * For all other dimensions the source X/Z are divided by 8 and the
     * target height is {@code y = 80}.  In both cases a 3 × 3 obsidian pad
     * is placed below the target with three blocks of air cleared above it.</p>
     */
    private static Vec3 ensureLanding(ServerLevel dest, BlockPos sourcePos) {
        boolean isEnd = dest.dimension().equals(Level.END);
        int tx, ty, tz;
        if (isEnd) {
            tx = 100; ty = 60; tz = 0;
        } else {
            // floorDiv rounds toward negative infinity, so source x = -9 gives -2, not -1 as plain
            // division would.
            tx = Math.floorDiv(sourcePos.getX(), 8);
            tz = Math.floorDiv(sourcePos.getZ(), 8);
            ty = 80;
        }
        BlockPos floor = new BlockPos(tx, ty - 1, tz);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Pad and air are rewritten on every teleport, overwriting whatever stood there.
                dest.setBlockAndUpdate(floor.offset(dx, 0, dz), Blocks.OBSIDIAN.defaultBlockState());
                for (int dy = 1; dy <= 3; dy++) {
                    dest.setBlockAndUpdate(floor.offset(dx, dy, dz), Blocks.AIR.defaultBlockState());
                }
            }
        }
        // Centring at +0.5 puts the player on the middle block of the 3 × 3 pad, standing on top
        // of the obsidian at ty - 1.
        return new Vec3(tx + 0.5, ty, tz + 0.5);
    }

    // ── Getters / setters ─────────────────────────────────────────────────────

    public int getTintColor()     { return tintColor;     }
    public int getLifespanTicks() { return lifespanTicks; }
    public boolean isPermanent()  { return permanent;     }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
        setChanged();
    }

    // ── NBT ───────────────────────────────────────────────────────────────────

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Permanent",      permanent);
        tag.putInt("LifespanTicks",      lifespanTicks);
        tag.putString("DestDim",         destinationDim);
        tag.putInt("TintColor",          tintColor);
        tag.putBoolean("SelfTeleport",   selfTeleport);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        permanent      = tag.getBoolean("Permanent");
        // Missing keys keep the constructor defaults, so older saves without these fields still
        // load.
        if (tag.contains("LifespanTicks")) lifespanTicks    = tag.getInt("LifespanTicks");
        if (tag.contains("DestDim"))       destinationDim   = tag.getString("DestDim");
        if (tag.contains("TintColor"))     tintColor         = tag.getInt("TintColor");
        selfTeleport = tag.getBoolean("SelfTeleport");
    }

    // ── Network sync ──────────────────────────────────────────────────────────

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Reuses the save format so the client sees tint and lifespan for rendering.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
