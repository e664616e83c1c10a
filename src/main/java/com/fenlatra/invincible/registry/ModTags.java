package com.fenlatra.invincible.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Tag keys only name a tag. Membership comes from data files, so an empty or missing tag file
 * leaves every check against it false.
 */
public final class ModTags {

    // Items treated as a beheading blade — datapack-extensible.
    public static final TagKey<Item> DECAPITATING =
            TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("invincible", "decapitating"));

    // Entity types immune to the pulse — datapack-extensible.
    public static final TagKey<EntityType<?>> PULSE_IMMUNE =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("invincible", "pulse_immune"));

    // Entity types a civilian detection treats as non-threatening crowd —
    // datapack-extensible.
    public static final TagKey<EntityType<?>> CIVILIAN =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("invincible", "civilian"));

    // Entity types a civilian detection treats as a threat — datapack-extensible.
    public static final TagKey<EntityType<?>> THREAT =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("invincible", "threat"));

    // Blocks that seal a space off from outside air.
    public static final TagKey<Block> SEALS_AIR =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("invincible", "seals_air"));

    // Blocks that serve no purpose without air.
    public static final TagKey<Block> POINTLESS_WITHOUT_AIR =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("invincible", "pointless_without_air"));

    // Entity types that read as Viltrumite.
    public static final TagKey<EntityType<?>> VILTRUMITE =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("invincible", "viltrumite"));

    /**
     * Holds constants only and is never instantiated.
     */
    private ModTags() {}
}
