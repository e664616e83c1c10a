// Stand-in for Curios' top.theillusivec4.curios.api.CuriosApi: not the real Curios.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Curio slots, kept by the wearer's UUID (so a player's client sees what its server side wears, as
 * Curios syncs it). An entity has the slots that data/&lt;ns&gt;/curios/entities/*.json give its type;
 * an item goes in only with the slot's item tag (curios:&lt;slot&gt;) and its curio's canEquip.
 */
public final class CuriosApi {
    private static final Map<UUID, Map<String, List<ItemStack>>> SLOTS = new HashMap<>();

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Always present in this stub, even for entities with no slots; Curios gives an empty
        // Optional for an entity without its inventory.
        return Optional.of(new Inventory(entity, SLOTS.computeIfAbsent(entity.getUUID(), k -> new LinkedHashMap<>())));
    }

    /** Does the datapack give this entity's type the slot? */
    private static boolean hasSlot(LivingEntity entity, String identifier) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        for (Resource res : MinecraftServer.current().getResourceManager().listResources("curios/entities", id -> id.getPath().endsWith(".json")).values()) {
            JsonObject json = MinecraftServer.readJson(res).getAsJsonObject();
            if (names(json, "entities", type.toString()) && names(json, "slots", identifier)) return true;
        }
        return false;
    }

    private static boolean names(JsonObject json, String list, String id) {
        for (JsonElement e : json.getAsJsonArray(list))
            if (e.getAsString().equals(id) || ("minecraft:" + e.getAsString()).equals(id)) return true;
        return false;
    }

    private record Inventory(LivingEntity entity, Map<String, List<ItemStack>> slots) implements ICuriosItemHandler {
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
            SlotContext ctx = new SlotContext(identifier, entity, index, false, true);
            if (!stack.isEmpty() && (!hasSlot(entity, identifier)
                    || !stack.is(TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("curios", identifier)))
                    || stack.getItem() instanceof ICurioItem c && !c.canEquip(ctx, stack))) return;
            List<ItemStack> list = slots.computeIfAbsent(identifier, k -> new ArrayList<>());
            while (list.size() <= index) list.add(ItemStack.EMPTY);
            ItemStack old = list.set(index, stack);
            // The hooks run here as soon as the stack is set; Curios calls them from its tick
            // check when a slot's stack changes.
            if (old.getItem() instanceof ICurioItem c) c.onUnequip(ctx, stack, old);
            if (stack.getItem() instanceof ICurioItem c) c.onEquip(ctx, old, stack);
        }
    }
}
