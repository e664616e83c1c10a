// Stand-in for Minecraft's net.minecraft.client.model.PlayerModel: not the real game class.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart leftSleeve = new ModelPart(), rightSleeve = new ModelPart();
    public final ModelPart leftPants = new ModelPart(), rightPants = new ModelPart();
    public final ModelPart jacket = new ModelPart();

    /**
     * Ignores root and slim, unlike the game's model.
     */
    public PlayerModel(ModelPart root, boolean slim) { super(root); }
}
