// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: not the real game class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Item cooldowns a player was given; only remembered, nothing here counts them down. */
public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    public void addCooldown(Item item, int ticks) { cooldowns.put(item, ticks); }
}
