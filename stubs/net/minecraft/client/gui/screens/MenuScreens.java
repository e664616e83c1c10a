// Stand-in for Minecraft's net.minecraft.client.gui.screens.MenuScreens: not the real game class.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /**
     * Host: opens the screen registered for this menu's type on the client, over the same menu
     * object the server opened (called when the server opens a menu for the connected player).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void create(AbstractContainerMenu menu, Component title) {
        ScreenConstructor factory = SCREENS.get(menu.getType());
        Minecraft mc = Minecraft.getInstance();
        // With no registered screen nothing opens, and nothing is logged; the game logs a warning.
        if (factory != null && mc.gameMode != null && mc.gameMode.hasOpen(menu)) mc.setScreen(factory.create(menu, mc.player.getInventory(), title));
    }

    /** Host: the server closed this menu; its screen on the client closes. */
    public static void closed(AbstractContainerMenu menu) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof MenuAccess<?> a && a.getMenu() == menu) mc.setScreen(null);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
