/*
 * Registers the mod's blocks in one deferred register: portal blocks tied to a target dimension,
 * machine blocks, planet ores and plain decorative blocks. Most are built from explicit
 * BlockBehaviour properties, while the portal blocks pass none here and take only a target.
 * ModBlockEntities resolves several of these holders as the hosts of its block entity types, so
 * renaming or removing a block here must be mirrored there.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.block.ArmorWorkbenchBlock;
import com.fenlatra.invincible.block.GdaBoardBlock;
import com.fenlatra.invincible.block.KeldaRemainsBlock;
import com.fenlatra.invincible.block.OxygenGeneratorBlock;
import com.fenlatra.invincible.block.ResetChamberBlock;
import com.fenlatra.invincible.dimension.FlaxanPortalBlock;
import com.fenlatra.invincible.dimension.PlanetPortalBlock;
import com.fenlatra.invincible.dimension.PortalGeneratorBlock;
import com.fenlatra.invincible.dimension.SpaceDimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    /**
     * Holders below resolve through get() only after this register's entries have been registered;
     * reading one earlier fails.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, "invincible");

    /**
     * Created by the no-argument constructor, so its properties come from FlaxanPortalBlock
     * itself.
     */
    public static final DeferredHolder<Block, FlaxanPortalBlock> FLAXAN_PORTAL =
            BLOCKS.register("flaxan_portal", FlaxanPortalBlock::new);

    // ── Planet portals: each leads from Space to its planet and, used on that planet, back ──
    public static final DeferredHolder<Block, PlanetPortalBlock> PLANET_PORTAL_VILTRUM =
            BLOCKS.register("planet_portal_viltrum", () -> new PlanetPortalBlock(SpaceDimension.VILTRUM));

    /**
     * Same block class as the Viltrum portal; only the SpaceDimension target passed to the
     * constructor differs.
     */
    public static final DeferredHolder<Block, PlanetPortalBlock> PLANET_PORTAL_THRAXA =
            BLOCKS.register("planet_portal_thraxa", () -> new PlanetPortalBlock(SpaceDimension.THRAXA));

    /** Left in Space where a player arrives from a planet; its target is Space itself. */
    public static final DeferredHolder<Block, PlanetPortalBlock> SPACE_PORTAL =
            BLOCKS.register("space_portal", () -> new PlanetPortalBlock(SpaceDimension.SPACE));

    /**
     * strength with one argument sets destroy time and explosion resistance both to 3.5;
     * noOcclusion stops it from hiding neighbouring faces, and the constant lambda gives light
     * level 6 in every state.
     */
    public static final DeferredHolder<Block, PortalGeneratorBlock> PORTAL_GENERATOR = BLOCKS.register(
            "portal_generator",
            () -> new PortalGeneratorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f).noOcclusion().lightLevel(s -> 6)));

    /**
     * Light level 8 holds for every block state, since the lambda ignores its argument.
     */
    public static final DeferredHolder<Block, ResetChamberBlock> RESET_CHAMBER = BLOCKS.register(
            "reset_chamber",
            () -> new ResetChamberBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(3.0f).noOcclusion().lightLevel(s -> 8)));

    /**
     * A plain Block with no subclass, so it has no behaviour beyond these properties and no block
     * entity.
     */
    public static final DeferredHolder<Block, Block> PORTAL_CONSOLE = BLOCKS.register(
            "portal_console",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f).noOcclusion().lightLevel(s -> 7)));

    // ── Planet minerals ─────────────────────────────

    public static final DeferredHolder<Block, DropExperienceBlock> COSMIC_CRYSTAL_ORE = BLOCKS.register(
            "cosmic_crystal_ore",
            () -> new DropExperienceBlock(UniformInt.of(3, 7),
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_PURPLE)
                            .requiresCorrectToolForDrops()
                            .strength(4.0f, 10.0f)
                            .lightLevel(s -> 4)));

    /**
     * UniformInt.of(0, 2) drops 0 to 2 experience, both ends inclusive, when mined; the cosmic
     * crystal ore above uses 3 to 7. Without the correct tool it drops nothing.
     */
    public static final DeferredHolder<Block, DropExperienceBlock> ASTEROID_IRON_ORE = BLOCKS.register(
            "asteroid_iron_ore",
            () -> new DropExperienceBlock(UniformInt.of(0, 2),
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_GRAY)
                            .requiresCorrectToolForDrops()
                            .strength(3.5f, 9.0f)));

    /**
     * Destroy time 3.0 against explosion resistance 9.0, half a point quicker to mine than the
     * iron ore but equally blast resistant.
     */
    public static final DeferredHolder<Block, DropExperienceBlock> ASTEROID_COAL_ORE = BLOCKS.register(
            "asteroid_coal_ore",
            () -> new DropExperienceBlock(UniformInt.of(0, 2),
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_BLACK)
                            .requiresCorrectToolForDrops()
                            .strength(3.0f, 9.0f)));

    /**
     * A plain block rather than an experience ore, so mining it gives no experience, yet it still
     * needs the correct tool to drop anything.
     */
    public static final DeferredHolder<Block, Block> ASTEROID_ICE = BLOCKS.register(
            "asteroid_ice",
            () -> new Block(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.ICE)
                    .requiresCorrectToolForDrops()
                    .strength(2.0f, 3.0f)
                    .lightLevel(s -> 2)));

    // ── Armor workbench ──────────
    public static final DeferredHolder<Block, ArmorWorkbenchBlock> ARMOR_WORKBENCH = BLOCKS.register(
            "armor_workbench",
            () -> new ArmorWorkbenchBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f).noOcclusion().lightLevel(s -> 7)));

    /**
     * Destroy time 3.0 with resistance 6.0; it sets neither a tool requirement for drops nor a
     * light level, so it gives no light.
     */
    public static final DeferredHolder<Block, KeldaRemainsBlock> KELDA_REMAINS = BLOCKS.register(
            "kelda_remains",
            () -> new KeldaRemainsBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PINK)
                    .strength(3.0f, 6.0f)
                    .noOcclusion()));

    /**
     * Host block for GDA_BOARD_BE in ModBlockEntities; it gives light level 5 regardless of state.
     */
    public static final DeferredHolder<Block, GdaBoardBlock> GDA_BOARD = BLOCKS.register(
            "gda_board",
            () -> new GdaBoardBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(2.0f).noOcclusion().lightLevel(s -> 5)));

    /** Oxygen generator — emits light only while lit. */
    public static final DeferredHolder<Block, OxygenGeneratorBlock> OXYGEN_GENERATOR = BLOCKS.register(
            "oxygen_generator",
            () -> new OxygenGeneratorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(OxygenGeneratorBlock.LIT) ? 10 : 0)));
}
