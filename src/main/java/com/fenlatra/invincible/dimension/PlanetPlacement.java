package com.fenlatra.invincible.dimension;

import com.fenlatra.invincible.entity.PlanetEntity;
import com.fenlatra.invincible.registry.ModEntities;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;

/**
 * Keeps the planet entities present in Space.
 *
 * <p>They are re-asserted periodically rather than spawned once, so a planet that went missing is
 * put back.
 *
 * <p>A planet whose chunk is not loaded is not treated as missing, or the next check would put a
 * duplicate in beside it.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class PlanetPlacement {

	private static final Logger LOGGER = LogUtils.getLogger();

	/** Half a minute. */
	private static final int CHECK_INTERVAL_TICKS = 600;
	/** How far from the expected spot counts as still there. */
	private static final double SLACK = 32.0;

	private PlanetPlacement() {
	}

	@SubscribeEvent
	public static void onLevelTick(LevelTickEvent.Post event) {
		if (!(event.getLevel() instanceof ServerLevel level) || !SpaceDimension.isSpace(level)) {
			return;
		}
		// Runs once every CHECK_INTERVAL_TICKS of game time, not of server ticks, so it keeps to
		// the world clock.
		if (level.getGameTime() % CHECK_INTERVAL_TICKS != 0) {
			return;
		}

		for (Planet planet : Planet.values()) {
			ensure(level, planet);
		}
	}

	private static void ensure(ServerLevel level, Planet planet) {
		Vec3 at = planet.positionAt(level.getGameTime());
		BlockPos where = BlockPos.containing(at);

		// Only check planets whose chunk is loaded.
		if (!level.hasChunkAt(where)) {
			return;
		}

		// Search outward from where the planet is standing, not where it started: a moon is long
		// gone from its spawn point. Grown with the orbit, or a lap out of reach matches nothing
		// and puts a duplicate up beside the real one.
		AABB around = new AABB(where).inflate(SLACK + planet.orbitRadius());
		// Only entities of this same planet count; another planet close by does not stop a
		// respawn.
		boolean present = !level.getEntitiesOfClass(PlanetEntity.class, around,
				candidate -> candidate.planet() == planet).isEmpty();
		if (present) {
			return;
		}

		// A null here leaves the planet absent until the next check, which tries again.
		PlanetEntity entity = ModEntities.PLANET.get().create(level);
		if (entity == null) {
			LOGGER.error("Could not create the planet entity for {}", planet.id());
			return;
		}

		// Placed where the planet is now, not at its anchor, so a moon appears on its orbit.
		entity.moveTo(at.x, at.y, at.z, 0f, 0);
		// Before the add, so it never spends a tick as a planet it is not.
		entity.setPlanet(planet);
		level.addFreshEntity(entity);

		LOGGER.info("Placed {} in Space at {}", planet.id(), where);
	}
}
