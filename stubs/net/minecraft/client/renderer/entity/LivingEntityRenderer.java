// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: not the real game class.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) { return layers.add(layer); }

    @Override public M getModel() { return model; }

    /** Draws nothing itself; runs its layers, as the game does after the body. */
    @Override
    public void render(T entity, float entityYaw, float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffers, int packedLight) {
        // Layers receive zero limb swing, swing amount and head yaw here; the game derives these
        // from the entity's movement and rotation.
        for (RenderLayer<T, M> layer : layers) layer.render(poseStack, buffers, packedLight, entity, 0, 0, partialTick, entity.tickCount + partialTick, 0, entity.getXRot());
    }
}
