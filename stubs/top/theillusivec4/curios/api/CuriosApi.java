// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi: not the real Curios.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** Every living entity has curio slots, kept here by identifier; slots grow as they are filled. */
public final class CuriosApi {
    private static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.of(INVENTORIES.computeIfAbsent(entity, Inventory::new));
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity entity;
        private final Map<String, List<ItemStack>> slots = new LinkedHashMap<>();

        Inventory(LivingEntity entity) { this.entity = entity; }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            for (Map.Entry<String, List<ItemStack>> e : slots.entrySet())
                for (int i = 0; i < e.getValue().size(); i++) {
                    ItemStack s = e.getValue().get(i);
                    if (!s.isEmpty() && filter.test(s)) return Optional.of(new SlotResult(new SlotContext(e.getKey(), entity, i, false, true), s));
                }
            return Optional.empty();
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            List<ItemStack> list = slots.computeIfAbsent(identifier, k -> new ArrayList<>());
            while (list.size() <= index) list.add(ItemStack.EMPTY);
            SlotContext ctx = new SlotContext(identifier, entity, index, false, true);
            ItemStack old = list.set(index, stack);
            if (old.getItem() instanceof ICurioItem c) c.onUnequip(ctx, stack, old);
            if (stack.getItem() instanceof ICurioItem c) c.onEquip(ctx, old, stack);
        }
    }
}
