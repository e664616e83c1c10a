// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: not the real game class.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

/** A datapack enchantment: only its description and maximum level are read here. */
public class Enchantment {
    private final Component description;
    private final int maxLevel;

    public Enchantment(Component description, int maxLevel) { this.description = description; this.maxLevel = maxLevel; }

    public Component description() { return description; }
    public int getMaxLevel() { return maxLevel; }
}
