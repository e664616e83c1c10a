/*
 * Moves a player between the Space dimension and one planet dimension, which is fixed when the
 * block is built. The direction depends on which dimension the player is standing in. A
 * right-click on the server goes to teleportToPlanet or teleportToSpace. Each looks up the
 * destination level, places a portal block at the arrival point if that spot is empty, then moves
 * the player into the block above it. The planet key also picks the tint, codec, return portal and
 * particle type, and every key other than Viltrum is treated as Thraxa. On the client, animateTick
 * spawns particles around the block.
 */
package com.fenlatra.invincible.dimension;

import com.fenlatra.invincible.registry.ModBlocks;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Planet portal block — teleports the player between Space (the central hub)
 * and a planet (Viltrum / Thraxa).
 *
 * A return portal is placed at the arrival point on the planet so the player
 * can go back to Space.
 *
 * Visual: tinted using the planet's colour.
 */
public class PlanetPortalBlock extends DimensionalPortalBlock {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Planet this block leads to, fixed per instance; it is compared against the player's current
     * dimension to decide which way to send them.
     */
    private final ResourceKey<Level> targetDimension;

    // ── MapCodecs ────────────────────────────────────────────────────────────

    public static final MapCodec<PlanetPortalBlock> CODEC_VILTRUM = MapCodec.unit(
            () -> new PlanetPortalBlock(SpaceDimension.VILTRUM));

    /**
     * Each codec rebuilds a block with its own fixed planet key, so the key survives serialization
     * without any encoded fields.
     */
    public static final MapCodec<PlanetPortalBlock> CODEC_THRAXA = MapCodec.unit(
            () -> new PlanetPortalBlock(SpaceDimension.THRAXA));

    // ── Tint colours ─────────────────────────────────────────────────────────
    // Viltrum: warm orange-red
    public static final int TINT_VILTRUM = 0xFFE03A2A;
    // Thraxa: mint green
    public static final int TINT_THRAXA  = 0xFF4FD98C;

    // ── Constructor ──────────────────────────────────────────────────────────

    public PlanetPortalBlock(ResourceKey<Level> targetDimension) {
        // Any key other than Viltrum, including Space itself, gets the Thraxa tint.
        super(
                targetDimension.equals(SpaceDimension.VILTRUM) ? TINT_VILTRUM : TINT_THRAXA,
                10
        );
        this.targetDimension = targetDimension;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // Must agree with the constructor's choice so that a block built from the codec gets the
        // same target; every non-Viltrum key returns the Thraxa codec.
        return this.targetDimension.equals(SpaceDimension.VILTRUM)
                ? CODEC_VILTRUM
                : CODEC_THRAXA;
    }

    public ResourceKey<Level> getTargetDimension() {
        return targetDimension;
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client returns success without acting; all teleport work happens in the server-side
        // call.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        if (player instanceof ServerPlayer serverPlayer) {
            try {
                Level current = serverPlayer.level();

                // If the player is currently ON the planet → teleport back to Space
                // If the player is in Space → teleport to the planet
                if (current.dimension().equals(targetDimension)) {
                    teleportToSpace(serverPlayer);
                } else {
                    teleportToPlanet(serverPlayer);
                }
                return InteractionResult.SUCCESS;
            } catch (Exception e) {
                // Any exception during level lookup, block placement or the dimension change is
                // logged with the player's name and turned into a failed interaction instead of
                // propagating.
                LOGGER.error("PlanetPortalBlock teleport failed for {}", serverPlayer.getName().getString(), e);
                return InteractionResult.FAIL;
            }
        }

        // Reached only when the server-side player object is not a ServerPlayer.
        return InteractionResult.FAIL;
    }

    // ── Teleport ──────────────────────────────────────────────────────────────

    private void teleportToPlanet(ServerPlayer player) {
        ServerLevel planetLevel = player.getServer().getLevel(targetDimension);
        // A null level means the target dimension is not loaded, so the player gets a translated
        // message and stays where they are.
        if (planetLevel == null) {
            LOGGER.error("Planet level {} is null — dimension JSON missing", targetDimension.location());
            player.sendSystemMessage(
                Component.translatable(
                    "message.invincible.planet.unreachable"
                )
            );
            return;
        }

        // Canonical arrival position on each planet
        BlockPos arrivalPos = new BlockPos(0, 70, 0);

        // Carve a planet portal at the arrival point so the player can return home
        if (planetLevel.isEmptyBlock(arrivalPos)) {
            // The return portal targets the same planet, so using it there finds the player
            // already in the target dimension and sends them back to Space.
            Block returnPortal = targetDimension.equals(SpaceDimension.VILTRUM)
                    ? ModBlocks.PLANET_PORTAL_VILTRUM.get()
                    : ModBlocks.PLANET_PORTAL_THRAXA.get();
            planetLevel.setBlockAndUpdate(arrivalPos, returnPortal.defaultBlockState());
        }

        // The player lands at the centre of the block above the portal, (0.5, 71.5, 0.5), with
        // zero velocity and unchanged facing; this happens even when the arrival block was
        // occupied and no portal was placed.
        player.changeDimension(new DimensionTransition(
                planetLevel,
                Vec3.atCenterOf(arrivalPos.above()),
                Vec3.ZERO,
                player.getYRot(), player.getXRot(),
                DimensionTransition.PLAY_PORTAL_SOUND
        ));

        String planetName = targetDimension.equals(SpaceDimension.VILTRUM) ? "Viltrum" : "Thraxa";
        LOGGER.debug("Player {} teleported to planet {}", player.getName().getString(), planetName);
    }

    /**
     * Static because it needs no planet key; unlike the planet path, it sends the player no
     * message when Space is missing.
     */
    private static void teleportToSpace(ServerPlayer player) {
        ServerLevel spaceLevel = player.getServer().getLevel(SpaceDimension.SPACE);
        if (spaceLevel == null) {
            LOGGER.error("Space level is null when returning from planet");
            return;
        }

        // Arrive in orbital space above where we left
        BlockPos arrivalPos = new BlockPos((int) player.getX(), 100, (int) player.getZ());

        // The planet coordinates are truncated toward zero, so leaving from x = -3.7 gives block x
        // = -3 at height 100. A Space portal is placed there only if the spot is empty, and the
        // player arrives at the centre of the block above it.
        if (spaceLevel.isEmptyBlock(arrivalPos)) {
            spaceLevel.setBlockAndUpdate(arrivalPos, ModBlocks.SPACE_PORTAL.get().defaultBlockState());
        }

        player.changeDimension(new DimensionTransition(
                spaceLevel,
                Vec3.atCenterOf(arrivalPos.above()),
                Vec3.ZERO,
                player.getYRot(), player.getXRot(),
                DimensionTransition.PLAY_PORTAL_SOUND
        ));

        LOGGER.debug("Player {} returned to Space from planet", player.getName().getString());
    }

    // ── Animate tick ──────────────────────────────────────────────────────────

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Particles themed to the target planet
        ParticleOptions particle = targetDimension.equals(SpaceDimension.VILTRUM)
                ? ParticleTypes.FLAME
                : ParticleTypes.DRIPPING_WATER;

        // Six particles are spawned per call. The x position spreads 1.5 blocks either side of the
        // centre, y runs from 0.2 to 5.8 above the base, and z stays within 0.4 of the centre.
        // Each particle drifts sideways slightly with a small upward speed.
        for (int i = 0; i < 6; i++) {
            double x = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 3.0;
            double y = pos.getY() + 0.2 + random.nextDouble() * 5.6;
            double z = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.8;
            level.addParticle(particle, x, y, z,
                    (random.nextDouble() - 0.5) * 0.1,
                    random.nextDouble() * 0.05,
                    (random.nextDouble() - 0.5) * 0.1);
        }
    }
}
