package com.fenlatra.invincible.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

/**
 * Damage dealt by space itself.
 */
public final class SpaceDamage {

    /**
     * Holds only static members and is never instantiated.
     */
    private SpaceDamage() {}

    /** Vacuum damage ({@code "invincible:vacuum"}). */
    public static final ResourceKey<DamageType> VACUUM =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("invincible", "vacuum"));

    /**
     * Breathing nothing: a source with no attacker, built from the level's registry, so the
     * damage type's data entry must exist.
     */
    public static DamageSource vacuum(Level level) {
        // A missing damage type entry throws here, when the damage is dealt, not at load; the
        // source has no attacker, so nobody gets kill credit.
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(VACUUM));
    }
}
