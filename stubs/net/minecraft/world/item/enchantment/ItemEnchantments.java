// Stand-in for Minecraft's net.minecraft.world.item.enchantment.ItemEnchantments: not the real game class.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.core.Holder;

/** Enchantments on a stack and their levels; immutable, changes make a copy. */
public class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) { this.levels = levels; }

    public int getLevel(Holder<Enchantment> e) { return levels.getInt(e); }
    public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return levels.object2IntEntrySet(); }
    public int size() { return levels.size(); }
    public boolean isEmpty() { return levels.isEmpty(); }

    /**
     * Keeps any positive level; the game's mutable builder caps levels at 255, and its constructor
     * rejects levels outside 0 to 255.
     */
    public ItemEnchantments with(Holder<Enchantment> e, int level) {
        Object2IntLinkedOpenHashMap<Holder<Enchantment>> next = new Object2IntLinkedOpenHashMap<>(levels);
        if (level <= 0) next.removeInt(e); else next.put(e, level);
        return new ItemEnchantments(next);
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments i && i.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }
}
