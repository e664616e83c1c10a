// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: not the real game class.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /**
     * Only these damage type tag keys are declared, unlike vanilla, which declares many more.
     */
    public static final TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor");
    public static final TagKey<DamageType> BYPASSES_EFFECTS = create("bypasses_effects");
    public static final TagKey<DamageType> BYPASSES_ENCHANTMENTS = create("bypasses_enchantments");
    public static final TagKey<DamageType> IS_FALL = create("is_fall");
    public static final TagKey<DamageType> IS_FIRE = create("is_fire");
    public static final TagKey<DamageType> IS_FREEZING = create("is_freezing");

    private DamageTypeTags() {}

    private static TagKey<DamageType> create(String id) { return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id)); }
}
