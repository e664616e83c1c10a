// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: not the real game class.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head = new ModelPart(), hat = new ModelPart(), body = new ModelPart();
    public final ModelPart rightArm = new ModelPart(), leftArm = new ModelPart();
    public final ModelPart rightLeg = new ModelPart(), leftLeg = new ModelPart();

    public HumanoidModel(ModelPart root) {}

    /**
     * Only head and hat turn; the game's model also swings arms and legs.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = netHeadYaw * ((float) Math.PI / 180f);
        head.xRot = headPitch * ((float) Math.PI / 180f);
        hat.copyFrom(head);
    }
}
