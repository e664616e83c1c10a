/*
 * Declares the mod's block entity types in one deferred register, each built from a constructor
 * reference plus the blocks allowed to host it. Every type reads its blocks from ModBlocks
 * holders, so those blocks must be registered before these suppliers run, and a block dropped
 * there must also leave the matching list here.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.block.ArmorWorkbenchBlockEntity;
import com.fenlatra.invincible.block.GdaBoardBlockEntity;
import com.fenlatra.invincible.block.Model3DBlockEntity;
import com.fenlatra.invincible.block.OxygenGeneratorBlockEntity;
import com.fenlatra.invincible.dimension.FlaxanPortalBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    /**
     * Every holder below is created through this register under the invincible namespace; the
     * suppliers run during registration, not when this class loads.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "invincible");

    /**
     * One type serves four portal blocks, so a FlaxanPortalBlockEntity may sit under any of them,
     * and a block missing from this list cannot host it. The null passed to build is the
     * data-fixer type, meaning none.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FlaxanPortalBlockEntity>>
            FLAXAN_PORTAL_BE = BLOCK_ENTITIES.register("flaxan_portal_be",
            () -> BlockEntityType.Builder.of(FlaxanPortalBlockEntity::new,
                    ModBlocks.FLAXAN_PORTAL.get(), ModBlocks.PLANET_PORTAL_VILTRUM.get(),
                    ModBlocks.PLANET_PORTAL_THRAXA.get(), ModBlocks.SPACE_PORTAL.get()).build(null));

    /** Shared by the portal generator and the reset chamber. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<Model3DBlockEntity>>
            MODEL_3D_BE = BLOCK_ENTITIES.register("model_3d_be",
            () -> BlockEntityType.Builder.of(Model3DBlockEntity::new,
                    ModBlocks.PORTAL_GENERATOR.get(), ModBlocks.RESET_CHAMBER.get()).build(null));

    /**
     * This and each type after it is bound to exactly one block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ArmorWorkbenchBlockEntity>>
            ARMOR_WORKBENCH_BE = BLOCK_ENTITIES.register("armor_workbench_be",
            () -> BlockEntityType.Builder.of(ArmorWorkbenchBlockEntity::new,
                    ModBlocks.ARMOR_WORKBENCH.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GdaBoardBlockEntity>>
            GDA_BOARD_BE = BLOCK_ENTITIES.register("gda_board_be",
            () -> BlockEntityType.Builder.of(GdaBoardBlockEntity::new,
                    ModBlocks.GDA_BOARD.get()).build(null));

    /**
     * ModCapabilities looks this type up to attach energy storage, so renaming or removing it
     * breaks that registration.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OxygenGeneratorBlockEntity>>
            OXYGEN_GENERATOR_BE = BLOCK_ENTITIES.register("oxygen_generator_be",
            () -> BlockEntityType.Builder.of(OxygenGeneratorBlockEntity::new,
                    ModBlocks.OXYGEN_GENERATOR.get()).build(null));
}
