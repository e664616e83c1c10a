package com.fenlatra.invincible.combat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Damage sources for Viltrumite close-quarters attacks.
 */
public final class ViltrumiteDamage {

    private ViltrumiteDamage() {}

    public static final ResourceKey<DamageType> HAND_BLADE =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("invincible", "hand_blade"));

    /**
     * A Viltrumite hand-blade cut by {@code attacker}. Built from the registry because the
     * holder isn't reachable from a context-free static (same rationale as
     * {@link ModDamageSources}).
     */
    public static DamageSource handBlade(Level level, Entity attacker) {
        // Throws if the hand-blade type is absent from the registry. The attacker becomes the
        // source entity, so kill credit and pack alerts both see it.
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(HAND_BLADE), attacker);
    }
}
