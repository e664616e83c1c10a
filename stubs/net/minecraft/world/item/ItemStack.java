// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: not the real game class.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.UnaryOperator;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * An item, a count and the stack's components: the item's defaults overlaid by this stack's own
 * changes (a value, or Optional.empty() where a default was removed).
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }
    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag); }
    public boolean is(Holder<Item> holder) { return holder.value() == getItem(); }

    public ItemStack copy() { return copyWithCount(count); }
    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.patch.putAll(patch);
        return s;
    }
    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack s = copyWithCount(k);
        shrink(k);
        return s;
    }

    // ── components ──

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<?> o = patch.get(type);
        if (o != null) return (T) o.orElse(null);
        return (T) item.defaultComponents().get(type);
    }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v == null ? fallback : v; }
    public boolean has(DataComponentType<?> type) { return get(type) != null; }
    public <T> T set(DataComponentType<? super T> type, T value) {
        @SuppressWarnings("unchecked") T old = (T) get(type);
        if (value == null) return remove(type) == null ? null : old;
        if (Objects.equals(item.defaultComponents().get(type), value)) patch.remove(type); else patch.put(type, Optional.of(value));
        return old;
    }
    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (item.defaultComponents().containsKey(type)) patch.put(type, Optional.empty()); else patch.remove(type);
        return old;
    }
    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> f) { return set(type, f.apply(getOrDefault(type, fallback))); }

    /** This stack's changes to its item's default components. */
    public DataComponentPatch getComponentsPatch() {
        DataComponentPatch.Builder b = DataComponentPatch.builder();
        patch.forEach((type, value) -> put(b, type, value));
        return b.build();
    }
    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentPatch.Builder b, DataComponentType<T> type, Optional<?> value) {
        if (value.isPresent()) b.set(type, (T) value.get()); else b.remove(type);
    }

    // ── damage, size, names ──

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, getItem().getDefaultMaxStackSize()); }
    public boolean isStackable() { return getMaxStackSize() > 1; }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, getItem().getMaxDamage()); }
    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }
    public boolean isDamageableItem() { return getMaxDamage() > 0 && !has(DataComponents.UNBREAKABLE); }
    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    // ── enchantments ──

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    public boolean isEnchanted() { return !getEnchantments().isEmpty(); }
    public void enchant(Holder<Enchantment> e, int level) { set(DataComponents.ENCHANTMENTS, getEnchantments().with(e, level)); }

    // ── use ──

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public ItemStack finishUsingItem(Level level, LivingEntity entity) { return getItem().finishUsingItem(this, level, entity); }
    /**
     * The recipe type is ignored, so an item has one burn time for every furnace kind; NeoForge
     * can vary it by recipe type.
     */
    public int getBurnTime(net.minecraft.world.item.crafting.RecipeType<?> type) { return getItem().burnTime; }
    public ItemStack getCraftingRemainingItem() { Item r = getItem().getCraftingRemainingItem(); return r == null ? EMPTY : new ItemStack(r); }
    /** A tool is right for a block it mines when the block is not in the tool tier's incorrect tag; as in the game, a block that needs no tool does not make any item right. */
    public boolean isCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
        return getItem().isCorrectToolForDrops(this, state);
    }
    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    // ── comparing ──

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.getItem() == b.getItem() && a.patch.equals(b.patch); }
    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    // ── saving ──

    /** {id, count, components: {type id: value}} for components whose type has a codec. */
    public Tag save(HolderLookup.Provider registries) { return save(registries, new CompoundTag()); }

    /** Writes this stack into the given compound (as save(registries) does) and returns it. */
    public Tag save(HolderLookup.Provider registries, Tag into) {
        CompoundTag tag = (CompoundTag) into;
        // An empty stack is written here with air's id and count 0; Minecraft refuses to encode an
        // empty stack and throws.
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag comps = new CompoundTag();
        patch.forEach((type, value) -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (id == null) return;
            if (value.isEmpty()) comps.put("!" + id, new CompoundTag());
            else encode(type, value.get()).ifPresent(t -> comps.put(id.toString(), t));
        });
        if (!comps.isEmpty()) tag.put("components", comps);
        return tag;
    }


    @SuppressWarnings("unchecked")
    private static <T> Optional<Tag> encode(DataComponentType<T> type, Object value) {
        // A component type without a codec still has Integer values saved as plain numbers here;
        // Minecraft leaves codec-less components out of saves.
        if (type.codec() == null) return value instanceof Integer i ? Optional.of(net.minecraft.nbt.NbtOps.INSTANCE.createNumeric(i)) : Optional.empty();
        return type.codec().encodeStart(net.minecraft.nbt.NbtOps.INSTANCE, (T) value).result();
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag c) || !c.contains("id")) return Optional.empty();
        ResourceLocation id = ResourceLocation.tryParse(c.getString("id"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
        if (item == null || item == Items.AIR) return Optional.empty();
        // Any count is accepted here, zero or negative included; Minecraft's item codec rejects
        // counts outside 1 to 99.
        ItemStack s = new ItemStack(item, c.contains("count") ? c.getInt("count") : 1);
        CompoundTag comps = c.getCompound("components");
        for (String key : comps.getAllKeys()) {
            boolean removed = key.startsWith("!");
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(removed ? key.substring(1) : key));
            if (type == null) continue;
            if (removed) s.patch.put(type, Optional.empty());
            else decode(type, comps.get(key)).ifPresent(v -> s.patch.put(type, Optional.of(v)));
        }
        return Optional.of(s);
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<T> decode(DataComponentType<T> type, Tag t) {
        // A codec-less type reads back any numeric tag as an Integer, matching encode; Minecraft
        // never loads such components.
        if (type.codec() == null) return t instanceof net.minecraft.nbt.NumericTag n ? Optional.of((T) (Integer) n.getAsInt()) : Optional.empty();
        return type.codec().parse(net.minecraft.nbt.NbtOps.INSTANCE, t).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
