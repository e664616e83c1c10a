// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICuriosItemHandler: not the real Curios.
package top.theillusivec4.curios.api.type.capability;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    /**
     * Puts the stack in the slot (identifier, index) as a player does in the Curios screen: only when the
     * wearer has that slot and the stack may go there; calls the old curio's onUnequip and the new one's onEquip.
     */
    void setEquippedCurio(String identifier, int index, ItemStack stack);
}
