// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICurioItem: not the real Curios.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    default boolean canEquip(SlotContext slotContext, ItemStack stack) { return true; }
    default boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) { return false; }
    default void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {}
    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {}
}
