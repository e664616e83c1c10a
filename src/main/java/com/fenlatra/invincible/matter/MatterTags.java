package com.fenlatra.invincible.matter;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Item tags driving the Matter Forge, overridable by data packs.
 */
public final class MatterTags {

    /** Neither creatable nor absorbable. */
    public static final TagKey<Item> ORGANIC_MATTER = tag("organic_matter");

    /** Excluded from pricing entirely: no matter value at all. */
    public static final TagKey<Item> MATTER_FORBIDDEN = tag("matter_forbidden");

    /** Absorbable but never creatable — survival loot. */
    public static final TagKey<Item> MATTER_UNIQUE_LOOT = tag("matter_unique_loot");

    /** Safety net: never metabolised, regardless of all other rules. */
    public static final TagKey<Item> METABOLIZE_PROTECTED = tag("metabolize_protected");

    /**
     * Only holds constants.
     */
    private MatterTags() {}

    /**
     * Every tag lives in the "invincible" namespace, so data packs override them under that path.
     */
    private static TagKey<Item> tag(String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("invincible", path));
    }
}
