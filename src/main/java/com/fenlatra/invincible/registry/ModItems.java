/*
 * Registers the items below through one deferred register under the "invincible" namespace. Each
 * static field is a lazy holder whose supplier builds its item only when the item registry event
 * fires. Entries are grouped as armour sets that share one material per set, capes, a costume,
 * weapons and consumables, resources, space gear with preset oxygen data, spawn eggs, mob and boss
 * drops, and block items. Suppliers that call get() on ModBlocks, ModEntities or ModItemComponents
 * holders read those registries at that moment, so those entries depend on the other registers
 * being bound first. Other code gets an item through its field's get(), which works only after
 * registration has run.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.equipment.CapeItem;
import com.fenlatra.invincible.equipment.CostumeItem;
import com.fenlatra.invincible.equipment.ModArmorMaterials;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The class holds only static fields. Loading it runs every initialiser in order, but each
 * register call only queues a name and a supplier, so touching a field constructs no item.
 */
public class ModItems {
    /**
     * Each register call below adds to this register, so a path such as "laser_blaster" becomes
     * the id invincible:laser_blaster. Registering the same path twice makes register throw.
     * Nothing is constructed until this register is attached to the mod event bus and the item
     * registry event runs.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "invincible");

    // ── Armours ───────────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, ArmorItem> INVINCIBLE_ARMOR_HELMET = ITEMS.register("invincible_armor_helmet",
            () -> new ArmorItem(ModArmorMaterials.INVINCIBLE_SUIT, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1)));
    /**
     * Each armour set passes a single material to all of its pieces and changes only the slot
     * type. stacksTo(1) allows one piece per stack, so a second helmet takes another inventory
     * slot.
     */
    public static final DeferredHolder<Item, ArmorItem> INVINCIBLE_ARMOR_CHESTPLATE = ITEMS.register("invincible_armor_chestplate",
            () -> new ArmorItem(ModArmorMaterials.INVINCIBLE_SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, ArmorItem> INVINCIBLE_ARMOR_LEGGINGS = ITEMS.register("invincible_armor_leggings",
            () -> new ArmorItem(ModArmorMaterials.INVINCIBLE_SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1)));
    /**
     * The registry path ends in _shoe while the slot is BOOTS. Models, textures and language keys
     * are looked up by the path, not by the field name, and the Omniman set below uses the same
     * suffix.
     */
    public static final DeferredHolder<Item, ArmorItem> INVINCIBLE_ARMOR_BOOTS = ITEMS.register("invincible_armor_shoe",
            () -> new ArmorItem(ModArmorMaterials.INVINCIBLE_SUIT, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1)));

    /**
     * Only three pieces are registered for this material: chestplate, leggings and boots.
     */
    public static final DeferredHolder<Item, ArmorItem> OMNIMAN_ARMOR_CHESTPLATE = ITEMS.register("omniman_armor_chestplate",
            () -> new ArmorItem(ModArmorMaterials.OMNIMAN_SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, ArmorItem> OMNIMAN_ARMOR_LEGGINGS = ITEMS.register("omniman_armor_leggings",
            () -> new ArmorItem(ModArmorMaterials.OMNIMAN_SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, ArmorItem> OMNIMAN_ARMOR_BOOTS = ITEMS.register("omniman_armor_shoe",
            () -> new ArmorItem(ModArmorMaterials.OMNIMAN_SUIT, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, ArmorItem> ATOM_EVE_ARMOR_HELMET = ITEMS.register("atom_eve_armor_helmet",
            () -> new ArmorItem(ModArmorMaterials.ATOM_EVE_SUIT, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, ArmorItem> ATOM_EVE_ARMOR_CHESTPLATE = ITEMS.register("atom_eve_armor_chestplate",
            () -> new ArmorItem(ModArmorMaterials.ATOM_EVE_SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, ArmorItem> ATOM_EVE_ARMOR_LEGGINGS = ITEMS.register("atom_eve_armor_leggings",
            () -> new ArmorItem(ModArmorMaterials.ATOM_EVE_SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1)));
    /**
     * From this set on, boot paths use the _boots suffix instead of _shoe.
     */
    public static final DeferredHolder<Item, ArmorItem> ATOM_EVE_ARMOR_BOOTS = ITEMS.register("atom_eve_armor_boots",
            () -> new ArmorItem(ModArmorMaterials.ATOM_EVE_SUIT, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, ArmorItem> IMMORTAL_ARMOR_HELMET = ITEMS.register("immortal_armor_helmet",
            () -> new ArmorItem(ModArmorMaterials.IMMORTAL_SUIT, ArmorItem.Type.HELMET, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, ArmorItem> IMMORTAL_ARMOR_CHESTPLATE = ITEMS.register("immortal_armor_chestplate",
            () -> new ArmorItem(ModArmorMaterials.IMMORTAL_SUIT, ArmorItem.Type.CHESTPLATE, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, ArmorItem> IMMORTAL_ARMOR_LEGGINGS = ITEMS.register("immortal_armor_leggings",
            () -> new ArmorItem(ModArmorMaterials.IMMORTAL_SUIT, ArmorItem.Type.LEGGINGS, new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, ArmorItem> IMMORTAL_ARMOR_BOOTS = ITEMS.register("immortal_armor_boots",
            () -> new ArmorItem(ModArmorMaterials.IMMORTAL_SUIT, ArmorItem.Type.BOOTS, new Item.Properties().stacksTo(1)));

    // ── Capes ─────────────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, CapeItem> CAPE_OMNI_MAN = ITEMS.register("cape_omni_man",
            () -> new CapeItem("cape_omni_man", 0xFFFFFFFF));
    /**
     * The first constructor argument repeats the registry path as its own string literal, so
     * renaming the registry entry leaves that argument unchanged.
     */
    public static final DeferredHolder<Item, CapeItem> CAPE_INVINCIBLE = ITEMS.register("cape_invincible",
            () -> new CapeItem("cape_invincible", 0xFF4499FF));
    public static final DeferredHolder<Item, CapeItem> CAPE_CONQUEST = ITEMS.register("cape_conquest",
            () -> new CapeItem("cape_conquest", 0xFF6633AA));
    public static final DeferredHolder<Item, CapeItem> CAPE_FLAXAN_CAPTAIN = ITEMS.register("cape_flaxan_captain",
            () -> new CapeItem("cape_flaxan_captain", 0xFFCC2222));
    // ── Costumes ──────────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, CostumeItem> COSTUME_INVINCIBLE = ITEMS.register("costume_invincible",
            () -> new CostumeItem(CharacterType.VILTRUMITE, "costume_invincible"));
    // ── Weapons & consumables ─────────────────────────────────────────────────
    public static final DeferredHolder<Item, com.fenlatra.invincible.equipment.LaserBlasterItem> LASER_BLASTER =
            ITEMS.register("laser_blaster", com.fenlatra.invincible.equipment.LaserBlasterItem::new);
    /**
     * The laser blaster above is registered by constructor reference, so its properties come from
     * its own class. The elixir instead receives its properties here, with a stack limit of 16.
     */
    public static final DeferredHolder<Item, com.fenlatra.invincible.equipment.RejuvenationElixirItem> REJUVENATION_ELIXIR = ITEMS.register("rejuvenation_elixir",
            () -> new com.fenlatra.invincible.equipment.RejuvenationElixirItem(new Item.Properties().stacksTo(16)));

    // ── Ressources ───────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, BlockItem> COSMIC_CRYSTAL_ORE_ITEM = ITEMS.register("cosmic_crystal_ore",
            () -> new BlockItem(ModBlocks.COSMIC_CRYSTAL_ORE.get(), new Item.Properties()));
    /**
     * Block items read their block with get() inside the supplier. NeoForge registers blocks
     * before items, so the block holder is already bound when this runs. Each block item uses the
     * same path as its block.
     */
    public static final DeferredHolder<Item, BlockItem> ASTEROID_IRON_ORE_ITEM = ITEMS.register("asteroid_iron_ore",
            () -> new BlockItem(ModBlocks.ASTEROID_IRON_ORE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> ASTEROID_COAL_ORE_ITEM = ITEMS.register("asteroid_coal_ore",
            () -> new BlockItem(ModBlocks.ASTEROID_COAL_ORE.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> ASTEROID_ICE_ITEM = ITEMS.register("asteroid_ice",
            () -> new BlockItem(ModBlocks.ASTEROID_ICE.get(), new Item.Properties()));
    /**
     * These are plain items with no behaviour of their own. stacksTo(64) equals the default stack
     * size.
     */
    public static final DeferredHolder<Item, net.minecraft.world.item.Item> COSMIC_CRYSTAL =
            ITEMS.register("cosmic_crystal", () -> new net.minecraft.world.item.Item(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, net.minecraft.world.item.Item> ASTEROID_STEEL =
            ITEMS.register("asteroid_steel", () -> new net.minecraft.world.item.Item(new Item.Properties().stacksTo(64)));

    // ── Equipement spatial ────────────────────────────────────────────────────
    public static final DeferredHolder<Item, com.fenlatra.invincible.equipment.SpaceHelmetItem> SPACE_HELMET = ITEMS.register("space_helmet",
            () -> new com.fenlatra.invincible.equipment.SpaceHelmetItem(new Item.Properties().stacksTo(1)));
    // Capacite en tick (20 t/s) : reserve 3 min, 5 min, 10 min.
    public static final DeferredHolder<Item, com.fenlatra.invincible.equipment.OxygenBottleItem> OXYGEN_BOTTLE = ITEMS.register("oxygen_bottle",
            () -> new com.fenlatra.invincible.equipment.OxygenBottleItem(new Item.Properties().stacksTo(1)
                    .component(com.fenlatra.invincible.registry.ModItemComponents.OXYGEN_BOTTLE.get(),
                            new com.fenlatra.invincible.dimension.air.OxygenBottleContents(0, 3 * 60 * 20))));
    /**
     * Uses the same item class and component type as the bottle, changing only the second
     * OxygenBottleContents value: 5 * 60 * 20 = 6000 ticks here, against 3 * 60 * 20 = 3600 for
     * the bottle. A component set on Properties becomes the default on every new stack. The
     * component type holder is read inside the supplier, so it is resolved only at item
     * registration.
     */
    public static final DeferredHolder<Item, com.fenlatra.invincible.equipment.OxygenBottleItem> OXYGEN_TANK = ITEMS.register("oxygen_tank",
            () -> new com.fenlatra.invincible.equipment.OxygenBottleItem(new Item.Properties().stacksTo(1)
                    .component(com.fenlatra.invincible.registry.ModItemComponents.OXYGEN_BOTTLE.get(),
                            new com.fenlatra.invincible.dimension.air.OxygenBottleContents(0, 5 * 60 * 20))));
    /**
     * 10 * 60 * 20 = 12000 ticks. All three containers start with 0 as the first value, and
     * stacksTo(1) makes each stack a single container that carries its own component value.
     */
    public static final DeferredHolder<Item, com.fenlatra.invincible.equipment.OxygenBottleItem> OXYGEN_TANK_HEAVY = ITEMS.register("oxygen_tank_heavy",
            () -> new com.fenlatra.invincible.equipment.OxygenBottleItem(new Item.Properties().stacksTo(1)
                    .component(com.fenlatra.invincible.registry.ModItemComponents.OXYGEN_BOTTLE.get(),
                            new com.fenlatra.invincible.dimension.air.OxygenBottleContents(0, 10 * 60 * 20))));

    // ── Navigation ────────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, com.fenlatra.invincible.equipment.GpsItem> GPS_LOCATOR = ITEMS.register("gps_locator",
            () -> new com.fenlatra.invincible.equipment.GpsItem(new Item.Properties().stacksTo(1)));

    // ── Oeufs de spawn ────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_CECIL = ITEMS.register("spawn_egg_cecil",
            () -> new SpawnEggItem(ModEntities.NPC_CECIL.get(), 0x1A1A2E, 0x888888, new Item.Properties()));
    /**
     * Each spawn egg reads its entity type holder with get() when its supplier runs. It also
     * passes two colours, the egg's base and then its spots, written as six-digit RGB hex rather
     * than the eight-digit cape values.
     */
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_ART = ITEMS.register("spawn_egg_art",
            () -> new SpawnEggItem(ModEntities.NPC_ART.get(), 0x5C3A1A, 0xF0D080, new Item.Properties()));
    /**
     * These colours go straight to SpawnEggItem to tint the egg, so changing them does not affect
     * the entity itself.
     */
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_OMNI_MAN = ITEMS.register("spawn_egg_omni_man",
            () -> new SpawnEggItem(ModEntities.OMNI_MAN.get(), 0xFFFFFF, 0xCC2222, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_CONQUEST = ITEMS.register("spawn_egg_conquest",
            () -> new SpawnEggItem(ModEntities.CONQUEST.get(), 0x6633AA, 0xCC2222, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_BATTLE_BEAST = ITEMS.register("spawn_egg_battle_beast",
            () -> new SpawnEggItem(ModEntities.BATTLE_BEAST.get(), 0x7A4A2A, 0xE0A040, new Item.Properties()));
    /**
     * Paths do not always follow field names: this one is spawn_egg_allen_the_alien and the next
     * is spawn_egg_invincible_hero. Resource files and language keys follow the paths.
     */
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_ALLEN = ITEMS.register("spawn_egg_allen_the_alien",
            () -> new SpawnEggItem(ModEntities.ALLEN_THE_ALIEN.get(), 0x44AAFF, 0xFFFFFF, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_INVINCIBLE = ITEMS.register("spawn_egg_invincible_hero",
            () -> new SpawnEggItem(ModEntities.INVINCIBLE_HERO.get(), 0x2266CC, 0xFFCC00, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_VILTRUMITE = ITEMS.register("spawn_egg_viltrumite",
            () -> new SpawnEggItem(ModEntities.VILTRUMITE.get(), 0x3366AA, 0x99AABB, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_ROBOT = ITEMS.register("spawn_egg_robot",
            () -> new SpawnEggItem(ModEntities.ROBOT.get(), 0x8899AA, 0x33CCDD, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_FLAXAN_SOLDIER = ITEMS.register("spawn_egg_flaxan_soldier",
            () -> new SpawnEggItem(ModEntities.FLAXAN_SOLDIER.get(), 0x335522, 0x88CC44, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_FLAXAN_COMMANDER = ITEMS.register("spawn_egg_flaxan_commander",
            () -> new SpawnEggItem(ModEntities.FLAXAN_COMMANDER.get(), 0x224411, 0xE0C040, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_MACHINE_HEAD = ITEMS.register("spawn_egg_machine_head",
            () -> new SpawnEggItem(ModEntities.MACHINE_HEAD.get(), 0x445566, 0x33CCDD, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_TITAN = ITEMS.register("spawn_egg_titan",
            () -> new SpawnEggItem(ModEntities.TITAN.get(), 0x777777, 0x553311, new Item.Properties()));
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_MAULER_TWIN = ITEMS.register("spawn_egg_mauler_twin",
            () -> new SpawnEggItem(ModEntities.MAULER_TWIN.get(), 0x8899AA, 0xCC3333, new Item.Properties()));

    // ── Items de drop ────────────────────────────────────────────────────────
    public static final DeferredHolder<Item, net.minecraft.world.item.Item> FLAXAN_ARMOR_SHARD =
            ITEMS.register("flaxan_armor_shard", () -> new net.minecraft.world.item.Item(new Item.Properties().stacksTo(64)));
    /**
     * Drop items are plain Items. The shard and crystal stack to 64, while the insignia and the
     * vial below are capped at 16.
     */
    public static final DeferredHolder<Item, net.minecraft.world.item.Item> FLAXAN_CRYSTAL =
            ITEMS.register("flaxan_crystal", () -> new net.minecraft.world.item.Item(new Item.Properties().stacksTo(64)));
    public static final DeferredHolder<Item, net.minecraft.world.item.Item> FLAXAN_COMMANDER_INSIGNIA =
            ITEMS.register("flaxan_commander_insignia", () -> new net.minecraft.world.item.Item(new Item.Properties().stacksTo(16)));
    public static final DeferredHolder<Item, com.fenlatra.invincible.equipment.ScourgeVialItem> SCOURGE_VIAL =
            ITEMS.register("scourge_vial", () -> new com.fenlatra.invincible.equipment.ScourgeVialItem(new Item.Properties().stacksTo(16)));

    // ── Boss drop items ───────────────────────────────────────────────────────
    public static final DeferredHolder<Item, net.minecraft.world.item.Item> OMNI_MAN_MEDALLION =
            ITEMS.register("omni_man_medallion", () -> new net.minecraft.world.item.Item(
                    new Item.Properties().stacksTo(16).rarity(net.minecraft.world.item.Rarity.EPIC)));
    /**
     * Like the medallion above, the boss drops share stacksTo(16) and Rarity.EPIC, which sets the
     * colour of the item name. As plain Items they have no behaviour beyond that.
     */
    public static final DeferredHolder<Item, net.minecraft.world.item.Item> BATTLE_BEAST_FANG =
            ITEMS.register("battle_beast_fang", () -> new net.minecraft.world.item.Item(
                    new Item.Properties().stacksTo(16).rarity(net.minecraft.world.item.Rarity.EPIC)));
    public static final DeferredHolder<Item, net.minecraft.world.item.Item> CONQUEST_GAUNTLET =
            ITEMS.register("conquest_gauntlet", () -> new net.minecraft.world.item.Item(
                    new Item.Properties().stacksTo(16).rarity(net.minecraft.world.item.Rarity.EPIC)));
    public static final DeferredHolder<Item, net.minecraft.world.item.Item> MACHINE_HEAD_CORE =
            ITEMS.register("machine_head_core", () -> new net.minecraft.world.item.Item(
                    new Item.Properties().stacksTo(16).rarity(net.minecraft.world.item.Rarity.EPIC)));

    // ── BlockItems mécanismes portail ─────────────────────────────────────────
    public static final DeferredHolder<Item, BlockItem> PORTAL_CONSOLE_ITEM =
            ITEMS.register("portal_console", () -> new BlockItem(ModBlocks.PORTAL_CONSOLE.get(), new Item.Properties()));
    /**
     * Follows the same BlockItem pattern as the ore items: the block holder is read when items
     * register, and the item path matches the block's path.
     */
    public static final DeferredHolder<Item, BlockItem> PORTAL_GENERATOR_ITEM =
            ITEMS.register("portal_generator", () -> new BlockItem(ModBlocks.PORTAL_GENERATOR.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> RESET_CHAMBER_ITEM =
            ITEMS.register("reset_chamber", () -> new BlockItem(ModBlocks.RESET_CHAMBER.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> KELDA_REMAINS_ITEM =
            ITEMS.register("kelda_remains", () -> new BlockItem(ModBlocks.KELDA_REMAINS.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> GDA_BOARD_ITEM =
            ITEMS.register("gda_board", () -> new BlockItem(ModBlocks.GDA_BOARD.get(), new Item.Properties()));
    public static final DeferredHolder<Item, BlockItem> OXYGEN_GENERATOR_ITEM =
            ITEMS.register("oxygen_generator", () -> new BlockItem(ModBlocks.OXYGEN_GENERATOR.get(), new Item.Properties()));
    /**
     * Two more spawn eggs follow the block items. Where a register call sits in this class does
     * not change its namespaced id, only the order in which entries are queued.
     */
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_REANIMEN = ITEMS.register("spawn_egg_reanimen",
            () -> new SpawnEggItem(ModEntities.REANIMEN.get(), 0x4A5C3A, 0x88CC55, new Item.Properties()));
    /**
     * Has the same shape as the other eggs: entity holder, base colour, spot colour and default
     * properties.
     */
    public static final DeferredHolder<Item, SpawnEggItem> SPAWN_EGG_THRAXAN = ITEMS.register("spawn_egg_thraxan",
            () -> new SpawnEggItem(ModEntities.THRAXAN.get(), 0xC2A167, 0x564226, new Item.Properties()));

    // ── Établi d'armure ──────────────────────────────────────────────────────
    public static final DeferredHolder<Item, BlockItem> ARMOR_WORKBENCH_ITEM = ITEMS.register("armor_workbench",
            () -> new BlockItem(ModBlocks.ARMOR_WORKBENCH.get(), new Item.Properties()));
}
