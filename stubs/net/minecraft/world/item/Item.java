// Stand-in for Minecraft's net.minecraft.world.item.Item: not the real game class.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** Block → its item, filled as BlockItems are made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Map<DataComponentType<?>, Object> components;
    private final int maxStackSize;
    private final int maxDamage;
    private final Item craftingRemainingItem;
    /** Furnace burn time in ticks (the game's fuel data map); 0 is no fuel. */
    int burnTime;
    /** Tools: the blocks they mine (a block tag) and their tier. */
    net.minecraft.tags.TagKey<Block> mineable;
    Tier tier;

    public Item(Properties properties) {
        this.components = Map.copyOf(properties.components);
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override public Item asItem() { return this; }

    /** The components every new stack of this item starts with. */
    public Map<DataComponentType<?>, Object> defaultComponents() { return components; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }

    public net.minecraft.core.Holder.Reference<Item> builtInRegistryHolder() { return (net.minecraft.core.Holder.Reference<Item>) BuiltInRegistries.ITEM.wrapAsHolder(this); }
    public Item getCraftingRemainingItem() { return craftingRemainingItem; }
    public boolean isCorrectToolForDrops(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return mineable != null && state.is(mineable) && (tier == null || !state.is(tier.getIncorrectBlocksForDrops()));
    }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public String getDescriptionId() {
        var key = BuiltInRegistries.ITEM.getKey(this);
        return key == null ? "item.unregistered" : "item." + key.getNamespace() + "." + key.getPath();
    }
    public String getDescriptionId(ItemStack stack) { return getDescriptionId(); }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId(stack)); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    /** Food (a FOOD component) is eaten when the player may eat: the use starts; else nothing. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        var food = stack.get(net.minecraft.core.component.DataComponents.FOOD);
        // A food the player cannot eat right now gives pass here, while Minecraft returns fail in
        // that case.
        if (food == null || !player.canEat(food.canAlwaysEat())) return InteractionResultHolder.pass(stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    /**
     * Returns the stack untouched even for food; Minecraft feeds the entity and shrinks the stack.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) { return stack; }
    /**
     * Always 0 here, even for food, where Minecraft gives the food's eating time.
     */
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }
    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }
    public int getBarWidth(ItemStack stack) { return Math.round(13.0F - stack.getDamageValue() * 13.0F / stack.getMaxDamage()); }
    /**
     * Always green here; Minecraft shades the bar from green toward red as damage grows.
     */
    public int getBarColor(ItemStack stack) { return 0x00FF00; }
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public interface TooltipContext {
    }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>();
        int maxStackSize = 64;
        int maxDamage;
        Item craftingRemainingItem;

        public Properties stacksTo(int n) { maxStackSize = n; return this; }
        public Properties durability(int n) { maxDamage = n; maxStackSize = 1; return this; }
        /**
         * The rarity is dropped; Minecraft stores it as a component that colors the item's name.
         */
        public Properties rarity(Rarity r) { return this; }
        public Properties craftRemainder(Item item) { craftingRemainingItem = item; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
    }
}
