// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: not the real game class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Items a player may not use again yet, until a tick count (tick() advances it). */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public void addCooldown(Item item, int ticks) { endTicks.put(item, tickCount + ticks); }
    public boolean isOnCooldown(Item item) { return endTicks.getOrDefault(item, 0) > tickCount; }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
