package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.network.ModNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.IShearable;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Shears of the body: with the arms up in the shears form and an empty main hand, a right click
 * on anything shearable shears it as a held pair of shears would, for a price in energy. The
 * event is only cancelled when something was really sheared.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitShearing {

    /** The energy one shearing costs. */
    private static final long COST_PER_SHEAR = 12L;

    private SuitShearing() {}

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // This event fires once per hand; the arms act once.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // A held item keeps the normal path.
        if (!player.getMainHandItem().isEmpty()) return;
        if (!SuitAccess.isTechJacket(player)) return;
        if (!(event.getTarget() instanceof IShearable shearable)) return;

        SuitState suit = SuitAccess.get(player);
        // Both the shears form and raised arms are needed; either alone leaves the click to the
        // game.
        if (!suit.form().isShears() || !suit.isUp(SuitPart.ARMS)) return;

        Level level = player.level();
        BlockPos pos = event.getTarget().blockPosition();
        // A pair of shears stands in for the arms in every check.
        ItemStack tool = SuitBlockWork.shearsProbe();
        // A target that cannot be sheared now costs nothing and shows no message.
        if (!shearable.isShearable(player, tool, level, pos)) return;

        // The lack of energy is only reported after the target is known to be shearable.
        if (suit.energy() < COST_PER_SHEAR) {
            player.displayClientMessage(
                    Component.translatable("message.invincible.suit.shear_no_energy"), true);
            return; // unhandled, so the hands swing like hands
        }

        // Drops are spawned here because onSheared only returns them.
        for (ItemStack drop : shearable.onSheared(player, tool, level, pos)) {
            shearable.spawnShearedDrop(level, pos, drop);
        }
        // Energy is spent after the shearing, since the cost was already checked above.
        SuitAccess.spendEnergy(player, COST_PER_SHEAR);
        // Marks the player as working, the same as other suit actions do.
        SuitWorkTracker.mark(player);
        // The client learns the lower energy right away.
        ModNetwork.sendSuitState(player);

        // Swing the arm for everyone watching, then claim the click.
        player.swing(InteractionHand.MAIN_HAND, true);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
