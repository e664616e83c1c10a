// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.ItemTooltipEvent: not the real NeoForge.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Fired when an item's tooltip lines are built; handlers may add to the list. */
public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final Player player;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack stack, Player player, List<Component> toolTip) {
        this.stack = stack;
        this.player = player;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return stack; }

    public Player getEntity() { return player; }

    public List<Component> getToolTip() { return toolTip; }
}
