package com.fenlatra.invincible.matter;

import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.network.MatterForceEatPacket;
import com.fenlatra.invincible.network.ModNetwork;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Converts food into matter energy for players with Matter access.
 *
 * <p>So:
 * <ol>
 *   <li>Right-clicking food while {@code canEat()} is <b>false</b> starts the eat anyway:
 *       the right-click is cancelled, {@code startUsingItem} is called server-side and the
 *       client is told which hand is eating.</li>
 *   <li>On finish, if the player has Matter access, the item's nutrition is converted
 *       to energy.</li>
 * </ol>
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class MatterEatingHandler {

    private MatterEatingHandler() {}

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack stack = event.getItemStack();
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null) return; // not food
        // Only food the player could not eat right now goes on; ordinary eating is left to the
        // game.
        if (player.canEat(food.canAlwaysEat())) return; // eats normally

        // Not allowed to eat normally: only Matter users with room for energy get to eat.
        if (!MatterAccess.isAllowed(player) || MatterAccess.tier(player) <= 0) return;
        // A full player is not forced to eat, since the eaten food would yield no energy.
        if (MatterAccess.get(player).energy() >= MatterAccess.energyCap(player)) return;

        // Start the eat server-side and tell the client which hand is eating.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
        player.startUsingItem(event.getHand());
        // The packet sends a boolean that is true only for the off hand, so the client knows which
        // hand is eating.
        PacketDistributor.sendToPlayer(player, new MatterForceEatPacket(event.getHand() == InteractionHand.OFF_HAND));
    }

    @SubscribeEvent
    public static void onUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        FoodProperties food = event.getItem().get(DataComponents.FOOD);
        if (food == null) return;

        // This also runs after a normal eat, so Matter users gain energy from every food they
        // finish, not only from forced eats.
        if (!MatterAccess.isAllowed(player) || MatterAccess.tier(player) <= 0) return;

        // Nutrition is widened to long before multiplying: 6 nutrition at rate 10 asks for 60
        // energy, and addEnergy may absorb less.
        long gained = MatterAccess.addEnergy(player, (long) food.nutrition() * InvincibleConfig.foodToEnergyRate());
        // Nothing is synced or shown when the cap left no room.
        if (gained <= 0) return;

        ModNetwork.sendMatterState(player);
        player.displayClientMessage(Component.translatable("message.invincible.matter.energy_gained", gained), true);
    }
}
