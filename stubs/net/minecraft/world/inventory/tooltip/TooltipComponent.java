// Stand-in for Minecraft's net.minecraft.world.inventory.tooltip.TooltipComponent: not the real game class.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
