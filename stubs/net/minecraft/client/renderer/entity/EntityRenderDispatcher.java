// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: not the real game class.
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Builds each type's renderer once from the providers EntityRenderersEvent.RegisterRenderers gave. */
public class EntityRenderDispatcher {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_PROVIDERS = new HashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Map<PlayerSkin.Model, EntityRenderer<?>> playerRenderers = new EnumMap<>(PlayerSkin.Model.class);

    public EntityRenderDispatcher() {
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(new EntityRendererProvider.Context(), false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(new EntityRendererProvider.Context(), true));
    }

    /** The player renderers by skin model (given to EntityRenderersEvent.AddLayers). */
    public Map<PlayerSkin.Model, EntityRenderer<?>> getSkinMap() { return playerRenderers; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Players always get the wide renderer here; the game chooses by the player's skin model.
        if (entity instanceof net.minecraft.client.player.AbstractClientPlayer) return (EntityRenderer<? super T>) playerRenderers.get(PlayerSkin.Model.WIDE);
        // Built lazily on first request here; the game builds all renderers when resources reload.
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider<?> p = PROVIDERS.get(type);
            return p == null ? null : p.create(new EntityRendererProvider.Context());
        });
    }
}
