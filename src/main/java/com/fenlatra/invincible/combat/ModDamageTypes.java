package com.fenlatra.invincible.combat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Resource keys for the mod's custom damage types.
 */
public class ModDamageTypes {

    /** Sonic damage ({@code "invincible:sonic"}). */
    public static final ResourceKey<DamageType> SONIC =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("invincible", "sonic"));

    /** Laser vision damage ({@code "invincible:laser_vision"}). */
    public static final ResourceKey<DamageType> LASER_VISION =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("invincible", "laser_vision"));
}
