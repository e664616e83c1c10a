/*
 * Puts a laser blaster in the right_arm bone of Flaxan soldier GeckoLib models. The constructor
 * gives BlockAndItemGeoLayer an item lookup that returns a blaster stack only for that bone, and a
 * block lookup that always returns null. The stack is drawn with the third-person right-hand
 * transform. renderStackForBone adds an offset, tilt and scale before it hands off to the base
 * renderer.
 */
package com.fenlatra.invincible.client.layer;

import com.fenlatra.invincible.entity.FlaxanSoldierEntity;
import com.fenlatra.invincible.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

public class FlaxanWeaponLayer<E extends FlaxanSoldierEntity> extends BlockAndItemGeoLayer<E> {
    private static final String WEAPON_BONE = "right_arm";

    public FlaxanWeaponLayer(GeoRenderer<E> renderer) {
        // Each call for right_arm builds a new stack; every other bone gets null and shows no
        // item.
        super(
                renderer,
                (bone, entity) -> WEAPON_BONE.equals(bone.getName()) ? new ItemStack(ModItems.LASER_BLASTER.get()) : null,
                (bone, entity) -> null
        );
    }

    @Override
    protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, E animatable) {
        return ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
    }

    @Override
    protected void renderStackForBone(PoseStack poseStack, GeoBone bone, ItemStack stack, E animatable,
                                      MultiBufferSource bufferSource, float partialTick, int packedLight, int packedOverlay) {
        // Push and pop keep the extra offset, tilt and scale from reaching later bones.
        poseStack.pushPose();

        // Translate to hand position relative to body center
        poseStack.translate(-0.06, -0.6, 0.0);

        // Tilt forward so barrel points away from body and toward camera
        poseStack.mulPose(Axis.XP.rotationDegrees(-80.0f));

        // Scale down to hand-held size
        poseStack.scale(0.6f, 0.6f, 0.6f);

        super.renderStackForBone(poseStack, bone, stack, animatable, bufferSource, partialTick, packedLight, packedOverlay);
        poseStack.popPose();
    }
}
