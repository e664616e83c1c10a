// Stand-in for Minecraft's net.minecraft.world.item.component.Unbreakable: not the real game class.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
}
