// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: not the real game class.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Attribute suppliers by entity type: the game's own living types, and those NeoForge's
 * EntityAttributeCreationEvent adds through {@link #put}. A living type with none fails.
 */
public class DefaultAttributes {
    /**
     * Only two game types here; Minecraft lists every living type.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>(Map.of(
        EntityType.PLAYER, Player.createAttributes().build(), EntityType.VILLAGER, Mob.createMobAttributes().build()));

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s == null) throw new IllegalStateException("No attributes registered for entity type " + BuiltInRegistries.ENTITY_TYPE.getKey(type));
        return s;
    }
}
