package com.fenlatra.invincible.dimension;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A planet the player can travel to from Space.
 */
public enum Planet {

	/**
	 * Positions are block coordinates in Space; radius is in blocks and sets how far from the
	 * centre arrivals land.
	 */
	EARTH("earth", Level.OVERWORLD, new BlockPos(0, 100, 0), 14f, 0x4488FF),
	VILTRUM("viltrum", SpaceDimension.VILTRUM, new BlockPos(6000, 100, 0),  12f, 0xCC3300),

	THRAXA("thraxa", SpaceDimension.THRAXA,   new BlockPos(-3000, 100, 0), 11f, 0x22BB88),

	/**
	 * The only orbiting planet: it circles Earth's anchor 120 blocks out and takes 24,000 ticks
	 * per lap.
	 */
	MOON("moon", SpaceDimension.MOON,   new BlockPos(0, 100, 0), 6f, 0xBFC4CC,
			"earth",  120.0, 24_000L),
	TALESCRIA("talescria", SpaceDimension.TALESCRIA,   new BlockPos(0, 100, 4500), 13f, 0x66DDCC),
	GELDAR("geldar", SpaceDimension.GELDAR,   new BlockPos(0, 100, 8000),  10.5f, 0x88CCEE);

	private final String id;
	private final ResourceKey<Level> dimension;
	private final BlockPos position;
	private final float radius;
	private final int colour;

	// null / 0 unless the planet actually moves.
	private final String orbitsId;
	private final double orbitRadius;
	private final long orbitTicks;

	/**
	 * Static planets get no orbit: null parent and zero radius and period.
	 */
	Planet(String id, ResourceKey<Level> dimension, BlockPos position, float radius, int colour) {
		this(id, dimension, position, radius, colour, null, 0.0, 0L);
	}

	Planet(String id, ResourceKey<Level> dimension, BlockPos position, float radius, int colour,
			String orbitsId, double orbitRadius, long orbitTicks) {
		this.id = id;
		this.dimension = dimension;
		this.position = position;
		this.radius = radius;
		this.colour = colour;
		this.orbitsId = orbitsId;
		this.orbitRadius = orbitRadius;
		this.orbitTicks = orbitTicks;
	}

	public String id() {
		return id;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	/** Where the planet sits in Space. The anchor of the orbit for a moon, not its position at any
	 * given moment; use {@link #positionAt} for that. */
	public BlockPos position() {
		return position;
	}

	/** Where the planet is at {@code gameTime}. Static planets ignore the argument and get their
	 * anchor back. */
	public Vec3 positionAt(long gameTime) {
		// Place it on the centre of its block rather than the edge of it.
		Vec3 anchor = new Vec3(position.getX() + 0.5, position.getY(), position.getZ() + 0.5);
		// A zero or negative period would divide by zero below, so such planets stay fixed.
		if (orbitsId == null || orbitTicks <= 0) {
			return anchor;
		}
		// Circle the anchor of the planet this orbits, or this planet's own if there is none.
		Planet parent = byId(orbitsId);
		// A parent that is missing or is this planet itself falls back to circling its own anchor,
		// so a bad id can never recurse.
		Vec3 centre = (parent != null && parent != this)
				? new Vec3(parent.position.getX() + 0.5, parent.position.getY(), parent.position.getZ() + 0.5)
				: anchor;

		// Fraction of the lap done, as radians. For the Moon at gameTime 30,000: 30,000 % 24,000 =
		// 6,000, a quarter lap, so angle is pi/2 and it sits 120 blocks along +Z from Earth.
		double angle = (gameTime % orbitTicks) / (double) orbitTicks * Math.PI * 2.0;
		return centre.add(Math.cos(angle) * orbitRadius, 0, Math.sin(angle) * orbitRadius);
	}

	/** Whether this planet moves. */
	public boolean orbits() {
		// Must agree with the test in positionAt, or callers would treat a planet as moving while
		// it never does.
		return orbitsId != null && orbitTicks > 0;
	}

	public double orbitRadius() {
		return orbitRadius;
	}

	@Nullable
	public Planet orbitsAround() {
		// Null both for static planets and for an orbit id that matches no planet.
		return orbitsId == null ? null : byId(orbitsId);
	}

	public float radius() {
		return radius;
	}

	public int colour() {
		return colour;
	}

	public String translationKey() {
		return "gui.invincible.planet." + id;
	}

	@Nullable
	public static Planet byId(String id) {
		if (id == null) return null;

		for (Planet planet : values()) {
			// The argument is lower-cased, so lookups ignore case; stored ids must already be
			// lower case to match.
			if (planet.id.equals(id.toLowerCase(Locale.ROOT))) return planet;
		}
		return null;
	}

	/** Which planet this dimension belongs to, if it is one. Space is none of them. */
	@Nullable
	public static Planet ofDimension(Level level) {
		for (Planet planet : values()) {
			// Returns the first match, so two planets sharing a dimension key would make the later
			// one unreachable here.
			if (level.dimension().equals(planet.dimension)) return planet;
		}
		return null;
	}
}
