/*
 * Builds the mod's single creative tab and decides which spawn eggs it shows. The tab is
 * registered through a deferred register. Its icon and contents are lambdas, so item holders are
 * read only when the game builds the tab. On each build, plain items go straight to the output.
 * Each spawn egg goes through acceptEgg, which asks isShelvedEgg whether the config disables the
 * egg's entity type. A failed lookup is logged, and the egg is shown.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.config.InvincibleConfig;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * Holds only static members; loading the class creates CREATIVE_TABS and queues the tab for
 * registration.
 */
public class ModCreativeTabs {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Surfaces a spawn egg in the creative tab only when its mob is not disabled in the
     *  config. Never throws: an egg whose type can't be read is simply shown. */
    static void acceptEgg(CreativeModeTab.Output output, Item egg) {
        // Only the config lookup is guarded. output.accept below sits outside the try, so an error
        // while adding the egg still propagates. The catch covers Exception, not Error.
        try {
            // This early return is the only way an egg is left out. When isMobDisabled reports the
            // egg's type as disabled, isShelvedEgg returns true and the egg never reaches the
            // output. The items after it simply move up, with no gap.
            if (isShelvedEgg(egg)) return;
        } catch (Exception e) {
            // Falling through after logging makes a broken lookup show the item. The exception
            // goes in last, so SLF4J logs its stack trace.
            LOGGER.error("Could not read the entity type of {} — showing it unfiltered", egg, e);
        }
        output.accept(egg);
    }

    /**
     * True only when all three hold: the item is a SpawnEggItem, its type is non-null, and the
     * config reports that type disabled. Anything else, including a plain item passed by mistake,
     * counts as not shelved.
     */
    static boolean isShelvedEgg(Item egg) {
        if (egg instanceof SpawnEggItem spawnEgg) {
            // getType reads the type from a stack rather than from the item alone, so a fresh
            // stack of the egg is built just for this lookup.
            EntityType<?> type =
                    spawnEgg.getType(new ItemStack(egg));
            // The null check keeps a missing type away from isMobDisabled; such an egg counts as
            // enabled and is shown.
            return type != null && InvincibleConfig.isMobDisabled(type);
        }
        return false;
    }

    /**
     * Must stay above INVINCIBLE_TAB. Static fields initialise in source order, and
     * INVINCIBLE_TAB's initializer calls register on this field, which would still be null if the
     * two were swapped.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "invincible");

    /**
     * Registered as invincible:invincible_tab. The icon and displayItems lambdas run only when the
     * tab is drawn or filled, so every ModItems holder they read must be bound by then.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> INVINCIBLE_TAB =
            CREATIVE_TABS.register("invincible_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.invincible.invincible_tab"))
                    .icon(() -> ModItems.INVINCIBLE_ARMOR_CHESTPLATE.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted here, eggs
                        // included, so moving a line moves the item. Vanilla's display builder
                        // rejects the same stack added twice.
                        output.accept(ModItems.INVINCIBLE_ARMOR_HELMET.get());
                        output.accept(ModItems.INVINCIBLE_ARMOR_CHESTPLATE.get());
                        output.accept(ModItems.INVINCIBLE_ARMOR_LEGGINGS.get());
                        output.accept(ModItems.INVINCIBLE_ARMOR_BOOTS.get());
                        output.accept(ModItems.ATOM_EVE_ARMOR_HELMET.get());
                        output.accept(ModItems.ATOM_EVE_ARMOR_CHESTPLATE.get());
                        output.accept(ModItems.ATOM_EVE_ARMOR_LEGGINGS.get());
                        output.accept(ModItems.ATOM_EVE_ARMOR_BOOTS.get());
                        output.accept(ModItems.IMMORTAL_ARMOR_HELMET.get());
                        output.accept(ModItems.IMMORTAL_ARMOR_CHESTPLATE.get());
                        output.accept(ModItems.IMMORTAL_ARMOR_LEGGINGS.get());
                        output.accept(ModItems.IMMORTAL_ARMOR_BOOTS.get());
                        // Omni-Man armor (no helmet)
                        output.accept(ModItems.OMNIMAN_ARMOR_CHESTPLATE.get());
                        output.accept(ModItems.OMNIMAN_ARMOR_LEGGINGS.get());
                        output.accept(ModItems.OMNIMAN_ARMOR_BOOTS.get());
                        output.accept(ModItems.LASER_BLASTER.get());
                        output.accept(ModItems.REJUVENATION_ELIXIR.get());
                        output.accept(ModItems.CAPE_OMNI_MAN.get());
                        output.accept(ModItems.CAPE_INVINCIBLE.get());
                        output.accept(ModItems.CAPE_CONQUEST.get());
                        output.accept(ModItems.CAPE_FLAXAN_CAPTAIN.get());
                        output.accept(ModItems.COSTUME_INVINCIBLE.get());
                        // Science/resources
                        output.accept(ModItems.COSMIC_CRYSTAL_ORE_ITEM.get());
                        output.accept(ModItems.ASTEROID_IRON_ORE_ITEM.get());
                        output.accept(ModItems.ASTEROID_COAL_ORE_ITEM.get());
                        output.accept(ModItems.ASTEROID_ICE_ITEM.get());
                        output.accept(ModItems.OXYGEN_GENERATOR_ITEM.get());
                        output.accept(ModItems.COSMIC_CRYSTAL.get());
                        output.accept(ModItems.ASTEROID_STEEL.get());
                        // Space / survival
                        output.accept(ModItems.SPACE_HELMET.get());
                        output.accept(ModItems.OXYGEN_BOTTLE.get());
                        output.accept(ModItems.OXYGEN_TANK.get());
                        output.accept(ModItems.OXYGEN_TANK_HEAVY.get());
                        output.accept(ModItems.GPS_LOCATOR.get());
                        // Rumour items
                        output.accept(ModItems.FLAXAN_ARMOR_SHARD.get());
                        output.accept(ModItems.FLAXAN_CRYSTAL.get());
                        output.accept(ModItems.FLAXAN_COMMANDER_INSIGNIA.get());
                        output.accept(ModItems.SCOURGE_VIAL.get());
                        // Spawn eggs — each egg hides when its mob is disabled in the config
                        acceptEgg(output, ModItems.SPAWN_EGG_MACHINE_HEAD.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_TITAN.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_MAULER_TWIN.get());
                        // Trinkets
                        output.accept(ModItems.OMNI_MAN_MEDALLION.get());
                        output.accept(ModItems.BATTLE_BEAST_FANG.get());
                        output.accept(ModItems.CONQUEST_GAUNTLET.get());
                        output.accept(ModItems.MACHINE_HEAD_CORE.get());
                        // These two eggs sit among the trinkets and are filtered like every other
                        // egg.
                        acceptEgg(output, ModItems.SPAWN_EGG_REANIMEN.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_THRAXAN.get());
                        // Placeable block items
                        output.accept(ModItems.PORTAL_CONSOLE_ITEM.get());
                        output.accept(ModItems.ARMOR_WORKBENCH_ITEM.get());
                        output.accept(ModItems.PORTAL_GENERATOR_ITEM.get());
                        output.accept(ModItems.RESET_CHAMBER_ITEM.get());
                        output.accept(ModItems.GDA_BOARD_ITEM.get());
                        // Comic Universe characters
                        acceptEgg(output, ModItems.SPAWN_EGG_CECIL.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_ART.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_OMNI_MAN.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_CONQUEST.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_BATTLE_BEAST.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_ALLEN.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_INVINCIBLE.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_VILTRUMITE.get());
                        // Broader worldbuilding mobs + Flaxan forces
                        acceptEgg(output, ModItems.SPAWN_EGG_ROBOT.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_FLAXAN_SOLDIER.get());
                        acceptEgg(output, ModItems.SPAWN_EGG_FLAXAN_COMMANDER.get());
                    })
                    .build());
}
