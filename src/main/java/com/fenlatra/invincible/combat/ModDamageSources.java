package com.fenlatra.invincible.combat;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

/**
 * Registry-backed damage-source constructors for the mod's custom damage types.
 *
 * <p>These are built from the level's registry rather than kept as static constants because
 * the registry holder is only reachable through a level's registry access.</p>
 */
public class ModDamageSources {

    /** Damage source of the sonic damage type. */
    public static DamageSource sonic(Level level) {
        // Throws if the damage type is missing from the level's registry, so the matching data
        // entry must exist.
        return new DamageSource(
                level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(ModDamageTypes.SONIC));
    }

    /** Damage source of the laser vision damage type. */
    public static DamageSource laserVision(Level level) {
        // Each call builds a new source with no attacker, so no entity gets kill credit from this
        // damage.
        return new DamageSource(
                level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(ModDamageTypes.LASER_VISION));
    }
}
