// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: not the real game class.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Attribute suppliers by entity type; NeoForge's EntityAttributeCreationEvent fills it through {@link #put}. */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        if (s != null) return s;
        return (type == EntityType.PLAYER ? Player.createAttributes() : LivingEntity.createLivingAttributes()).build();
    }
}
