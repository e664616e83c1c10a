// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode: not the real game class.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

/** Sends the client's container actions to its server player, as the game's packets would. */
public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        var menu = serverPlayer.containerMenu;
        if (menu.containerId == containerId) menu.clickMenuButton(serverPlayer, buttonId);
    }

    /** Whether this menu is the one the client's server player has open. */
    public boolean hasOpen(net.minecraft.world.inventory.AbstractContainerMenu menu) { return serverPlayer.containerMenu == menu; }

    public void closeContainer() { serverPlayer.closeContainer(); }
}
