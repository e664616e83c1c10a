package com.fenlatra.invincible.dimension;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Abstract base class for all Invincible portal blocks.
 *
 * <h2>Contract</h2>
 * <ul>
 *   <li>Indestructible — no pickaxe/axe/fist can break this block.</li>
 *   <li>No collision shape — the block itself never traps an entity.</li>
 *   <li>Always renders as
 *       {@link RenderShape#ENTITYBLOCK_ANIMATED} — the visual is entirely
 *       driven by the block entity renderer, never by a baked block model.</li>
 *   <li>Every portal block is backed by a {@link FlaxanPortalBlockEntity}.</li>
 * </ul>
 */
public abstract class DimensionalPortalBlock extends BaseEntityBlock {

    /**
     * Scale factor applied to the BER model so the flat texture panel
     * fills the 1×1×1 block space when viewed in first person.
     */
    public static final float PORTAL_SCALE = 3.0f;

    /**
     * Read by each new block entity as its starting tint, so changing it only affects portals
     * created afterwards.
     */
    private final int defaultTint;

    /**
     * lightLevel is captured once and returned for every state, so all states of one portal block
     * glow equally.
     */
    protected DimensionalPortalBlock(int defaultTint, int lightLevel) {
        // Negative hardness makes the block unbreakable by any tool; the huge blast resistance
        // keeps explosions from removing it.
        super(BlockBehaviour.Properties.of()
                .strength(-1.0F, 3_600_000F)
                .lightLevel(s -> lightLevel)
                .noOcclusion()
                .noCollission());
        this.defaultTint = defaultTint;
    }

    // ── Subclass contract ─────────────────────────────────────────────────

    /**
     * Default tint colour for this portal, given to the constructor.
     * Used by the block entity when it is first created.
     */
    public int defaultTint() { return defaultTint; }

    // ── Block / BE plumbing ───────────────────────────────────────────────

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Without this the block would try to render a baked model; the visual comes only from the
        // block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every subclass shares this one block entity type, so all portals get the same tick, NBT
        // and sync logic.
        return new FlaxanPortalBlockEntity(pos, state);
    }

    // ── Collision shape ───────────────────────────────────────────────────

    /**
     * Always empty — entities pass straight through the portal.
     */
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level,
                                            BlockPos pos, CollisionContext ctx) {
        // Entities need an empty shape to enter the portal's AABB, which is what triggers
        // teleporting.
        return Shapes.empty();
    }

}
