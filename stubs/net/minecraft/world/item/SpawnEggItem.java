// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem: not the real game class.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private final EntityType<?> type;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.type = type; this.backgroundColor = backgroundColor; this.highlightColor = highlightColor;
    }

    /**
     * Ignores the stack; the game first checks entity data stored on it.
     */
    public EntityType<?> getType(ItemStack stack) { return type; }
    public int getColor(int layer) { return layer == 0 ? backgroundColor : highlightColor; }
}
