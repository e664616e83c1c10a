package com.fenlatra.invincible.dimension.air;

import com.fenlatra.invincible.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Jugements d'étanchéité contre un {@link Level} vivant.
 */
public record LevelSealing(Level level) implements BlockSealing {

    @Override
    public boolean seals(long packedPos) {
        BlockPos pos = BlockPos.of(packedPos);
        BlockState state = level.getBlockState(pos);
        // Un bloc mur explicite (tag) ; pour le reste, l'étanchéité suit la forme
        // de collision (voir seals(boolean, boolean, boolean)).
        boolean inSealsAirTag = state.is(ModTags.SEALS_AIR);
        // Only blocks with an OPEN property can be open. Blocks without one are always treated as
        // closed.
        boolean open = state.hasProperty(BlockStateProperties.OPEN)
                && state.getValue(BlockStateProperties.OPEN);
        boolean collisionFullBlock = state.isCollisionShapeFullBlock(level, pos);
        return seals(inSealsAirTag, open, collisionFullBlock);
    }

    /**
     * Décision pure : un bloc du tag {@code SEALS_AIR} scelle tant qu'il n'est pas
     * ouvert ; les autres scellent si leur forme de collision est un bloc plein.
     *
     * @param collisionFullBlock vrai si la forme de collision est un bloc plein
     */
    static boolean seals(boolean inSealsAirTag, boolean open, boolean collisionFullBlock) {
        // A tagged block decides by open state alone, whatever its collision shape.
        if (inSealsAirTag) return !open;
        return collisionFullBlock;
    }

    @Override
    public boolean isReadable(long packedPos) {
        // An unloaded chunk makes the scan UNREADABLE instead of reading air or wall.
        return level.isLoaded(BlockPos.of(packedPos));
    }
}
