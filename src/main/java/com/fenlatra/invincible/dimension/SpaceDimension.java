package com.fenlatra.invincible.dimension;

import com.fenlatra.invincible.advancement.ModAdvancements;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.event.events.SpaceDimensionEnteredEvent;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Dimension keys and travel between Space, the planets and the Overworld.
 *
 * <p>The planets are separate dimensions; in Space they are represented by entities, see
 * {@link PlanetPlacement}.
 *
 * <p>Space is airless just like the Moon.
 */
public class SpaceDimension {

	private static final Logger LOGGER = LogUtils.getLogger();

	public static final ResourceKey<Level> SPACE   = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("invincible", "space"));
	public static final ResourceKey<Level> VILTRUM = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("invincible", "viltrum"));
	public static final ResourceKey<Level> THRAXA = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("invincible", "thraxa"));

	public static final ResourceKey<Level> GELDAR = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("invincible", "geldar"));
	public static final ResourceKey<Level> MOON    = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("invincible", "moon"));
	public static final ResourceKey<Level> TALESCRIA  = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("invincible", "talescria"));
	/**
	 * Flaxan has no Planet entry, so Planet.ofDimension returns null there and isSpaceOrPlanet is
	 * false for it.
	 */
	public static final ResourceKey<Level> FLAXAN = FlaxanDimension.FLAXAN;

	// How long after arriving in Space touching a planet is ignored.
	private static final int ARRIVAL_GRACE_TICKS = 100;

	public static boolean isSpace(Level level) {
		return level.dimension().equals(SPACE);
	}

	public static boolean isFlaxan(Level level) {
		return level.dimension().equals(FLAXAN);
	}

	public static boolean isViltrum(Level level) {
		return level.dimension().equals(VILTRUM);
	}

	public static boolean isThraxa(Level level) {
		return level.dimension().equals(THRAXA);
	}

	public static boolean isGeldar(Level level) {
		return level.dimension().equals(GELDAR);
	}

	/** Space and the Moon have no air. */
	public static boolean isAirless(Level level) {
		return isSpace(level) || level.dimension().equals(MOON);
	}

	/** Space itself or any planet other than Earth. */
	public static boolean isSpaceOrPlanet(Level level) {
		// Earth's dimension is the Overworld, so it is excluded to keep the Overworld from
		// counting.
		if (isSpace(level)) return true;

		Planet planet = Planet.ofDimension(level);
		return planet != null && planet != Planet.EARTH;
	}

	/** Players with a grace period in effect and the tick it ends on. */
	private static final Map<UUID, Long> GRACE = new HashMap<>();

	public static void enterSpace(ServerPlayer player) {
		// With the config off both entry points do nothing and the player stays put.
		if (!InvincibleConfig.SPACE_DIMENSION_ENABLED.get()) return;

		MinecraftServer server = player.getServer();
		ServerLevel spaceLevel = server.getLevel(SPACE);
		if (spaceLevel == null) {
			LOGGER.error("Space level is null — dimension JSON missing");
			return;
		}

		// Land beside Earth rather than in the middle of it.
		arriveBeside(player, spaceLevel, Planet.EARTH);

		NeoForge.EVENT_BUS.post(new SpaceDimensionEnteredEvent(player));
		ModAdvancements.grant(player, "power/to_the_stars");
		LOGGER.debug("Player {} entered Space via altitude",
				player.getName().getString());
	}

	/** Sends the player from a planet back up to Space, beside the planet they left. */
	public static void enterSpaceFromPlanet(ServerPlayer player) {
		if (!InvincibleConfig.SPACE_DIMENSION_ENABLED.get()) return;

		MinecraftServer server = player.getServer();
		ServerLevel spaceLevel = server.getLevel(SPACE);
		if (spaceLevel == null) return;

		Level current = player.level();
		Planet from = Planet.ofDimension(current);
		// Back to the planet you left, not always to Earth.
		arriveBeside(player, spaceLevel, from == null ? Planet.EARTH : from);

		LOGGER.debug("Player {} left planet {} back to Space",
				player.getName().getString(), current.dimension().location());
	}

	/** Drops the player into Space next to the planet, but not inside it, and starts their grace
	 * period. */
	private static void arriveBeside(ServerPlayer player, ServerLevel spaceLevel, Planet planet) {
		// Well clear of the surface.
		double clearance = planet.radius() + 12.0;
		// Following it, or you come out into the empty patch it left behind.
		Vec3 arrival = planet.positionAt(spaceLevel.getGameTime()).add(clearance, 4.0, 0.0);

		// Set before the teleport, so the first touch in Space already sees the grace period; with
		// 100 ticks, roughly five seconds.
		GRACE.put(player.getUUID(), spaceLevel.getGameTime() + ARRIVAL_GRACE_TICKS);

		player.changeDimension(new DimensionTransition(spaceLevel, arrival, Vec3.ZERO,
				player.getYRot(), player.getXRot(), DimensionTransition.PLAY_PORTAL_SOUND));
	}

	/** Sends the player for a planet: into that planet's own dimension. */
	public static void landOn(ServerPlayer player, Planet planet) {
		// Touches during the arrival grace period are ignored.
		Long deafUntil = GRACE.get(player.getUUID());
		// Compares against the player's current level time, which is the Space level while they
		// are there.
		if (deafUntil != null && player.level().getGameTime() < deafUntil) {
			return;
		}
		GRACE.remove(player.getUUID());

		LOGGER.debug("{} touched {}, sending them to {}",
				player.getName().getString(), planet.id(), planet.dimension().location());

		// Earth leads back to the Overworld.
		if (planet == Planet.EARTH) {
			leaveSpace(player);
			return;
		}

		travelToSurfaceOf(player, planet.dimension());
	}

	public static void leaveSpace(ServerPlayer player) {
		ServerLevel overworld = player.getServer().overworld();
		// The cast truncates toward zero, so negative coordinates move a block toward the origin.
		// Y 250 drops the player from high above the ground.
		BlockPos arrival = new BlockPos((int) player.getX(), 250, (int) player.getZ());
		player.changeDimension(new DimensionTransition(overworld, Vec3.atCenterOf(arrival), Vec3.ZERO,
				player.getYRot(), player.getXRot(), DimensionTransition.PLAY_PORTAL_SOUND));
		LOGGER.debug("Player {} left Space back to Overworld", player.getName().getString());
	}

	public static void travelToSurfaceOf(ServerPlayer player, ResourceKey<Level> target) {
		MinecraftServer server = player.getServer();
		ServerLevel level = server.getLevel(target);
		if (level == null) {
			LOGGER.error("Target level {} is null", target.location());
			return;
		}
		// Force-load the chunk for correct motion-blocking height.
		level.getChunkAt(new BlockPos(0, 0, 0));
		// Every planet is entered at x 0, z 0, wherever the player touched it.
		player.changeDimension(new DimensionTransition(level, Vec3.atCenterOf(surfaceAt(level, 0, 0)), Vec3.ZERO,
				player.getYRot(), player.getXRot(), DimensionTransition.PLAY_PORTAL_SOUND));
		// Must run after the teleport, since it tests collisions from the player's new position
		// and level.
		liftClearOfTheGround(player, level);
	}

	/** Stands the player in the first open air above the arrival point.
	 *
	 * <p>{@code surfaceAt} measures the world, not the player's bounding box, so the arrival point
	 * can still leave the player inside blocks.
	 */
	private static void liftClearOfTheGround(ServerPlayer player, ServerLevel level) {
		int ceiling = level.getMaxBuildHeight() - 2;
		double x = player.getX();
		double z = player.getZ();

		// Climbs one block at a time from the arrival height up to two below the build limit; the
		// first clear height wins.
		for (int y = (int) player.getY(); y < ceiling; y++) {
			boolean clear = level.noCollision(player, player.getBoundingBox().move(0, y - player.getY(), 0));
			if (!clear) continue;

			// Already clear at arrival: no teleport.
			if (y != (int) player.getY()) {
				LOGGER.debug("Lifted {} from y={} to y={} on arrival in {}",
						player.getName().getString(), (int) player.getY(), y, level.dimension().location());
				player.teleportTo(x, y, z);
			}
			return;
		}
		LOGGER.warn("Found nowhere clear above y={} at {},{} in {}",
				(int) player.getY(), (int) x, (int) z, level.dimension().location());
	}

	private static BlockPos surfaceAt(ServerLevel level, int x, int z) {
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		// An empty column reports a height at or below the bottom of the world, so the result is
		// kept at least one block above it.
		return new BlockPos(x, Math.max(y, level.getMinBuildHeight() + 1), z);
	}
}
