/*
 * Carries out the player's Matter Forge actions on the server: creating items from energy,
 * metabolizing food into energy, absorbing items into matter, restituting matter back into items,
 * transmuting one into another, and storing favorites. Each action first checks access, a positive
 * tier and a shared cooldown. It then validates the item against MatterValueRegistry and the
 * player's MatterState, and only after that changes the inventory and state. State is read through
 * MatterAccess, replaced with a new immutable MatterState, and pushed to the client with
 * ModNetwork.sendMatterState. A successful create, metabolize, absorb or restitute starts the
 * cooldown; a refused request does not, except the short-reservoir case of transmute.
 */
package com.fenlatra.invincible.matter;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.matter.core.AbsorbValue;
import com.fenlatra.invincible.matter.core.FavoriteList;
import com.fenlatra.invincible.matter.core.MatterCost;
import com.fenlatra.invincible.matter.core.MetabolizePlan;
import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.network.SyncPlayerStatsPacket;
import com.fenlatra.invincible.registry.ModDataComponents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side application of the Matter Forge. Pure decisions live in
 * {@link MetabolizePlan} and {@link MatterCost} — this is the place that
 * moves items and numbers, validates, charges and answers back.
 */
public final class MatterService {

    /**
     * Key under which this service's cooldown lives in the player's shared cooldown map;
     * onCooldown, startCooldown and clearCooldown all use it.
     */
    private static final String COOLDOWN_KEY = "matter_forge";
    /**
     * Value written under the key when an action succeeds; onCooldown blocks further actions while
     * the stored value is above zero.
     */
    private static final int COOLDOWN_TICKS = 30;

    private MatterService() {}

    /* ------------------------------------------------------------------ */
    /* Creation: energy + analysed → matter item                           */
    /* ------------------------------------------------------------------ */

    /** Returns true when the creation actually happened. */
    public static boolean create(ServerPlayer player, Item item, int requestedCount) {
        // Checks run in order and each failure returns false: the access, tier and cooldown gates
        // fail silently, while the item checks below tell the player why.
        if (!MatterAccess.isAllowed(player)) return false;
        int tier = MatterAccess.tier(player);
        // A tier of zero or below blocks every forge action in this class, even when isAllowed
        // passed.
        if (tier <= 0) return false;
        if (onCooldown(player)) return false;

        // Clamps the request to 1..default max stack size: a request of 100 for a 64-stack item
        // gives 64, and a request of 0 or less gives 1.
        int count = Math.max(1, Math.min(requestedCount, item.getDefaultMaxStackSize()));
        MatterValue value = MatterValueRegistry.get(item);
        // No registry value means the item is forbidden or unpriced; non-creatable covers organic
        // matter and unique loot, as resolved by MatterValueRegistry.
        if (value == null || !value.creatable()) {
            refuse(player, "message.invincible.matter.not_creatable");
            return false;
        }
        // The required tier is passed to the message so the player sees which tier unlocks the
        // item.
        if (value.tier() > tier) {
            refuse(player, "message.invincible.matter.tier_locked", value.tier());
            return false;
        }

        // Analysed entries are compared as full registry ID strings, the same form
        // MatterValueRegistry uses as keys.
        String itemId = BuiltInRegistries.ITEM.getKey(item).toString();
        MatterState state = MatterAccess.get(player);
        if (!state.hasAnalysed(itemId)) {
            refuse(player, "message.invincible.matter.not_analysed");
            return false;
        }

        // The cost depends on the item's UM, the clamped count and the player's tier; a refusal
        // shows both the cost and the current energy.
        long cost = MatterCost.creationCost(value.um(), count, tier);
        if (state.energy() < cost) {
            refuse(player, "message.invincible.matter.not_enough_energy", cost, state.energy());
            return false;
        }

        // Energy is charged and the cooldown started before the stack is built; the check above
        // guarantees the subtraction stays at or above zero.
        MatterAccess.set(player, state.withEnergy(state.energy() - cost));
        startCooldown(player);

        ItemStack stack = new ItemStack(item, count);
        // Inventory.add shrinks the stack as it inserts, so only the part that did not fit is
        // dropped at the player's position.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
        // A null player argument makes the server send the sound to every nearby client, including
        // this player's.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 1.2f);
        ModNetwork.sendMatterState(player);
        player.displayClientMessage(Component.translatable(
                "message.invincible.matter.created", count,
                Component.translatable(item.getDescriptionId()), cost), true);
        return true;
    }

    /* ------------------------------------------------------------------ */
    /* Metabolizing: food → energy, one slot or everything                 */
    /* ------------------------------------------------------------------ */

    public static void metabolize(ServerPlayer player, int slotIndex) {
        // Shared gate: access, a positive tier and no running cooldown; failures are silent.
        if (!canMetabolize(player)) return;
        // Out-of-range slot indexes are ignored without a message.
        if (slotIndex < 0 || slotIndex >= player.getInventory().getContainerSize()) return;

        ItemStack stack = player.getInventory().getItem(slotIndex);
        // Named, enchanted, tag-protected and non-food stacks all come back as null here.
        FoodProperties food = metabolisableFood(stack);
        if (food == null) {
            refuse(player, "message.invincible.matter.not_metabolisable");
            return;
        }
        // Passes the whole stack count, its per-item nutrition, the free energy room and the
        // configured rate to MetabolizePlan, which decides how much is consumed; apply performs
        // the result.
        apply(player, MetabolizePlan.plan(
                List.of(new MetabolizePlan.FoodSlot(slotIndex, stack.getCount(), food.nutrition())),
                room(player), InvincibleConfig.foodToEnergyRate()));
    }

    /**
     * Like metabolize, but offers every eligible inventory slot to a single plan, in ascending
     * slot order.
     */
    public static void metabolizeAll(ServerPlayer player) {
        if (!canMetabolize(player)) return;
        apply(player, MetabolizePlan.plan(collectFood(player), room(player),
                InvincibleConfig.foodToEnergyRate()));
    }

    /**
     * Builds one FoodSlot per inventory slot holding metabolisable food, with its index, stack
     * count and per-item nutrition.
     */
    public static List<MetabolizePlan.FoodSlot> collectFood(ServerPlayer player) {
        List<MetabolizePlan.FoodSlot> slots = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            FoodProperties food = metabolisableFood(stack);
            if (food != null) slots.add(new MetabolizePlan.FoodSlot(i, stack.getCount(), food.nutrition()));
        }
        return slots;
    }

    /**
     * Returns food properties only for plain food: an empty, custom-named, enchanted or
     * tag-protected stack, or one without a FOOD component, gives null.
     */
    private static FoodProperties metabolisableFood(ItemStack stack) {
        if (stack.isEmpty()) return null;
        if (stack.has(DataComponents.CUSTOM_NAME)) return null; // named = valuable
        if (stack.isEnchanted()) return null;                   // enchanted = valuable
        if (stack.is(MatterTags.METABOLIZE_PROTECTED)) return null;
        return stack.get(DataComponents.FOOD);                  // null for non-food
    }

    private static void apply(ServerPlayer player, MetabolizePlan plan) {
        // An empty consumed list means nothing fits into the reserve, so no item is touched and no
        // cooldown starts.
        if (plan.consumed().isEmpty()) {
            refuse(player, "message.invincible.matter.reserve_full");
            return;
        }
        for (MetabolizePlan.Consumed consumed : plan.consumed()) {
            ItemStack stack = player.getInventory().getItem(consumed.slot());
            // Each planned slot is checked again against the live inventory, and a slot that no
            // longer holds metabolisable food is skipped.
            FoodProperties food = metabolisableFood(stack); // re-validate, never trust the plan alone
            if (food == null) continue;
            // eat is called once per consumed item, so hunger and saturation gain too: three bread
            // from one slot give three eat calls.
            for (int i = 0; i < consumed.count(); i++) {
                player.getFoodData().eat(food.nutrition(), food.saturation());
            }
            stack.shrink(consumed.count());
        }
        // The messages below show the amount returned by addEnergy, not plan.totalEnergy().
        long gained = MatterAccess.addEnergy(player, plan.totalEnergy());
        startCooldown(player);
        ModNetwork.sendMatterState(player);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 0.8f, 1.4f);
        // A positive keptStacks selects the message that reports both the energy gained and how
        // many stacks the plan left in the inventory.
        if (plan.keptStacks() > 0) {
            player.displayClientMessage(Component.translatable(
                    "message.invincible.matter.reserve_full_kept", gained, plan.keptStacks()), true);
        } else {
            player.displayClientMessage(Component.translatable(
                    "message.invincible.matter.energy_gained", gained), true);
        }
    }

    /* ------------------------------------------------------------------ */
    /* Absorbing: items → matter                                           */
    /* ------------------------------------------------------------------ */

    /**
     * An item is absorbable when its value is known and its ONLY customisation
     * is durability damage: any other entry in its component patch (a name,
     * an enchantment, a trim...) makes it refused.
     */
    private static boolean isAbsorbable(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Any patched component other than DAMAGE makes the stack unabsorbable, including a patch
        // entry that removes a default component; an unmodified stack has an empty patch.
        for (var patch : stack.getComponentsPatch().entrySet()) {
            if (patch.getKey() != DataComponents.DAMAGE) return false;
        }
        // Items with no registry value, or marked organic, end up not absorbable.
        MatterValue value = MatterValueRegistry.get(stack.getItem());
        return value != null && value.absorbable();
    }

    /**
     * Turns up to {@code count} items of one inventory slot into matter, scaled
     * by remaining durability. Returns the matter gained, or 0 when nothing happened.
     */
    public static long absorb(ServerPlayer player, int slotIndex, int count) {
        // The same silent gates as create, returning 0 instead of false.
        if (!MatterAccess.isAllowed(player)) return 0;
        if (MatterAccess.tier(player) <= 0) return 0;
        if (onCooldown(player)) return 0;
        if (slotIndex < 0 || slotIndex >= player.getInventory().getContainerSize()) return 0;

        ItemStack stack = player.getInventory().getItem(slotIndex);
        if (!isAbsorbable(stack)) {
            refuse(player, "message.invincible.matter.not_absorbable");
            return 0;
        }
        MatterValue value = MatterValueRegistry.get(stack.getItem());
        // Takes at least one item and at most the whole stack: a count of 5 on a stack of 3 takes
        // 3, and a count of 0 still takes 1.
        int taken = Math.max(1, Math.min(count, stack.getCount()));
        // The per-item value comes from AbsorbValue.proRata, given the UM, max damage and current
        // damage, then is multiplied by the number taken.
        long gained = AbsorbValue.proRata(value.um(), stack.getMaxDamage(), stack.getDamageValue()) * taken;
        // A non-positive total is refused before anything is consumed.
        if (gained <= 0) {
            refuse(player, "message.invincible.matter.worthless");
            return 0;
        }

        // The name is captured before shrinking, because a stack emptied by shrink reports air as
        // its item.
        Component name = Component.translatable(stack.getItem().getDescriptionId());
        stack.shrink(taken);
        MatterState state = MatterAccess.get(player);
        // Matter is credited with no upper bound here, unlike metabolizing, whose plan is given
        // the free energy room.
        MatterAccess.set(player, state.withMatter(state.matter() + gained));
        startCooldown(player);
        ModNetwork.sendMatterState(player);
        player.displayClientMessage(Component.translatable(
                "message.invincible.matter.absorbed", taken, name, gained), true);
        return gained;
    }

    /* ------------------------------------------------------------------ */
    /* Restituting: matter → matter item, with an energy fee               */
    /* ------------------------------------------------------------------ */

    public static boolean restitute(ServerPlayer player, Item item, int requestedCount) {
        // The checks mirror create, except that the count is clamped only after the analysed check
        // and two resources are charged.
        if (!MatterAccess.isAllowed(player)) return false;
        int tier = MatterAccess.tier(player);
        if (tier <= 0) return false;
        if (onCooldown(player)) return false;

        MatterValue value = MatterValueRegistry.get(item);
        if (value == null || !value.creatable()) {
            refuse(player, "message.invincible.matter.not_creatable");
            return false;
        }
        if (value.tier() > tier) {
            refuse(player, "message.invincible.matter.tier_locked", value.tier());
            return false;
        }
        MatterState state = MatterAccess.get(player);
        if (!state.hasAnalysed(BuiltInRegistries.ITEM.getKey(item).toString())) {
            refuse(player, "message.invincible.matter.not_analysed");
            return false;
        }

        // Same clamp as create: 1 up to the item's default max stack size.
        int count = Math.max(1, Math.min(requestedCount, item.getDefaultMaxStackSize()));
        // The matter cost comes from UM, count and tier, and the energy fee from that matter cost
        // and the configured fee percent, both via MatterCost.
        long baseCost = MatterCost.restitutionMatter(value.um(), count, tier);
        long fee = MatterCost.restitutionFee(baseCost, InvincibleConfig.restructuringFeePercent());
        // Matter is checked before energy, so a player short of both sees the matter message.
        if (state.matter() < baseCost) {
            refuse(player, "message.invincible.matter.not_enough_matter", baseCost, state.matter());
            return false;
        }
        if (state.energy() < fee) {
            refuse(player, "message.invincible.matter.not_enough_energy", fee, state.energy());
            return false;
        }

        // Both deductions go into one new state, so neither is stored without the other.
        MatterAccess.set(player, state.withMatter(state.matter() - baseCost)
                .withEnergy(state.energy() - fee));
        startCooldown(player);

        ItemStack stack = new ItemStack(item, count);
        // Whatever part of the stack Inventory.add could not place is dropped at the player's
        // position.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 0.9f);
        ModNetwork.sendMatterState(player);
        player.displayClientMessage(Component.translatable(
                "message.invincible.matter.restituted", count,
                Component.translatable(item.getDescriptionId()), baseCost, fee), true);
        return true;
    }

    /**
     * Absorb one slot, then restitute as much of the target as the matter
     * reservoir allows.
     */
    public static void transmute(ServerPlayer player, int fromSlot, Item target) {
        // Integer.MAX_VALUE makes absorb take the whole slot; a zero result means absorb was gated
        // or refused, and transmute stops there.
        long gained = absorb(player, fromSlot, Integer.MAX_VALUE);
        if (gained <= 0) return;

        // Absorbing started the cooldown; clear it so the restitution can run.
        clearCooldown(player);
        MatterValue value = MatterValueRegistry.get(target);
        if (value == null) return;
        int tier = MatterAccess.tier(player);
        // The matter is read after absorbing, so the amount just gained counts toward what can be
        // afforded.
        long available = MatterAccess.get(player).matter();
        // affordableCount works on the whole reservoir, so matter stored earlier is spent along
        // with the amount just absorbed.
        int affordable = MatterCost.affordableCount(available, value.um(), tier);
        if (affordable <= 0) {
            refuse(player, "message.invincible.matter.reservoir_short");
            // Restarts the cooldown cleared above, since the absorb has already happened.
            startCooldown(player);
            return;
        }
        // restitute repeats every check, clamps the count to the stack size and starts the
        // cooldown on success; if it refuses, the absorbed matter stays in the reservoir.
        restitute(player, target, affordable);
    }

    /* ------------------------------------------------------------------ */
    /* Favorites                                                           */
    /* ------------------------------------------------------------------ */

    public static void setFavorites(ServerPlayer player, List<String> ids) {
        // Only the access check applies here: tier and cooldown are not checked, and the list is
        // sanitised to at most FAVORITE_SLOTS entries.
        if (!MatterAccess.isAllowed(player)) return;
        MatterState state = MatterAccess.get(player);
        MatterAccess.set(player, state.withFavorites(FavoriteList.sanitise(ids, MatterState.FAVORITE_SLOTS)));
        ModNetwork.sendMatterState(player);
    }

    /* ------------------------------------------------------------------ */

    private static boolean canMetabolize(ServerPlayer player) {
        return MatterAccess.isAllowed(player) && MatterAccess.tier(player) > 0 && !onCooldown(player);
    }

    private static long room(ServerPlayer player) {
        // Free energy space, floored at zero: a cap of 1000 with 1200 stored gives 0 rather than
        // -200.
        return Math.max(0, MatterAccess.energyCap(player) - MatterAccess.get(player).energy());
    }

    private static boolean onCooldown(ServerPlayer player) {
        // A missing key counts as 0, meaning the forge is ready.
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        return data.cooldowns().getOrDefault(COOLDOWN_KEY, 0) > 0;
    }

    private static void clearCooldown(ServerPlayer player) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        // The stored map is copied before editing, and the component is stored back as a new copy
        // through setData rather than changed in place.
        Map<String, Integer> cooldowns = new HashMap<>(data.cooldowns());
        cooldowns.remove(COOLDOWN_KEY);
        // Unlike startCooldown, this sends no SyncPlayerStatsPacket.
        player.setData(ModDataComponents.PLAYER_DATA.get(),
                data.withCooldowns(Collections.unmodifiableMap(cooldowns)));
    }

    private static void startCooldown(ServerPlayer player) {
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        Map<String, Integer> cooldowns = new HashMap<>(data.cooldowns());
        cooldowns.put(COOLDOWN_KEY, COOLDOWN_TICKS);
        PlayerDataComponent updated = data.withCooldowns(Collections.unmodifiableMap(cooldowns));
        player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
        // Sends the updated component to this player right after storing it.
        ModNetwork.sendToPlayer(new SyncPlayerStatsPacket(updated), player);
    }

    private static void refuse(ServerPlayer player, String key, Object... args) {
        // Passing true shows the message on the action bar instead of in chat; args fill the
        // translation's placeholders.
        player.displayClientMessage(Component.translatable(key, args), true);
    }
}
