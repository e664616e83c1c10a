/*
 * Registers two menu types under the "invincible" namespace. Each is built with NeoForge's
 * extended factory so that both sides can construct the menu, with the client reading extra data
 * that the server writes when it opens the menu.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.menu.ArmorWorkbenchMenu;
import com.fenlatra.invincible.menu.OxygenGeneratorMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "invincible");

    /**
     * ArmorWorkbenchMenu::new must match the factory signature of window id, player inventory and
     * network buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ArmorWorkbenchMenu>> ARMOR_WORKBENCH =
            MENUS.register("armor_workbench",
                    () -> IMenuTypeExtension.create(ArmorWorkbenchMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<OxygenGeneratorMenu>> OXYGEN_GENERATOR =
            MENUS.register("oxygen_generator",
                    () -> IMenuTypeExtension.create(OxygenGeneratorMenu::new));
}
