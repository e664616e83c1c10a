// Stand-in for Minecraft's net.minecraft.world.item.Items: not the real game class.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, registered under minecraft:<name>. */
public class Items {
    public static final Item AIR = block(Blocks.AIR);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item ICE = block(Blocks.ICE);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item IRON_INGOT = item("iron_ingot", new Item.Properties());
    public static final Item DIAMOND = item("diamond", new Item.Properties());
    public static final Item EMERALD = item("emerald", new Item.Properties());
    /**
     * Every bucket and the potion are plain Items here, where the game uses its own bucket, milk
     * bucket and potion item classes.
     */
    public static final Item BUCKET = item("bucket", new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = item("water_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    /**
     * Burn time is set on the item here; in vanilla the furnace's fuel table holds it.
     */
    public static final Item LAVA_BUCKET = fuel(item("lava_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET)), 20000);
    public static final Item COAL = fuel(item("coal", new Item.Properties()), 1600);
    public static final Item MILK_BUCKET = item("milk_bucket", new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item POTION = item("potion", new Item.Properties().stacksTo(1));
    /**
     * A plain Item here; in the game it is a block item for the head blocks.
     */
    public static final Item PLAYER_HEAD = item("player_head", new Item.Properties().rarity(Rarity.UNCOMMON));
    /** Shears only mine faster on leaves and wool; the one block they are right for (cobweb) is not carried here. */
    public static final Item SHEARS = item("shears", new Item.Properties().durability(238));
    public static final Item WOODEN_PICKAXE = tool("wooden_pickaxe", 59, "mineable/pickaxe", Tiers.WOOD);
    public static final Item WOODEN_AXE = tool("wooden_axe", 59, "mineable/axe", Tiers.WOOD);
    public static final Item WOODEN_SHOVEL = tool("wooden_shovel", 59, "mineable/shovel", Tiers.WOOD);
    public static final Item WOODEN_HOE = tool("wooden_hoe", 59, "mineable/hoe", Tiers.WOOD);
    public static final Item STONE_PICKAXE = tool("stone_pickaxe", 131, "mineable/pickaxe", Tiers.STONE);
    public static final Item STONE_AXE = tool("stone_axe", 131, "mineable/axe", Tiers.STONE);
    public static final Item STONE_SHOVEL = tool("stone_shovel", 131, "mineable/shovel", Tiers.STONE);
    public static final Item STONE_HOE = tool("stone_hoe", 131, "mineable/hoe", Tiers.STONE);
    public static final Item IRON_PICKAXE = tool("iron_pickaxe", 250, "mineable/pickaxe", Tiers.IRON);
    public static final Item IRON_AXE = tool("iron_axe", 250, "mineable/axe", Tiers.IRON);
    public static final Item IRON_SHOVEL = tool("iron_shovel", 250, "mineable/shovel", Tiers.IRON);
    public static final Item IRON_HOE = tool("iron_hoe", 250, "mineable/hoe", Tiers.IRON);
    public static final Item DIAMOND_PICKAXE = tool("diamond_pickaxe", 1561, "mineable/pickaxe", Tiers.DIAMOND);
    public static final Item DIAMOND_AXE = tool("diamond_axe", 1561, "mineable/axe", Tiers.DIAMOND);
    public static final Item DIAMOND_SHOVEL = tool("diamond_shovel", 1561, "mineable/shovel", Tiers.DIAMOND);
    public static final Item DIAMOND_HOE = tool("diamond_hoe", 1561, "mineable/hoe", Tiers.DIAMOND);
    public static final Item NETHERITE_PICKAXE = tool("netherite_pickaxe", 2031, "mineable/pickaxe", Tiers.NETHERITE);
    public static final Item NETHERITE_AXE = tool("netherite_axe", 2031, "mineable/axe", Tiers.NETHERITE);
    public static final Item NETHERITE_SHOVEL = tool("netherite_shovel", 2031, "mineable/shovel", Tiers.NETHERITE);
    public static final Item NETHERITE_HOE = tool("netherite_hoe", 2031, "mineable/hoe", Tiers.NETHERITE);

    /**
     * Tools are plain Items with tier and tag fields here; the game's tools are their own classes
     * with attack damage and speed attributes.
     */
    private static Item tool(String name, int durability, String mineable, Tier tier) {
        Item item = item(name, new Item.Properties().durability(durability));
        item.mineable = TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(mineable));
        item.tier = tier;
        return item;
    }

    private static Item fuel(Item item, int burnTime) {
        item.burnTime = burnTime;
        return item;
    }

    private static Item block(Block block) {
        return item(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item item(String name, Item.Properties p) { return item(name, new Item(p)); }

    private static Item item(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
