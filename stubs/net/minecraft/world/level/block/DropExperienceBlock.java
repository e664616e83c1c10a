// Stand-in for Minecraft's net.minecraft.world.level.block.DropExperienceBlock: not the real game class.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class DropExperienceBlock extends Block {
    /**
     * This is never dropped here, unlike Minecraft.
     */
    private final UniformInt xpRange;

    public DropExperienceBlock(UniformInt xpRange, BlockBehaviour.Properties properties) { super(properties); this.xpRange = xpRange; }
}
