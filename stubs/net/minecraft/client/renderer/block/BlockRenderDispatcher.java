// Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher: not the real game class.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public BakedModel getBlockModel(BlockState state) { return new BakedModel() {}; }
    public ModelBlockRenderer getModelRenderer() { return new ModelBlockRenderer(); }
}
