// Stand-in for Minecraft's net.minecraft.tags.EntityTypeTags: not the real game class.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    /**
     * Only two keys are declared, unlike vanilla, which declares many more.
     */
    public static final TagKey<EntityType<?>> SENSITIVE_TO_SMITE = create("sensitive_to_smite");
    public static final TagKey<EntityType<?>> SENSITIVE_TO_BANE_OF_ARTHROPODS = create("sensitive_to_bane_of_arthropods");

    private EntityTypeTags() {}

    private static TagKey<EntityType<?>> create(String id) { return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id)); }
}
