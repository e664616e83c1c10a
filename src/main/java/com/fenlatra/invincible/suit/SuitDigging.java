package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.network.ModNetwork;
import com.fenlatra.invincible.suit.ench.EnchantService;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Lets the Tech Jacket's arm form act as a tool: decides harvestability and
 * break speed, and charges energy for every block the form breaks.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitDigging {

    /** Energy spent per block broken with the suit. */
    private static final long COST_PER_BLOCK = 12L;

    private SuitDigging() {}

    /** Whether the current form can harvest the block. */
    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        // Without a form in play the event is left untouched, so a held tool or vanilla rules
        // decide.
        SuitForm form = formInPlay(event.getEntity());
        if (form == null) return;
        BlockState state = event.getTargetBlock();
        // This overrides harvestability either way, so a form can also refuse a block that vanilla
        // would allow.
        event.setCanHarvest(SuitBlockWork.harvests(form, state));
    }

    /** The form's break speed, with the Efficiency bonus. */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        SuitForm form = formInPlay(event.getEntity());
        if (form == null) return;
        BlockState state = event.getState();
        float speed = SuitBlockWork.speedOn(form, state);
        // A form that has no speed on this block leaves the vanilla speed as it is.
        if (speed <= 0.0F) return;
        int efficiency = EnchantService.activeLevel(event.getEntity(),
                "minecraft:efficiency");
        if (efficiency > 0) {
            // Same bonus vanilla gives for Efficiency.
            speed += (float) (efficiency * efficiency + 1);
        }
        // Only ever raise the speed, never lower it.
        if (speed > event.getNewSpeed()) event.setNewSpeed(speed);
    }

    /** Charges the suit for a block the form harvested. */
    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        SuitForm form = formInPlay(player);
        if (form == null) return;
        // Only blocks the form can harvest cost energy; other breaks are free.
        if (!SuitBlockWork.harvests(form, event.getState())) return;

        // The cost is charged after the break is already allowed, so a suit with less than 12 left
        // still finishes the block.
        SuitAccess.spendEnergy(player, COST_PER_BLOCK);
        SuitWorkTracker.mark(player);
        ModNetwork.sendSuitState(player);
        EnchantService.observeOwnWork(player);
    }

    /**
     * The form doing the work, or {@code null} when the suit stands aside
     * (not a Tech Jacket, or {@link SuitHarvest#standsAside} says so for the
     * held item, the arms and the charge).
     */
    @Nullable
    private static SuitForm formInPlay(Player player) {
        if (!SuitAccess.isTechJacket(player)) return null;
        SuitState suit = SuitAccess.get(player);
        boolean handIsEmpty = player.getMainHandItem().isEmpty();
        // The energy check uses a charge above zero, not a full block's cost.
        if (SuitHarvest.standsAside(handIsEmpty, suit.isUp(SuitPart.ARMS), suit.energy() > 0L)) return null;
        return suit.form();
    }
}
