package com.fenlatra.invincible.dimension;

import com.fenlatra.invincible.event.InvincibleWorldData;
import com.fenlatra.invincible.registry.ModBlocks;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Handles teleportation logic for the Flaxan pocket dimension.
 *
 * <p>Entry point — {@link #buildTransitionToFlaxan} is called by
 * {@link FlaxanPortalBlockEntity} when the destination is Flaxan.</p>
 *
 * <p>Home-portal placement — {@link #ensureHomePortal} ensures a
 * {@link FlaxanPortalBlock} BE exists at {@code (0, surfaceY, 0)} in
 * Flaxan and is marked as permanent so it never self-destructs.</p>
 */
public class FlaxanTeleporter {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** How many blocks below the surface to search, and above the home portal to clear. */
    private static final int COLUMN_SEARCH = 32;

    // ── Entry point ──────────────────────────────────────────────────────

    /**
     * Builds a {@link DimensionTransition} that lands a player near the
     * permanent {@link FlaxanPortalBlockEntity} at {@code (0, y, 0)} in Flaxan.
     *
     * <p>The landing position is four blocks towards +Z from the portal,
     * at the surface height there.</p>
     *
     * @param player      entity being transported
     * @param flaxanLevel the Flaxan {@link ServerLevel}
     * @return transition descriptor for {@code changeDimension}
     */
    public static DimensionTransition buildTransitionToFlaxan(
            ServerPlayer player, ServerLevel flaxanLevel) {
        try {
            BlockPos portalPos   = ensureHomePortal(flaxanLevel);
            int      sx = portalPos.getX();
            int      sz = portalPos.getZ() + 4;
            // Height is read at the landing column four blocks along +Z, not at the portal column.
            int      sy = flaxanLevel.getHeight(Heightmap.Types.WORLD_SURFACE, sx, sz);
            Vec3   dest = new Vec3(sx + 0.5, sy, sz + 0.5);
            return new DimensionTransition(
                    flaxanLevel, dest, Vec3.ZERO,
                    player.getYRot(), player.getXRot(),
                    DimensionTransition.PLAY_PORTAL_SOUND);
        } catch (Exception e) {
            LOGGER.error("Error building Flaxan dimension transition for player {}",
                    player.getName().getString(), e);
            // The fallback uses DO_NOTHING, so no portal sound plays, and a fixed y of 64 that may
            // be inside terrain.
            return new DimensionTransition(
                    flaxanLevel, new Vec3(0.5, 64, 4.5), Vec3.ZERO,
                    player.getYRot(), player.getXRot(),
                    DimensionTransition.DO_NOTHING);
        }
    }

    // ── Home-portal placement ─────────────────────────────────────────────

    /**
     * Returns the world-space position of the permanent portal block in Flaxan.
     *
     * <p>First tries to reuse the <em>lowest</em> existing portal found in the
     * column at {@code (0, *, 0)} within {@link #COLUMN_SEARCH} blocks below the
     * surface.  Any portal blocks stacked above are removed.  If no portal exists yet,
     * a fresh one is placed at {@code (0, surfaceY, 0)}.</p>
     *
     * <p>The chosen BE is always marked {@code permanent = true} so it never
     * self-destructs regardless of how it was found.</p>
     */
    public static BlockPos ensureHomePortal(ServerLevel flaxanLevel) {
        BlockPos pos = findHomePortal(flaxanLevel);
        if (pos == null) {
            // WORLD_SURFACE gives the first free block above the top, so the portal sits on the
            // surface rather than replacing it.
            int y = flaxanLevel.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0);
            pos = new BlockPos(0, y, 0);
            flaxanLevel.setBlockAndUpdate(pos, ModBlocks.FLAXAN_PORTAL.get().defaultBlockState());
            // A new home portal is registered as open like any other portal.
            InvincibleWorldData.get(flaxanLevel).addOpenPortal(pos);
        } else {
            // Stale portals above the reused one are removed so only one home portal stays in the
            // column.
            clearStackAbove(flaxanLevel, pos);
        }
        if (flaxanLevel.getBlockEntity(pos) instanceof FlaxanPortalBlockEntity be) {
            // Re-marking on every call also repairs a found portal that was not yet permanent.
            be.setPermanent(true);
        }
        return pos;
    }

    /**
     * Searches the column at {@code (0, *, 0)} from the world surface downward
     * for a {@link FlaxanPortalBlock}.  Returns the lowest one found or {@code null}.
     */
    private static BlockPos findHomePortal(ServerLevel level) {
        int    top = level.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0);
        BlockPos lowest = null;
        // The scan covers 33 heights (top down to top - 32 inclusive) and keeps overwriting, so
        // the last hit is the lowest.
        for (int y = top; y >= top - COLUMN_SEARCH; y--) {
            BlockPos candidate = new BlockPos(0, y, 0);
            if (level.getBlockState(candidate).getBlock() instanceof FlaxanPortalBlock) {
                lowest = candidate;   // keep going — find the LOWEST portal
            }
        }
        return lowest;
    }

    /**
     * Removes any {@link FlaxanPortalBlock} blocks stacked directly above
     * {@code base} (up to {@link #COLUMN_SEARCH} blocks) so the home portal
     * never has a twin dangling in the sky.
     */
    private static void clearStackAbove(ServerLevel level, BlockPos base) {
        InvincibleWorldData data = InvincibleWorldData.get(level);
        for (int y = base.getY() + 1; y <= base.getY() + COLUMN_SEARCH; y++) {
            BlockPos above = new BlockPos(base.getX(), y, base.getZ());
            // Removal stops at the first non-portal block, so only a contiguous stack directly
            // above is cleared.
            if (!(level.getBlockState(above).getBlock() instanceof FlaxanPortalBlock)) break;
            level.removeBlock(above, false);
            data.removeOpenPortal(above);
        }
    }

    // ── Return trip ───────────────────────────────────────────────────────────

    /**
     * Builds a {@link DimensionTransition} that returns the player to {@code returnPos}
     * in {@code overworldLevel}.
     *
     * @param player       entity being transported
     * @param overworldLevel the target overworld level
     * @param returnPos    the recorded return block position,
     *                     or {@code null} to fall back to world spawn
     */
    public static DimensionTransition buildTransitionToOverworld(
            ServerPlayer player, ServerLevel overworldLevel, BlockPos returnPos) {
        try {
            Vec3 dest;
            if (returnPos != null) {
                // atBottomCenterOf puts the player at the block's horizontal centre on its floor.
                dest = Vec3.atBottomCenterOf(returnPos);
            } else {
                BlockPos spawn = overworldLevel.getSharedSpawnPos();
                dest = Vec3.atBottomCenterOf(spawn);
                LOGGER.warn("No overworld return position for player {} — using world spawn",
                        player.getName().getString());
            }
            return new DimensionTransition(
                    overworldLevel, dest, Vec3.ZERO,
                    player.getYRot(), player.getXRot(),
                    DimensionTransition.PLAY_PORTAL_SOUND);
        } catch (Exception e) {
            LOGGER.error("Error building overworld return transition for player {}",
                    player.getName().getString(), e);
            // Fallback used when building the transition throws; it plays no sound.
            return new DimensionTransition(
                    overworldLevel, new Vec3(0.5, 64, 0.5), Vec3.ZERO,
                    player.getYRot(), player.getXRot(),
                    DimensionTransition.DO_NOTHING);
        }
    }
}
