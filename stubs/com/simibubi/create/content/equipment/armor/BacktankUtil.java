// Stand-in for Create's com.simibubi.create.content.equipment.armor.BacktankUtil: not the real Create.
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllDataComponents;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Air kept on an item in its BACKTANK_AIR component; tanks come from the registered suppliers. */
public final class BacktankUtil {
    private static final List<Function<LivingEntity, List<ItemStack>>> SUPPLIERS = new ArrayList<>();

    /**
     * The capacity is a fixed 900 for every stack, unlike Create, which takes it from its config
     * and the tank's enchantments.
     */
    public static int maxAir(ItemStack stack) { return 900; }

    public static int getAir(ItemStack stack) { return Math.min(stack.getOrDefault(AllDataComponents.BACKTANK_AIR, 0), maxAir(stack)); }

    public static void consumeAir(LivingEntity entity, ItemStack stack, int amount) {
        stack.set(AllDataComponents.BACKTANK_AIR, Math.max(0, getAir(stack) - amount));
    }

    public static void addBacktankSupplier(Function<LivingEntity, List<ItemStack>> supplier) { SUPPLIERS.add(supplier); }

    public static List<ItemStack> getAllWithAir(LivingEntity entity) {
        List<ItemStack> out = new ArrayList<>();
        for (Function<LivingEntity, List<ItemStack>> s : SUPPLIERS)
            for (ItemStack stack : s.apply(entity)) if (getAir(stack) > 0) out.add(stack);
        return out;
    }
}
